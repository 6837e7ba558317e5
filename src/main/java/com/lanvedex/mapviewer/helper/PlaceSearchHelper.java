/*
 * Wraps the Places SDK client for the map viewer's online search. Text queries become autocomplete
 * predictions, biased to a box around the current GPS position, and those predictions are turned
 * into POI entries in a list the caller owns. Picking an entry leads either to a place fetch that
 * fills in its location and distance, or to a detailed fetch that is converted to an
 * OnlinePOIDesc. A place's first photo can be resolved and decoded into a Bitmap on a background
 * thread. The SDK client, the photo executor and one autocomplete session token are static, so
 * every instance shares them, and recent searches are read from and written to the viewer's
 * settings.
 */
package com.lanvedex.mapviewer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchResolvedPhotoUriRequest;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.PlaceSearchLogger;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.OnlinePOIDesc;
import com.lanvedex.mapviewer.jni.POI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PlaceSearchHelper {
    public static final String TAG = "PlaceSearchHelper";
    public static final String INVALID_PLACE_ID = "INVALID_PLACE_ID";

    private static final double LOCATION_BOUND_RADIUS = 1;//degree~=100km

    /**
     * Place types that mark a prediction as a location or address (category 1); a prediction whose
     * first type is anything else becomes category 2. The lookup is an exact, case-sensitive match
     * on the type string as the SDK returns it.
     */
    private final List<String> locationTypes = Arrays.asList(
            "country",
            "floor",
            "geocode",
            "intersection",
            "locality",
            "neighborhood",
            "postal_code",
            "room",
            "route",
            "street_address",
            "sublocality"
    );

    /**
     * Minimal fields for resolving a selected prediction to coordinates, used through
     * getPlaceById.
     */
    private final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LOCATION);
    /**
     * Kept mutable because getPOIDetailsWithOpenHours appends OPENING_HOURS to it for a single
     * request.
     */
    private ArrayList<Place.Field> detailFields = new ArrayList<Place.Field>(Arrays.asList(
            Place.Field.ID,
            Place.Field.TYPES,
            Place.Field.LOCATION,
            Place.Field.DISPLAY_NAME,
            Place.Field.FORMATTED_ADDRESS,
            Place.Field.INTERNATIONAL_PHONE_NUMBER,
            Place.Field.WEBSITE_URI,
            Place.Field.RATING,
            Place.Field.PHOTO_METADATAS
    ));

    /**
     * Created by the first constructor call and shared by all instances; every request method uses
     * it, so a helper must be constructed before any search.
     */
    private static PlacesClient mPlacesClient;
    /**
     * One background thread downloads and decodes photos, so several photo loads run one after
     * another rather than in parallel.
     */
    private static final Executor mPhotoExecutor = Executors.newSingleThreadExecutor();


    /**
     * Shared by autocomplete requests and the following detailed fetch; makeNewToken replaces it
     * after each detailed fetch, so the next search starts a new session.
     */
    private static AutocompleteSessionToken mToken;

    public PlaceSearchHelper(Context context){
        // Initialize sdk if needed
        if (!Places.isInitialized()) {
            // The API key is read from the manifest meta-data. Any failure here, such as missing
            // meta-data, is only logged with its stack trace, and the client is still created
            // below.
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String apiKey = app.metaData.getString("com.google.android.geo.API_KEY");
                Places.initializeWithNewPlacesApiEnabled(context, apiKey);
            }catch (Exception e){
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                PrintStream printStream = new PrintStream(byteArrayOutputStream);
                e.printStackTrace(printStream);
                PlaceSearchLogger.PlaceEvents.logEvent("Places.initialize Exception:\n" + byteArrayOutputStream);
            }

        }

        // Only the first helper creates the client; later helpers reuse it even if they are given
        // a different Context.
        if (mPlacesClient == null) mPlacesClient = Places.createClient(context);
    }


    /**
     * Creates the shared token lazily on first use; after that the same token is returned until
     * makeNewToken replaces it.
     */
    private AutocompleteSessionToken getToken(){
        if (mToken == null){
            mToken = AutocompleteSessionToken.newInstance();
        }
        return mToken;
    }

    private void makeNewToken(){
        mToken = AutocompleteSessionToken.newInstance();
    }

    private LatLon getGpsPos(){
        return GTMapViewer.getInstance().getGPSPos();
    }

    public void findAutocompletePrediction(String search, OnSuccessListener<? super FindAutocompletePredictionsResponse> successListener, OnFailureListener failureListener){
        LatLon currentGpsPos = getGpsPos();

        // The corners are the GPS position minus and plus the radius on both axes. For example,
        // 48.0, 11.0 gives 47.0, 10.0 to 49.0, 12.0. This is only a bias, so results outside the
        // box can still come back.
        RectangularBounds bounds = RectangularBounds.newInstance(
                new LatLng(currentGpsPos.getLat() - LOCATION_BOUND_RADIUS, currentGpsPos.getLon() - LOCATION_BOUND_RADIUS),
                new LatLng(currentGpsPos.getLat() + LOCATION_BOUND_RADIUS, currentGpsPos.getLon() + LOCATION_BOUND_RADIUS));

        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(bounds)
                .setSessionToken(getToken())
                .setQuery(search)
                .build();

        PlaceSearchLogger.PlaceEvents.logEvent("New Auto complete request, search: " + search + ", bounds: ("  + bounds.getNortheast() +"), (" + bounds.getSouthwest() + ")");
        // Both listeners are attached without an executor, so the Tasks API calls them on the main
        // thread.
        mPlacesClient.findAutocompletePredictions(request).addOnSuccessListener(successListener).addOnFailureListener(failureListener);
    }

    public void fetchPlaceNecesseryDataById(String placeID, OnSuccessListener<? super FetchPlaceResponse> successListener, OnFailureListener failureListener){
        // No session token is used, so this lookup stays outside the autocomplete session.
        fetchPlaceDataById(placeID, placeFields, successListener, failureListener, false);
    }

    public void fetchPlaceDetailedDataById(String placeID, OnSuccessListener<? super FetchPlaceResponse> successListener, OnFailureListener failureListener){
        fetchPlaceDataById(placeID, detailFields, successListener, failureListener, true);
        // Runs after the request has already been built with the current token, so the detailed
        // fetch still closes the old session and only later searches use the new token.
        makeNewToken();
    }

    protected void fetchPlaceDataById(String placeID, List<Place.Field> placeFields, OnSuccessListener<? super FetchPlaceResponse> successListener, OnFailureListener failureListener, boolean useAutocomplateToken){
        FetchPlaceRequest.Builder fetchPlaceRequestBuilder = FetchPlaceRequest.builder(placeID, placeFields);
        if (useAutocomplateToken) fetchPlaceRequestBuilder.setSessionToken(getToken());
        PlaceSearchLogger.PlaceEvents.logEvent("New Place request, id: " + placeID);
        mPlacesClient.fetchPlace(fetchPlaceRequestBuilder.build()).addOnSuccessListener(successListener).addOnFailureListener(failureListener);
    }

    public void fetchPOIPhotoById(String placeID, OnSuccessListener<? super Bitmap> successListener, OnFailureListener failureListener){
        List<Place.Field> tempPlacesFields = Arrays.asList(Place.Field.PHOTO_METADATAS);
        PlaceSearchLogger.PlaceEvents.logEvent("New POI Photo request, id: " + placeID);
         // Requests only photo metadata, without a session token, and uses the first entry. A
         // missing or empty list is reported through failureListener instead of as a success.
         fetchPlaceDataById(placeID, tempPlacesFields, (fetchPlaceResponse -> {
             List<PhotoMetadata> photoMetadataList = fetchPlaceResponse.getPlace().getPhotoMetadatas();
             if (photoMetadataList != null && !photoMetadataList.isEmpty()){
                 fetchPOIPhotoByMetadata(photoMetadataList.get(0), successListener, failureListener);
             } else {
                 failureListener.onFailure(new NullPointerException("No PhotoMetadat"));
             }
         }), failureListener, false);
    }

    /**
     * The places service gives the photo's address; the photo is then loaded from it off the main
     * thread and handed to successListener on the main thread.
     */
    public void fetchPOIPhotoByMetadata(PhotoMetadata photoMetadata, OnSuccessListener<? super Bitmap> successListener, OnFailureListener failureListener){
        FetchResolvedPhotoUriRequest photoRequest = FetchResolvedPhotoUriRequest.builder(photoMetadata).build();
        PlaceSearchLogger.PlaceEvents.logEvent("New POI Photo request, metadata: " + photoMetadata);
        // If resolving the URI fails, task.getResult() throws inside the continuation, so that
        // failure reaches failureListener and loadPhoto never runs.
        mPlacesClient.fetchResolvedPhotoUri(photoRequest)
                .continueWith(mPhotoExecutor, task -> loadPhoto(task.getResult().getUri()))
                .addOnSuccessListener(successListener).addOnFailureListener(failureListener);
    }

    private static Bitmap loadPhoto(Uri uri) throws IOException {
        // Try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream in = new URL(uri.toString()).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode. Turning that into an
            // IOException fails the task instead of handing successListener a null bitmap.
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    public void startSearch(String search, ArrayList<POI> searchList, OnSuccesListener onSuccesListener, OnFailureListener failureListener){
        // Results go through processSearchResult, which fills searchList and then signals
        // onSuccesListener. A failed request goes straight to failureListener and leaves
        // searchList untouched.
        findAutocompletePrediction(search, (response -> processSearchResult(searchList, response, onSuccesListener, failureListener)),
                                            failureListener);
    }






    protected void processSearchResult(ArrayList<POI> searchList, FindAutocompletePredictionsResponse response, OnSuccesListener onSuccesListener, OnFailureListener failureListener){
        // The list is cleared only once a response arrives, so earlier results stay until then. An
        // empty response still leaves the list empty and still calls the listener.
        searchList.clear();
        PlaceSearchLogger.PlaceEvents.logEvent("SearchResult: Success");
        for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
            List<String> placeTypes = prediction.getTypes();
            try {
                // Predictions with no types are skipped. Any exception while converting one is
                // swallowed, so the rest of the response is still processed.
                if (placeTypes.size() > 0){
                    // Coordinates start as -1, -1, the same values getRecentSearch treats as no
                    // stored location; getPlaceById fills in the real position later.
                    POI searchPOI = new POI(prediction.getPrimaryText(null).toString(), 0, 0, -1, -1);
                    searchPOI.setPlaceId(prediction.getPlaceId());
                    searchPOI.setDescription(prediction.getSecondaryText(null).toString());
                    // The first type decides both the POI type and the category. For example, a
                    // first type of route gives category 1, while restaurant gives category 2.
                    searchPOI.setType(GTMapViewer.getInstance().getPOITypeOnline(placeTypes.get(0).toString().toLowerCase()));
                    // 1: location or address, 2: other POI
                    searchPOI.setCategory(locationTypes.contains(placeTypes.get(0)) ? 1 : 2);
                    searchList.add(searchPOI);
                    PlaceSearchLogger.PlaceEvents.logEvent("SearchResult element, PlaceId" + searchPOI.getPlaceId() + ", name: " + prediction.getPrimaryText(null));
                }
            } catch (Exception e) {
            }
        }




        if (onSuccesListener != null) onSuccesListener.onSearchSucces();

    }

    public void getPlaceById(POI poi, OnSuccessPOILocationListener successListener, OnFailureListener failureListener){
        // Fetches only the ID and location for the POI's place ID and updates that same POI object
        // in place.
        fetchPlaceNecesseryDataById(poi.getPlaceId(), (fetchPlaceResponse -> processFetchPOIData(poi, successListener, fetchPlaceResponse)),
                failureListener);
    }

    protected void processFetchPOIData(POI poi, OnSuccessPOILocationListener successListener, FetchPlaceResponse fetchPlaceResponse){
        LatLon gpsPos = getGpsPos();
        Place place = fetchPlaceResponse.getPlace();
        // Without a location, the POI keeps its previous coordinates and distance, but the
        // listener is still called.
        if (place.getLocation() != null){
            poi.setLocation(new com.lanvedex.mapviewer.jni.LatLon(place.getLocation().latitude, place.getLocation().longitude));
            // The distance from the current GPS position is truncated to whole meters by the int
            // cast.
            poi.setDistanceInMeter((int)GTMapViewer.getInstance().getDistanceInMeter(gpsPos.getLat(), gpsPos.getLon(), place.getLocation().latitude, place.getLocation().longitude));
        }

        if (successListener != null) successListener.onLocationReceived(poi);
    }

    public void getPOIDetails(String placeID, OnSuccessDetailListener successListener, OnFailureListener failureListener){
        // Uses the detail field list together with the session token, which
        // fetchPlaceDetailedDataById then replaces.
        fetchPlaceDetailedDataById(placeID, (fetchPlaceResponse -> {
            if (successListener != null) successListener.onDetailSuccess(createPOIDescription(fetchPlaceResponse.getPlace()));
            PlaceSearchLogger.PlaceEvents.logEvent("FetchPlaceDetailed, name: " + fetchPlaceResponse.getPlace().getDisplayName() + ", Address: " + fetchPlaceResponse.getPlace().getFormattedAddress() + ", " + fetchPlaceResponse.getPlace().getLocation() + ", id: " + fetchPlaceResponse.getPlace().getId() );
        }), failureListener);
    }

    public void getPOIDetailsWithOpenHours(String placeID, OnSuccessDetailListener successListener, OnFailureListener failureListener){
        // The field is present only while getPOIDetails builds and sends its request, which
        // happens before that call returns. Removing it afterwards keeps later plain detail
        // requests free of opening hours.
        detailFields.add(Place.Field.OPENING_HOURS);
        getPOIDetails(placeID, successListener, failureListener);
        detailFields.remove(Place.Field.OPENING_HOURS);
    }

    /**
     * Converts a fetched place into the viewer's description. Absent optional fields become an
     * empty string, a rating of 0 or no photo metadata, and a place with no types gets type 19.
     * Opening hours are copied as returned.
     */
    private OnlinePOIDesc createPOIDescription(Place fetchFeature){
        OnlinePOIDesc onlinePOIDesc = new OnlinePOIDesc();
        onlinePOIDesc.mPlaceID = fetchFeature.getId();
        onlinePOIDesc.mName = fetchFeature.getDisplayName();
        onlinePOIDesc.mLatLon.setLat(fetchFeature.getLocation().latitude);
        onlinePOIDesc.mLatLon.setLon(fetchFeature.getLocation().longitude);
        onlinePOIDesc.mAddress = fetchFeature.getFormattedAddress() != null ? fetchFeature.getFormattedAddress() : "";
        onlinePOIDesc.mPhone = fetchFeature.getInternationalPhoneNumber() != null ? fetchFeature.getInternationalPhoneNumber() : "";
        onlinePOIDesc.mWeb = fetchFeature.getWebsiteUri() != null ? fetchFeature.getWebsiteUri().toString() : "";
        onlinePOIDesc.mRating = fetchFeature.getRating() != null ? fetchFeature.getRating().floatValue() : 0f;
        onlinePOIDesc.mOpeningHours = fetchFeature.getOpeningHours();
        // Only the first photo's metadata is kept; it can later be passed to
        // fetchPOIPhotoByMetadata.
        onlinePOIDesc.mPhotoMetadata = fetchFeature.getPhotoMetadatas() != null && !fetchFeature.getPhotoMetadatas().isEmpty() ? fetchFeature.getPhotoMetadatas().get(0) : null;
        onlinePOIDesc.mType = fetchFeature.getPlaceTypes() != null && !fetchFeature.getPlaceTypes().isEmpty() ? GTMapViewer.getInstance().getPOITypeOnline(fetchFeature.getPlaceTypes().get(0).toLowerCase())  : 19;
        return onlinePOIDesc;
    }


    /**
     * Rebuilds searchList from up to four saved slots, numbered 1 to 4, and stops at the first
     * slot whose search string is blank, so a gap ends the list.
     */
    public void getRecentSearch(ArrayList<POI> searchList, OnSuccesListener onSuccesListener){
        LatLon currentGpsPos = getGpsPos();
        searchList.clear();
        for (int i = 1; i <= 4; i++){
            // Each slot's fields come from keys such as LastGoogleSearch[ 1 ].SearchString.
            // Locale.ENGLISH keeps the number formatting fixed whatever the device locale is.
            String searchText = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchString", i));
            if (searchText.trim().isEmpty()) break;
            int searchType = Integer.parseInt(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchType", i)));
            String searchPlaceId = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchPlaceId", i));
            double lat = Double.parseDouble(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchLat", i)));
            double lon = Double.parseDouble(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchLon", i)));

            POI searchPOI = new POI(searchText, searchType, 0, lat, lon);
            // A saved value of -1 on either axis means no location, so no distance is computed. A
            // failure while computing the distance is ignored, and the distance is then left
            // unset.
            if (lat != -1 && lon != -1) {
                try {
                    searchPOI.setDistanceInMeter((int) GTMapViewer.getInstance().getDistanceInMeter(currentGpsPos.getLat(), currentGpsPos.getLon(), lat, lon));
                } catch (Exception e) {
                }
            }
            searchPOI.setPlaceId(searchPlaceId);
            searchList.add(searchPOI);
        }

        if (onSuccesListener != null) onSuccesListener.onSearchSucces();
    }

    public void saveRecentSearch(POI searchPOI){
        // Stores the category as the search type, which getRecentSearch reads back as the second
        // POI constructor argument. The POI must already have a location.
        GTMapViewer.getInstance().addRecentSearch(searchPOI.getName(), searchPOI.getCategory(), searchPOI.getPlaceId(), searchPOI.getLocation().getLat(), searchPOI.getLocation().getLon());
    }


    public interface OnSuccessPOILocationListener{
        void onLocationReceived(POI place);
    }

    public interface OnSuccesListener{
        void onSearchSucces();
    }

    public interface OnSuccessDetailListener{
        void onDetailSuccess(OnlinePOIDesc onlinePOIDesc);
    }

    /**
     * Values 1 and 2 match the categories set in processSearchResult.
     */
    public static final int SEARCH_TYPE_RECENT =  0;
    public static final int SEARCH_TYPE_LOCATION = 1;
    public static final int SEARCH_TYPE_POI =  2;
}
