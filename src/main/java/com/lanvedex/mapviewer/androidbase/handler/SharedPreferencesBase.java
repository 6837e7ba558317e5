/*
 * Gives the app one place to read, write and clear Android SharedPreferences, split into several
 * named private files: the default settings file plus the others listed as constants below. Every
 * read and write resolves the file through the application context held by ApplicationBase, so the
 * methods work without an activity. Overloads without a fileName argument use the default settings
 * file. Those without a default value return false for booleans and -1 for numbers. Writes go
 * through a fresh editor with apply(). Subclasses can use the protected factoryReset to wipe a
 * chosen set of files together with the default one.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.Set;

/**
 * Declared abstract but has no abstract members, so it is used through subclasses, which also gain
 * access to factoryReset.
 */
public abstract class SharedPreferencesBase
{
    /*================================= NAME OF PREFERENCE FILES ================================= */
    public static final String FILE_SETTINGS_DEFAULT = "SettingsDefault"; // default setting file
    /**
     * Each name is a separate preferences file, so the same key string in two files holds two
     * independent values.
     */
    public static final String FILE_PERMISSION = "Permission";
    public static final String FILE_BLE_SETTINGS = "BleSettings";
    public static final String FILE_BLE_GPST_BOX = "BleGpstBox";
    public static final String FILE_BLE_BIKE_LICENCE = "BleBikeLicence";
    public static final String FILE_ERROR_SIMULATED = "ErrorSimulated";
    public static final String FILE_BLE_DEVICE_TYPES = "BleDeviceTypes";
    public static final String FILE_BIKE_LOGOS = "BikeLogos";
    public static final String FILE_APP_DASHBOARD = "AppDashboard";

    /*=============================== KEYS FOR THE PERMISSION FILE =============================== */
    public static final String KEY_PERMISSION_IS_READ_PHONE_STATE_DENIED = "IsPhoneStateDenied";
    public static final String KEY_BACKGROUND_LOCATION_REFUSED = "BackgroundLocationRefused";

    /*=============================== KEYS FOR THE BLE SETTINGS FILE ============================= */
    public static final String KEY_BASEMAP_DOWNLOAD_STARTED = "BasemapDownloadStarted";
    public static final String KEY_BLE_SETTINGS_IS_ENABLE_TIREPRESSURE = "BleIsEnableTirePressure";
    public static final String KEY_BLE_SETTINGS_KNOWN_DEVICES = "BleKnownDevices";
    public static final String KEY_BLE_SETTINGS_TEMPORARY_KNOWN_DEVICES = "BleTemporaryKnownDevices";
    public static final String KEY_BLE_SETTINGS_NAVIE_LICENSED_UUID = "NavieLicensedUUID";

    /*=============================== KEYS FOR THE BLE GPS TUNER BOX FILE ============================= */
    public static final String KEY_BLE_GPST_BOX_MOTOR_CONTROLLER = "Motor_controller_unit";
    public static final String KEY_BLE_GPST_BOX_PROGRAM = "Program";
    public static final String KEY_BLE_GPST_BOX_HMI = "HMI";
    public static final String KEY_BLE_GPST_BOX_SOFT_DEVICE = "SoftDevice";
    public static final String KEY_BLE_GPST_BOX_BOOT_LOADER = "BootLoader";
    public static final String KEY_BLE_GPST_BOX_BATTERY_MODULE_SYSTEM = "Battery_module_system";

    /*=============================== KEYS FOR THE BLE BIKE FILE ============================= */
    public static final String KEY_BLE_BIKE_LICENCE_LAST_ID_NEED_CHECK = "LastConnectedBikeNeedCheck";
    public static final String KEY_BLE_BIKE_LICENCE_LAST_CONNECTED_BIKE_ID = "LastConnectedBikeId";
    public static final String KEY_BLE_BIKE_LICENCE_LAST_ID_IS_VALID = "LastConnectedBikeIDIsInvalid";
    public static final String KEY_BLE_BIKE_LICENCE_LAST_VALIDATED_MAC = "LastValidatedMAC";
    public static final String KEY_BLE_BIKE_LICENCE_LAST_VALIDATED_BIKE_ID = "LastValidatedBIKEID";

    /*=============================== KEYS FOR THE BLE GPS TUNER ERROR SIMULATED ============================= */
    public static final String KEY_ERROR_HMI = "ErrorHmi";
    public static final String KEY_ERROR_ENGINE = "ErrorEngine";
    public static final String KEY_ERROR_BATTERY = "ErrorBattery";

    /*=============================== KEYS FOR THE BIKE LOGO FILE ============================= */
    public static final String KEY_LOGOS_STATCAP = "LogoCatCap";

    /*=============================== KEYS FOR THE APP DASHBOARD ============================= */
   public static final String KEY_APP_DASHBOARD_LAST_LAYOUT_ORDER = "LastLayoutOrder";


    /*================================= CREATE PREFERENCES ================================== */
    private SharedPreferences getSharedPreferences(String fileName)
    {
        // MODE_PRIVATE keeps the file readable only by this app. Android caches the instance per
        // file name, so fetching it on every call reuses one object rather than reparsing the
        // file.
        return ApplicationBase.getAppInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor(String fileName)
    {
        // Nothing is stored until the caller calls apply() or commit() on the returned editor. Use
        // it to batch several changes into one write, instead of the one write per call that the
        // put methods below make.
        return getSharedPreferences(fileName).edit();
    }

    /*================================= READ PREFERENCES ================================== */
    public boolean getBoolean(String key)
    {
        // A stored false cannot be told apart from a missing key here, and the same holds for a
        // stored -1 in the numeric overloads. Use containsKey when that difference matters.
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String fileName, String key)
    {
        return getSharedPreferences(fileName).getBoolean(key, false);
    }

    public boolean getBoolean(String fileName, String key, boolean defaultValue)
    {
        return getSharedPreferences(fileName).getBoolean(key, defaultValue);
    }

    public int getInteger(String key)
    {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getInt(key, -1);
    }

    public int getInteger(String key, int defaultValue)
    {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getInt(key, defaultValue);
    }

    public int getInteger(String fileName, String key)
    {
        return getSharedPreferences(fileName).getInt(key, -1);
    }

    public int getInteger(String fileName, String key, int defaultValue)
    {
        return getSharedPreferences(fileName).getInt(key, defaultValue);
    }

    public long getLong(String key)
    {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getLong(key, -1l);
    }

    public long getLong(String key, int defaultValue)
    {
        // The int default widens to long, so passing 5 returns 5L when the key is absent.
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getLong(key, defaultValue);
    }

    public long getLong(String fileName, String key)
    {
        return getSharedPreferences(fileName).getLong(key, -1l);
    }

    public long getLong(String fileName, String key, long defaultValue)
    {
        return getSharedPreferences(fileName).getLong(key, defaultValue);
    }

    public float getFloat(String key)
    {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getFloat(key, -1.0f);
    }

    public float getFloat(String key, float defaultValue)
    {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getFloat(key, defaultValue);
    }

    public float getFloat(String fileName, String key)
    {
        return getSharedPreferences(fileName).getFloat(key, -1.0f);
    }

    public float getFloat(String fileName, String key, float defaultValue)
    {
        return getSharedPreferences(fileName).getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue)
    {
        // String reads have no overload without a default, so the caller always decides what a
        // missing key returns, null included.
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getString(key, defaultValue);
    }

    public String getString(String fileName, String key, String defaultValue)
    {
        return getSharedPreferences(fileName).getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> values)
    {
        // Android's returned set must not be modified by the caller. Copy it before changing it,
        // then write the copy back with putStringSet.
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getStringSet(key, values);
    }

    public Set<String> getStringSet(String fileName, String key, Set<String> values)
    {
        return getSharedPreferences(fileName).getStringSet(key, values);
    }

    /*================================= SET PREFERENCES ================================== */
    public void putBoolean(String key, boolean value)
    {
        // apply() updates the in-memory values at once and writes to disk in the background.
        // Several puts in a row therefore mean several separate writes, which getEditor can batch.
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putBoolean(key, value).apply();
    }

    public void putBoolean(String fileName, String key, boolean value)
    {
        getSharedPreferences(fileName).edit().putBoolean(key, value).apply();
    }

    public void putInteger(String key, int value)
    {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putInt(key, value).apply();
    }

    public void putInteger(String fileName, String key, int value)
    {
        getSharedPreferences(fileName).edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value)
    {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putLong(key, value).apply();
    }

    public void putLong(String fileName, String key, long value)
    {
        getSharedPreferences(fileName).edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value)
    {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putFloat(key, value).apply();
    }

    public void putFloat(String fileName, String key, float value)
    {
        getSharedPreferences(fileName).edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value)
    {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putString(key, value).apply();
    }

    public void putString(String fileName, String key, String value)
    {
        getSharedPreferences(fileName).edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> values)
    {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putStringSet(key, values).apply();
    }

    public void putStringSet(String fileName, String key, Set<String> value)
    {
        getSharedPreferences(fileName).edit().putStringSet(key, value).apply();
    }


    /**
     * Clears each named file and then always clears the default settings file as well, so
     * factoryReset() with no arguments clears only the default file.
     */
    protected void factoryReset(String... fileNames)
    {
        if (fileNames.length != 0)
        {
            for(String fileName : fileNames)
            {
                removeAllFileData(fileName);
            }
        }
        removeAllFileData();
    }

    /*================================= REMOVE ================================== */
    public void removeAllFileData()
    {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().clear().apply();
    }

    public void removeAllFileData(String itsPrefFile)
    {
        // Null or whitespace-only names are ignored instead of opening a preferences file under
        // that name.
        if((itsPrefFile != null) && !itsPrefFile.trim().isEmpty())
        {
            getSharedPreferences(itsPrefFile).edit().clear().apply();
        }
    }

    public void removeFileKey(String key)
    {
        // Removing a key that is not present leaves the file unchanged.
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().remove(key).apply();
    }

    public void removeFileKey(String fileName, String key)
    {
        getSharedPreferences(fileName).edit().remove(key).apply();

    }

    /*================================= CONTAINS ================================ */
    public boolean containsKey(String fileName, String key)
    {
        // This is the only way to tell a stored value from the read fallback, for example an int
        // stored as -1 versus no entry at all.
        return getSharedPreferences(fileName).contains(key);
    }

}
