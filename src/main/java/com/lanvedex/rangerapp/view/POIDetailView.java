/*
 * Map-anchored panel that shows details for one POI and lets the user start navigation to it.
 * setResult anchors the view at the POI and clears the previous rows. It then either fetches
 * online details by place id through PlaceSearchHelper or builds a description locally by reverse
 * geocoding. Both paths end in setupPOIDetails, which stores the description, requests a photo
 * when metadata exists, and fills the title, rating and adapter rows. The marker toggles between a
 * collapsed and an expanded state; a tap on the expanded marker hands a waypoint to the
 * NavigateToPOIClick callback and closes the panel, and closing also clears the rows, image and
 * rating.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.PlaceSearchLogger;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.helper.PlaceSearchHelper;
import com.lanvedex.mapviewer.jni.Address;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.OnlinePOIDesc;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.BasePOIDetailAdapter;
import com.lanvedex.rangerapp.adapter.POIDetailAdapter;
import com.lanvedex.rangerapp.helper.PointOnMapWaypointAdder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class POIDetailView extends RangerAnchorView {
  private static final String TAG = POIDetailView.class.getSimpleName();

  /**
   * Stays null in the layout editor, so the download and photo paths cannot run there.
   */
  private PlaceSearchHelper mPlaceSearchHelper;
  /**
   * Optional receiver of the navigation waypoint; when null, the go action only closes the panel.
   */
  protected NavigateToPOIClick mNavigateToPOIClick;

  /**
   * POI passed to setResult; its location is the navigation target until mPOIDesc is set.
   */
  private POI result;
  /**
   * Description shown in the panel; setResult sets it to null, and setupPOIDetails sets it again
   * on either the download or the reverse-geocode path.
   */
  private OnlinePOIDesc mPOIDesc;

  protected ImageView mPOIMarker;
  protected RangerTextView mPOITitle;
  protected View mPOIDetail;
  protected ImageView mPOIImg;
  protected RatingBar mPOIRating;
  protected RangerTextView mPOIRatingValue;
  protected RecyclerView mPOIDetailList;
  protected POIDetailAdapter mAdapter;
  private View mCloseBtn;
  private View mMinimizeBtn;

  public POIDetailView(Context context) {
    this(context, null);
  }

  public POIDetailView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public POIDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The helper is only created outside edit mode, but inflation and view lookups still run so
    // the layout preview renders.
    if (!isInEditMode()) {
      mPlaceSearchHelper = new PlaceSearchHelper(ApplicationBase.getAppInstance().getApplicationContext());
    }
    init();
  }

  protected void init() {
    // Inflates into this view and registers poi_container with the anchor base class; every field
    // below must resolve before any listener or setter uses it.
    inflate(getContext(), R.layout.poi_detail, this);
    setAnchoredViewContainer(R.id.poi_container);
    mPOIMarker = findViewById(R.id.poi_marker);
    mPOITitle = findViewById(R.id.poi_title);
    mPOIDetail = findViewById(R.id.poi_detail);
    mCloseBtn = findViewById(R.id.poi_close_bg);
    mMinimizeBtn = findViewById(R.id.poi_minimize_bg);
    mPOIImg = findViewById(R.id.poi_img);
    mPOIRating = findViewById(R.id.poi_ratingbar);
    mPOIRatingValue = findViewById(R.id.poi_ratingnum);
    mPOIDetailList = findViewById(R.id.poi_detail_list);
    mAdapter = new POIDetailAdapter(getContext());
    mPOIDetailList.setAdapter(mAdapter);
    mPOIDetailList.setLayoutManager(new LinearLayoutManager(getContext()));

    // One marker serves two roles: in the collapsed state it expands the panel, and in the
    // expanded state it starts navigation.
    mPOIMarker.setOnClickListener(this::onPOIMarkerClicked);
    mCloseBtn.setOnClickListener(this::onCloseBtnClicked);
    mMinimizeBtn.setOnClickListener(this::onMinimizeBtnClicked);
  }

  protected void onPOIMarkerClicked(View view) {
    if (isPOIDetailActive()) {
      openNavigationPreview();
    } else {
      showPOIDetail();
    }
  }

  protected void onCloseBtnClicked(View view) {
    closeView();
    clearDetails();
  }

  private void onMinimizeBtnClicked(View view) {
    hidePOIDetail();
  }

  /**
   * Expanded only when both the title and the detail block are visible; hidePOIDetail and
   * showPOIDetail always change them together.
   */
  protected boolean isPOIDetailActive() {
    return mPOITitle.getVisibility() == VISIBLE && mPOIDetail.getVisibility() == VISIBLE;
  }

  /**
   * Collapsed look: target icon with the fixed target color, and title and details gone.
   */
  protected void hidePOIDetail() {
    mPOIMarker.setImageResource(R.drawable.poi_details_target);
    mPOIMarker.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.poi_detail_target)));
    mPOITitle.setVisibility(GONE);
    mPOIDetail.setVisibility(GONE);
  }

  protected void openNavigationPreview() {
    // Does nothing, not even closing, when there is neither a description nor a POI.
    if (mPOIDesc != null || result != null) {
      if (mNavigateToPOIClick != null) {
        // The event name depends on mPOIDesc: null logs the map point name, otherwise the POI
        // name. The reverse-geocode path also sets mPOIDesc, so after it completes the second name
        // is logged.
        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent(
            mPOIDesc == null ? "Map_map_point_go_button_tap" : "Map_google_poi_go_button_tap",
            FirebaseAnalyticsHelper.INSTANCE.createNavigationParams(),
            FirebaseAnalyticsHelper.SupportedApplication.Navie,
            FirebaseAnalyticsHelper.SupportedApplication.TQ
        );
        // Coordinates come from the description when present, else from the POI; for example,
        // right after setResult with needDownload true and before the reply arrives,
        // result.getLocation() is used.
        mNavigateToPOIClick.onNavigationCalculationButtonClick(new PointOnMapWaypointAdder(
            mPOIDesc == null ? result.getLocation() : mPOIDesc.mLatLon));
      }
      // Closes and clears even when no listener is set.
      onCloseBtnClicked(null);
    }
  }

  protected void showPOIDetail() {
    // Expanded look: go icon tinted with the theme's colorPrimary.
    mPOIMarker.setImageResource(R.drawable.poi_details_go);
    mPOIMarker.setImageTintList(ColorStateList.valueOf(GTUtils.getColorByAttr(getContext(), R.attr.colorPrimary)));
    mPOITitle.setVisibility(VISIBLE);
    mPOIDetail.setVisibility(VISIBLE);
  }

  private void downloadAndSetupPOIDetails() {
    // Lookup is keyed by the POI's place id; success goes to processFetchDetailSuccess, and
    // failure is only logged.
    mPlaceSearchHelper.getPOIDetailsWithOpenHours(
        result.getPlaceId(),
        this::processFetchDetailSuccess,
        this::processSearchFailure);
    // Shows the POI's own name right away; setPOITitle replaces it once details arrive.
    mPOITitle.setText(result.getName());
  }

  private void processFetchDetailSuccess(OnlinePOIDesc onlinePOIDesc) {
    // A null reply leaves the panel with only the name from result and shows a localized toast.
    if (onlinePOIDesc != null) {
      setupPOIDetails(onlinePOIDesc);
    } else {
      Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization("popup_gatt_error"), Toast.LENGTH_SHORT).show();
    }
  }

  private void processFetchPhotoSuccess(Bitmap bitmap) {
    PlaceSearchLogger.PlaceEvents.logEvent("POI Photo request success");
    mPOIImg.setImageBitmap(bitmap);
  }

  private void processSearchFailure(Exception e) {
    // Captures the full stack trace as text so it can go into the place search log.
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    e.printStackTrace(new PrintStream(errors));

    PlaceSearchLogger.PlaceEvents.logEvent("POI Photo request FAILED: " + errors);
  }

  private void setupPOIDetails(OnlinePOIDesc onlinePOIDesc) {
    // Saved first, so openNavigationPreview uses these coordinates from now on.
    mPOIDesc = onlinePOIDesc;
    // The photo is requested only when metadata exists; otherwise the placeholder image set by
    // clearDetails stays.
    if (onlinePOIDesc.mPhotoMetadata != null) {
      mPlaceSearchHelper.fetchPOIPhotoByMetadata(
          onlinePOIDesc.mPhotoMetadata,
          this::processFetchPhotoSuccess,
          this::processSearchFailure
      );
    }
    setPOITitle(onlinePOIDesc);
    setPOIRating(onlinePOIDesc);
    // Rows are added in the order address, opening hours, phone, each skipped when its data is
    // empty, and the adapter is refreshed once afterwards.
    addPOIAddress(onlinePOIDesc);
    addPOIOpenHour(onlinePOIDesc);
    addPOIPhoneNumber(onlinePOIDesc);
    mAdapter.notifyDataSetChanged();
  }

  private void reverseGeocode() {
    // Builds a description locally from the POI's name and location, without a place id lookup.
    OnlinePOIDesc onlineDesc = new OnlinePOIDesc();
    onlineDesc.mName = result.getName();
    Address address = GTMapViewer.getInstance().reverseGeocode(result.getLocation());
    // Address text comes from the Address object's toString.
    onlineDesc.mAddress = address.toString();
    onlineDesc.mLatLon = result.getLocation();
    // Fallback when that text is blank: the country on one line and the coordinates with six
    // decimals on the next, e.g. country "X" at 48.1, 11.5 gives "X\n48.100000, 11.500000". With
    // an empty country the address stays empty and addPOIAddress adds no row.
    if (onlineDesc.mAddress.trim().isEmpty()) {
      onlineDesc.mAddress = address.getCountry().isEmpty() ? "" :
          String.format("%s\n", address.getCountry()) + String.format("%.6f, %.6f",
                  result.getLocation().getLat(), result.getLocation().getLon());
    }
    setupPOIDetails(onlineDesc);
  }

  private void setPOITitle(OnlinePOIDesc onlineDesc) {
    // A blank name falls back to a localized generic label.
    if (!onlineDesc.mName.trim().isEmpty()) {
      mPOITitle.setText(onlineDesc.mName);
    } else {
      mPOITitle.setText(GTMapViewer.getInstance().getLocalization("offline_search_poi"));
    }
  }

  private void setPOIRating(OnlinePOIDesc onlineDesc) {
    // Only positive ratings are shown; e.g. 4.5 sets the bar to 4.5 and the text to "4.5", while 0
    // hides both views.
    if (onlineDesc.mRating > 0) {
      mPOIRating.setRating(onlineDesc.mRating);
      mPOIRatingValue.setText(Float.toString(onlineDesc.mRating));
      setPOIVisibility(true);
    } else {
      setPOIVisibility(false);
    }
  }

  private void setPOIVisibility(boolean isVisible) {
    mPOIRating.setVisibility(isVisible ? VISIBLE : GONE);
    mPOIRatingValue.setVisibility(isVisible ? VISIBLE : GONE);
  }

  private void addPOIAddress(OnlinePOIDesc onlineDesc) {
    // address
    if (!onlineDesc.mAddress.trim().isEmpty()) {
      // The row object gets the address text before being added to the adapter.
      BasePOIDetailAdapter.DetailType type = BasePOIDetailAdapter.DetailType.ADDRESS;
      type.setText(onlineDesc.mAddress);
      mAdapter.add(type);
    }
  }

  private void addPOIOpenHour(OnlinePOIDesc onlineDesc) {
    // No row is added when opening hours are absent.
    if (onlineDesc.mOpeningHours != null) {
      BasePOIDetailAdapter.DetailType type = BasePOIDetailAdapter.DetailType.OPEN_HOURS;
      String todayHours = onlineDesc.getOpeningHoursForToday();
      // Today's text is shown as given, except exactly "Closed", which is replaced by a localized
      // closed message.
      type.setText("Closed".equals(todayHours)
          ? GTMapViewer.getInstance().getLocalization("poi_details_openingHours_nowClosed")
          : todayHours);
      mAdapter.add(type);
    }
  }

  private void addPOIPhoneNumber(OnlinePOIDesc onlineDesc) {
    // No row is added when the phone text is blank after trimming.
    if (!onlineDesc.mPhone.trim().isEmpty()) {
      BasePOIDetailAdapter.DetailType type = BasePOIDetailAdapter.DetailType.PHONE;
      type.setText(onlineDesc.mPhone);
      mAdapter.add(type);
    }
  }

  protected void clearDetails() {
    // Resets everything setupPOIDetails fills except the title, which the next setResult or detail
    // reply overwrites.
    mAdapter.clear();
    mPOIImg.setImageResource(R.drawable.poi_details_image);
    mPOIRating.setVisibility(GONE);
    mPOIRatingValue.setVisibility(GONE);
  }

  public POI getResult() {
    return result;
  }

  public void setResult(POI result, boolean needDownload) {
    this.result = result;
    // Dropping the old description makes navigation use the new POI's location until fresh details
    // are set.
    mPOIDesc = null;
    // Copies the coordinates into a new LatLon for the anchor.
    setAnchoredPos(new LatLon(result.getLocation().getLat(), result.getLocation().getLon()));
    // Clearing before loading keeps rows from the previous POI from piling up in the adapter.
    clearDetails();
    // true fetches online details by place id; false builds them in this call from reverse
    // geocoding.
    if (needDownload) {
      downloadAndSetupPOIDetails();
    } else {
      reverseGeocode();
    }
  }

  public void setNavigationCalculationButtonClick(@Nullable NavigateToPOIClick navigateToPOIClick) {
    mNavigateToPOIClick = navigateToPOIClick;
  }

  /**
   * Receives the waypoint built for the shown point when the user taps the expanded marker.
   */
  public interface NavigateToPOIClick {
    void onNavigationCalculationButtonClick(PointOnMapWaypointAdder pointOnMapWaypoint);
  }
}
