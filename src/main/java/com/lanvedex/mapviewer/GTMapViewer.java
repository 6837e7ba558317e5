/*
 * Bridges Java callers to a native map, routing, recording, sensor and e-bike engine. The static
 * initializer loads the MapViewerDll library, and most methods are native declarations with no
 * Java body. The only Java-side state is a weakly held shared instance, a MapViewerInterface that
 * the constructor registers with the engine through setEngineInterface, and the map size kept by
 * init. Callers reach the object through getInstance, which builds and registers it on demand, so
 * registration always comes before any instance call. Several natives take wrapper or UnitValue
 * objects alongside, or instead of, a return value, and the int constants define the code sets for
 * modes, views, states and results.
 */
package com.lanvedex.mapviewer;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareComponentItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareListItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TrekBikeModellInfoListItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TrekBikeProductInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TrekBikeSensorSerialItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TrekProductInfoError;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TrekSensorRecommendationItem;
import com.lanvedex.mapviewer.jni.Address;
import com.lanvedex.mapviewer.jni.AddressSearchData;
import com.lanvedex.mapviewer.jni.BooleanWrapper;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.CutData;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.EVError;
import com.lanvedex.mapviewer.jni.EngineInterface;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.mapviewer.jni.HallOfFame;
import com.lanvedex.mapviewer.jni.ImportedPOICategory;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.LapInfo;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.LongWrapper;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.mapviewer.jni.MapDisplayInfo;
import com.lanvedex.mapviewer.jni.OpponentInfo;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.mapviewer.jni.POICategoryFilter;
import com.lanvedex.mapviewer.jni.POIDetailsDesc;
import com.lanvedex.mapviewer.jni.RoutingWayPoint;
import com.lanvedex.mapviewer.jni.SigmaConnectLiveData;
import com.lanvedex.mapviewer.jni.SigmaFavorite;
import com.lanvedex.mapviewer.jni.SigmaWorkout;
import com.lanvedex.mapviewer.jni.SigmaWorkoutStep;
import com.lanvedex.mapviewer.jni.StravaSegment;
import com.lanvedex.mapviewer.jni.TeasiCoreStatistic;
import com.lanvedex.mapviewer.jni.TirePressureSensor;
import com.lanvedex.mapviewer.jni.Tourbook;
import com.lanvedex.mapviewer.jni.TourbookTrack;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mapviewer.jni.UserLogFile;
import com.lanvedex.mapviewer.jni.VoicePack;
import com.lanvedex.mapviewer.jni.battery.BatteryEfficiencyChange;
import com.lanvedex.mapviewer.jni.battery.BatteryEfficiencyInfo;
import com.lanvedex.mapviewer.jni.enums.DisplayType;
import com.lanvedex.mapviewer.model.IoTDeviceStatus;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is not final and its constructor is protected, so subclasses or same-package code can
 * create instances besides the one getInstance shares, and each instance calls setEngineInterface
 * when built. Each native method is bound to the library by this class's fully qualified name plus
 * the method's name and signature. Renaming, moving or changing the parameters of any native
 * therefore needs the matching change in the native library.
 */
public class GTMapViewer {
    static {
        // System.loadLibrary maps the name to the platform file, such as libMapViewerDll.so on
        // Android. It runs once when the class is initialized, before any static method or
        // constructor executes. If the library cannot be found, it throws UnsatisfiedLinkError,
        // class initialization fails, and later uses of the class raise NoClassDefFoundError.
        // Unless the library registers its methods when it loads, each native is resolved on its
        // first call, so a missing symbol shows up there, not here.
        System.loadLibrary("MapViewerDll");
    }

    /**
     * Account kind codes, consecutive from 0 for no account up to 4.
     */
    public static final int NO_ACCOUNT = 0;
    public static final int GOOGLE_ACCOUNT = 1;
    public static final int FACEBOOK_ACCOUNT = 2;
    public static final int TAHUNA_ACCOUNT = 3;
    public static final int RANGER_ACCOUNT = 4;

    /**
     * Brand codes written in hex but equal to 0, 1 and 2; 0 marks an unknown brand, so an int left
     * at its default reads as unknown.
     */
    public static final int BIKE_BRAND_UNKNOWN = 0x0000;
    public static final int BIKE_BRAND_TREK = 0x0001;
    public static final int BIKE_BRAND_ELECTRA = 0x0002;

    /**
     * Holds the shared instance. It stays null until the first getInstance call, and after that
     * this class only replaces it and never clears it. The instance it points to can still be
     * collected once no caller holds it strongly.
     */
    private static WeakReference<GTMapViewer> mWeakGTMapViewerRef;
    /**
     * Created and registered in the constructor and kept for the life of the instance; this class
     * never reassigns it.
     */
    private MapViewerInterface mEngineInterface;

    /**
     * Display text for a computer value that has no valid reading. Compare it with equals, because
     * a string built at run time is a separate object even when it reads "--".
     */
    public static final String COMPUTERS_INVALID_VALUE = "--";
    public static final String DATE_COMPUTER_SETTINGS_VALUE = "DATE_TIME";
    /**
     * Codes 3 and 4; the same numbers are the gaps in the track-record codes FASTEST_TRACK to
     * MOST_ASCENT further down.
     */
    public static final int BEST_5K = 3;
    public static final int BEST_20_MIN = 4;
    /**
     * Static, so it is shared by all code in the process rather than held per instance, and it is
     * false until something assigns it.
     */
    public static boolean isEbikeStarted;
    /**
     * Zero means replay on and one means off, so an int left at its default of 0 reads as
     * STATUS_REPLAY_ON.
     */
    public static final int STATUS_REPLAY_ON = 0;
    public static final int STATUS_REPLAY_OFF = 1;
    /**
     * Codes 0 and 2; the value 1 has no constant here.
     */
    public static final int UPDATABLE_COMPUTER = 0;
    public static final int OFFLINE_COMPUTER = 2;
    public static final int TRACK_MIN_LENGTH = 250;
    /**
     * Written only by init, after the native initMapDisplay call, and private with no accessor in
     * this class.
     */
    private int mapWidth;

    /**
     * Public, unlike mapWidth, so outside code can read or overwrite it; init writes it right
     * after mapWidth.
     */
    public int mapHeight;

    /**
     * Recording state codes 0 to 5. There are three pause codes, 3, 4 and 5, so a test for
     * equality with PAUSED alone is false for a forced or automatic pause. A check such as state
     * >= PAUSED covers all three.
     */
    public static final int STOPPED = 0;
    public static final int RECORDING = 1;
    public static final int SECRET_RECORDING = 2;
    public static final int PAUSED = 3;
    public static final int FORCE_PAUSED = 4;
    public static final int AUTO_PAUSED = 5;

    /**
     * Across this block and the next, template view codes are 1 and 3 through 20, and 2 has no
     * constant. The values 21 to 24 belong to the trainer and power-graph constants declared with
     * the battery-type codes below.
     */
    public static final int MAP_TEMPLATE_VIEW = 3;

    public static final int EMPTY_TEMPLATE_VIEW = 1;
    public static final int ALTITUDE_GRAPH_TEMPLATE_VIEW = 4;
    public static final int INTENSITY_ZONE_GRAPH_TEMPLATE_VIEW = 5;
    public static final int POWER_ZONE_GRAPH_TEMPLATE_VIEW = 6;
    public static final int HR_GRAPH_TEMPLATE_VIEW = 7;
    public static final int ROTOR_GRAPH_TEMPLATE_VIEW = 8;
    public static final int TURNING_GUIDANCE_TEMPLATE_VIEW = 9;
    public static final int AUTOLAP_GRAPH_TEMPLATE_VIEW = 10;
    public static final int LAP_GRAPH_TEMPLATE_VIEW = 11;
    public static final int STRAVA_BOX_TEMPLATE_VIEW = 12;
    public static final int GEARS_TEMPLATE_VIEW = 13;
    public static final int EBIKE_BATTERY_GRAPH_TEMPLATE_VIEW = 14;
    public static final int ASSIST_MODE_GRAPH_TEMPLATE_VIEW = 15;
    public static final int ASSIST_RANGE_GRAPH_TEMPLATE_VIEW = 16;
    public static final int EBIKE_GEAR_GRAPH_TEMPLATE_VIEW = 17;
    public static final int LIGHT_MODE_TEMPLATE_VIEW = 18;
    public static final int WORKOUT_BOX = 19;
    public static final int TARGET_ZONE_BAR = 20;

    /**
     * Bike type codes are not consecutive: BT_OTHER is 6 and BT_GRAVEL is 9, so they cannot index
     * a six-element array directly. Gravel at 9, for example, would overrun an array sized for six
     * types.
     */
    public static final int BT_BICYCLE = 0x0000;
    public static final int BT_MTB = 0x0001;
    public static final int BT_SPEED = 0x0002;
    public static final int BT_PEDESTRIAN = 0x0003;
    public static final int BT_GRAVEL = 0x0009;
    public static final int BT_OTHER = 0x0006;

    /**
     * This is a list position, not a bike type code. Gravel sits at position 3 here while
     * BT_GRAVEL is 9, and 3 is also the value of BT_PEDESTRIAN, so mixing the two schemes silently
     * turns gravel into pedestrian.
     */
    public static final int LocalizationBikeTypeGravelPos = 3;

    /**
     * Computer category codes, consecutive from 0 to 5.
     */
    public static final int ComputerCategoryBike = 0;
    public static final int ComputerCategoryTraining = 1;
    public static final int ComputerCategoryRecord = 2;
    public static final int ComputerCategoryStat = 3;
    public static final int ComputerCategoryHistory = 4;
    public static final int ComputerCategoryTrack = 5;

    /**
     * Track-record codes are 0, 1, 2, 5 and 6. The values 3 and 4 are skipped, and they match
     * BEST_5K and BEST_20_MIN above.
     */
    public static final int FASTEST_TRACK = 0x0000;
    public static final int LONGEST_TRACK_TIME = 0x0001;
    public static final int LONGEST_TRACK = 0x0002;
    public static final int MOST_CALORIES = 0x0005;
    public static final int MOST_ASCENT = 0x0006;

    /**
     * Training page ids 7 to 12, declared out of numeric order; each value appears once.
     */
    public static final int LapTrainingPageId = 10;
    public static final int AutoLapTrainingPageId = 11;
    public static final int StravaTrainingPageId = 7;
    public static final int NavigationTrainingPageId = 9;
    public static final int WorkoutTrainingPageId = 8;
    public static final int FECTrainingPageId = 12;

    /**
     * Battery-type selector codes, 0 and 1.
     */
    public static final int SELECTABLE_BATTERY_TYPES_BAFANG = 0x0000;
    public static final int SELECTABLE_BATTERY_TYPES_LOUP = 0x0001;
    /**
     * These continue the template view numbering from 21 to 24, after TARGET_ZONE_BAR at 20.
     */
    public static final int FEC_TRAINER_RESISTANCE = 21;
    public static final int FEC_TRAINER_PASSIVE_MODE = 22;
    public static final int FEC_TRAINER_TARGET_POWER = 23;
    public static final int HUMAN_AND_MOTOR_POWER_GRAPH = 24;

    /**
     * Data kind codes, consecutive from 0 to 19 with no gaps, so the next free value is 20.
     */
    public static final int DAT_NAVIGATIONROUTE_ALTITUDE = 0;
    public static final int DAT_TEMPROUTE_ALTITUDE = 1;
    public static final int DAT_RECORDING_ALTITUDE = 2;
    public static final int DAT_RECORDING_SPEED = 3;
    public static final int DAT_RECORDING_HEARTRATE = 4;
    public static final int DAT_SPEED_HISTORY = 5;
    public static final int DAT_TRACK_ALTITUDE = 6;
    public static final int DAT_CUSTOMROUTE_ALTITUDE = 7;
    public static final int DAT_HEART_RATE_HISTORY = 8;
    public static final int DAT_STAMINA_HISTORY = 9;
    public static final int DAT_TEMPROUTE_AND_TRACK_ALTITUDE = 10;
    public static final int DAT_ALTITUDE_HISTORY = 11;
    public static final int DAT_TRACK_HEART_RATE = 12;
    public static final int DAT_TRACK_SPEED = 13;
    public static final int DAT_TRACK_CADENCE = 14;
    public static final int DAT_TRACK_POWER = 15;
    public static final int DAT_RECORDING_CADENCE = 16;
    public static final int DAT_RECORDING_POWER = 17;
    public static final int DAT_DESTINATIONROUTE_ALTITUDE = 18;
    public static final int DAT_VEHICLE_BATTERY_HISTORY = 19;

    /**
     * Registration result codes 0 to 19: 0 is failure, 1 is success, and each higher value names a
     * specific outcome.
     */
    public static final int REG_FAILED = 0;
    public static final int REG_SUCCESS = 1;
    public static final int REG_DUPLICATED_EMAIL = 2;
    public static final int REG_ACCOUNT_NOT_VERIFIED = 3;
    public static final int REG_INVALID_EMAIL_PASSWORD = 4;
    public static final int REG_EMAIL_NOT_EXIST = 5;
    public static final int REG_EMAIL_EXPIRED = 6;
    public static final int REG_INVALID_FIRSTNAME = 7;
    public static final int REG_INVALID_LASTNAME = 8;
    public static final int REG_INVALID_FISRTNAME_LASTNAME = 9;
    public static final int REG_INVALID_FISRTNAME_PASSWORD = 10;
    public static final int REG_INVALID_LASTNAME_PASSWORD = 11;
    public static final int REG_INVALID_FISRTNAME_LASTNAME_PASSWORD = 12;
    public static final int REG_NOT_SUPPORTED_BIKE_SERIAL = 13;
    public static final int REG_DUPLICATED_BIKE_SERIAL = 14;
    public static final int REG_HTTP_ERROR_0 = 15;
    public static final int REG_EMAIL_ALREADY_ACTIVATED = 16;
    public static final int REG_ERROR_WHILE_SENDING_EMAIL = 17;
    public static final int REG_BIKE_STOLEN = 18;
    public static final int REG_BIKE_RECALLED = 19;

    /**
     * Statistics mode codes, from 0 for the total span down to 4 for a single day.
     */
    public static final int STATISTICS_MODE_TOTAL = 0;
    public static final int STATISTICS_MODE_YEAR = 1;
    public static final int STATISTICS_MODE_MONTH = 2;
    public static final int STATISTICS_MODE_WEEK = 3;
    public static final int STATISTICS_MODE_DAY = 4;

    /**
     * Returns the shared instance, building one when none exists or when the previous one has been
     * garbage collected. A fresh build runs the constructor again, so a new MapViewerInterface is
     * registered with the engine each time. A caller that keeps the returned reference keeps that
     * instance from being collected and rebuilt by this method.
     */
    public static GTMapViewer getInstance() {
        // Covers both the first call, when no holder exists yet, and a holder whose referent the
        // collector has cleared.
        GTMapViewer instance = mWeakGTMapViewerRef == null ? null : mWeakGTMapViewerRef.get();
        if (instance == null) {
            // The local variable keeps the new instance strongly reachable until it is returned.
            instance = new GTMapViewer();
            // Only a weak reference is stored, so this class never keeps the instance alive by
            // itself.
            mWeakGTMapViewerRef = new WeakReference<GTMapViewer>(instance);
        }
        return instance;
    }

    /**
     * Becomes true as soon as getInstance has stored its holder and stays true afterwards, even if
     * the instance is later collected. It does not ask the engine, unlike the native
     * engineInited().
     */
    public static boolean isEngineInited() {
        return mWeakGTMapViewerRef != null;
    }

    /**
     * Runs only after the static initializer has loaded the library, so the native
     * setEngineInterface call below can be linked.
     */
    protected GTMapViewer() {
        // The field keeps a Java reference to the interface for as long as this instance lives.
        mEngineInterface = new MapViewerInterface();
        // This compiles only because MapViewerInterface is assignable to EngineInterface, the
        // parameter type of the native method.
        setEngineInterface(mEngineInterface);
    }

    /**
     * Sets up the native map display at the given size and records that size in the two fields.
     */
    public int init(int width, int height) {
        // The native call runs first, and its result is returned unchanged. Width and height are
        // stored afterwards whatever that result is, so the fields hold the requested size even
        // when the native side returns a failure value.
        int ret = initMapDisplay(width, height);
        mapWidth = width;
        mapHeight = height;
        return ret;
    }

    /**
     * Returns a new ArrayList holding the same listener references in the same order, including
     * duplicates and nulls. Later additions to or removals from the source do not affect the copy,
     * so a caller can iterate it and fire each listener while the original list changes. A null
     * argument throws NullPointerException at listeners.size().
     */
    public static List<EventListener> copyList(List<EventListener> listeners) {
        // Presizing to the source size lets every add fit without the backing array growing.
        final List<EventListener> list = new ArrayList<EventListener>(listeners.size());
        for (EventListener l : listeners)
            list.add(l);

        return list;
    }

    /** Localized text from the engine, with escaped line breaks turned into real ones. */
    public static String getLocalizedText(String key) {
        // Goes through getInstance, so the first call can create and register the instance. The
        // Java literal "\\n" is the two characters backslash and n, and every such pair becomes a
        // real line break: stored text Ready\nGo comes back as two lines, Ready and Go. If
        // getLocalization returned null, replace would throw NullPointerException.
        return getInstance().getLocalization(key).replace("\\n", "\n");
    }

    /**
     * Splits the point into latitude and longitude for the private native; a null point throws
     * NullPointerException before any native code runs.
     */
    public Address reverseGeocode(LatLon aPoint)
    {
        // Latitude goes first and longitude second, matching the parameter order of
        // ReverseGeocode.
        return ReverseGeocode(aPoint.getLat(), aPoint.getLon());    
    }

    /**
     * Private, so reverseGeocode is the only way in. Its capitalized name is part of the binding
     * with the native library and must stay as it is.
     */
    private native Address ReverseGeocode(double lat, double lon);

    public native boolean CANLogReplayInProgress();

    public native int GetSpeedLimit();

    public native void InitProtocol();

    public native POI POIDisplayGetData(int x, int y);

    public native int POISearchFilter(double lat, double lon, String searchText, int category, int maxCount);

    public native int POISearchGetCount();

    public native POI POISearchGetData(int index);

    public native void POISearchOrder(int order);

    public native void SetBafangTypeisNew(boolean isNew);

    /**
     * Returns a String and also takes an IntegerWrapper, so a second value can come back through
     * the wrapper the caller passes.
     */
    public native String activateNaviePackageByVoucher(String bikeId, String voucher, IntegerWrapper status);

    /**
     * The array and its size are separate arguments, and nothing on the Java side compares size
     * with data.length. The same pairing appears in addPhotoPOI, addSelectedPOIPhoto,
     * addTrackPhoto, poiImport and the trip import methods.
     */
    public native void addFavoritePhoto(int favoriteIndex, byte[] data, int size, String fileName);

    public native int addMapFile(String filePath);

    public native void addMapPoint(double lat, double lon);

    public native void addMapPointsToMultiWaypoints();

    public native void addMultiWaypoint(int index, double lat, double lon, String name, String description);

    public native void addMultiWaypointCustomRoute(int index);

    public native void addMultiWaypointSnappedTrack(int index);

    public native void addMultiWaypointTrack(int index, String trackPath, boolean reversed, boolean snapped);

    public native void addNewSigmaAlert(int alertType);

    public native void addPhotoPOI(byte[] data, int size, String fileName);

    public native void addRecentSearch(String name, int poiType, String street, double latitude, double longitude);

    public native void addSelectedPOIPhoto(int poiIndex, byte[] data, int size, String fileName);

    public native void addSigmaFavorite(double lat, double lon, String name, int icon);

    public native void addSigmaFavoriteTrack(String path, String iconID, int iconIndex);

    public native void addTrackAsPOISearchRef(String track);

    public native void addTrackPhoto(byte[] data, int size, String fileName);

    public native void addWaypointAsPOISearchRef(int refnumber);

    public native String addressSearchCityGetNextChars();

    public native int addressSearchFilterCity(String text);

    public native int addressSearchFilterCityCount(String text);

    public native int addressSearchFilterStreetCount(String text);

    public native LatLon addressSearchGetCityCenter();

    public native String addressSearchGetCityName(int index);

    public native int addressSearchGetCountryCount();

    public native String addressSearchGetCountryName(int index);

    public native String addressSearchGetHouseNumber(int index);

    public native int addressSearchGetHouseNumberCount();

    public native LatLon addressSearchGetLatLonForHouseNumberIdx(int index);

    public native LatLon addressSearchGetLatLonForStreetAndHouseNumber(String street, String houseNumber);

    public native LatLon addressSearchGetStreetCenter(String street);

    public native int addressSearchGetStreetCount();

    public native String addressSearchGetStreetName(int index);

    public native int addressSearchLoadCountry(String country);

    public native int addressSearchSelectCity(String city);

    public native int addressSearchSelectStreet(String street);

    public native String addressSearchStreetGetNextChars();

    public native String addressSearchTolower(String text);

    public native void alexandriaLibProcessBooleanData(int dataType, boolean value);

    public native void alexandriaLibProcessIntegerData(int dataType, long value);

    public native void alexandriaLibSetAssistModeStrings(String first, String second);

    public native void autoPauseRecording();

    public native void backToStart();

    public native void batteryTypeToServer(String modal, int userInt, int systemInt);

    public native void blockRoad(double distToImpose);

    public native int[] calculateBestValues();

    public native void calculateLapComputers(int currentLapIndex, boolean sendUpdate);

    /**
     * Returns nothing, so the computed distance and ascent can reach the caller only through the
     * two UnitValue objects it passes in.
     */
    public native void calculateSigmaRouteInfo(UnitValue distance, UnitValue ascent, boolean fromCurrentPos);

    public native void calibrateAltitude(double altitude);

    public native boolean canStartNavigationToNextWP();

    public native boolean canStartNavigationToPrevWP();

    public native void cancelBaseMapDownload();

    public native void cancelDownload(String iD);

    public native void cancelMapUpdate();

    public native void cancelRoutePlanning();

    public native void cancelStravaRace();

    public native void cancelTrackSnapping();

    public native void cancelWorkout();

    public native void changeLanguage(String language);

    public native int changePassword(String oldPassword, String newPassword);

    public native void changeProfile(int profilePosition);

    public native void characteristicSubscribedGPSTProtocol(String characteristic);

    public native int checkEBikeSerialLicence(String serialNumber, String email, String accountName, String password,
            String TQID);

    public native int checkEBikeSerialStolenRecall(String serial);

    public native void checkHRTTL();

    public native void checkProfileImage();

    public native void checkProfileNames();

    public native void checkSACTTL();

    public native int checkSerialNumberList(String serial);

    public native void cleanPurchasedPackages(String userId);

    public native void clearMapPoints();

    public native void clearPlannedRoute();

    public native void clearRouteSearchPoints();

    public native void clearSelectedMapPosition();

    public native void clearTempPlannedRoutes();

    public native void closeTeasiCoreStatistics();

    /**
     * Takes the source files first and the output file last. decompressFromTGPZ below takes the
     * destination folder first and the source file last, so the argument order is reversed between
     * the two.
     */
    public native void compressToTGPZ(String[] files, String outputFile);

    public native void connectionToLoup();

    public native int contiServiceDescGetCount(int index);

    /**
     * Both ends of the conversion are given as plain int unit codes.
     */
    public native double convertDistance(double distance, int fromUnit, int toUnit);

    /**
     * Takes a height in two parts, feet and inches, and returns one double. getHeightUnitValue
     * goes the other way, from one height to two caller-supplied UnitValue objects.
     */
    public native double convertHeightToCm(double heightFeet, double heightInc);

    public native double convertSpeed(double speed);

    public native double convertWeightToKg(double w);

    public native int convertWheelSizeToMM(int val);

    public native String countryCodeToName(String code);

    public native void createNewDefaultProfile();

    /**
     * Fourteen arguments, several of them Strings and floats next to each other. The compiler
     * checks only their types, so swapping, for example, firstName and lastName or weight and
     * height still compiles.
     */
    public native void createNewProfile(String name, String firstName, String lastName, String email, int sportType,
            int gender, String birthDate, String country, float weight, float height, String bikeName,
            float bikeWeight, int wheelSize, int maxHr);

    public native void createNewSigmaDefaultProfile(int sportType);

    /**
     * The native side receives a java.nio.Buffer rather than an array. getThumbnail and
     * updateMapViewer take a Buffer the same way but also pass width and height.
     */
    public native void createThumbnail(Buffer buffer);

    public native boolean customRouteAlternateRouteAvailable();

    public native void customRouteCreatorAddPoint(int x, int y);

    public native void customRouteCreatorAlternate();

    /**
     * The point count and the int array are passed as separate arguments.
     */
    public native void customRouteCreatorApplyDraw(int pointCount, int[] points);

    public native boolean customRouteCreatorCanSave();

    public native boolean customRouteCreatorCanUndo();

    public native void customRouteCreatorCancel();

    public native void customRouteCreatorCloseRoute();

    public native int customRouteCreatorGetPlanState();

    public native void customRouteCreatorReset();

    public native boolean customRouteCreatorSave();

    public native boolean customRouteCreatorSaveNamed(String name);

    public native void customRouteCreatorUndo();

    public native void cutTrack(int startIndex, int endIndex);

    public native boolean debugFunctionsEnabled();

    public native void debugRestartCANLog();

    public native void debugUploadLogs();

    public native void decompressFromTGPZ(String destFolder, String sourceFile);

    public native boolean deleteAccount();

    public native void deleteAllBestValues(int category);

    public native void deleteAllFavorite();

    public native void deleteAllMultiWaypoint();

    public native void deleteAllRecent();

    public native void deleteCountry(String iso);

    public native void deleteFavoritePhoto(int index);

    public native void deleteFromHistoryErrorList(String bikeId, int errorCode, int timestamp);

    public native void deleteMultiWaypoint(int wpIdx);

    public native void deleteProfile(int profilePosition);

    public native void deleteRecent(int index);

    public native void deleteSegment(int index);

    public native void deleteSelectedPOIPhoto(int index);

    public native void deleteTrackPhoto();

    public native void deleteTrackSelectedPOI(int poiIdx);

    public native boolean deleteTrekAccount();

    public native void deleteTrekBikeSensors(IntegerWrapper result);

    public native void deleteTrekProductInfoCache();

    public native boolean deleteTrekSensorUserSetup(boolean force);

    public native void deleteWorkout(int index);

    public native void disableCompass();

    public native void displaySelectedSegment(boolean display);

    public native boolean doTrackSnapping(int trackIndex);

    public native void downloadAllTourbookInfo();

    public native void downloadBaseMap();

    public native boolean downloadCanceled(String id);

    public native void downloadCountry(String iso, boolean update);

    public native void downloadImageWithURL(String url, String path);

    public native boolean downloadInProgress();

    public native void downloadUserLogFile(int index);

    /**
     * Height comes before width here, the reverse of initMapDisplay and init. Swapping them on a
     * screen that is not square passes the wrong dimensions.
     */
    public native void drawFrame3DMap(int screenHeight, int screenWidth);

    public native void eBikeHandlerProcess(boolean eBikeConnected);

    public native int ebikeConnection();

    public native void enableImportedPOI(int poiIndex, boolean enable);

    public native void enableMapDownloader(boolean enable);

    public native void enableMapPOIs(boolean enable);

    public native void enableOnlineRasterMap(boolean enable, int mapType, boolean cache);

    public native void enableStravaAccount(boolean enable);

    public native void enableTrainingCicrle(boolean inTraining);

    /**
     * Asks the native side; isEngineInited above only checks the Java holder.
     */
    public native boolean engineInited();

    public native void eraseSetting(String section, int setParam);

    public native int externalAccessTokenIsValid();

    public native boolean favoriteDelete(int index);

    public native Favorite favoriteGet(int index);

    public native int favoriteGetCount();

    public native boolean favoriteInsert(String name, String description, int icon, double lat, double lon);

    public native boolean favoriteSetDescription(int index, String description);

    public native boolean favoriteSetIcon(int index, int icon);

    public native boolean favoriteSetLocation(int index, double lat, double lon);

    public native boolean favoriteSetName(int index, String name);

    public native void fillTrainingPageDefault(int pageNum, int trainingPageIndex, boolean fixedOrder);

    public native void fixEasiestShortestRoutes();

    public native int forceAppCrash();

    public native void forcePackagesXMLDownload();

    public native void forcePreUpdateRequest();

    public native String formatEngineTime(int engineTimeInSeconds);

    public native UnitValue geSpeedUnitValue(double speed);

    public native String getAccountFolder();

    public native int getActiveMotorTuningListCount();

    /**
     * Returns only a boolean, so the eleven IntegerWrapper arguments, one per tuning field named
     * in the parameter list, carry the item's values back. getDefaultMotorTuningListItem below has
     * the identical parameter list.
     */
    public native boolean getActiveMotorTuningListItem(int listIdx, 
            IntegerWrapper assistRatio, IntegerWrapper speedLimitInKmH, IntegerWrapper torqueLimitInPercent,
            IntegerWrapper startPower, IntegerWrapper stopPower,
            IntegerWrapper rampUpInPercent, IntegerWrapper rampDownInPercent,
            IntegerWrapper minCadenceInRPM, IntegerWrapper maxCadenceInRPM,
            IntegerWrapper gearCount, IntegerWrapper levelCount);

    public native AddressSearchData getAddressDataByHouseNumberIdx(int index);

    public native AddressSearchData getAddressDataBySteetAndHn(String street, String houseNumber);

    public native AddressSearchData getAddressDataByStreet(String street);

    public native AddressSearchData getAddressDataForSelectedCity();

    public native int getAirPollutionData(BooleanWrapper available);

    public native float getAllDownloadPercent();

    public native long getAllMapSizeOnDevice();

    /**
     * Declared as Object, so callers must cast to the concrete type, and a wrong cast fails with
     * ClassCastException at run time.
     */
    public native Object getAllProfileData();

    public native boolean getAndConsumeBeep();

    public native int getAndConsumeEbikeAssistLevelWarning();

    public native int getAssistMode();

    public native String getAssistModeString(int assistMode, boolean shortName);

    public native String getAuthBase();

    public native int getAutoLapComputerGroupId();

    public native int getAutoLapCount();

    /**
     * A Java byte is signed, so a sequence value of 200 set by native code reads here as -56; use
     * value & 0xFF to get the 0 to 255 range.
     */
    public native byte getBAFANGSeqNr();

    public native float getBaseMapDownloadPercent();

    public native long getBaseMapSize();

    public native int getBaseMapState();

    public native long getBasemapUpdateSize();

    public native int getBatteryHalfIdx();

    public native String getBatteryHardwareVersion();

    public native int getBatteryZeroIdx();

    /**
     * Returns the best value as a String and takes two Computer objects alongside the sport type
     * and time period.
     */
    public native String getBestValue(int sportType, int timePeriod, Computer computer,
            Computer speedComputer);

    public native DisplayType getBikeDisplayType();

    public native String getBikeIdentifier();

    public native boolean getBikeIsCharging();

    public native double getCANLogReplayPos();

    public native int getCANLogReplaySpeed();

    public native int[] getChartTypeList();

    public native byte[] getClickedPhotoPOI(int x, int y);

    public native Computer getComputer(int category, int index);

    public native int getComputerGroup(int index);

    public native int getComputerGroupCount(int category);

    public native int getComputerId(String name);

    public native String getConnectionKey(String bikeId, String userId);

    public native POI getContinentalService(int index);

    public native int getContinentalServiceCount(double lat, double lon);

    public native String getCountryForPoint(double centerX, double centerY);

    public native String getCountryForPointAsync(double x, double y);

    public native byte[] getCoverTourbookTrack(int trackIdx);

    public native int getCurrentMapLayer();

    public native int getCurrentPhaseIdx();

    public native int getCurrentTrackTime();

    public native long getCurrentTracksSize();

    public native TurnInfo getCurrentTurnInstruction();

    public native String getCustomPOITypeName(int index);

    public native int getCustomPOITypeNum();

    /**
     * Returns nothing, so distance, ascent and time come back only through the three wrappers.
     * getPlannedRouteInfo below does the same with distance and time.
     */
    public native void getCustomRouteInfo(DoubleWrapper distance, DoubleWrapper ascent, IntegerWrapper time);

    public native String getCustomRouteTrackPath();

    public native CutData getCutData(double start, double end);

    public native int getDailySkin();

    /**
     * The input is an int count of seconds, and only year and month wrappers are passed, so no day
     * or time of day comes back from this call.
     */
    public native void getDateTimeFromSecSince1970(int seconds, IntegerWrapper year, IntegerWrapper month);

    public native int getDefaultMotorTuningListCount();

    public native boolean getDefaultMotorTuningListItem(int listIdx,
            IntegerWrapper assistRatio, IntegerWrapper speedLimitInKmH, IntegerWrapper torqueLimitInPercent,
            IntegerWrapper startPower, IntegerWrapper stopPower,
            IntegerWrapper rampUpInPercent, IntegerWrapper rampDownInPercent,
            IntegerWrapper minCadenceInRPM, IntegerWrapper maxCadenceInRPM,
            IntegerWrapper gearCount, IntegerWrapper levelCount);

    public native int getDefaultTrainingBoxCount(int trainingPageIndex, int profileIndex);

    public native int getDefaultTrainingComputerColor(int trainingPageIndex, int selectedProfilePos, int boxIndex);

    public native int getDefaultTrainingComputerId(int trainingPageIndex, int selectedProfilePos, int boxIndex);

    public native int getDefaultTrainingLayoutId(int trainingPageIndex, int profileIndex);

    public native float getDirectionToDestination(float heading);

    public native double getDistanceInMeter(double latFirst, double longFirst, double latSecond, double longSecond);

    public native boolean getDistanceLimit();

    public native int getDownloadableCountryCount();

    public native MapDesc getDownloadableMapDesc(int index);

    public native int getDownloadedTrackNum(int tourbookIdx);

    public native byte[] getEBikeAssistPowers();

    public native BatteryEfficiencyChange getEBikeBatteryEfficiencyChange(int index);

    public native BatteryEfficiencyInfo getEBikeBatteryEfficiencyInfo(int index);

    public native byte[] getEBikeComputersTRANZX();

    public native byte[] getEBikeDefaultAssistPowers();

    public native int getEBikeLastSavedBattery();

    public native int getEBikeLastSavedEstRangeByIndex(int index);

    public native int getEBikeLastSavedEstThrottleRange();

    public native float getEBikeLastSavedOdometerInMeter();

    public native float getEBikeLastSavedOdometerTimeInSec();

    public native int getEBikeMaxEnginePower();

    public native LatLon getEarthPos(double x, double y);

    public native int getEbikeAutoOffTimer();

    public native int getEbikeBattery();

    public native String getEbikeBatteryRexVersion();

    public native String getEbikeBatteryVersion();

    public native int getEbikeBrand();

    public native byte[] getEbikeCommon1();

    public native byte[] getEbikeCommon2();

    public native byte[] getEbikeCommonContiNew();

    public native String getEbikeControllerHardwareVersion();

    public native String getEbikeControllerVersion();

    public native int getEbikeEnginePower();

    public native byte[] getEbikeErrorCodes();

    public native String getEbikeHMIHardwareVersion();

    public native String getEbikeHMIVersion();

    public native byte[] getEbikeHRValues();

    public native int getEbikeHumanPower();

    public native String getEbikeId();

    public native int getEbikeInitialAssitMode();

    public native boolean getEbikeIsKnown();

    public native int getEbikeLightMode();

    public native int getEbikeLockStatus();

    public native int getEbikeMaxBatteryCapacity(String bikeId);

    public native String getEbikeMotorFrameId();

    public native String getEbikeMotorVersion();

    public native int getEbikeRange();

    public native String getEbikeSerial();

    public native String getEbikeSmartBoxVersion();

    public native byte[] getEbikeSyncTRANZX();

    public native byte[] getEbikeTurns();

    public native byte[] getEbikeTurnsContiNew();

    public native byte[] getEbikeTurnsTRANZX();

    public native byte[] getEbikeWeather();

    public native int getEmptyComputerId();

    public native int[] getEnablePOICategories();

    public native String getEngineBuildArchitecture();

    public native EngineNotification getEngineNotification();

    /**
     * The count is passed separately from the three double arrays, and the length of the returned
     * int array is set by native code.
     */
    public native int[] getEstimatedRanges(int assistMode, int count, double[] distances, double[] altitudes,
            double[] gradients);

    public native int getExternalAccessToken(String provider, String token);

    public native int getFavoritIdFromDisplay(int x, int y);

    public native byte[] getFavoritePhoto(int index);

    public native String getFileMD5Hash(String path);

    public native String getForgotPasswordLink();

    /**
     * Reports success as a boolean and hands back the two screen coordinates and the angle through
     * the three wrappers.
     */
    public native boolean getGPSGetCursorPosition(IntegerWrapper cursorScreenPosX, IntegerWrapper cursorScreenPosY,
            DoubleWrapper angle);

    public native LatLon getGPSPos();

    public native String getGPSTProtReservedSerialNumber();

    public native String getGTComputerGroupName(int groupIndex);

    public native int getGTComputerGroupNumber();

    public native int getGTComputerId(String uniqueIdentifier);

    public native String getGTComputerName(int computerId);

    public native int[] getGTComputersByGroup(int groupIndex);

    /**
     * Mirrors updateGearRatioData, which takes front and rear as plain ints; here both come back
     * through wrappers.
     */
    public native void getGearRatioData(IntegerWrapper front, IntegerWrapper rear);

    /**
     * The returned array and the count in the wrapper are separate values, and nothing here ties
     * one to the other.
     */
    public native double[] getGraphDataIntesityZone(IntegerWrapper count);

    public native double[] getGraphDataPowerZone(IntegerWrapper count);

    public native int getGroupPOISize();

    public native HallOfFame[] getHallOfFame();

    public native String getHeadingFromAngle(int angleInDegree);

    /**
     * Returns nothing, so the feet and inch parts reach the caller only through the two UnitValue
     * objects it supplies.
     */
    public native void getHeightUnitValue(double height, UnitValue feet, UnitValue inch);

    public native int getHistoryErrorListCount();

    public native EVError getHistoryErrorListItem(int index);

    public native int getHrZone();

    public native String getHrZoneInterval(int zone);

    public native String[] getLanguages();

    public native int getLapComputerGroupId();

    public native int getLapCount();

    public native LapInfo[] getLapInfo(boolean autoLap);

    public native String getLastTimeOutInfo();

    public native byte[] getLastVoiceGuide();

    public native OpponentInfo[] getLeaderboardFromTrack(int segmentIndex);

    public native double getLengthComputerValue(int category, int index);

    public native UnitValue getLengthUnitValue(double length, boolean round);

    /**
     * Used by getLocalizedText, which converts escaped line breaks in the returned text.
     */
    public native String getLocalization(String key);

    public native String getLongTotalTimeText(String hours, String minutes);

    public native boolean getMapCursonEnabled();

    public native MapDisplayInfo getMapDisplayInfo();

    public native float getMapDownloadPercent(String path);

    public native int getMapOffsetX();

    public native int getMapOffsetY();

    public native String getMapPath();

    public native int getMapRadius();

    public native double getMapRotation();

    /**
     * Returns a String and also reports a width through the wrapper.
     */
    public native String getMapScaleWidth(int maxWidth, IntegerWrapper width);

    public native long getMapSizeOnDevice(String iso);

    public native int getMapState(String iso);

    public native int getMapUsage(String iso);

    public native int getMaxAssistLevel();

    public native int getMaximumRange();

    public native int getMinAssistLevel();

    public native int getMultiWaypointCount();

    public native RoutingWayPoint[] getMultiWaypointList();

    /**
     * Returns nothing. The expiry comes back as a long and the trial and active flags as booleans,
     * all through wrappers; setNaviePackageInfo takes the same three as plain values.
     */
    public native void getNaviePackageInfo(String packageName, LongWrapper expiry, BooleanWrapper trial,
            BooleanWrapper active);

    public native Trip getNavigationTrack();

    public native long getNeededBaseMapSize();

    public native long getNeededCountrySize(String iso);

    public native byte[] getNextAnandaWriteData();

    public native byte[] getNextBEPProtocolWriteData();

    /**
     * Returns the message bytes together with a characteristic value in the wrapper. Elsewhere in
     * this group, characteristics appear as an int in some methods and as a String in others.
     */
    public native byte[] getNextGPSTProtWriteMessage(IntegerWrapper characteristic);

    public native String getNextIntervalInfo();

    public native int getPOITypeAutocomplete(int index);

    public native String getPOITypeNameByIdx(int index);

    public native int getPOITypeNum();

    public native int getPOITypeOnline(String name);

    public native String getPackageDescriptionByIndex(int index);

    public native String[] getPackageGroupList();

    public native boolean getPassengerEnabled();

    public native byte[] getPercentagesForBatteries();

    public native int getPhaseCount();

    public native UnitValue getPhaseRemainingValue(BooleanWrapper isTime);

    public native void getPhaseTargetZoneBound(IntegerWrapper lower, IntegerWrapper upper);

    public native double getPhaseTargetZonePercent();

    public native UnitValue getPhaseTargetZoneValue();

    public native String getPhoneID();

    public native byte[] getPhotoSelectedPOI(int index);

    public native byte[] getPhotoSelectedTrack();

    public native float getPitch();

    public native void getPlannedRouteInfo(DoubleWrapper distance, IntegerWrapper time);

    public native String getPrivacyPolicyVersion();

    public native void getProfileData();

    public native long getProjedtedTracksSize();

    public native void getPurchaseServer(String locale);

    /**
     * Returns nothing; six wrappers, first through sixth, receive six counts. getRHAVectorPoints
     * below takes six Buffers in the same first-to-sixth order.
     */
    public native void getRHAVectorPointCount(IntegerWrapper firstCount, IntegerWrapper secondCount,
            IntegerWrapper thirdCount, IntegerWrapper fourthCount, IntegerWrapper fifthCount,
            IntegerWrapper sixthCount);

    public native float getRHAVectorPoints(Buffer first, Buffer second, Buffer third, Buffer fourth, Buffer fifth,
            Buffer sixth);

    public native OpponentInfo[] getRaceSegmentLeaderboard();

    public native String getRaceSegmentName();

    public native int getRaceTime();

    public native double getRacerBurntCalories();

    public native double getRacerPos();

    public native SigmaFavorite[] getRecentWaypoints();

    public native String getRecordedTrackFileNameFull();

    public native Trip getRecordedTrip();

    public native int getRecordingState();

    public native void getRepetition(IntegerWrapper current, IntegerWrapper total);

    public native float getReplayProgress();

    public native int getReplaySpeed();

    public native int[] getRimSizes();

    public native String getRimType(int index);

    /**
     * Returns the array plus a maximum and a count through the two wrappers; dataType is an int
     * code and smoothed a boolean.
     */
    public native double[] getRouteDataArray(DoubleWrapper maxValue, int dataType, boolean smoothed,
            IntegerWrapper count);

    public native int getRoutePlanningState();

    public native int getRoutePreviewAssistLevel();

    public native float[] getRouteSurfaceData();

    public native float[] getRouteWindData(BooleanWrapper available);

    public native boolean getRoutplaningResult();

    public native SigmaWorkout[] getSavedWorkouts();

    public native int getScooterEPower();

    public native int getScooterThrottleSlopeMode();

    /**
     * Screen coordinates come back only through the two DoubleWrapper arguments, since the method
     * returns nothing. getEarthPos goes the other way, from x and y to a LatLon.
     */
    public native void getScreenPos(double latitude, double longitude, DoubleWrapper xPos, DoubleWrapper yPos);

    public native POICategoryFilter[] getSearchablePOICategoryList();

    public native  String getSegmentDistance();

    public native StravaSegment getSelectStravaSegment();

    public native double[] getSelectableBatteryTypes(int brand);

    public native OpponentInfo[] getSelectedSegmentLeaderboard();

    public native SigmaWorkoutStep getSelectedStep();

    public native LatLon getSelectedTrackClosestPoint(DoubleWrapper distance, DoubleWrapper altitude);

    public native SigmaWorkout getSelectedWorkout();

    public native String getSelectedWorkoutName();

    public native int getSerialNumberCount();

    /**
     * Settings are read by String key and come back as String. setSetting takes its value as a
     * String too, so numeric settings travel as text.
     */
    public native String getSetting(String key);

    public native int getSettingCount(String key);

    public native int getSharedInfoDownloadState();

    public native int getSharedTrackCount();

    public native TourbookTrack getSharedTrackInfo(int index);

    public native SigmaConnectLiveData getSigmaConnectLiveData();

    public native SigmaFavorite[] getSigmaFavorites();

    public native String getSigmaSerialNumberGUID();

    public native LatLon getStartPos();

    public native void getStravaRaceOpponentPos(int index, DoubleWrapper lat, DoubleWrapper lon);

    public native boolean getStravaRaceResult(int index, UnitValue time, UnitValue distance);

    public native StravaSegment[] getStravaSegments();

    public native String getTQIoTDeviceID();

    public native String getTQIoTRoute();

    public native IoTDeviceStatus getTQIoTStatus();

    public native double getTargetDistRange();

    public native int getTargetIdx();

    public native float getTargetTourRange();

    public native double getTargetZonePercent();

    public native byte[] getTeasiCoreBaseComputers();

    public native byte[] getTeasiCoreComputerTypes();

    /**
     * The page is a signed Java byte, so page numbers above 127 must be cast; (byte) 200, for
     * example, holds -56.
     */
    public native byte[] getTeasiCoreComputers(byte page);

    public native byte[] getTeasiCoreMode();

    public native byte[] getTeasiCoreNavigation();

    public native byte[] getTeasiCoreRecordStatus();

    public native byte[] getTeasiCoreSettings();

    public native TeasiCoreStatistic[] getTeasiCoreStatistic();

    public native byte[] getTeasiCoreTimeSync();

    public native String getTermsOfUseVersion();

    public native double getThresholdPower();

    /**
     * Takes the target buffer with an explicit width and height and returns an int.
     * setThumbnailSize and setThumbnailZoomOffset set sizes in separate calls.
     */
    public native int getThumbnail(Buffer buffer, int width, int height);

    public native String getTimeZoneName(double x, double y);

    public native String getTokenBase();

    public native void getTokenFromExternalAccessToken();

    public native int getTourbookCount();

    public native Tourbook getTourbookInfo(int index);

    public native float getTrackDownloadState(int trackIdx);

    /**
     * The track index comes first and the tourbook index second.
     */
    public native TourbookTrack getTrackInfo(int trackIdx, int tourbookIdx);

    public native int getTrackStatus(int trackNum);

    public native int getTrackStravaSegmentCount();

    public native StravaSegment[] getTrackStravaSegments();

    public native int getTrackTargetType(int trackIdx);

    /**
     * Returns a LatLon and also reports a timestamp and a validity flag through the two wrappers.
     */
    public native LatLon getTrackedBikePosition(LongWrapper timestamp, BooleanWrapper valid);

    /**
     * Takes year, month and day as three ints, as getTracksCountByDay and getUserLogByDay do.
     */
    public native Trip[] getTracksByDay(int year, int month, int day);

    public native int getTracksCountByDay(int year, int month, int day);

    public native int getTrainingCalories();

    public native String getTrainingCaloriesUnit();

    public native double getTrainingDistance();

    public native String getTrainingDistanceUnit();

    public native int[] getTrainingLastParams();

    public native double getTrainingPace();

    public native String getTrainingPaceUnit();

    public native int getTrainingPageComputerCount(int pageNum, int trainingPageIndex);

    public native double getTrainingSpeed();

    public native String getTrainingSpeedUnit();

    public native boolean getTrainingStarted();

    public native int getTrainingTime();

    public native int getTrekBikeModelInfoListCount();

    public native TrekBikeModellInfoListItem getTrekBikeModelInfoListItem(int row);

    public native TrekBikeSensorSerialItem getTrekBikeSensorSerialItem(int row);

    public native String getTrekCustomerServicePhoneNumber();

    /**
     * Besides the returned info object, status, error code and product brand come back through the
     * three wrappers; forceDownload is a plain boolean.
     */
    public native TrekBikeProductInfo getTrekProductInfo(String serial, IntegerWrapper status,
            IntegerWrapper errorCode, IntegerWrapper productBrand, boolean forceDownload);

    public native TrekProductInfoError getTrekProductInfoError(String serial);

    public native boolean getTrekSelectedProfileIsManual();

    public native int getTrekSelectedProfileProductBrand();

    public native TrekSensorRecommendationItem getTrekSensorRecommendationItem(int row);

    public native TurnInfo[] getTurnInfoList();

    public native String getTurnInfoStreetName();

    public native int getUnitType();

    public native long getUpdateSize();

    public native String getUrlBase();

    public native UserLogFile[] getUserLogByDay(int year, int month, int day);

    public native int getUserLogFileState(int index);

    public native void getVMaxProductInfo(int trackNo);

    public native UnitValue getVerticalLengthUnitValue(double length);

    public native String getWebActityPath();

    public native UnitValue getWeightUnitValue(double weight);

    public native UnitValue getWheelSizeUnitValue(int wheelSize);

    public native int getWorkoutCount();

    public native byte[] getWriteDataForLimotec();

    /**
     * Returns an instance of the nested holder class declared at the end of this file.
     */
    public native LoupData getWriteDataForLoup();

    public native double getZoomLevel();

    public native void goToNextInterval();

    public native void gpstOTAProtAddComponent(int version, String name);

    public native int gpstProtGetFirmwareListCount();

    public native FirmwareListItem gpstProtGetFirmwareListItem(int row);

    public native String gpstProtGetFirmwareVersion();

    public native void gpstProtOTAUpdateDidReceiveMessage(int messageType, byte[] data);

    public native float gpstProtOTAUpdateGetUploadProgress();

    public native void gpstProtOTAUpdateSetExtended();

    public native void gpstProtOTAUpdateSetMaxChunkSize(int size);

    /**
     * The characteristic is an int here, while processDataGPSTProtocol takes a String name plus an
     * int type. The data comes with a separate length.
     */
    public native void gpstProtReadCharacteristicSettingsStream(int characteristic, byte[] data, int length);

    public native int gpstProtSetFirmwareNamesAndVersions(int numberOfFirmwares, byte[] firmwareTypes);

    /**
     * Same parameter list as the method above, yet the two are distinct native entry points.
     */
    public native int gpstProtSetFirmwareNamesAndVersions2(int numberOfFirmwares, byte[] firmwareTypes);

    public native void gpstProtSetProtocolType();

    public native boolean gpstProtocolGetAssistUpdateIsAvailable();

    public native boolean gpstProtocolResetConnection();

    public native void gpstProtocolSetAssistPowers(byte[] powers, int length);

    public native boolean gpxLoad(String path);

    public native void gtOTAAnExternalEventFileUploaded(String fileName);

    public native boolean gtOTAAnExternalEventInterruptedTheProcess(int reason);

    public native void gtOTAAnExternalEventStartUploading();

    public native int gtOTAAnExternalManagerHasCompletedTheUpdate(boolean success, int errorCode);

    public native boolean gtOTAContinueOTAUpdate(boolean accept);

    public native boolean gtOTAContinueTheProcessIfNeeded();

    public native FirmwareInfo gtOTAGetFirmwareInfo();

    public native FirmwareComponentItem gtOTAGetFirmwareItem(int index);

    public native int gtOTAGetLastErrorCode();

    public native boolean gtOTAIsActive();

    public native boolean gtOTAStartDownloadingFirmware();

    public native boolean gtOTAStartUploadingFirmware();

    public native boolean gtOTATerminateTheProcessManually();

    public native boolean has3DMapSupport();

    public native boolean hasContiGotHMI();

    public native boolean hasEngineNotification();

    public native boolean hasNavieAccessByBikeId(String bikeId);

    public native boolean hasNavieAccessByUUID(String uuid, String serial, String packageName);

    public native boolean hasNavieLicensedBikeWithPackageName(String packageName);

    public native boolean hasPhotoSelectedPOI(int index);

    public native int hasTrackInfo(int trackIdx);

    public native boolean hasTrackToUpdate(int tourbookIdx);

    public native void highlightPOICategory(int category);

    public native void importedPOIChangeAttributes(int poiIndex, int categoryIndex, String name);

    public native void importedPOIDelete(int poiIndex);

    public native int importedPOIGetCount();

    public native ImportedPOICategory importedPOIGetData(int index);

    public native void increaseRideCount();

    public native void increaseTotalCycleCount(int count);

    public native void init3DMapRenderer();

    public native void initMeltavelSDK();

    public native void initComputerGroups();

    public native void initGTComputers();

    public native void initHyenaSDK();

    public native boolean initJavaVM();

    /**
     * Called by init, which stores the size after this returns.
     */
    public native int initMapDisplay(int width, int height);

    /**
     * Takes width, height, dpi, language and two paths; init does not call it and uses only
     * initMapDisplay.
     */
    public native int initMapViewer(int width, int height, int dpi, int language, String installPath,
            String settingsPath);

    public native void invalidateStatCapSavedData(boolean ignore);

    public native boolean isAllPackagesBuild();

    public native boolean isBikeMainDataArrived();

    /**
     * Returns an int and also an index through the wrapper.
     */
    public native int isClickOnPOI(int x, int y, IntegerWrapper poiIndex);

    public native boolean isCountryDownloadable(String iso);

    public native boolean isCountryDownloaded(double lat, double lon);

    public native boolean isDebug();

    public native boolean isDemo();

    public native int isEmailRegistered(int accountType);

    public native boolean isHardwarePackagePurchased(int type);

    public native boolean isInFollowMode();

    public native boolean isInNavigation();

    public native boolean isInTrackNavigation();

    public native boolean isItTGPZFile(String path);

    public native boolean isLastRegOutdated();

    public native boolean isMultiWaypointPlanTooLong();

    public native boolean isMultiwayPointPlanningFromStartPos();

    public native boolean isNavigatingToTrack();

    public native boolean isNewRaceRecord();

    public native boolean isPackagePurchased(int type);

    public native boolean isPlayServiceSupported();

    public native boolean isRHAChanged();

    public native boolean isRHAOn();

    public native boolean isRaceStarted();

    public native boolean isRoutePlanPreviewMode();

    public native boolean isVectorizedRHASupported();

    public native int isVoicePacksDownloaded();

    public native boolean isWalkingAssistActive();

    public native boolean isWorkoutRunning();

    public native void lapNumberComputerForceValue(boolean hasData, boolean forceStatus, int i);

    public native int loadAccountData(String userName, boolean force);

    public native void loadHistoryErrorList(String bikeId);

    public native void loadLastMapsScreenPos();

    public native void loadPlannedRoute();

    public native void loadSSPFiles();

    public native boolean loadSharedTrackInfo(boolean force);

    public native void loadSigmaDeviceSettings();

    public native void loadSigmaTotalsFile();

    public native void loadStravaSegments();

    public native void loadStravaSegmentsFromTrack();

    public native boolean loadTourbookContent(int groupId, int trackId);

    public native void loadTrackForThumbnail(String path);

    public native int loadTrekBikeSensorSerialList(IntegerWrapper count);

    public native int loadTrekSensorRecommendationList(IntegerWrapper count);

    public native boolean loadUserLog(String gpsFilename);

    public native boolean loadWorkout(String path);

    public native boolean loadedTrackHasGraphData();

    public native String logOut();

    public native void logStatus(int status);

    public native int mapSachsBike(String uuid);

    public native boolean mapUpdateAvailable();

    public native int move(int dx,int dy);

    public native void moveMultiWaypoint(int from, int to);

    public native boolean multiWaypointRoutePlanFinish(int routeIdx);

    public native void nativeBreak();

    public native boolean navigationIsPaused();

    public native void onGPSAccuracyReceived(double accuracy);

    public native boolean onLapButtonPressed();

    /**
     * The presence flags hasSpeed, hasBearing and hasAltitude are ints, not booleans. Altitude is
     * an int while speed and bearing are floats, and time is a long.
     */
    public native void onLocationChanged(long time, float accuracy, double latitude, double longitude, float speed,
            float bearing, int altitude, int satellitesInView, int satellitesInUse, int hasSpeed, int hasBearing,
            int hasAltitude);

    public native void onNmeaReceived(long timestamp, String nmea);

    public native void onReceiveBatteryMaxCapacity(int capacity);

    public native void onTemperatureReceived(double temperature);

    /**
     * Eight String arguments in a row. Any two swapped still compile, so call sites must follow
     * this order exactly.
     */
    public native String packagesServerInit(String url, String userId, String deviceId, String appId, String version,
            String language, String platform, String installPath);

    public native boolean packagesXMLLoaded();

    public native void pauseNavigation(boolean pause);

    public native void pauseRecording();

    public native void pitchMap(float pitchAngle);

    public native void playCANlog(String path);

    public native int poiDescriptionGetCount(int index);

    public native int poiDescriptionGetCountFromDisplay(int x, int y);

    public native POIDetailsDesc poiDescriptionGetData(int index);

    /**
     * The size comes before the array here, unlike addPhotoPOI, where it follows the array.
     */
    public native void poiImport(int size, byte[] data, String fileName);

    public native String poiSearchGetNextChars();

    public native boolean poiTypeIsUsed(int type);

    public native int posInFavoriteList(double lat, double lon, int icon, String name);

    public native void prepareToExitMapViewer();

    public native void processBatteryDataFromLimotec(int command, byte[] data);

    public native void processDataFromAnanda(int compatId, byte[] data);

    public native void processDataFromBEP(int type, byte[] data);

    public native void processDataFromSTEPS(byte[] data);

    public native void processDataFromYamaha(int type, byte[] data);

    public native boolean processDataGPSTProtocol(String characteristic, int characteristicType, byte[] data);

    public native boolean processDeviceIdOffline(String deviceID);

    public native String processDeviceIdOnline(String regUrl, String regToken, String guid, IntegerWrapper statusCode);

    public native void processInfoDataFromLimotec(int command, byte[] IM_Codes);

    /**
     * The length comes before the array, as in processSerialDataGPSTProtocol, and the
     * characteristic is an int.
     */
    public native boolean processInitDataGPSTProtocol(int characteristic, int length, byte[] data);

    public native boolean processIoTDataGPSTProtocol(String characteristic, int characteristicType, byte[] data);

    public native void processLoupData(String uuid, int length, byte[] data);

    public native boolean processSerialDataGPSTProtocol(int characteristic, int length, byte[] data);

    public native boolean processSigmaImportedTrack(String path);

    public native Trip processSigmaTempImportedTrack(String path, String name);

    public native void processTeasiCoreStatisticsActivity1(byte[] data);

    public native void processTeasiCoreStatisticsActivity2(byte[] data);

    public native void processTeasiCoreStatisticsActivity3(byte[] data);

    public native void recalcMaxHr(boolean force);

    public native void recalcPowerZonesByFTP(int ftp);

    public native void recalcRHA();

    public native boolean receiveMotorTuning(int mode, byte[] data);

    public native boolean recordedTrackIsValid();

    public native void recordedTrackToSelected(boolean zoom);

    public native Computer recordedTripGetComputer(int index);

    public native void refreshComputers();

    public native void refreshCustomRoute();

    public native void refreshMap();

    public native String regenerateConnectionKey(String bikeId);

    public native int registerAccount(String email, String password, String firstName, String lastName);

    public native boolean registerSocialLogin(String provider, String token, IntegerWrapper status);

    public native boolean registerTQBikeSerial(String eBikeSerial, String eMail);

    public native boolean registerTQFirebaseToken(String token, String deviceId);

    public native void registrationFailed();

    public native void release3DMapRenderer();

    public native void releaseStravaSegmentsFromTrack();

    public native int reloadMap();

    public native void removeHallOfFame();

    public native void removeSigmaAlert(int iGroup, int alertType);

    public native boolean renderNeeded3DMap();

    public native boolean replayInProgress();

    public native boolean replaySensorLog();

    public native int resendVerificationEmail();

    public native void resetAnanda();

    public native void resetBEPProtocol();

    public native void resetBafang();

    public native void resetComputer(int category, int index);

    public native void resetComputers();

    public native void resetDailyStepCounterComputer();

    public native boolean resetEbikeData();

    public native void resetLimotec();

    public native void resetLoup();

    public native boolean resetPassword(String email);

    public native void restorePrevBestValue(int category, int index);

    public native void reverseMultiWaypointList();

    public native void reverseSelectedTrack(boolean reverse);

    public native void rotateFinish();

    public native void rotateMap(double x, int currentPosX, int currentPosY);

    public native void saveMapsScreenPos();

    public native void saveMultiRouteAsTrack(String name);

    public native boolean saveRouteToNmea(String path);

    public native boolean saveRouteToNmeaWithSpeed(String path, double speed);

    public native void saveSettings();

    public native void saveTrekBikeSensorSerialList(IntegerWrapper count);

    public native void seekCANLogReplay(double pos);

    public native void seekReplay(float pos);

    public native void selectStravaSegment(int index);

    public native void selectStravaSegmentFromTrack(int index);

    public native void selectedPOIChangeAttributes(int poiIndex, String name, String description, int icon, double lat,
            double lon);

    public native boolean selectedPOIHasFavorite();

    public native void selectedPOIInsertFavorite(String name, String description, int iconIndex);

    public native void sendLogMessage(String param);

    /**
     * Seventeen values in one call: distance is a float, training time and timestamp are longs,
     * the device name is a String, and the rest are ints. Many neighbouring parameters share the
     * int type, so the compiler cannot catch a swapped pair.
     */
    public native void sendSigmaSensorData(int heartRate, int cadence, int speed, int power, int temperature,
            int altitude, int batteryLevel, float distance, int calories, long trainingTime, int steps,
            long timestamp, int gear, int assistLevel, int range, int status, String deviceName);

    public native void sendTrekProductInfoError(IntegerWrapper status, String serial);

    public native String sensorGetEbikeID();

    public native String sensorGetEbikeName();

    public native String sensorGetHRID();

    public native String sensorGetHRName();

    public native String sensorGetSACID();

    public native String sensorGetSACName();

    public native String sensorGetTeasiCoreID();

    public native String sensorGetTeasiCoreName();

    public native void sensorSetEbikeName(String name);

    public native void sensorSetHRID(String id);

    public native void sensorSetHRName(String name);

    public native void sensorSetSACID(String id);

    public native void sensorSetSACName(String name);

    public native void sensorSetTeasiCoreID(String id);

    public native void sensorSetTeasiCoreName(String name);

    public native void set3DMapScaleFactor(float scale);

    public native void setBafangVersionsNeeded(boolean needed);

    public native void setBatteryValueToServer(String id, double pVal);

    public native void setBikeDataApproval(boolean isApproved);

    /**
     * Brand and serial number are both ints here, while other methods pass serials as Strings.
     */
    public native void setBikeIdentifier(int bikeBrand, int serialNumber);

    public native void setBikeTypeDefaults();

    public native void setBootInProgress(boolean inProgress);

    public native void setCANLogReplaySpeed(int speed);

    public native void setDeviceGUID(String id);

    public native void setDirtySensorRecommendation(boolean isDirty);

    public native void setEBikeBatteryLevel(int pVolt);

    public native void setEbikeFrameId(String frameId);

    public native void setEbikeID(String id);

    public native void setEbikeMACAddress(String macAddress);

    /**
     * Overloaded with the int version below. An int argument such as 500 picks the int version,
     * while 500.0, a float or a long widens to double and picks this one. Each overload is bound
     * separately in the native library by its full signature.
     */
    public native void setEbikeMaxBatteryCapacity(String bikeId, double capacity);

    /**
     * Exact match for int arguments; byte, short and char also widen to int and end up here.
     */
    public native void setEbikeMaxBatteryCapacity(String bikeId, int capacity);

    public native void setEbikeSerial(String serial);

    /**
     * Called from the constructor with that instance's MapViewerInterface.
     */
    public native void setEngineInterface(EngineInterface engineInterface);

    public native void setFirstTrainingPage();

    public native void setFollowMode();

    public native void setGPSPosition(double latitude, double longitude);

    public native void setGPSTProtVersion(int version);

    public native void setHardwarePackagePurchased(int type, String purchase_token);

    public native void setHardwareVersion(String version);

    public native void setHasFix(boolean hasFix);

    public native void setHrZone(int zone);

    public native int setInstallPath(String path);

    public native void setIoTLockStatusGPSTProtocol(int state);

    public native void setIoTSettingGPSTProtocol(int setting, String value);

    public native void setIsReleaseBuild(boolean isRelease);

    public native void setLanguage(String loc);

    public native void setLimotecAssistMode(int assistMode);

    public native void setLimotecLight(boolean front, boolean rear);

    public native void setLimotecLockMode(boolean mode);

    public native void setLogPath(String path);

    public native void setManualBatteryMaxCapacity(float capacity);

    /**
     * The zoom is an int here, while setZoomLevel and zoomToPosition take a double zoom level.
     */
    public native boolean setMapCenter(double lat, double lon, int zoom);

    public native void setMapCursonEnabled(boolean bEnable);

    public native void setMapDisplayInfo(int width, int height, int dpi, boolean portrait, boolean tablet, float scale);

    public native int setMapPath(String sMapPath);

    /**
     * Rotation and pitch are set together as doubles, while pitchMap takes a float and getPitch
     * returns one.
     */
    public native void setMapRotation(double rotation, double pitch);

    /**
     * Marked deprecated, so any use draws a compiler warning; it stays callable and is bound like
     * the other natives.
     */
    @Deprecated
	public native void setMapScreenOffset(int offSetX,int offSetY);

    public native void setMapThumbnailRendering(boolean enabled);

    public native void setMapToGreyScale(boolean isGreyScaled);

    /**
     * Same ten ints as writeMotorTuningItem, which adds a trailing save flag.
     */
    public native void setMotorTuningItemForDebug(int mode, int assistRatio, int speedLimit, int torqueLimit,
            int startPower, int stopPower, int rampUp, int rampDown, int minCadence, int maxCadence);

    public native void setMultiwayPointPlanningFromStartPos(boolean isPlanningFromStartPost);

    /**
     * Takes as plain values what getNaviePackageInfo hands back through wrappers.
     */
    public native void setNaviePackageInfo(String packageName, long expiry, boolean trial, boolean active);

    public native void setNavigationPopUpMode();

    public native int setNextTrainingPage(boolean urlPick);

    public native void setPackagePurchased(int type, String purchase_token);

    public native void setPassengerEnabled(boolean enabled);

    public native void setPhoneHardwareVersion(String androidModel);

    public native void setPhoneOSVersion(String string);

    public native int setPreviousTrainingPage(boolean urlPick);

    public native void setReplaySpeed(int speed);

    public native void setRoutePlanPreviewMode(boolean isPreviewMode);

    public native void setRoutePreviewAssistLevel(int assistLevel);

    public native void setSVNFullRevision(String string);

    public native void setSecondaryInstallPath(String path, boolean removable);

    public native void setSelectedMapPosition(double lat, double lon);

    public native void setSelectedOfflinePOI(int index);

    public native void setSelectedOfflinePOIFromDisplay(int x, int y);

    public native void setSelectedOnlinePOI(double lat, double lon, int type);

    public native void setSelectedWoukout(int index);

    public native void setSetting(String key, String newStringValue);

    public native void setShopKey(String sShopKey);

    public native void setShowMultiwaypoints(boolean show);

    public native void setSigmaEbikeAssistMode(int assistMode);

    public native int setSigmaEbikeBattery(int battery);

    public native int setSigmaEbikeRange(int range);

    public native void setSkinType(int day);

    public native void setSoftwareVersion(String sSWVersion);

    public native void setSpecialTrainingPageVisibility(int specialTrainingPage, boolean bEnable);

    public native void setStartSkinType(int skinType);

    public native void setSupportedTimeZonesWWIndex(String id);

    public native void setTargetRotation(double angle);

    public native void setThumbnailSize(int width,int height);

    public native void setThumbnailZoomOffset(int offsetX, int offsetY, int width, int height);

    public native void setTokenAndTargetUID(String token, String targetUid);

    public native void setTopRouteIdx(int routeIdx);

    public native void setTrackTargetType(int trackIdx, int trackTargetType);

    public native void setTrainingCalories(int calories);

    public native void setTrainingDistance(double distance);

    public native void setTrainingPace(double pace);

    public native void setTrainingPageLayout(int trainingPageIndex, int profileIndex, int altCompCount, int trainingPageLayoutID);

    public native void setTrainingSpeed(double speed);

    public native void setTrainingTime(int time);

    public native void setTrekBikeSensorSerialItem(String serial, int sensorType, String name, boolean active,
            int position, int status, boolean manual);

    public native void setTrekProductInfoManually(String serialNumber, String productName, String guid);

    public native boolean setTrekSensorUserItem(int sensorTableRow, int sensorType, int setting, float value);

    /**
     * Seven String arguments in a row, so a swapped pair compiles without warning.
     */
    public native void setTrekServiceClientSetup(String baseUrl, String authUrl, String clientId, String clientSecret,
            String redirectUri, String scope, String apiKey);

    public native void setUnit(boolean isMetric);

    public native void setVoltageLevel(float level);

    public native void setZoomLevel(double zoomLevel);

    public native void setZoomLevelAbovePos(double zoomLevel,int ScreenPosx,int ScreenPosy);

    public native void showFavorite(int index);

    public native int sigmaEbikeConnection();

    public native void sigmaResetToFactory();

    public native void snappedTrackToLoadedTrack();

    public native boolean snappingSuccessful();

    public native int solveRoutePlanning();

    public native int specialComputerFromComputerId(int computerId);

    public native int specialComputerToComputerId(int itemID);

    public native void startBEPProtocol();

    public native void startDownloadVoicePacks();

    public native boolean startEbike();

    public native void startMapDownloadManager();

    public native int startMultiWaypointRoutePlan(int routeType);

    public native String startNaviePackageTrialPeriod(String bikeId, IntegerWrapper status);

    public native int startNavigation();

    public native void startNavigationToNextWP();

    public native void startNavigationToPrevWP();

    public native void startRace();

    public native void startRecording();

    public native void startReplannedECORoute();

    /**
     * The start pair comes before the end pair, with latitude before longitude in each;
     * startRoutePlanOnline has the same four coordinates but no routeType.
     */
    public native int startRoutePlan(double startLat, double startLon, double endLat, double endLon, int routeType);

    public native int startRoutePlanOnline(double startLat, double startLon, double endLat, double endLon);

    public native void startSensorLogReplay(String path);

    public native void startTourbookTrackDownloader();

    public native void startTrackSnapping(String path, boolean forStrava);

    public native void startWorkout();

    public native int statisticsGetMode();

    public native int statisticsGetProfile();

    public native boolean statisticsGetRecorded();

    public native boolean statisticsHasData(int mode);

    public native void statisticsInit();

    public native void statisticsReset();

    public native void statisticsResetComputer(int category, int index);

    public native void statisticsResetbyProfile(int profile);

    public native void statisticsSetComputer(int category, int index, double value);

    public native void statisticsSetDate(int year, int month, int day);

    public native void statisticsSetMode(int mode);

    public native void statisticsSetProfile(int profile);

    public native void statisticsSetRecorded(boolean recorded);

    public native void statisticsUnLoad();

    public native void stopCANLogReplay();

    public native boolean stopEbike();

    public native int stopNavigation();

    public native void stopRecording();

    public native void stopRecordingDeleteTrack();

    public native void stopSensorLogReplay();

    public native void stopUserLog();

    public native boolean storeConnectionKey(String bikeId, String userId, String key);

    public native void storeSettings();

    public native boolean stravaRaceSegmentSelected();

    public native boolean stravaRaceStarted();

    public native void subscribeBikeTracking();

    public native void switchAddMapPointsMode(boolean addMapPointActive);

    public native void switchPOIEditMode(boolean isActive, int categoryIndex, int poiIndex);

    public native void switchRHA();

    public native void switchTrainingPageActivation(int trainingPageIndex, int profileIndex, boolean active);

    public native boolean syncRangerBikeProfileData();

    public native boolean teasiCoreFirmwareUpdate(String deviceId, String version, String url, String path,
            String checksum);

    public native void tourbookAllTrackDelete(int trackIdx);

    public native void tourbookAllTrackDownload(int trackNo);

    public native boolean tourbookInfoDownloadInProgress();

    public native void tourbookTrackCancel(int trackNo);

    public native void tourbookTrackDelete(int trackNo);

    public native void tourbookTrackDeleteCloud(int trackNo);

    public native void tourbookTrackDownload(int trackNo);

    public native void tourbookTrackUpdate(int trackNo);

    public native int trackDuplicated(String path);

    public native boolean trackNavigationOffTrack();

    public native String trackShare(String path);

    public native void trainingStart(boolean resume);

    public native void trainingStop();

    public native boolean triggerTQIoTLock(String deviceId);

    public native boolean tripChangeAttribute(String name, String value);

    public native boolean tripClearMap(int index);

    public native boolean tripClose();

    public native boolean tripDelete(String path);

    public native Computer tripGetComputer(int index);

    public native LatLon tripGetEndPos();

    public native LatLon tripGetStartPos();

    /**
     * Returns nothing, so all eight values reach the caller only through the UnitValue objects it
     * supplies.
     */
    public native void tripHistoryAdditionalData(int index, UnitValue distance, UnitValue time, UnitValue avgSpeed,
            UnitValue maxSpeed, UnitValue ascent, UnitValue descent, UnitValue calories, UnitValue heartRate);

    public native Trip tripHistoryGet(int index);

    public native int tripHistoryGetCount();

    public native boolean tripHistoryInitialize();

    public native String tripHistoryPath();

    public native boolean tripHistoryRelease();

    /**
     * The size comes before the data and a file name follows; tripImportAdd takes the same
     * size-then-data pair without a name.
     */
    public native boolean tripImport(int size, byte[] data, String fileName);

    public native boolean tripImportAdd(int size, byte[] data);

    public native boolean tripImportCancel();

    public native String tripImportFinish();

    public native Trip tripImportGet(int index);

    public native int tripImportGetCount();

    public native boolean tripImportInitialize();

    public native boolean tripImportNew(String fileName);

    public native String tripImportPath();

    public native boolean tripImportRelease();

    /**
     * Like tripHistoryAdditionalData, but the last two slots are LatLon start and end positions
     * instead of calories and heart rate.
     */
    public native void tripImportedAdditionalData(int index, UnitValue distance, UnitValue time, UnitValue avgSpeed,
            UnitValue maxSpeed, UnitValue ascent, UnitValue descent, LatLon startPos, LatLon endPos);

    public native boolean tripLoad(String path);

    public native boolean tripSave();

    public native boolean tripToMap(int index);

    public native void unSubscribeBikeTracking();

    public native void unloadThumbnailTrack();

    public native boolean unmapSachsBike(String uuid);

    public native void unselectPOI();

    public native void updateBafangSDKData(int dataType, String value);

    public native void updateMeltavelSDKBikeBatteryData(int batteryIndex, String serialNumber, int capacity,
            double maxCurrent, String guid);

    public native void updateMeltavelSDKBikeData(String serialNumber, String productNumber, String manufacturer,
            String softwareRevision, String hardwareRevision, String bikeName);

    public native void updateMeltavelSDKBikeDriveUnitData(String serialNumber, String productName, boolean hasThrottle,
            String softwareVersion, String hardwareVersion, int maxSpeed, int maxPower);

    /**
     * The byte array and its length are separate arguments.
     */
    public native void updateMeltavelSDKBikeDriveUnitThrustFactorValues(byte[] thrustFactor, int length);

    /**
     * Timestamp, voltage and SOC are ints, while the two power values are doubles.
     */
    public native void updateMeltavelSDKLiveBatteryData(int timestamp, double negativePower, double power, int voltage, int SOC, boolean isCharging);

    public native void updateMeltavelSDKLiveDriveUnitData(double speed, int cadence, double humanPower,
            double motorPower, double torque, int assistLevel, double odometer, int errorCode, double temperature,
            boolean walkAssist, boolean lightOn);

    public native void updateMeltavelSDKLiveHMIData(int timestamp, int assistLevel, double odometer);

    public native void updateCadence(int cadence);

    public native void updateCompassValue(float heading);

    public native void updateComputerValues(int category, int index, Computer computer);

    /**
     * The battery level is a signed byte, holding -128 to 127, so a value such as 200 must be cast
     * and arrives as -56.
     */
    public native boolean updateDeviceBattery(byte pDeviceBattery);

    public native void updateDi2Battery(int battery);

    public native boolean updateEbikeData(int type, int command, byte[] data);

    public native void updateEbikeDataAPT(int command, byte[] data);

    public native void updateEbikeDataBAFANG(int type, byte[] data);

    public native boolean updateEbikeDataContiAC01(int type, int command, byte[] data);

    public native boolean updateEbikeDataContiAC02(int type, int command, byte[] data);

    public native void updateEbikeDataContiB(int selectionOption, byte[] data);

    public native boolean updateEbikeDataGPST(int type, byte[] data);

    public native boolean updateEbikeDataGPSTProtocol(int type, int command, byte[] data);

    public native void updateEbikeDataLev(byte[] pLUMODataArray);

    public native void updateEbikeDataNeomouv(int dataType, byte[] data);

    public native boolean updateEbikeDataSigmaProtocol(int type, int command, byte[] data);

    public native boolean updateEbikeDataTRANZX(int type, int command, byte[] data);

    public native void updateEbikeDataTranzXDemo(int type, byte[] data);

    public native void updateGearRatioData(int front, int rear);

    public native boolean updateHeartRate(int heartRate);

    public native void updateHyenaSDKData(int dataType, String value);

    public native void updateHyenaSDKMotorPowers(byte[] motorTRBatteryPower, byte[] motorBatteryPower, int n);

    public native boolean updateInProgress();

    /**
     * Width and height are passed alongside the buffer, as in getThumbnail.
     */
    public native int updateMapViewer(Buffer buffer, int width, int height);

    public native void updateMaps(boolean checkForMapsUpdate);

    public native void updateMegatexture();

    public native void updateNavigationGoComputers(UnitValue distance, UnitValue time, UnitValue arrival,
            UnitValue remaining);

    public native void updateOca(double value);

    /**
     * Power, cadence and balance each come with a presence flag, while torque and speed have none.
     * The single hasBalance flag covers both leftBalance and rightBalance.
     */
    public native void updatePowerSensorData(double power, boolean hasPower, int cadence, boolean hasCadence,
            double torque, double leftBalance, double rightBalance, double speed, boolean hasBalance);

    public native void updatePressureValue(float pressure);

    public native void updateRemainingDistanceCircle();

    public native boolean updateRunningSpeedAndCadenceData(byte[] data);

    public native boolean updateSACData(int type, byte[] data);

    /**
     * The status is a byte and the reading a double; updateSensorTPMSData below has the same shape
     * with pressure in place of value.
     */
    public native void updateSensorSuspensionData(String id, boolean connected, double value, int batteryLevel,
            byte status);

    public native void updateSensorTPMSData(String id, boolean connected, double pressure, int batteryLevel,
            byte status);

    public native void updateShiftingModeData(int mode);

    public native void updateShiftingSensorData(int frontGear, int rearGear, int frontGearCount, int rearGearCount);

    public native void updateSpeed(double speedMps);

    /**
     * Unlike the other sensor updates, this one returns an object, a TirePressureSensor, and takes
     * the byte array with its length as a separate argument.
     */
    public native TirePressureSensor updateStatCapSensorData(byte[] data, int length, String id, boolean front,
            boolean connected);

    public native void updateTeasiCoreRecord(byte recordStatus);

    /**
     * Sixteen arguments mixing ints, floats and Strings. The eight trailing Strings can be swapped
     * among themselves without a compile error.
     */
    public native boolean uploadProfileData(int gender, int birthYear, float weight, float height, int maxHr,
            int restHr, int ftp, String firstName, String lastName, String nickname, String country, String city,
            String birthDate, String bikeType, String language, String imagePath);

    public native boolean uploadProfileDataFromSettings();

    public native boolean uploadProfilePrivateData();

    public native int uploadVoucherCode(String voucher);

    public native boolean useAccountSolution();

    public native boolean userIsLoggedIn();

    public native boolean validateSigmaActivity(String path);

    public native VoicePack voicePackByIndex(int index);

    public native void voicePackDelete(int id);

    /**
     * Returns the DownloadState type nested in VoicePack rather than an int code.
     */
    public native VoicePack.DownloadState voicePackDownloadState(int index);

    public native int voicePackGetSelected();

    public native void voicePackSelect(int index);

    public native void voicePackStartDownload(int index);

    public native int voicePacksAvailable();

    public native int wayPointPosInFavoriteList(int wpIdx);

    public native void waypointToSigmaFavorite(int id);

    public native void waypointsToSigmaFavorite();

    public native boolean webCheckOffline();

    public native boolean webCheckValidity();

    public native void webConnectionAlive(boolean alive);

    public native int webDoRegister(boolean force);

    public native int webGetRegisterStatus();

    public native void webPrintConfig();

    public native void webResetRegister();

    public native void webSetBikeType(String bikeType);

    public native void webSetPhoneID(String phoneId);

    public native void webSetURL(String url);

    public native void webSetUserID(String userId);

    public native void webSetWifiState(boolean wifiOn);

    public native void webSetupAgent(String agent);

    public native void webUploadUserLog();

    /**
     * Ten ints in a fixed order, followed by save. No Java code checks their ranges before they
     * reach the native side.
     */
    public native void writeMotorTuningItem(int mode, int assistRatio, int speedLimit, int torqueLimit,
            int startPower, int stopPower, int rampUp, int rampDown, int minCadence, int maxCadence, boolean save);

    public native int zoom(double factor);

    public native int zoomToPosition(double zoomLevel, int x, int y);

    /**
     * The screen rectangle comes in left, top, right, bottom order, as in zoomingToPlannedRoute.
     */
    public native void zoomToSelectedTrack(int trackIdx, int left, int top, int right, int bottom);

    public native void zoomingToPlannedRoute(int left, int top, int right, int bottom);

    public native void zoomingToRoute();

    public native void zoomingToThreePlannedRoute(int width, int height);

    /**
     * Has a single abstract method, so a lambda or method reference can implement it. fire takes
     * no arguments and returns nothing, so a listener that needs data must capture it.
     */
    public static interface EventListener {
        public void fire();
    }

    /**
     * Plain holder pairing an id string with a byte array; the native getter declared above
     * returns it.
     */
    public static class LoupData {
        public String uuidSTR;
        /**
         * Public and not final, so any holder of the object can replace the array or change its
         * contents.
         */
        public byte[] data;

        /**
         * Stores both references as given without copying, so later changes to the passed array
         * are visible through data.
         */
        public LoupData(String uuidSTR, byte[] data) {
            this.uuidSTR = uuidSTR;
            this.data = data;
        }
    }
}
