/*
 * Wraps the map engine's string key/value settings store behind typed getters and setters for
 * privacy, language, units, tracking, service tokens, feature flags and per-profile bike data, and
 * lets other code subscribe to changes of single keys. Per-profile values live under keys of the
 * form "Profiles.Items[ N ].Field", where N usually comes from the 1-based "Profiles.Index"
 * setting, so most accessors depend on that index being valid. Writes that go through setSettings,
 * and a few named setters, pass the new value to listeners held in a lazily created singleton;
 * setters that call the engine directly notify no one. The singleton also holds two dirty flags
 * for account and profile edits, and static fields cache feature flags, last pressures and unsaved
 * battery values in memory. Firmware version getters also keep a per-profile copy in app shared
 * preferences.
 */
package com.lanvedex.rangerapp.helper;

import android.content.Context;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.SRAMPressureCalculatorHelper;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;
import com.lanvedex.mapviewer.helper.UnitHelper;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mapviewer.jni.VoicePack;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;
import com.lanvedex.rangerapp.model.Language;
import com.lanvedex.rangerapp.model.SettingsProfileItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no per-object data except the two listener maps and the two modified flags; everything
 * else is static, and static code reaches the instance state through getInstance().
 */
@SuppressWarnings("WeakerAccess")
public class SettingsHelper {

    /**
     * Captures the digits of a "[ N ]" index with exactly one whitespace character on each side,
     * as produced by the "Profiles.Items[ %d ]" formats; the negative lookahead rejects a match
     * whose digits occur again later in the key. For "Profiles.Items[ 2 ].Name" group 1 is "2"; a
     * key without that bracket form does not match.
     */
    public static final String SETTINGS_ARRAY_PATTERN = "\\[\\s(\\d+)\\s\\](?!.*\\1)";

    /**
     * Privacy and sharing flags are stored as the strings "true"/"false" and read with
     * Boolean.parseBoolean, so any other stored text, empty included, counts as not accepted.
     */
    public static final String SETTINGS_PRIVACY_POLICY = "DataPrivacyPolicy";
    public static final String SETTINGS_PRIVACY_POLICY_ACCEPTED_LAST_VERSION = "PrivacyPolicyAcceptedLastVersion";
    public static final String SETTINGS_PRIVACY_AGREEMENT = "PersonalDataUsage";
    public static final String SETTINGS_DATA_SHARE = "IsDataShared";
    public static final String SETTINGS_PERSONAL_DATA_SHARE = "IsPersonalInfoShared";
    public static final String SETTINGS_PERSONAL_DATA_SHARE_DATE = "PersonalInfoSharedDate";
    /**
     * Compared in setSettingsCheckedState to notify recording listeners when auto-recording is
     * switched off.
     */
    public static final String SETTINGS_KEY_AUTO_RECORDING = "System.AutoRecordingEnabled";
    public static final String SETTINGS_KEY_LANGUAGE = "System.Language";
    public static final String SETTINGS_KEY_VOICE_LANGUAGE = "Voice.Language";
    public static final String SETTINGS_BOTTOM_COMPUTER_TYPE = "BottomComputerType";

    /**
     * In-memory copies of the feature flags, false until the matching setXFeatureActive method
     * runs and refreshed only by it; nothing here rereads them from the settings store.
     */
    public static boolean mHRSensorFeatureActive = false;
    public static boolean mSRAMSensorFeatureActive = false;
    public static boolean mHyenaSDKFeatureActive = false;

    public static final int RANGER_PROFILE_IDX_BIKE = 1;
    public static final int RANGER_PROFILE_IDX_E_SCOOTER = 2;
    public static final int RANGER_PROFILE_IDX_E_MOTORBIKE = 3;

    /**
     * Created on the first getInstance() call; static methods that touch listeners or the modified
     * flags create it implicitly.
     */
    private static SettingsHelper INSTANCE;
    /**
     * Several listeners per key; the queue keeps registration order for notification, and a key's
     * entry is dropped once its queue empties.
     */
    private final HashMap<String, LinkedBlockingQueue<SettingsChangedListener>> mOnChangeListeners = new HashMap<>();
    /**
     * Only one listener per array key: registering a second one for the same key replaces the
     * first.
     */
    private final HashMap<String, SettingsArrayChangedListener> mOnArrayChangeListeners = new HashMap<>();
    /**
     * Dirty flags cleared only by resetAccountModified and resetProfileModified; the profile flag
     * is set only through setProfileModified.
     */
    private boolean mAccountSettingsModified = false;
    private boolean mProfileSettingsModified = false;

    /**
     * Formats pressures with one decimal and US symbols so the separator is a dot whatever the
     * device locale, e.g. 2.5f gives "2.5" and 3f gives "3.0".
     */
    static DecimalFormat mDF = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    /**
     * Package-private, so other classes in this package can read the converted value of the last
     * matching getLast...Value call, taken before the division by 1000.
     */
    static float mLastFrontTirePressure;
    static float mLastRearTirePressure;
    static float mLastFrontSuspensionPressure;
    static float mLastRearSuspensionPressure;

    /**
     * Unsaved battery capacity and design voltage shared by all callers; held only in memory,
     * never written to the settings store here, and lost when the process ends.
     */
    private static float mTemporaryBatteryCapacity;
    private static float mTemporaryDesignVoltage;

    private SettingsHelper() {
    }

    public static SettingsHelper getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SettingsHelper();
        return INSTANCE;
    }

    /**
     * Registers a listener for one exact key; the same listener object is added at most once per
     * key but may be registered under several keys. LinkedBlockingQueue rejects null elements, so
     * a null listener throws NullPointerException.
     */
    public void addOnChangeListener(String key, SettingsChangedListener changedListener) {
        if (mOnChangeListeners.get(key) == null) {
            // A fresh queue is created the first time a key is used, or again after
            // removeOnChangeListener emptied and dropped it.
            mOnChangeListeners.put(key, new LinkedBlockingQueue<SettingsChangedListener>());
            mOnChangeListeners.get(key).add(changedListener);
        } else if (!mOnChangeListeners.get(key).contains(changedListener))
            mOnChangeListeners.get(key).add(changedListener);
    }

    /**
     * Removing a listener that is not registered, or from an unknown key, does nothing.
     */
    public void removeOnChangeListener(String key, SettingsChangedListener changedListener) {
        if (mOnChangeListeners.get(key) != null) {
            mOnChangeListeners.get(key).remove(changedListener);
            // Drops the empty queue so the map holds only keys that still have listeners.
            if (mOnChangeListeners.get(key).size() == 0)
                mOnChangeListeners.remove(key);
        }
    }

    /**
     * Only keys containing a "[ N ]" index are accepted; any other key is ignored without error,
     * so its listener is never called.
     */
    public void addOnArrayChangeListener(String key, SettingsArrayChangedListener changedListener) {
        Pattern p = Pattern.compile(SETTINGS_ARRAY_PATTERN);
        Matcher m = p.matcher(key);
        if (m.find())
            mOnArrayChangeListeners.put(key, changedListener);
    }

    /**
     * Returns the captured index, e.g. 3 for "Profiles.Items[ 3 ].Weight", or -1 when the key has
     * no matching index; digits too large for an int make parseInt throw NumberFormatException.
     */
    public static int getIndexFromSettingsKey(String key) {
        Pattern p = Pattern.compile(SETTINGS_ARRAY_PATTERN);
        Matcher m = p.matcher(key);
        if (m.find())
            return Integer.parseInt(m.group(1));
        else
            return -1;
    }

    public void removeOnArrayChangeListener(String key) {
        mOnArrayChangeListeners.remove(key);
    }

    public boolean isAccountModified() {
        return mAccountSettingsModified;
    }

    public void resetAccountModified() {
        mAccountSettingsModified = false;
    }

    /**
     * Called by the language, unit, weight, first and last name setters and by setProfileSetting.
     */
    public void setAccountModified() {
        mAccountSettingsModified = true;
    }

    public boolean isProfileModified() {
        return mProfileSettingsModified;
    }

    public void resetProfileModified() {
        mProfileSettingsModified = false;
    }

    public void setProfileModified() {
        mProfileSettingsModified = true;
    }

    /**
     * Both stored flags must read "true", in any letter case; if either is missing or false the
     * result is false.
     */
    public static boolean isMandatoryEULAQuestionAnswered() {
        return isPrivacyPolicyAccepted() && isPrivacyAgreementAccepted();
    }

    public static boolean isPrivacyPolicyAccepted() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting(SETTINGS_PRIVACY_POLICY));
    }

    public static void setPrivacyPolicy(boolean accepted) {
        GTMapViewer.getInstance().setSetting(SETTINGS_PRIVACY_POLICY, Boolean.toString(accepted));
    }

    /**
     * The stored version is only checked for emptiness, never compared with the running version;
     * clearing it with setPrivacyPolicyAcceptedLastVersionEmpty makes this return true.
     */
    public static boolean needToShowPrivacyPolicyAgain() {
        return GTMapViewer.getInstance().getSetting(SETTINGS_PRIVACY_POLICY_ACCEPTED_LAST_VERSION).isEmpty();
    }

    public static void setPrivacyPolicyAcceptedLastVersion() {
        // Stores the running app's version number, obtained through the application instance,
        // which makes needToShowPrivacyPolicyAgain return false.
        GTMapViewer.getInstance().setSetting(SETTINGS_PRIVACY_POLICY_ACCEPTED_LAST_VERSION, VersionHelper.getVersionNumber(ApplicationBase.getAppInstance()));
    }

    public static void setPrivacyPolicyAcceptedLastVersionEmpty() {
        GTMapViewer.getInstance().setSetting(SETTINGS_PRIVACY_POLICY_ACCEPTED_LAST_VERSION, "");
    }

    public static boolean isPrivacyAgreementAccepted() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting(SETTINGS_PRIVACY_AGREEMENT));
    }

    public static void setPrivacyAgreement(boolean accepted) {
        GTMapViewer.getInstance().setSetting(SETTINGS_PRIVACY_AGREEMENT, Boolean.toString(accepted));
    }

    public static boolean isPersonalDataShareAccepted() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting(SETTINGS_PERSONAL_DATA_SHARE));
    }

    public static boolean isDataShareAccepted() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting(SETTINGS_DATA_SHARE));
    }

    public static boolean isAutoRecording() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting(SETTINGS_KEY_AUTO_RECORDING));
    }

    /**
     * Besides the flag, records when it changed, so the stored date always belongs to the last
     * call, whether it accepted or declined.
     */
    public static void setPersonalDataShare(boolean accepted) {
        GTMapViewer.getInstance().setSetting(SETTINGS_PERSONAL_DATA_SHARE, Boolean.toString(accepted));
        // The pattern gives UTC time with milliseconds and a literal Z suffix; the zone must be
        // set before format, or device local time would be written under that Z.
        SimpleDateFormat shareDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        shareDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        GTMapViewer.getInstance().setSetting(SETTINGS_PERSONAL_DATA_SHARE_DATE, shareDateFormat.format(new Date()));
    }

    public static void setDataShare(boolean accepted) {
        GTMapViewer.getInstance().setSetting(SETTINGS_DATA_SHARE, Boolean.toString(accepted));
    }

    /**
     * The stored value is an index into the engine's language array used by the methods below; an
     * empty or non-numeric value makes parseInt throw, and an index outside the array throws when
     * used.
     */
    public static int getLanguage() {
        return Integer.parseInt(GTMapViewer.getInstance().getSetting(SETTINGS_KEY_LANGUAGE));
    }

    public static int getLanguageIcon(Context context) {
        // Resolves a drawable named "settings_flag_<tag>_outlined"; Resources.getIdentifier
        // returns 0 when no such drawable exists, so callers get 0 instead of an exception.
        return context.getResources().getIdentifier("settings_flag_" + GTMapViewer.getInstance().getLanguages()[getLanguage()] + "_outlined", "drawable", context.getPackageName());
    }

    public static String getLanguageName() {
        // Returns a resource name for callers to look up, not the display text itself.
        return "settings_language_" + GTMapViewer.getInstance().getLanguages()[getLanguage()];
    }

    public static String getLanguageTag() {
        return GTMapViewer.getInstance().getLanguages()[getLanguage()];
    }

    /**
     * Builds one entry per engine language in array order, so a list position equals the index
     * stored by setSelectedLanguage; it uses the flag drawable without the _outlined suffix.
     */
    public static ArrayList<Language> getLanguages(Context context) {
        ArrayList<Language> languages = new ArrayList();
        for (int i = 0; i < GTMapViewer.getInstance().getLanguages().length; i++) {
            languages.add(new Language(context.getResources().getIdentifier("settings_flag_" + GTMapViewer.getInstance().getLanguages()[i], "drawable", context.getPackageName()), "settings_language_" + GTMapViewer.getInstance().getLanguages()[i]));
        }
        return languages;
    }

    public static void setSelectedLanguage(int idx) {
        // Selecting the current language does nothing: no write, no listener call and no change to
        // the account flag.
        if (getLanguage() == idx)
            return;
        GTMapViewer.getInstance().setSetting(SETTINGS_KEY_LANGUAGE, Integer.toString(idx));
        onSettingsItemChanged(SETTINGS_KEY_LANGUAGE, idx);
        // The account is marked modified only after the listeners ran, and only on this path, not
        // in forceSetSelectedLanguage.
        getInstance().setAccountModified();
    }

    /**
     * Writes and notifies even when the index is unchanged, and leaves the account modified flag
     * untouched.
     */
    public static void forceSetSelectedLanguage(int idx) {
        GTMapViewer.getInstance().setSetting(SETTINGS_KEY_LANGUAGE, Integer.toString(idx));
        onSettingsItemChanged(SETTINGS_KEY_LANGUAGE, idx);
    }

    /**
     * Nothing is stored here; listeners of the voice language key receive the VoicePack object
     * itself.
     */
    public static void setVoiceGuidance(VoicePack pack) {
        onSettingsItemChanged(SETTINGS_KEY_VOICE_LANGUAGE, pack);
    }

    public static boolean getEnable24HTimeFormat() {
        // Exact, case-sensitive comparison, stricter than the Boolean.parseBoolean reads used
        // elsewhere.
        return GTMapViewer.getInstance().getSetting("System.Enable24HTimeFormat").equals("true");
    }

    public static void setEnable24HTimeFormat(boolean state) {
        GTMapViewer.getInstance().setSetting("System.Enable24HTimeFormat", state ? "true": "false");
    }

    public static int getUnitPosition() {
        // 0 = METRIC
        // 1 = Imperial
        String unitString = GTMapViewer.getInstance().getSetting("Units.HorizontalDistanceFormat");
        // Inverts the stored digit: "1" yields 0 (metric, per the comments above) and any other
        // value, empty included, yields 1; the alert radius methods rely on this mapping.
        return !unitString.equals("1") ? 1 : 0;
    }

    public static boolean getTrackingIsActive() {
        return Boolean.parseBoolean(getSettings("BikeTracking.IsActive"));
    }

    public static void setTrackingIsActive(boolean state) {
        GTMapViewer.getInstance().setSetting("BikeTracking.IsActive", String.valueOf(state));
    }

    /**
     * An empty setting means no tracked bike and yields 0; any other non-numeric text throws
     * NumberFormatException.
     */
    public static int getTrackedBikeId() {
        String trackedBikeId = getSettings("BikeTracking.TrackedBikeId");
        if (trackedBikeId.length() > 0) {
            return Integer.parseInt(trackedBikeId);
        } else {
            return 0;
        }
    }

    public static void setTrackedBikeId(int trackedBikeId) {
        GTMapViewer.getInstance().setSetting("BikeTracking.TrackedBikeId", String.valueOf(trackedBikeId));
    }

    /**
     * Returned exactly as stored; the matching setter writes straight to the engine, so no
     * listener is notified.
     */
    public static String getPowUnityAuthToken() {
        return getSettings("BikeTracking.AuthToken");
    }

    public static void setPowUnityAuthToken(String token) {
        GTMapViewer.getInstance().setSetting("BikeTracking.AuthToken", token);
    }

    public static String getPowUnityUserEmail() {
        return getSettings("BikeTracking.UserEmail");
    }

    public static void setPowUnityUserEmail(String mail) {
        GTMapViewer.getInstance().setSetting("BikeTracking.UserEmail", mail);
    }

    /**
     * Same empty-to-0 rule as getTrackedBikeId.
     */
    public static int getPowUnityUserID() {
        String userID = getSettings("BikeTracking.UserID");
        if (userID.length() > 0) {
            return Integer.parseInt(userID);
        } else {
            return 0;
        }
    }

    public static void setPowUnityUserID(int id) {
        GTMapViewer.getInstance().setSetting("BikeTracking.UserID", "" + id);
    }

    /**
     * Position 0 passes true to the engine and any other position passes false; the account is
     * marked modified even when the unit stays the same.
     */
    public static void setUnit(int idx) {
        getInstance().setAccountModified();
        GTMapViewer.getInstance().setUnit(idx == 0);
    }

    /**
     * Profile indices are 1-based: 0, negatives and anything above the profile count are ignored
     * and nothing is written.
     */
    public static void setProfileIdx(int idx) {
        if (idx <= 0 || idx > getProfileSettingsCount()) {
            return;
        }
        GTMapViewer.getInstance().setSetting("Profiles.Index", Integer.toString(idx));
        // The engine rebuilds its computer groups for the newly selected profile; this must follow
        // the write so it sees the new index.
        GTMapViewer.getInstance().initComputerGroups();
    }

    /**
     * Supplies the index used by the current-profile accessors below; an empty or non-numeric
     * value makes parseInt throw.
     */
    public static int getProfileIdx() {
        return Integer.parseInt(GTMapViewer.getInstance().getSetting("Profiles.Index"));
    }

    /**
     * Reads each profile from 1 to the count; the bike type is the raw stored number, so a stored
     * 9 is not mapped to 3 here the way getProfileItemsBikeType() maps it.
     */
    public static List<SettingsProfileItem> getProfileItems() {
        List<SettingsProfileItem> list = new ArrayList<>();
        for (int i = 1; i <= getProfileSettingsCount(); i++) {
            list.add(new SettingsProfileItem(i, getProfileItemsName(i), getProfileItemsBikeID(i), getProfileItemsVendorId(i), getProfileItemsBikeType(i)));
        }
        return list;
    }

    /**
     * Returns the first profile whose stored BikeId equals the device's MAC address and whose name
     * equals the device name, or -1 when the device is null or nothing matches; a profile matching
     * only one of the two is skipped.
     */
    public static int getSelectedProfileIdx(KnownDevice connectedDevice) {
        for (int i = 1; i <= getProfileSettingsCount(); i++) {
            if (connectedDevice != null && getProfileItemsBikeID(i).equals(connectedDevice.getMacAddress()) && getProfileItemsName(i).equals(connectedDevice.getName())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Key builders like this one give callers the exact string to register listeners under;
     * Locale.ENGLISH keeps the digits ASCII so the key matches SETTINGS_ARRAY_PATTERN.
     */
    public static String getProfileNameSettingsId() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Name", getProfileIdx());
    }

    public static String getProfileNameSettingsId(int idx) {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Name", idx);
    }

    public static String getProfileItemsName() {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Name", getProfileIdx()));
    }

    public static String getProfileItemsName(int idx) {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Name", idx));
    }

    /**
     * Scans all profiles and returns the name of the first one with that MAC address, or an empty
     * string when none has it.
     */
    public static String getProfileItemsName(String macAddress) {
        List<SettingsProfileItem> profileItems = getProfileItems();
        for (SettingsProfileItem item : profileItems) {
            if (item.getMacAddress().equals(macAddress)) {
                return item.getName();
            }
        }

        return "";
    }


    /**
     * Returns the version cached in shared preferences before this call, or "--" if none, so a
     * newly reported version is stored but shows only on the next call. E.g. with cache "--" and
     * engine "1.2.3", the result is "--" and the cache becomes "1.2.3".
     */
    public static String getProfileItemEBikeHMIVersion() {
        String version = GTMapViewer.getInstance().getEbikeHMIVersion();
        // The cache key includes the current profile index, so each profile keeps its own version.
        String last = RangerSharedPreferences.getInstance().getString("EBikeHMIVersion_" + getProfileIdx(), "--");
        // Versions of two characters or fewer, such as "" or "--", never overwrite the cache, so
        // the last good value survives while no bike reports one.
        if (version.length() > 2 && !last.equals(version))
            RangerSharedPreferences.getInstance().putString("EBikeHMIVersion_" + getProfileIdx(), version);
        return last;
    }

    /**
     * Same caching rule as getProfileItemEBikeHMIVersion, but the engine getter is chosen by the
     * device type derived from the current profile's vendor id.
     */
    public static String getEBikeControllerHardwareVersion() {
        String version = null;
        if (getLastConnectedBikeType() != null && getLastConnectedBikeType().getTypeEnum() == DeviceTypeEnum.HyenaSDK)
            version = GTMapViewer.getInstance().getEbikeControllerVersion();
        else
            version = GTMapViewer.getInstance().getEbikeControllerHardwareVersion();
        String last = RangerSharedPreferences.getInstance().getString("EBikeControllerHardwareVersion_" + getProfileIdx(), "--");
        if (version.length() > 2 && !last.equals(version))
            RangerSharedPreferences.getInstance().putString("EBikeControllerHardwareVersion_" + getProfileIdx(), version);
        return last;
    }

    /**
     * Same source choice and caching as getEBikeControllerHardwareVersion, under its own cache
     * key.
     */
    public static String getEBikeBatteryVersion() {
        String version = null;
        if (getLastConnectedBikeType() != null && getLastConnectedBikeType().getTypeEnum() == DeviceTypeEnum.HyenaSDK)
            version = GTMapViewer.getInstance().getEbikeBatteryVersion();
        else
            version = GTMapViewer.getInstance().getBatteryHardwareVersion();
        String last = RangerSharedPreferences.getInstance().getString("EBikeBatteryVersion_" + getProfileIdx(), "--");
        if (version.length() > 2 && !last.equals(version))
            RangerSharedPreferences.getInstance().putString("EBikeBatteryVersion_" + getProfileIdx(), version);
        return last;
    }

    /**
     * Same caching rule with a single engine source.
     */
    public static String getEBikeBatteryRexVersion() {
        String version = GTMapViewer.getInstance().getEbikeBatteryRexVersion();
        String last = RangerSharedPreferences.getInstance().getString("EBikeBatteryRexVersion_" + getProfileIdx(), "--");
        if (version.length() > 2 && !last.equals(version))
            RangerSharedPreferences.getInstance().putString("EBikeBatteryRexVersion_" + getProfileIdx(), version);
        return last;
    }

    /**
     * Same caching rule with a single engine source and its own cache key.
     */
    public static String getEBikeSmartBoxVersion() {
        String version = GTMapViewer.getInstance().getEbikeSmartBoxVersion();
        String last = RangerSharedPreferences.getInstance().getString("EBikeSmartBoxVersion_" + getProfileIdx(), "--");
        if (version.length() > 2 && !last.equals(version))
            RangerSharedPreferences.getInstance().putString("EBikeSmartBoxVersion_" + getProfileIdx(), version);
        return last;
    }

    /**
     * Writes straight to the engine, so listeners registered under getProfileNameSettingsId() are
     * not notified.
     */
    public static void setProfileItemsName(String exchangeItem) {
        GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Name", getProfileIdx()), exchangeItem);
    }

    /**
     * Writes one value into every profile by filling settingsID's %d with 1..count, notifying
     * listeners of each per-profile key; with no profiles nothing is written and the account flag
     * stays unchanged.
     */
    private static void setProfileSetting(String settingsID, String value) {
        for (int i = 1; i <= getProfileSettingsCount(); i++) {
            getInstance().setAccountModified();
            setSettings(String.format(Locale.ENGLISH, settingsID, i), value);
        }
    }

    /**
     * Counts the entries of the engine's Profiles.Items array; this count bounds every 1-based
     * profile loop here.
     */
    public static int getProfileSettingsCount() {
        return getSettingsCount("Profiles.Items");
    }

    public static String getProfileItemsBikeTypeId() {
        return getProfileItemsBikeTypeId(getProfileIdx());
    }

    public static String getProfileItemsBikeTypeId(int idx) {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeType", idx);
    }

    /**
     * Maps a stored 9 back to 3 through getBikeType, unlike the indexed overload below, which
     * returns the raw number.
     */
    public static int getProfileItemsBikeType() {
        return getBikeType(Integer.parseInt(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeType", getProfileIdx()))));
    }

    public static int getProfileItemsBikeType(int idx) {
        return Integer.parseInt(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeType", idx)));
    }

    /**
     * Goes through setSettings, so a type of "3" is stored as 9, and a non-numeric string throws
     * NumberFormatException before anything is written.
     */
    public static void setProfileItemsBikeType(String type) {
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeType", getProfileIdx()), "" + type);
    }

    public static String getProfileItemsBikeID() {
        return getProfileItemsBikeID(getProfileIdx());
    }

    public static String getProfileItemsBikeID(int idx) {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeId", idx));
    }

    public static String getProfileTireWith() {
        // The stored width may carry a fraction; it is parsed as double and truncated toward zero,
        // so "28.9" becomes "28".
        return "" + (int)Double.parseDouble(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].FrontTireWidth", getProfileIdx())));
    }


    /**
     * Stores the given string as the current profile's front tire width, then asks the engine to
     * delete its sensor user setup, passing false; no listener is notified.
     */
    public static void setProfileTireWith(String bikeId) {
        GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].FrontTireWidth", getProfileIdx()), bikeId);
        GTMapViewer.getInstance().deleteTrekSensorUserSetup(false);
    }

    public static void setProfileItemsBikeID(String bikeId) {
        GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeId", getProfileIdx()), bikeId);
    }

    public static String getProfileItemsBikeSerial(int item) {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeSerial", item));
    }

    public static String getProfileBikeSerial() {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeSerial", getProfileIdx()));
    }

    public static void setProfileItemsBikeSerial(String bikeId) {
        GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeSerial", getProfileIdx()), bikeId);
    }

    public static String getProfileItemsVendorId(int item) {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].VendorId", item));
    }

    public static String getProfileItemsVendorId() {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].VendorId", getProfileIdx()));
    }

    public static String getProfileItemsGBSEnd(int item) {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].GBSEnd", item));
    }

    public static String getProfileItemsGBSStart(int item) {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].GBSStart", item));
    }

    public static void setProfileItemsVendorId(String vendorId) {
        GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].VendorId", getProfileIdx()), vendorId);
    }

    /**
     * Throws NumberFormatException when the profile has no numeric protocol value.
     */
    public static int getProfileItemsEBikeProtocol(int item) {
        return Integer.parseInt(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].EBikeProtocol", item)));
    }
    /**
     * Targets the given profile index rather than the current one; item is not range-checked.
     */
    public static void setProfileItemsVendorId(String vendorId, int item) {
        GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].VendorId", item), vendorId);
    }

    public static boolean isStravaAutoUpload() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting("StravaAutoUpload"));
    }

    public static void setStravaAutoUpload(Boolean state) {
        GTMapViewer.getInstance().setSetting("StravaAutoUpload", state ? "true" : "false");
    }

    public static String getStravaAccessToken() {
        return GTMapViewer.getInstance().getSetting("StravaToken");
    }

    public static void setStravaAccessToken(String token) {
        GTMapViewer.getInstance().setSetting("StravaToken", token);
    }

    public static String getStravaRefreshToken() {
        return GTMapViewer.getInstance().getSetting("StravaRefreshToken");
    }

    public static void setStravaRefreshToken(String token) {
        GTMapViewer.getInstance().setSetting("StravaRefreshToken", token);
    }

    /**
     * Stored as given; the expiry check below reads it as seconds.
     */
    public static void setStravaTokenExpiresAt(long timestamp) {
        GTMapViewer.getInstance().setSetting("StravaTokenExpiresAt", "" + timestamp);
    }

    public static boolean getStravaTokenIsExpired() {
        // Multiplies the stored expiry by 1000, treating it as seconds, before comparing it with
        // the current time in milliseconds; e.g. a stored 100 counts as 100000 ms. An empty value
        // makes parseLong throw.
        return System.currentTimeMillis() > (Long.parseLong(GTMapViewer.getInstance().getSetting("StravaTokenExpiresAt")) * 1000);
    }

    public static void setStravaLoginDate(long date) {
        GTMapViewer.getInstance().setSetting("StravaLoginDate", "" + date);
    }

    public static long getStravaLoginDate() {
        // parseLong throws when no login date has been stored.
        return Long.parseLong(GTMapViewer.getInstance().getSetting("StravaLoginDate"));
    }

    public static boolean isKomootAutoUpload() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting("KomootAutoUpload"));
    }

    public static void setKomootAutoUpload(Boolean state) {
        GTMapViewer.getInstance().setSetting("KomootAutoUpload", state ? "true": "false");
    }

    public static String getKomootAccessToken() {
        return GTMapViewer.getInstance().getSetting("KomootToken");
    }

    public static void setKomootAccessToken(String token) {
        GTMapViewer.getInstance().setSetting("KomootToken", token);
    }

    public static String getKomootRefreshToken() {
        return GTMapViewer.getInstance().getSetting("KomootRefreshToken");
    }

    public static void setKomootRefreshToken(String token) {
        GTMapViewer.getInstance().setSetting("KomootRefreshToken", token);
    }

    public static void setKomootTokenExpiresAt(long timestamp) {
        GTMapViewer.getInstance().setSetting("KomootTokenExpiresAt", "" + timestamp);
    }

    public static boolean getKomootTokenIsExpired() {
        // Compares the stored value directly with System.currentTimeMillis(), without the ×1000
        // scaling of the other expiry check, so here the value is read as milliseconds.
        return System.currentTimeMillis() > Long.parseLong(GTMapViewer.getInstance().getSetting("KomootTokenExpiresAt"));
    }

    public static void setKomootUsername(String name) {
        GTMapViewer.getInstance().setSetting("KomootUsername", name);
    }

    public static String getKomootUsername() {
        return GTMapViewer.getInstance().getSetting("KomootUsername");
    }

    public static void setKomootLoginDate(long date) {
        GTMapViewer.getInstance().setSetting("KomootLoginDate", "" + date);
    }

    public static long getKomootLoginDate() {
        // parseLong throws when no login date has been stored.
        return Long.parseLong(GTMapViewer.getInstance().getSetting("KomootLoginDate"));
    }

    public static boolean hasTutorialStarted() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting("HasTutorialStarted"));
    }

    public static void setHasTutorialStarted(Boolean state) {
        GTMapViewer.getInstance().setSetting("HasTutorialStarted", state ? "true" : "false");
    }

    public static boolean hasTutorial2Started() {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting("HasTutorial2Started"));
    }

    public static void setHasTutorial2Started(Boolean state) {
        GTMapViewer.getInstance().setSetting("HasTutorial2Started", state ? "true" : "false");
    }

    public static String getPersonalSettingsGenderId() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Gender", getProfileIdx());
    }

    public static int getGenderPosition() {
        String genderSetting = GTMapViewer.getInstance().getSetting(getPersonalSettingsGenderId());
        // An empty setting falls back to position 1; non-numeric text throws
        // NumberFormatException.
        if (genderSetting.length() > 0) {
            return Integer.parseInt(genderSetting);
        } else {
            return 1;
        }
    }

    /**
     * Written to every profile through setProfileSetting, while reads use only the current
     * profile.
     */
    public static void setGenderPosition(int idx) {
        setProfileSetting("Profiles.Items[ %d ].Gender", "" + idx);
    }

    public static String getPersonalSettingsBirthDateId() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BirthDate", getProfileIdx());
    }

    /**
     * Birth date reads always use profile 1; the setters copy the date into every profile, which
     * keeps that choice consistent.
     */
    public static String getBirthDateAsString() {
        return CalendarHelperKt.formatDate(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].BirthDate"));
    }

    public static String getBirthDateAsStringWithFormat(SimpleDateFormat dateFormat) {
        return CalendarHelperKt.formatDate(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].BirthDate"), dateFormat);
    }

    public static Date getBirthDateAsDate() {
        return CalendarHelperKt.createDate(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].BirthDate"));
    }

    public static void setPersonalSettingsBirthDate(Calendar calendar) {
        // The calendar is converted to the engine's date format before being copied to all
        // profiles.
        setProfileSetting("Profiles.Items[ %d ].BirthDate", CalendarHelperKt.getEngineFormatDate(calendar));
    }

    public static void setPersonalSettingsBirthDate(String birthDate) { setProfileSetting("Profiles.Items[ %d ].BirthDate", birthDate); }

    public static String getEVSettingsWeightId() {
        return getEVSettingsWeightId(getProfileIdx());
    }

    public static String getEVSettingsWeightId(int idx) {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeWeight", idx);
    }

    public static String getEVSettingsWeight() {
        return getEVSettingsWeight(getProfileIdx());
    }

    public static String getEVSettingsWeight(int idx) {
        // Parses the stored weight, converts it to the user's unit through UnitHelper and rounds
        // it, e.g. a converted "12.6" gives "13" followed by a space and the unit.
        return createReadableWeight(createWeightUnitValue(Double.parseDouble(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeWeight", idx)))));
    }

    public static void setEVSettingsWeight(String weight) {
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeWeight", getProfileIdx()), weight);
    }

    public static float getEVSettingsBatteryMaxCapacity() {
        try {
            // A missing or non-numeric value returns 0 instead of throwing.
            return Float.parseFloat(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BatteryCapacity", getProfileIdx())));
        } catch (Exception e) {
            return 0f;
        }
    }

    public static void setEVSettingsBatteryMaxCapacity(float capacity) {
        // The float is stored through String.valueOf, e.g. 500f becomes "500.0".
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BatteryCapacity", getProfileIdx()), capacity);
    }

    public static String getEVSettingsBatteryMaxCapacityId() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BatteryCapacity", getProfileIdx());
    }

    public static void setEVSettingsMaxMotorPower(int power) {
        // Stored as an integer string; listeners of the same key receive the Integer.
        setSettings(getEVSettingsMaxMotorPowerId(), power);
    }

    public static String getEVSettingsMaxMotorPower() {
        return getSettings(getEVSettingsMaxMotorPowerId());
    }

    public static String getEVSettingsMaxMotorPowerId() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].MaxMotorPower", getProfileIdx());
    }

    public static String getEVSettingsProductId() {
        return getSettings(getEVSettingsProductIdKey());
    }

    public static String getEVSettingsProductIdKey() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].ProductId", getProfileIdx());
    }

    public static float getEVSettingsDesignVoltage() {
        try {
            return Float.parseFloat(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].DesignVoltage", getProfileIdx())));
        } catch (Exception e) {
            return 0f;
        }
    }

    public static String getEVSettingsDesignVoltageId() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].DesignVoltage", getProfileIdx());
    }

    public static void setEVSettingsDesignVoltage(float voltage) {
        // Stored as e.g. "48.0"; getSelectedSpinnerItem parses it back as a float to find the
        // dropdown position.
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].DesignVoltage", getProfileIdx()), voltage);
    }

    public static String getPersonalSettingsWeightId() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Weight", getProfileIdx());
    }

    public static int getLastBatteryPercentage() {
        String level = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastBattery", getProfileIdx()));
        try {
            // Any parse failure, including an empty value, yields 0.
            return Integer.parseInt(level);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static double getPersonalSettingsWeight() {
        // Throws NumberFormatException when the current profile has no numeric weight.
        return Double.parseDouble(GTMapViewer.getInstance().getSetting(getPersonalSettingsWeightId()));
    }

    public static UnitValue getPersonalSettingsWeightAsUnitValue() {
        return createWeightUnitValue(getPersonalSettingsWeight());
    }

    public static String getReadablePersonalSettingsWeight() {
        return createReadableWeight(createWeightUnitValue(getPersonalSettingsWeight()));
    }

    public static void setPersonalSettingsWeight(String weight) {
        // Writes every profile directly without per-key notifications, then notifies once under
        // the current profile's key only; String.valueOf turns a null weight into "null".
        for (int i = 1; i <= getProfileSettingsCount(); i++) {
            GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Weight", i), String.valueOf(weight));
        }
        getInstance().setAccountModified();
        onSettingsItemChanged(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Weight", getProfileIdx()), weight);
    }

    /**
     * The argument is a settings key, not a number: the stored value is read and converted by the
     * engine, whereas the private double overload converts through UnitHelper.
     */
    public static UnitValue createWeightUnitValue(String value) {
        return GTMapViewer.getInstance().getWeightUnitValue(Double.parseDouble(GTMapViewer.getInstance().getSetting(value)));
    }

    private static UnitValue createWeightUnitValue(double value) {
        return UnitHelper.createWeightUnitValue(value);
    }

    private static String createReadableWeight(UnitValue unitValue) {
        // Math.round rounds halves up, e.g. "72.5" gives "73" plus the unit; a non-numeric value
        // throws.
        return Math.round(Double.parseDouble(unitValue.getValue())) + " " + unitValue.getUnit();
    }

    public static String getPersonalSettingsHeightId() {
        return String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Height", getProfileIdx());
    }

    public static String getPersonalSettingsHeight() {
        UnitValue m = new UnitValue();
        UnitValue cm = new UnitValue();
        // UnitHelper fills both holders; createReadableHeight includes the second one only when
        // its value is not blank.
        createHeightUnitValues(Double.parseDouble(GTMapViewer.getInstance().getSetting(getPersonalSettingsHeightId())), m, cm);
        return createReadableHeight(m, cm);
    }

    public static String getTrackedBikeIdSettingsID() {
        return "BikeTracking.TrackedBikeId";
    }

    public static String getTrackedBikeIdSettings() {
        return getSettings(getTrackedBikeIdSettingsID());
    }

    public static void setTrackedBikeIdSettings(String mBikeId) {
        setSettings(getTrackedBikeIdSettingsID(), mBikeId);
    }

    public static String getTrackingAlertRadiusSettingsID() {
        return "BikeTracking.AlertRadius";
    }

    /**
     * The radius is stored in meters; metric output shows it unchanged, imperial output multiplies
     * by 3.2808 and truncates, e.g. 100 m shows as "328" with the localized feet label. A
     * non-integer stored value throws only in the imperial branch.
     */
    public static String getTrackingAlertRadiusSettings() {
        UnitValue m = new UnitValue();
        String alertRadius = getSettings(getTrackingAlertRadiusSettingsID());

        if (getUnitPosition() == 0) {
            // Metric
            m.setValue(alertRadius);
            m.setUnit(GTMapViewer.getLocalizedText("short_meter"));
        } else {
            m.setValue(String.valueOf((int)(Integer.parseInt(alertRadius)*3.2808)));
            m.setUnit(GTMapViewer.getLocalizedText("short_feet"));
        }

        return m.getValue() + " " + m.getUnit();
    }

    public static void setTrackingAlertRadiusSettings(int mAlertRadius) {
        // Input is in the displayed unit; feet are converted with 0.3048 and truncated, so 328 ft
        // stores 99 m, which reads back as 324 ft.
        if (getUnitPosition() == 0) {
            // Metric
            setSettings(getTrackingAlertRadiusSettingsID(),  mAlertRadius);
        } else {
            // Imperial, the radius is stored in meters
            setSettings(getTrackingAlertRadiusSettingsID(),  (int)(mAlertRadius * 0.3048));
        }
    }

    public static void setPersonalSettingsHeight(String value) {
        // Copied into every profile, like gender and birth date.
        setProfileSetting("Profiles.Items[ %d ].Height", value);
    }

    public static void createHeightUnitValues(String value, UnitValue m, UnitValue cm) {
        UnitHelper.createHeightUnitValues(value, m, cm);
    }

    private static void createHeightUnitValues(double value, UnitValue m, UnitValue cm) {
        UnitHelper.createHeightUnitValues(value, m, cm);
    }

    /**
     * Without a second component the result is "<m value> <m unit>"; otherwise the cm part is put
     * in front: "<cm value> <cm unit> <m value> <m unit>".
     */
    private static String createReadableHeight(UnitValue heightMeter, UnitValue heightCentimeter) {
        String height = heightMeter.getValue() + " " + (heightMeter.getUnit());
        if (!heightCentimeter.getValue().trim().isEmpty()) {
            height = heightCentimeter.getValue() + " " + heightCentimeter.getUnit() + " " + height;
        }
        return height;
    }

    public static String getLastFrontTireValue() {
        // Reads the stored pressure, converts it when the pressure unit setting asks for it,
        // caches the converted number in the static field, then formats it; an empty stored value
        // makes parseFloat throw.
        float correctValue = SRAMPressureCalculatorHelper.INSTANCE.convertBarToPSIIfSettingsPSI(Float.parseFloat(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastFrontTirePressure", getProfileIdx()))));
        mLastFrontTirePressure = correctValue;
        return convertToCorrectDecimalFormat(correctValue);
    }

    /**
     * All four unit getters return the same label, chosen by Units.PressureFormat.
     */
    public static String getLastFrontTireUnit() {
        return convertToCorrectUnit();
    }

    public static String getLastRearTireValue() {
        float correctValue = SRAMPressureCalculatorHelper.INSTANCE.convertBarToPSIIfSettingsPSI(Float.parseFloat(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastRearTirePressure", getProfileIdx()))));
        mLastRearTirePressure = correctValue;
        return convertToCorrectDecimalFormat(correctValue);
    }

    public static String getLastRearTireUnit() {
        return convertToCorrectUnit();
    }
    public static String getLastFrontSuspensionValue() {
        float correctValue = SRAMPressureCalculatorHelper.INSTANCE.convertBarToPSIIfSettingsPSI(Float.parseFloat(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastFrontSuspension", getProfileIdx()))));
        mLastFrontSuspensionPressure = correctValue;
        return convertToCorrectDecimalFormat(correctValue);
    }

    public static String getLastFrontSuspensionUnit() {
        return convertToCorrectUnit();
    }

    public static String getLastRearSuspensionValue() {
        float correctValue = SRAMPressureCalculatorHelper.INSTANCE.convertBarToPSIIfSettingsPSI(Float.parseFloat(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastRearSuspension", getProfileIdx()))));
        mLastRearSuspensionPressure = correctValue;
        return convertToCorrectDecimalFormat(correctValue);
    }

    public static String getLastRearSuspensionUnit() {
        return convertToCorrectUnit();
    }

    /**
     * Sets all four pressure entries of the current profile to -1 through setSettings, so each
     * key's listeners are notified; the value getters format any non-positive converted value as
     * "--".
     */
    public static void clearLastPressureValues() {
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastFrontTirePressure", getProfileIdx()), -1);
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastRearTirePressure", getProfileIdx()), -1);
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastFrontSuspension", getProfileIdx()), -1);
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastRearSuspension", getProfileIdx()), -1);
    }

    public static boolean getSRAMSensorFeatureActive() {
        return mSRAMSensorFeatureActive;
    }

    /**
     * Stores the requested state only when the force setting reads "0"; otherwise the stored value
     * is left alone. The cached field is then reloaded from the store either way, so it reflects a
     * forced value rather than the argument.
     */
    public static void setSRAMSensorFeatureActive(boolean state) {
        // 0: feature not forced mode
        if (getSettings("SRAMSensorFeatureForceActive").equals("0")) {
            setSettings("SRAMSensorFeatureActive", state);
        }
        mSRAMSensorFeatureActive = getSettings("SRAMSensorFeatureActive").equals("true");
    }

    public static boolean getHRSensorFeatureActive() {
        return mHRSensorFeatureActive;
    }

    /**
     * Same forcing rule as setSRAMSensorFeatureActive.
     */
    public static void setHRSensorFeatureActive(boolean state) {
        // 0: feature not forced mode
        if (getSettings("HRSensorFeatureForceActive").equals("0")) {
            setSettings("HRSensorFeatureActive", state);
        }
        mHRSensorFeatureActive = getSettings("HRSensorFeatureActive").equals("true");
    }

    public static boolean getHyenaSDKFeatureActive() {
        return mHyenaSDKFeatureActive;
    }

    /**
     * Same forcing rule as setSRAMSensorFeatureActive.
     */
    public static void setHyenaSDKFeatureActive(boolean state) {
        // 0: feature not forced mode
        if (getSettings("HyenaSDKFeatureForceActive").equals("0")) {
            setSettings("HyenaSDKFeatureActive", state);
        }
        mHyenaSDKFeatureActive = getSettings("HyenaSDKFeatureActive").equals("true");
    }

    /**
     * Kept in app shared preferences, not in the engine settings; read back with an empty default.
     */
    public static void setAppVersionFromFirebase(String version) {
        RangerSharedPreferences.getInstance().putString("AppVersionFromFirebase", version);
    }

    public static String getAppVersionFromFirebase() {
        return RangerSharedPreferences.getInstance().getString("AppVersionFromFirebase", "");
    }

    /**
     * Divides by 1000 and formats with one decimal, e.g. 2500 gives "2.5" and 3000 gives "3.0";
     * zero or negative input yields "--".
     */
    private static String convertToCorrectDecimalFormat(float currentTirePressure) {
        if (currentTirePressure > 0) {
            currentTirePressure = currentTirePressure / 1000;
            return mDF.format(currentTirePressure).replace(",", ".");
        } else {
            return "--";
        }
    }

    private static String convertToCorrectUnit() {
        // Exactly "1" selects psi, any other value, empty included, selects bar; the label is
        // lower-cased with the default locale.
        if (GTMapViewer.getInstance().getSetting("Units.PressureFormat").equals("1")) {
            return GTMapViewer.getLocalizedText("settings_pressure_psi").toLowerCase();
        } else {
            return GTMapViewer.getLocalizedText("settings_pressure_bar").toLowerCase();
        }
    }

    public static boolean isSettingsUploadFailed() {
        return Boolean.parseBoolean(SettingsHelper.getSettings("FailedSettingsUpload"));
    }

    public static void setSettingsUploadFailed(boolean state) {
        setSettings("FailedSettingsUpload", state ? "true" : "false");
    }

    public static String getWebClientUserId() {
        return getSettings("WebClient.UserID");
    }

    public static void setWebClientUserId(String id) {
        setSettings("WebClient.UserID", id);
    }

    /**
     * parseInt throws on an empty value; the account type checks below compare the result with 1,
     * 2 and 4.
     */
    public static int getWebClientAccountType() {
        return Integer.parseInt(getSettings("WebClient.AccountType"));
    }

    public static void setWebClientAccountType(int type) {
        setSettings("WebClient.AccountType", type);
    }

    public static boolean isWebClientGoogleAccount() {
        return getWebClientAccountType() == 1;
    }

    public static boolean isWebClientFacebookAccount() {
        return getWebClientAccountType() == 2;
    }

    public static boolean isWebClientEmailAccount() {
        return getWebClientAccountType() == 4;
    }

    public static String getWebClientExternalAccessToken() {
        return getSettings("WebClient.ExternalAccessToken");
    }

    public static void setWebClientExternalAccessToken(String token) {
        setSettings("WebClient.ExternalAccessToken", token);
    }

    public static String getWebClientEmail() {
        return getSettings("WebClient.Email");
    }

    public static void setWebClientEmail(String email) {
        setSettings("WebClient.Email", email);
    }

    public static String getWebClientFirstName() {
        return getSettings(SettingsHelper.getWebClientFirstNameId());
    }

    public static String getWebClientFirstNameId() {
        return "WebClient.FirstName";
    }

    public static void setWebClientFirstName(String firstName) {
        // The account is marked modified before the write, so the flag is set even when the name
        // is unchanged.
        getInstance().setAccountModified();
        setSettings("WebClient.FirstName", firstName);
    }

    public static String getWebClientLastName() {
        return getSettings(SettingsHelper.getWebClientLastNameId());
    }

    public static String getWebClientLastNameId() {
        return "WebClient.LastName";
    }

    public static void setWebClientLastName(String lastName) {
        getInstance().setAccountModified();
        setSettings("WebClient.LastName", lastName);
    }


    // Writes a single setting and notifies the listeners registered for its key.
    // A bike type of 3 is stored as 9.
    public static void setSettings(String key, Object newValue) {
        // Bike type keys are detected by substring, so every "...BikeType" key goes through
        // parseInt: a non-integer value throws NumberFormatException before anything is written or
        // notified.
        if (key.contains(".BikeType")) {
            if (Integer.parseInt(newValue.toString()) == 3) {
                GTMapViewer.getInstance().setSetting(key, String.valueOf(9));
            } else {
                GTMapViewer.getInstance().setSetting(key, String.valueOf(newValue));
            }
        } else {
            GTMapViewer.getInstance().setSetting(key, String.valueOf(newValue));
        }
        // Listeners receive the original object, e.g. Integer 3 for a bike type rather than the
        // stored 9; notification follows the write, so a listener reading the store sees the new
        // value.
        onSettingsItemChanged(key, newValue);
    }

    public static String getSettings(String key) {
        return GTMapViewer.getInstance().getSetting(key);
    }

    /**
     * Returns the engine's element count for an array key such as Profiles.Items.
     */
    public static int getSettingsCount(String key) {
        return GTMapViewer.getInstance().getSettingCount(key);
    }

    /*
    This function helps to initialize any dropdown-menu creating based on the actual values stored in a setting
     */
    public static int getSelectedSpinnerItem(String key) {
        // Voltage and bike type keys store values that differ from dropdown positions and are
        // mapped back; every other key stores the position itself, and a non-numeric value throws.
        if (key.contains(".DesignVoltage")) {
            // E.g. a stored "48.0" gives position 1.
            return getVoltageId(Float.parseFloat(GTMapViewer.getInstance().getSetting(key)));
        } else if (key.contains(".BikeType")) {
            return getBikeType(Integer.parseInt(GTMapViewer.getInstance().getSetting(key)));
        } else {
            return Integer.parseInt(GTMapViewer.getInstance().getSetting(key));
        }
    }

    /*
    This function helps to handle any changes to a dropdown-menu. The correct value of the new/selected choice gets synced.
     */
    public static void setSelectedSpinnerItem(String key, int position) {
        if (key.contains(".DesignVoltage")) {
            // The position becomes a voltage (e.g. 0 gives 36), which is stored and notified
            // first, then passed to the engine's voltage level.
            float value = getVoltageFromId(position);
            setSettings(key, value);
            GTMapViewer.getInstance().setVoltageLevel(value);
        } else {
            // Other keys store the position, so bike type position 3 reaches setSettings and is
            // stored as 9.
            setSettings(key, position);
        }
    }

    public static boolean isSettingsChecked(String key) {
        return Boolean.parseBoolean(GTMapViewer.getInstance().getSetting(key));
    }

    public static void setSettingsCheckedState(String key, boolean state) {
        // Switching auto-recording off also notifies recording state listeners after the write;
        // switching it on does not.
        setSettings(key, state);
        if (key.equals(SETTINGS_KEY_AUTO_RECORDING) && !state) {
            RecordingStateHelper.getInstance().notifyRecordingStateListener();
        }
    }

    public static boolean getChargeAlertState() {
        return Boolean.parseBoolean(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].ChargeAlertEnabled", getProfileIdx())));
    }

    public static void setChargeAlertState(boolean state) {
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].ChargeAlertEnabled", getProfileIdx()), state);
    }

    public static int getChargeAlertMainBattery() {
        // parseInt throws when the setting is empty.
        return Integer.parseInt(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].ChargeAlertMainBattery", getProfileIdx())));
    }

    public static void setChargeAlertMainBattery(int value) {
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].ChargeAlertMainBattery", getProfileIdx()), value);
    }

    public static int getChargeAlertExtendedBattery() {
        return Integer.parseInt(getSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].ChargeAlertExtendedBattery", getProfileIdx())));
    }

    public static void setChargeAlertExtendedBattery(int value) {
        setSettings(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].ChargeAlertExtendedBattery", getProfileIdx()), value);
    }

    //This function will trigger any setting listener to notify them that a one of the settings got a new value
    private static void onSettingsItemChanged(String key, Object value) {
        // Change listeners for the exact key run first, in registration order, followed by the
        // array listener, which also gets the index parsed from the key.
        if (getInstance().mOnChangeListeners.get(key) != null) {
            // The queue's iterator is weakly consistent, so a listener that removes itself during
            // this loop causes no ConcurrentModificationException.
            for (SettingsChangedListener listener : getInstance().mOnChangeListeners.get(key)) {
                if (listener != null) {
                    listener.onChanged(value);
                }
            }
        }
        // Keys enter this map only after matching SETTINGS_ARRAY_PATTERN, so the index parsed here
        // is never -1.
        if (getInstance().mOnArrayChangeListeners.containsKey(key)) {
            SettingsArrayChangedListener listener = getInstance().mOnArrayChangeListeners.get(key);
            listener.onChanged(getIndexFromSettingsKey(key), value);
        }
    }

    public static float getTemporaryBatteryCapacity() {
        return mTemporaryBatteryCapacity;
    }

    public static void setTemporaryBatteryCapacity(float mTemporaryBatteryCapacity) {
        SettingsHelper.mTemporaryBatteryCapacity = mTemporaryBatteryCapacity;
    }

    public static float getTemporaryDesignVoltage() {
        return mTemporaryDesignVoltage;
    }

    public static void setTemporaryDesignVoltage(float mTemporaryDesignVoltage) {
        SettingsHelper.mTemporaryDesignVoltage = mTemporaryDesignVoltage;
    }

    /**
     * Derived from the current profile's stored vendor id, not from a live connection; the version
     * getters above check the result for null.
     */
    public static DeviceType getLastConnectedBikeType() {
        String lastProfileVendorId = getProfileItemsVendorId(getProfileIdx());
        return DeviceType.Companion.createFromProfileVendorId(lastProfileVendorId);
    }

    /**
     * Reads the same ProductId key as getEVSettingsProductId.
     */
    public static String getProfileItemsScooterProductID() {
        return getProfileItemsScooterProductID(getProfileIdx());
    }

    public static String getProfileItemsScooterProductID(int idx) {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].ProductId", idx));
    }

    /**
     * Same BikeId key that getProfileItemsBikeID reads for the current profile.
     */
    public static String getProfileItemsScooterMacAddress() {
        return GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].BikeId", getProfileIdx()));
    }

    /**
     * Inverse of the 3-to-9 rule in setSettings; all other values pass through unchanged.
     */
    public static int getBikeType(int identifier) {
        // the stored type 9 is shown as type 3
        if (identifier == 9) {
            return 3;
        } else {
            return identifier;
        }
    }

    public static float getVoltageFromId(int identifier) {
        /** do the mapping here
         * 52 -> 2
         * 48 -> 1
         * 36 -> 0
         */
        float f = 0;

        // Unknown positions fall back to 52, the same as position 2.
        switch (identifier) {
            case 2:
                f = 52f;
                break;
            case 1:
                f = 48f;
                break;
            case 0:
                f = 36f;
                break;
            default:
                f = 52f;
                break;
        }
        return f;
    }

    public static int getVoltageId(float value) {
        /** do the mapping here
         * 52 -> 2
         * 48 -> 1
         * 36 -> 0
         */
        if (value == 36f) {
            return 0;
        } else if (value == 48f) {
            return 1;
        } else {
            return 2;
        }
    }



    /**
     * Receives the object handed to setSettings or to the notifying setter, so its type varies by
     * key, e.g. Boolean, Integer, Float, String or VoicePack.
     */
    public interface SettingsChangedListener {
        void onChanged(Object value);
    }

    /**
     * Receives the "[ N ]" index parsed from the key together with the value.
     */
    public interface SettingsArrayChangedListener {
        void onChanged(int index, Object value);
    }

}
