/*
 * Answers GTMapViewer's native calls from static fields, so every instance in a test shares one
 * engine state. Settings sit in one map keyed without spaces. A profile is the group of keys
 * "Profiles.Items[n].Field", with n counted from 1: addProfile writes them, itemCount counts them
 * and deleteProfile renumbers them. fresh() builds the first-start state when the class loads and
 * again from reset(), and initMapViewer only sets the flag that engineInited reports. Most other
 * methods ignore their arguments and return a fixed empty value.
 */
package com.lanvedex.mapviewer;

import com.lanvedex.mapviewer.jni.Address;
import com.lanvedex.mapviewer.jni.BooleanWrapper;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.HallOfFame;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.LapInfo;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.LongWrapper;
import com.lanvedex.mapviewer.jni.OpponentInfo;
import com.lanvedex.mapviewer.jni.POICategoryFilter;
import com.lanvedex.mapviewer.jni.RoutingWayPoint;
import com.lanvedex.mapviewer.jni.SigmaFavorite;
import com.lanvedex.mapviewer.jni.SigmaWorkout;
import com.lanvedex.mapviewer.jni.StravaSegment;
import com.lanvedex.mapviewer.jni.TeasiCoreStatistic;
import com.lanvedex.mapviewer.jni.TirePressureSensor;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mapviewer.jni.UserLogFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native map engine MapViewerDll behind GTMapViewer (a renderer and engine with
 * the map, ride computers, localized texts, account, cloud and trips, which can't be had here),
 * as a Robolectric shadow. The library is not loaded. A text asked for by key comes back as that
 * key; other texts come back empty, arrays empty, and the positions, units, computers, addresses
 * and tyre values that callers use plain. Every other native method keeps Robolectric's default
 * (0, false, null), so licence and purchase checks answer refused / unpaid.
 * It answers as a fresh engine: the app runs on the account (useAccountSolution true, so pairing
 * goes through the bike licence check). Settings are kept in memory (a key's spaces don't count);
 * no account is saved (WebClient.Email ""), the first start is pending (System.NeedStartup
 * "true"), and profile 1, a profile without a bike, is the one selected; any other unset setting
 * reads "0". A profile it makes holds the rider's birth date (yyyy-MM-dd), weight (kg) and height
 * (cm), inside the personal-data page's ranges (1990-01-01, 75, 175); the gender stays unset.
 * Weights are in kg. A list's count follows the items kept; createNewProfile adds one,
 * deleteProfile removes one. The zoom level stays in the engine's range 1..15; the map path is the
 * one it is given.
 * All this is reset after each test (stubs.StandInReset). A test that needs the engine's side (an
 * account server's answer, a package list, trips) plays it in a subclass of this shadow.
 */
@Implements(GTMapViewer.class)
public class ShadowGTMapViewer {
    /**
     * getSetting returns this for any key not in SETTINGS; an unset
     * Units.HorizontalDistanceFormat, for instance, reads "0" until setUnit writes it.
     */
    static final String UNSET_SETTING = "0";
    private static final Map<String, String> SETTINGS = new HashMap<>();
    private static final String PROFILE = "Profiles.Items";
    private static double sZoomLevel;
    private static String sMapPath = "";
    /** The rider's data of a fresh profile: setting, value. */
    private static final String[][] RIDER = {{"BirthDate", "1990-01-01"}, {"Weight", "75"}, {"Height", "175"}};

    static {
        fresh();
    }

    /**
     * Clearing first drops every setting a test wrote, profiles included, so the profile added
     * next is numbered 1 again.
     */
    private static void fresh() {
        SETTINGS.clear();
        SETTINGS.put("WebClient.Email", "");
        SETTINGS.put("System.NeedStartup", "true");
        addProfile("", "", "", "");
        SETTINGS.put("Profiles.Index", "1");
        sZoomLevel = 12;
    }

    private static String key(String key) {
        return key.replace(" ", "");
    }

    private static void addProfile(String name, String bikeId, String bikeSerial, String vendorId) {
        // Numbers the new profile one past the current count. With one profile kept, the seven new
        // keys start "Profiles.Items[2].": four from the arguments and three from RIDER.
        String item = PROFILE + "[" + (itemCount(PROFILE) + 1) + "].";
        SETTINGS.put(item + "Name", name);
        SETTINGS.put(item + "BikeId", bikeId);
        SETTINGS.put(item + "BikeSerial", bikeSerial);
        SETTINGS.put(item + "VendorId", vendorId);
        for (String[] rider : RIDER) {
            SETTINGS.put(item + rider[0], rider[1]);
        }
    }

    private static int itemCount(String list) {
        Set<String> items = new HashSet<>();
        String prefix = key(list) + "[";
        for (String key : SETTINGS.keySet()) {
            // Counts distinct indices, not keys: profile 1's seven keys count once, and
            // Profiles.Index does not match the prefix. The check needs at least one character
            // between '[' and ']'.
            if (key.startsWith(prefix) && key.indexOf(']') > prefix.length()) {
                items.add(key.substring(prefix.length(), key.indexOf(']')));
            }
        }
        return items.size();
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    private static boolean sEngineInited;

    @Implementation
    protected int initMapViewer(int width, int height, int dpi, int language, String installPath, String settingsPath) {
        // engineInited reports true only after this call, until reset() clears it.
        sEngineInited = true;
        return 0;
    }

    @Implementation
    protected boolean engineInited() {
        return sEngineInited;
    }

    @Resetter
    public static void reset() {
        // fresh() leaves the init flag and the map path alone, so they are cleared here.
        sEngineInited = false;
        sMapPath = "";
        fresh();
    }

    @Implementation
    protected boolean useAccountSolution() {
        return true;
    }

    @Implementation
    protected int getSettingCount(String key) {
        return itemCount(key);
    }

    /**
     * Only the first four arguments are kept. The birth date, weight and height passed in are
     * ignored, and the new profile gets the RIDER values.
     */
    @Implementation
    protected void createNewProfile(String name, String firstName, String lastName, String email, int sportType,
            int gender, String birthDate, String country, float weight, float height, String bikeName,
            float bikeWeight, int wheelSize, int maxHr) {
        // The app passes the bike's name, MAC address, serial and vendor id first.
        addProfile(name, firstName, lastName, email);
    }

    /** Removes the profile at the 0-based position; the later ones move up one. */
    @Implementation
    protected void deleteProfile(int profilePosition) {
        Map<String, String> moved = new HashMap<>();
        SETTINGS.entrySet().removeIf(setting -> {
            String key = setting.getKey();
            if (!key.startsWith(PROFILE + "[")) {
                return false;
            }
            // Positions are 0-based and items 1-based. With items 1 to 3 and profilePosition 1,
            // item 1 stays, item 2 is removed, and item 3 is removed and put back as item 2,
            // leaving two. The renamed entries wait in moved and are added only after removeIf, so
            // the map is not changed while it is iterated.
            int item = Integer.parseInt(key.substring(PROFILE.length() + 1, key.indexOf(']')));
            if (item > profilePosition + 1) {
                moved.put(PROFILE + "[" + (item - 1) + key.substring(key.indexOf(']')), setting.getValue());
            }
            return item > profilePosition;
        });
        SETTINGS.putAll(moved);
    }

    @Implementation
    protected double getZoomLevel() {
        return sZoomLevel;
    }

    @Implementation
    protected void setZoomLevel(double zoomLevel) {
        // Clamps to 1..15: 20 becomes 15 and 0.5 becomes 1.
        sZoomLevel = Math.max(1, Math.min(15, zoomLevel));
    }

    @Implementation
    protected void setZoomLevelAbovePos(double zoomLevel, int screenPosX, int screenPosY) {
        // The screen position is ignored; only the level changes.
        setZoomLevel(zoomLevel);
    }

    @Implementation
    protected Address ReverseGeocode(double lat, double lon) {
        return new Address("", "", "");
    }

    @Implementation
    protected String activateNaviePackageByVoucher(String bikeId, String voucher, IntegerWrapper status) {
        return "";
    }

    @Implementation
    protected String addressSearchCityGetNextChars() {
        return "";
    }

    @Implementation
    protected LatLon addressSearchGetCityCenter() {
        return new LatLon(0, 0);
    }

    @Implementation
    protected String addressSearchGetCityName(int index) {
        return "";
    }

    @Implementation
    protected String addressSearchGetCountryName(int index) {
        return "";
    }

    @Implementation
    protected String addressSearchGetHouseNumber(int index) {
        return "";
    }

    @Implementation
    protected LatLon addressSearchGetLatLonForHouseNumberIdx(int index) {
        return new LatLon(0, 0);
    }

    @Implementation
    protected LatLon addressSearchGetLatLonForStreetAndHouseNumber(String street, String houseNumber) {
        return new LatLon(0, 0);
    }

    @Implementation
    protected LatLon addressSearchGetStreetCenter(String street) {
        return new LatLon(0, 0);
    }

    @Implementation
    protected String addressSearchGetStreetName(int index) {
        return "";
    }

    @Implementation
    protected String addressSearchStreetGetNextChars() {
        return "";
    }

    @Implementation
    protected String addressSearchTolower(String text) {
        return "";
    }

    @Implementation
    protected int[] calculateBestValues() {
        return new int[0];
    }

    @Implementation
    protected String countryCodeToName(String code) {
        return "";
    }

    @Implementation
    protected String formatEngineTime(int engineTimeInSeconds) {
        return "";
    }

    @Implementation
    protected UnitValue geSpeedUnitValue(double speed) {
        return new UnitValue();
    }

    @Implementation
    protected String getAccountFolder() {
        return "";
    }

    @Implementation
    protected String getAssistModeString(int assistMode, boolean shortName) {
        return "";
    }

    @Implementation
    protected String getAuthBase() {
        return "";
    }

    @Implementation
    protected String getBatteryHardwareVersion() {
        return "";
    }

    @Implementation
    protected String getBestValue(int sportType, int timePeriod, Computer computer, Computer speedComputer) {
        return "";
    }

    @Implementation
    protected String getBikeIdentifier() {
        return "";
    }

    @Implementation
    protected int[] getChartTypeList() {
        return new int[0];
    }

    @Implementation
    protected byte[] getClickedPhotoPOI(int x, int y) {
        return new byte[0];
    }

    @Implementation
    protected Computer getComputer(int category, int index) {
        return new Computer(0, 0, "", "", "", "");
    }

    @Implementation
    protected String getConnectionKey(String bikeId, String userId) {
        return "";
    }

    @Implementation
    protected String getCountryForPoint(double centerX, double centerY) {
        return "";
    }

    @Implementation
    protected String getCountryForPointAsync(double x, double y) {
        return "";
    }

    @Implementation
    protected byte[] getCoverTourbookTrack(int trackIdx) {
        return new byte[0];
    }

    @Implementation
    protected String getCustomPOITypeName(int index) {
        return "";
    }

    @Implementation
    protected String getCustomRouteTrackPath() {
        return "";
    }

    @Implementation
    protected byte[] getEBikeAssistPowers() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getEBikeComputersTRANZX() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getEBikeDefaultAssistPowers() {
        return new byte[0];
    }

    @Implementation
    protected LatLon getEarthPos(double x, double y) {
        return new LatLon(0, 0);
    }

    @Implementation
    protected String getEbikeBatteryRexVersion() {
        return "";
    }

    @Implementation
    protected String getEbikeBatteryVersion() {
        return "";
    }

    @Implementation
    protected byte[] getEbikeCommon1() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getEbikeCommon2() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getEbikeCommonContiNew() {
        return new byte[0];
    }

    @Implementation
    protected String getEbikeControllerHardwareVersion() {
        return "";
    }

    @Implementation
    protected String getEbikeControllerVersion() {
        return "";
    }

    @Implementation
    protected byte[] getEbikeErrorCodes() {
        return new byte[0];
    }

    @Implementation
    protected String getEbikeHMIHardwareVersion() {
        return "";
    }

    @Implementation
    protected String getEbikeHMIVersion() {
        return "";
    }

    @Implementation
    protected byte[] getEbikeHRValues() {
        return new byte[0];
    }

    @Implementation
    protected String getEbikeId() {
        return "";
    }

    @Implementation
    protected String getEbikeMotorFrameId() {
        return "";
    }

    @Implementation
    protected String getEbikeMotorVersion() {
        return "";
    }

    @Implementation
    protected String getEbikeSerial() {
        return "";
    }

    @Implementation
    protected String getEbikeSmartBoxVersion() {
        return "";
    }

    @Implementation
    protected byte[] getEbikeSyncTRANZX() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getEbikeTurns() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getEbikeTurnsContiNew() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getEbikeTurnsTRANZX() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getEbikeWeather() {
        return new byte[0];
    }

    @Implementation
    protected int[] getEnablePOICategories() {
        return new int[0];
    }

    @Implementation
    protected String getEngineBuildArchitecture() {
        return "";
    }

    @Implementation
    protected int[] getEstimatedRanges(int assistMode, int count, double[] distances, double[] altitudes, double[] gradients) {
        return new int[0];
    }

    @Implementation
    protected byte[] getFavoritePhoto(int index) {
        return new byte[0];
    }

    @Implementation
    protected String getFileMD5Hash(String path) {
        return "";
    }

    @Implementation
    protected String getForgotPasswordLink() {
        return "";
    }

    @Implementation
    protected LatLon getGPSPos() {
        return new LatLon(0, 0);
    }

    @Implementation
    protected String getGPSTProtReservedSerialNumber() {
        return "";
    }

    @Implementation
    protected String getGTComputerGroupName(int groupIndex) {
        return "";
    }

    @Implementation
    protected String getGTComputerName(int computerId) {
        return "";
    }

    @Implementation
    protected int[] getGTComputersByGroup(int groupIndex) {
        return new int[0];
    }

    @Implementation
    protected double[] getGraphDataIntesityZone(IntegerWrapper count) {
        return new double[0];
    }

    @Implementation
    protected double[] getGraphDataPowerZone(IntegerWrapper count) {
        return new double[0];
    }

    @Implementation
    protected HallOfFame[] getHallOfFame() {
        return new HallOfFame[0];
    }

    @Implementation
    protected String getHeadingFromAngle(int angleInDegree) {
        return "";
    }

    @Implementation
    protected String getHrZoneInterval(int zone) {
        return "";
    }

    @Implementation
    protected String[] getLanguages() {
        return new String[]{"eng"};
    }

    @Implementation
    protected LapInfo[] getLapInfo(boolean autoLap) {
        return new LapInfo[0];
    }

    @Implementation
    protected String getLastTimeOutInfo() {
        return "";
    }

    @Implementation
    protected byte[] getLastVoiceGuide() {
        return new byte[0];
    }

    @Implementation
    protected OpponentInfo[] getLeaderboardFromTrack(int segmentIndex) {
        return new OpponentInfo[0];
    }

    @Implementation
    protected UnitValue getLengthUnitValue(double length, boolean round) {
        return new UnitValue();
    }

    @Implementation
    protected String getLocalization(String key) {
        return key;
    }

    @Implementation
    protected String getLongTotalTimeText(String hours, String minutes) {
        return "";
    }

    @Implementation
    protected int setMapPath(String mapPath) {
        sMapPath = mapPath;
        return 0;
    }

    @Implementation
    protected String getMapPath() {
        return sMapPath;
    }

    @Implementation
    protected String getMapScaleWidth(int maxWidth, IntegerWrapper width) {
        return "";
    }

    @Implementation
    protected RoutingWayPoint[] getMultiWaypointList() {
        return new RoutingWayPoint[0];
    }

    @Implementation
    protected byte[] getNextAnandaWriteData() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getNextBEPProtocolWriteData() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getNextGPSTProtWriteMessage(IntegerWrapper characteristic) {
        return null; // nothing queued to write to the bike
    }

    @Implementation
    protected String getNextIntervalInfo() {
        return "";
    }

    @Implementation
    protected String getPOITypeNameByIdx(int index) {
        return "";
    }

    @Implementation
    protected String getPackageDescriptionByIndex(int index) {
        return "";
    }

    @Implementation
    protected String[] getPackageGroupList() {
        return new String[0];
    }

    @Implementation
    protected byte[] getPercentagesForBatteries() {
        return new byte[0];
    }

    @Implementation
    protected UnitValue getPhaseRemainingValue(BooleanWrapper isTime) {
        return new UnitValue();
    }

    @Implementation
    protected UnitValue getPhaseTargetZoneValue() {
        return new UnitValue();
    }

    @Implementation
    protected String getPhoneID() {
        return "";
    }

    @Implementation
    protected byte[] getPhotoSelectedPOI(int index) {
        return new byte[0];
    }

    @Implementation
    protected byte[] getPhotoSelectedTrack() {
        return new byte[0];
    }

    @Implementation
    protected String getPrivacyPolicyVersion() {
        return "";
    }

    @Implementation
    protected OpponentInfo[] getRaceSegmentLeaderboard() {
        return new OpponentInfo[0];
    }

    @Implementation
    protected String getRaceSegmentName() {
        return "";
    }

    @Implementation
    protected SigmaFavorite[] getRecentWaypoints() {
        return new SigmaFavorite[0];
    }

    @Implementation
    protected String getRecordedTrackFileNameFull() {
        return "";
    }

    @Implementation
    protected int[] getRimSizes() {
        return new int[0];
    }

    @Implementation
    protected String getRimType(int index) {
        return "";
    }

    @Implementation
    protected double[] getRouteDataArray(DoubleWrapper maxValue, int dataType, boolean smoothed, IntegerWrapper count) {
        return new double[0];
    }

    @Implementation
    protected float[] getRouteSurfaceData() {
        return new float[0];
    }

    @Implementation
    protected float[] getRouteWindData(BooleanWrapper available) {
        return new float[0];
    }

    @Implementation
    protected SigmaWorkout[] getSavedWorkouts() {
        return new SigmaWorkout[0];
    }

    @Implementation
    protected POICategoryFilter[] getSearchablePOICategoryList() {
        return new POICategoryFilter[0];
    }

    @Implementation
    protected String getSegmentDistance() {
        return "";
    }

    @Implementation
    protected double[] getSelectableBatteryTypes(int brand) {
        return new double[0];
    }

    @Implementation
    protected OpponentInfo[] getSelectedSegmentLeaderboard() {
        return new OpponentInfo[0];
    }

    @Implementation
    protected LatLon getSelectedTrackClosestPoint(DoubleWrapper distance, DoubleWrapper altitude) {
        return new LatLon(0, 0);
    }

    @Implementation
    protected String getSelectedWorkoutName() {
        return "";
    }

    @Implementation
    protected String getSetting(String key) {
        return SETTINGS.getOrDefault(key(key), UNSET_SETTING);
    }

    @Implementation
    protected SigmaFavorite[] getSigmaFavorites() {
        return new SigmaFavorite[0];
    }

    @Implementation
    protected String getSigmaSerialNumberGUID() {
        return "";
    }

    @Implementation
    protected LatLon getStartPos() {
        return new LatLon(0, 0);
    }

    @Implementation
    protected StravaSegment[] getStravaSegments() {
        return new StravaSegment[0];
    }

    @Implementation
    protected String getTQIoTDeviceID() {
        return "";
    }

    @Implementation
    protected String getTQIoTRoute() {
        return "";
    }

    @Implementation
    protected byte[] getTeasiCoreBaseComputers() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getTeasiCoreComputerTypes() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getTeasiCoreComputers(byte page) {
        return new byte[0];
    }

    @Implementation
    protected byte[] getTeasiCoreMode() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getTeasiCoreNavigation() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getTeasiCoreRecordStatus() {
        return new byte[0];
    }

    @Implementation
    protected byte[] getTeasiCoreSettings() {
        return new byte[0];
    }

    @Implementation
    protected TeasiCoreStatistic[] getTeasiCoreStatistic() {
        return new TeasiCoreStatistic[0];
    }

    @Implementation
    protected byte[] getTeasiCoreTimeSync() {
        return new byte[0];
    }

    @Implementation
    protected String getTermsOfUseVersion() {
        return "";
    }

    @Implementation
    protected String getTimeZoneName(double x, double y) {
        return "";
    }

    @Implementation
    protected String getTokenBase() {
        return "";
    }

    @Implementation
    protected StravaSegment[] getTrackStravaSegments() {
        return new StravaSegment[0];
    }

    @Implementation
    protected LatLon getTrackedBikePosition(LongWrapper timestamp, BooleanWrapper valid) {
        return new LatLon(0, 0);
    }

    @Implementation
    protected Trip[] getTracksByDay(int year, int month, int day) {
        return new Trip[0];
    }

    @Implementation
    protected String getTrainingCaloriesUnit() {
        return "";
    }

    @Implementation
    protected String getTrainingDistanceUnit() {
        return "";
    }

    @Implementation
    protected int[] getTrainingLastParams() {
        return new int[0];
    }

    @Implementation
    protected String getTrainingPaceUnit() {
        return "";
    }

    @Implementation
    protected String getTrainingSpeedUnit() {
        return "";
    }

    @Implementation
    protected String getTrekCustomerServicePhoneNumber() {
        return "";
    }

    @Implementation
    protected TurnInfo[] getTurnInfoList() {
        return new TurnInfo[0];
    }

    @Implementation
    protected String getTurnInfoStreetName() {
        return "";
    }

    @Implementation
    protected String getUrlBase() {
        return "";
    }

    @Implementation
    protected UserLogFile[] getUserLogByDay(int year, int month, int day) {
        return new UserLogFile[0];
    }

    @Implementation
    protected UnitValue getVerticalLengthUnitValue(double length) {
        return new UnitValue();
    }

    @Implementation
    protected String getWebActityPath() {
        return "";
    }

    @Implementation
    protected double convertWeightToKg(double weight) {
        return weight;
    }

    @Implementation
    protected UnitValue getWeightUnitValue(double weight) {
        // No conversion is done: 74.6 comes back as "75" with the unit "kg".
        return new UnitValue("kg", String.valueOf((int) Math.round(weight)));
    }

    @Implementation
    protected void setUnit(boolean isMetric) {
        // true stores "1" and false stores "0"; getSetting reads the value back under the same
        // key.
        SETTINGS.put("Units.HorizontalDistanceFormat", isMetric ? "1" : "0");
    }

    @Implementation
    protected int voicePackGetSelected() {
        return -1;
    }

    @Implementation
    protected void getHeightUnitValue(double height, UnitValue centimetres, UnitValue unused) {
        // Only the first UnitValue is filled, so 175.4 gives "175" cm; the second is left as it
        // was passed.
        centimetres.setUnit("cm");
        centimetres.setValue(String.valueOf((int) Math.round(height)));
    }

    @Implementation
    protected UnitValue getWheelSizeUnitValue(int wheelSize) {
        return new UnitValue();
    }

    @Implementation
    protected byte[] getWriteDataForLimotec() {
        return new byte[0];
    }

    @Implementation
    protected String gpstProtGetFirmwareVersion() {
        return "";
    }

    @Implementation
    protected String logOut() {
        return "";
    }

    @Implementation
    protected String packagesServerInit(String url, String userId, String deviceId, String appId, String version, String language, String platform, String installPath) {
        return "";
    }

    @Implementation
    protected String poiSearchGetNextChars() {
        return "";
    }

    @Implementation
    protected String processDeviceIdOnline(String regUrl, String regToken, String guid, IntegerWrapper statusCode) {
        return "";
    }

    @Implementation
    protected Computer recordedTripGetComputer(int index) {
        return new Computer(0, 0, "", "", "", "");
    }

    @Implementation
    protected String regenerateConnectionKey(String bikeId) {
        return "";
    }

    @Implementation
    protected String sensorGetEbikeID() {
        return "";
    }

    @Implementation
    protected String sensorGetEbikeName() {
        return "";
    }

    @Implementation
    protected String sensorGetHRID() {
        return "";
    }

    @Implementation
    protected String sensorGetHRName() {
        return "";
    }

    @Implementation
    protected String sensorGetSACID() {
        return "";
    }

    @Implementation
    protected String sensorGetSACName() {
        return "";
    }

    @Implementation
    protected String sensorGetTeasiCoreID() {
        return "";
    }

    @Implementation
    protected String sensorGetTeasiCoreName() {
        return "";
    }

    @Implementation
    protected void setSetting(String key, String newStringValue) {
        // The key is stored without spaces, so "Profiles. Index" and "Profiles.Index" are the same
        // setting.
        SETTINGS.put(key(key), newStringValue);
    }

    @Implementation
    protected String startNaviePackageTrialPeriod(String bikeId, IntegerWrapper status) {
        return "";
    }

    @Implementation
    protected String trackShare(String path) {
        return "";
    }

    @Implementation
    protected Computer tripGetComputer(int index) {
        return new Computer(0, 0, "", "", "", "");
    }

    @Implementation
    protected LatLon tripGetEndPos() {
        return new LatLon(0, 0);
    }

    @Implementation
    protected LatLon tripGetStartPos() {
        return new LatLon(0, 0);
    }

    @Implementation
    protected String tripHistoryPath() {
        return "";
    }

    @Implementation
    protected String tripImportFinish() {
        return "";
    }

    @Implementation
    protected String tripImportPath() {
        return "";
    }

    @Implementation
    protected TirePressureSensor updateStatCapSensorData(byte[] data, int length, String id, boolean front, boolean connected) {
        return new TirePressureSensor(0, 0, 0);
    }

    @Implementation
    protected com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareComponentItem gtOTAGetFirmwareItem(int index) {
        return new com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareComponentItem();
    }
}
