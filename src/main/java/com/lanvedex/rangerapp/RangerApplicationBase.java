/*
 * Abstract application base that prepares the data directory, the shared map engine, language,
 * sensors and the account and Bluetooth managers at startup. onCreate chooses the data path, and
 * initMapViewer reads it back to create the folder, copy assets and point the engine at it.
 * initBackgroundPart always runs initMapViewer before the second step, so the engine exists before
 * the managers are created. Subclasses supply the data path and notification id, and may replace
 * the user agent and Facebook permissions that setupAgent and callers read.
 */
package com.lanvedex.rangerapp;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import androidx.fragment.app.Fragment;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.handler.ComputerUpdateHandler;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.helper.AssetsHelper;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.androidbase.helper.SizeAdjustHelper;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.rangerapp.dialog.LargeDataDownloadConfirmDialog;
import com.lanvedex.rangerapp.dialog.RangerAssistLevelAlertDialog;
import com.lanvedex.rangerapp.handler.EngineNotificationHandler;
import com.lanvedex.rangerapp.helper.EngineLifecycleHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.manager.AccountManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class RangerApplicationBase extends ApplicationBase {

    /**
     * Static and set only in initMapViewer, so setDefaultLanguage and initLanguage must not run
     * before it.
     */
    protected static GTMapViewer mEngine;
    /**
     * No shown code calls the setter, so this stays false unless other code sets it.
     */
    private boolean isEngineInited = false;
    private String mUserAgent;
    /**
     * Holds only the dialog shown by the Fragment overload, which is the only one
     * hideLargeDataDownloadDialog can dismiss.
     */
    private LargeDataDownloadConfirmDialog mLargeDataDownloadConfirmDialog;

    public static RangerApplicationBase getInstance() {
        return (RangerApplicationBase) getAppInstance();
    }

    @Override
    public ProjectBase setProjectInstance() {
        return new Project();
    }

    @Override
    protected BTSettingsBase setBTSettingsInstance() {
        return new BTSettings();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The inherited instance field is set before size adjustment and data-path setup run.
        mInstance = this;
        SizeAdjustHelper.adjustSize(getBaseContext());
        setDataPath();
    }

    protected abstract String getDataPath();

    @Override
    protected boolean isMultiDexApplication() {
        return false;
    }

    /**
     * An existing gtmap folder selects the debug path; otherwise data lives under the app's
     * private files directory at getFilesDir() + "/gtmap".
     */
    protected void setDataPath() {
        if (DataPathHelper.getInstance().isGtMapFolderExist()) {
            DataPathHelper.getInstance().setDebugDataPath();
        } else {
            DataPathHelper.getInstance().setDataPath(getFilesDir().getAbsolutePath() + "/gtmap");
        }
    }

    public boolean isEngineInited() {
        return isEngineInited;
    }

    public void setEngineInited(boolean engineInited) {
        isEngineInited = engineInited;
    }

    public void initMainThreadPart() {
        EngineNotificationHandler.create();
        startLocationService();
    }

    public void initBackgroundPart() {
        initMapViewer();
        initBackgroundPartSecondStep();
    }

    public void initBackgroundPartSecondStep() {
        MapDownloadHelper.getInstance().addObservablesAtStartup();
        ApplicationHelper.getInstance().loadLanguage();
        // The device's 24-hour setting is read once here, so changing it later does not update the
        // stored value through this path.
        SettingsHelper.setEnable24HTimeFormat(DateFormat.is24HourFormat(getInstance()));

        AccountManager.getInstance().checkAccount();
        BleManager.getInstance(); // create instance and setup BleManager
        LEVManager.getInstance(); // create instance and setup LEVManager
    }

    /**
     * If the folder cannot be created, the asset copy and engine setup are skipped. The boot
     * flags, user agent, network receiver and initialization notice still run.
     */
    public void initMapViewer() {
        mEngine = GTMapViewer.getInstance();
        mEngine.initJavaVM();
        String dataPath = DataPathHelper.getInstance().getDataPath();
        final File dataPathDirs = new File(dataPath);

        if (!dataPathDirs.exists()) {
            dataPathDirs.mkdirs();
        }

        if (dataPathDirs.exists() && dataPathDirs.isDirectory()) {
            AssetsHelper.getInstance().copyLanveDexDat(getApplicationContext(), dataPath);
            AssetsHelper.getInstance().copyVoiceGuidance(getApplicationContext(), dataPath);
            AssetsHelper.getInstance().copyGPSCertificate(getApplicationContext(), dataPath);

            // engine init
            mEngine.setInstallPath(dataPath);
            mEngine.setMapPath(dataPath);

            // The language is chosen after the engine paths are set and before the viewer is sized
            // and started.
            initLanguage();

            mEngine.initMapViewer(GTUtils.getScreeenWidth(getBaseContext().getResources()), GTUtils.getScreeenHeight(getBaseContext().getResources()), 300, 300, ApplicationHelper.getInstance().getDeviceId(getApplicationContext()), "");
            mEngine.initGTComputers();
            mEngine.setSupportedTimeZonesWWIndex(TimeZone.getDefault().getID());
            ComputerUpdateHandler.getInstance().startComputerUpdates(false);
        }
        GTMapViewer.getInstance().setIsReleaseBuild(Project.getInstance().isRelease());
        GTMapViewer.getInstance().setBootInProgress(true);
        setupAgent();
        ApplicationBase.getAppInstance().setupPhoneIDForWeb();
        NetworkStateReceiver.doCreate(getApplicationContext());
        EngineLifecycleHelper.INSTANCE.notifyEngineInitialized();
    }

    /**
     * Gives a lower-case three-letter ISO 639-2 code such as "eng" or "deu", the same form the
     * engine's language list is compared against.
     */
    protected String getPhoneLanguageCode() {
        return Locale.getDefault().getISO3Language().toLowerCase();
    }

    protected void setDefaultLanguage() {
        mEngine.setLanguage("eng");
        ApplicationHelper.getInstance().setAppLanguage(getApplicationContext(), "eng");
    }

    /**
     * The loop leaves i equal to the array length only when nothing matched. With supported
     * {"ENG","DEU"} and phone "deu", it breaks at i=1 and sets "deu". With phone "fra", i reaches
     * 2 and English is used. An empty list also falls back to English.
     */
    protected void initLanguage() {
        String[] supportedLanguages = mEngine.getLanguages();
        String phoneLanguageCode = getPhoneLanguageCode();
        int i = 0;
        for (; i < supportedLanguages.length; i++) {
            if (supportedLanguages[i].toLowerCase().equals(phoneLanguageCode)) {
                mEngine.setLanguage(getPhoneLanguageCode());
                break;
            }
        }

        if (i == supportedLanguages.length) {
            setDefaultLanguage();
        }
    }

    /**
     * The compass and pressure sensor start and stop together with location, so both overrides
     * must stay paired.
     */
    @Override
    public void startLocationService() {
        super.startLocationService();
        startCompass();
        startPressureSensor();
    }

    @Override
    public void stopLocationService() {
        super.stopLocationService();
        stopCompass();
        stopPressureSensor();
    }

    public static String getCurrentAppVersion() {
        String ver = "";
        try {
            // For a versionCode of 42 this returns "42"; on NameNotFoundException the empty
            // default is returned.
            ver = String.valueOf(RangerApplication.getInstance().getPackageManager().getPackageInfo(RangerApplication.getInstance().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * Subclasses override this, so setupAgent sends the variant's string to the engine, not this
     * default.
     */
    protected String getUserAgentString() {
        String ver = getCurrentAppVersion();
        String user_agent = "GPST/RANGEREMOB Android/" + Build.VERSION.RELEASE + ";" + Locale.getDefault().getISO3Language().toLowerCase() + " (" + ApplicationHelper.getInstance().getDeviceName() + ") RangeReMob/" + ver + ";" + GTUtils.getLanguage();

        return user_agent;
    }

    public List<String> getFacebookPermissionList() {
        return Arrays.asList("email");
    }

    /**
     * The web URL hook runs first, then the user agent is stored and handed to the engine, so
     * getUserAgent is null until initMapViewer reaches this point.
     */
    private void setupAgent() {
        setWebSetURL();
        setUserAgent(getUserAgentString());
        GTMapViewer.getInstance().webSetupAgent(getUserAgent());
    }

    public void setCustomTheme() {
    }

    protected void setWebSetURL() {
    }

    public abstract int getNotificationId();

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String mUserAgent) {
        this.mUserAgent = mUserAgent;
    }


    @Override
    public void showLargeDataDownloadDialog() {
        try {
            showDialog(new LargeDataDownloadConfirmDialog());
        } catch (Exception e) {
            // The dialog could not be shown yet, try again a second later.
            Handler handler = new Handler(Looper.getMainLooper());
            // The retry keeps rescheduling itself every 1000 ms on the main looper until
            // showDialog stops throwing. This dialog is not stored, so hideLargeDataDownloadDialog
            // cannot dismiss it.
            handler.postDelayed(this::showLargeDataDownloadDialog, 1000);
        }
    }

    @Override
    public void showLargeDataDownloadDialog(Fragment fragment) {
        // Storing the dialog lets hideLargeDataDownloadDialog dismiss it later. A second call
        // overwrites the reference.
        mLargeDataDownloadConfirmDialog = new LargeDataDownloadConfirmDialog();
        showDialog(mLargeDataDownloadConfirmDialog);
    }

    public void hideLargeDataDownloadDialog() {
        // The null check covers the case where the Fragment overload was never called.
        if (mLargeDataDownloadConfirmDialog != null && mLargeDataDownloadConfirmDialog.isShown()) {
            mLargeDataDownloadConfirmDialog.dismiss();
        }
    }

    @Override
    public void showAssistLevelWarning(int assistLevel) {
        showDialog(RangerAssistLevelAlertDialog.newInstance(assistLevel));
    }


    public String getDeviceLicenseErrorText() {
        return "license_checking_failure_details";
    }

    public String getDeviceLicenseErrorAlreadyRegisteredText() {
        return "license_checking_failure_already_registered";
    }

    public boolean capitalizeDialogWords() {
        return false;
    }
}
