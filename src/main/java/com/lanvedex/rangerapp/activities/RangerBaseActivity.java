/*
 * Shared base for the app's activities: it wires up navigation start and stop, dialog results,
 * listener registration across the lifecycle, Bluetooth reconnection and permission prompts.
 * Confirmation dialogs report back through fragment result listeners keyed by request strings, and
 * each key is mapped to a handler here. Starting a route while one is already running keeps the
 * pending WaypointAdder in mTempWaypointAdder until the stop dialog answers, and saves it across
 * recreation. Listeners are added and removed in matched lifecycle callbacks, so subclasses that
 * override these callbacks must call super.
 */
package com.lanvedex.rangerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.handler.NmeaPlayer;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.RangerApplicationBase;
import com.lanvedex.rangerapp.dialog.ComputerListDialogModell;
import com.lanvedex.rangerapp.dialog.DialogUtilsKt;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase.ConfirmationDialogResult;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialogBase;
import com.lanvedex.rangerapp.fragment.HistoryFragment;
import com.lanvedex.rangerapp.fragment.RidingFragment;
import com.lanvedex.rangerapp.helper.FileImportHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.helper.TrackWaypointAdder;
import com.lanvedex.rangerapp.helper.WaypointAdder;
import com.lanvedex.rangerapp.manager.AccountManager;

/**
 * Base activity class to all Ranger Activities, contains common functionalities
 */
public class RangerBaseActivity extends BaseActivity implements ComputerListDialogModell.ComputerSelectorResultListener,
        NavigationStateListener, FileImportHelper.OnImportFinished,
        NetworkStateReceiver.NetworkStateListener, LEVConnectionListener {

    /**
     * Public request code and intent extra keys, shared with other screens; the private keys below
     * are the request keys for the stop-navigation confirmations.
     */
    public static final int BATTERY_CAPACITY_NEEDED_ACTIVITY_REQUEST = 1235;
    public static final String KEY_EXTRA_OPEN_REGISTRATION = "KEY_EXTRA_OPEN_REGISTRATION";
    public static final String KEY_EXTRA_OPEN_LAST_RECORDED_TRIP = "KEY_EXTRA_OPEN_LAST_RECORDED_TRIP";
    public static final String KEY_EXTRA_OPEN_FILE = "KEY_EXTRA_OPEN_FILE";
    public static final String BIKE_MOVE_ALERT_SHOW_MAP = "BIKE_MOVE_ALERT_SHOW_MAP";
    private static final String STOP_NAVIGATION_DIALOG_REQUEST = "STOP_NAVIGATION_DIALOG_REQUEST";
    private static final String STOP_NAVIGATION_TOSTART_DIALOG_REQUEST = "STOP_NAVIGATION_TOSTART_DIALOG_REQUEST";
    private static final String STOP_NAVIGATION_FOR_DRAW_AND_PLAN = "STOP_NAVIGATION_FOR_DRAW_AND_PLAN";
    private static final String KEY_TEMPORARY_WAYPOINTADDER = "KEY_TEMPORARY_WAYPOINTADDER";
    /**
     * Holds the destination while the stop-navigation confirmation is open; it is restored from
     * the saved Bundle in onCreate and written back in onSaveInstanceState.
     */
    private WaypointAdder mTempWaypointAdder = null; // to handle rotation changes
    
    /**
     * Created on the thread that builds the activity, so posted runnables such as connectToDevices
     * run on that thread's looper.
     */
    private android.os.Handler mHandler = new android.os.Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply theme
        RangerApplicationBase.getInstance().setCustomTheme();

        // hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered on creation and again in onRestart, removed in onStop.
        LEVManager.getInstance().addLEVConnectionListener(this);

        // A null Bundle means a fresh start, so the field keeps its null default.
        if (savedInstanceState != null) {
            mTempWaypointAdder = savedInstanceState.getParcelable(KEY_TEMPORARY_WAYPOINTADDER);
        }

        // Each listener is bound to this activity's lifecycle, and dialogs reach it by setting the
        // matching request key; for example, showPermissionError uses "TO_APP_SETTINGS_REQUEST".
        getSupportFragmentManager().setFragmentResultListener("TO_APP_SETTINGS_REQUEST", this, (requestKey, result) -> {
            goToAppSettings();
        });
        getSupportFragmentManager().setFragmentResultListener("TO_APP_SETTINGS_NOTIFICATION_CHANNELS_REQUEST", this, (requestKey, result) -> {
            // Opens the system notification settings for this package;
            // showPostNotificationPermissionError selects this route when canRequest is true.
            final Intent i = new Intent();
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, ApplicationBase.getAppInstance().getPackageName());
            startActivity(i);
        });
        getSupportFragmentManager().setFragmentResultListener("RATIONALE_DIALOG_REQUEST", this, (requestKey, result) -> {
            // After the rationale dialog is confirmed, the permission check runs again with false,
            // the same call showRationaleDialog makes when it has no text to show.
            getPermissionHandler().checkPermissions(false);
        });
        getSupportFragmentManager().setFragmentResultListener("THRUST_FACTOR_DIALOG", this, (requestKey, result) -> onThrustFactorDialogResult(DialogUtilsKt.getConfirmationDialogResult(result)));
        getSupportFragmentManager().setFragmentResultListener("FIRMWARE_UPDATE_DIALOG_REQUEST", this, (requestKey, result) -> onFirmwareUpdateResult(DialogUtilsKt.getConfirmationDialogResult(result)));
        getSupportFragmentManager().setFragmentResultListener(BIKE_MOVE_ALERT_SHOW_MAP, this, (requestKey, result) -> showBikeMovementOnMap());
    }  

    /**
     * Brings HomeActivity forward on the riding screen after a bike movement alert. SINGLE_TOP
     * with CLEAR_TOP reuses an existing HomeActivity and drops the activities above it instead of
     * stacking a new copy.
     */
    private void showBikeMovementOnMap() {
        // don't bring on top when received in in Home with Riding fragment at top
        if (!(this instanceof HomeActivity && isTopFragment(RidingFragment.class))) {
            Intent intent_home = new Intent(this, HomeActivity.class);
            intent_home.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //go to riding fragment in case of bike movement
            intent_home.putExtra("EXRA_GO_TO_MENU", RidingFragment.class);
            startActivity(intent_home);
        }
    }

    /**
     * Starts the Navigation to the point that specified by the WaypointAdder.
     * If the user is currently in Navigation, a dialog will be shown to get confirmation for stopping the actual navigation.
     *
     * @param pWaypointAdder A helper that creates the destination object.
     * @see WaypointAdder
     */
    public void startNavigation(final WaypointAdder pWaypointAdder) {
        // Three outcomes: the base map is still needed, so only a notice is shown; there is no
        // active navigation, so the preview opens at once; or navigation is running, so the adder
        // is parked and the user is asked to stop first.
        if (MapDownloadHelper.baseMapNeeded()) {
            // base downloaded needed and not in progress dialog
            showBasemapNeededDialog();
        } else if (!LocationHandler.getInstance().isInNavigation()) {
            // we are not in Navigation
            goToNavigationPreview(pWaypointAdder);
        } else {
            // we are in Navigation, so stop the actual navigation
            // after get confirmation if that is ok
            mTempWaypointAdder = pWaypointAdder;
            // The answer arrives in onStopNavigationToStartResult, which reads the parked adder.
            showStopNavigationDialog(STOP_NAVIGATION_TOSTART_DIALOG_REQUEST);
        }
    }

    public void startDrawAndPlan() {
        // Mirrors startNavigation without the base map check: the draw screen opens directly, or
        // only after the stop confirmation under its own request key.
        if (!LocationHandler.getInstance().isInNavigation()) {
            goToDrawAndPlanScreen();
        } else {
            showStopNavigationDialog(STOP_NAVIGATION_FOR_DRAW_AND_PLAN);
        }
    }

    private void goToDrawAndPlanScreen() {
        Intent intent = new Intent(this, DrawAndPlanActivity.class);
        startActivity(intent);
    }

    private void goToNavigationPreview(final WaypointAdder pWaypointAdder) {
        // A null adder does nothing, so a declined or empty pending request never opens the
        // preview.
        if (pWaypointAdder != null) {
            // delete old route
            mEngine.deleteAllMultiWaypoint();

            // call WaypointAdder, it adds the new point(s) to multiroute
            pWaypointAdder.addWaypoint();

            // open the Navigation Preview Screen
            Intent intent = new Intent(this, NavigationPreviewActivity.class);
            // Track-based destinations also pass the track file name and direction to the preview
            // screen through intent extras.
            if(pWaypointAdder instanceof  TrackWaypointAdder) {
                TrackWaypointAdder trackWaypointAdder = (TrackWaypointAdder) pWaypointAdder;
                intent.putExtra("TRACK_PATH", trackWaypointAdder.getTrackFileName());
                intent.putExtra("TRACK_IS_REVERSED", trackWaypointAdder.trackIsReversed());
            }
            startActivity(intent);
        }
    }

    public void stopNavigationRequest() {
        showStopNavigationDialog(STOP_NAVIGATION_DIALOG_REQUEST);
    }

    /**
     * The request key serves both as the dialog's result key and as the listener key. Setting a
     * listener again for the same key replaces the old one, so repeated calls leave one handler
     * per key. The switch sends each key to its result method; unknown keys are ignored.
     */
    public void showStopNavigationDialog(String requestKey) {
        final RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setDescription("#stop_navigation_popup")
                .setTitle("#warning")
                .setNegativeText("#messagebox_cancel")
                .setPositiveText("#navigation_stop_confirm")
                .setIconResId(R.drawable.popup_icon_warning);

        dialog.setRequestKey(requestKey);
        RangerApplication.getInstance().showDialog(dialog);

        getSupportFragmentManager().setFragmentResultListener(requestKey, this, (key, result) -> {
            // A missing entry yields null, which matches no RESULT_POSITIVE check below, so it
            // acts like a cancel.
            final ConfirmationDialogResult res = (ConfirmationDialogResult) result.getSerializable("CONFIRMATION_DIALOG_RESULT");
            switch (key) {
                case RangerBaseActivity.STOP_NAVIGATION_DIALOG_REQUEST:
                    onStopNavigationResult(res);
                    break;
                case RangerBaseActivity.STOP_NAVIGATION_FOR_DRAW_AND_PLAN:
                    onStopNavigationForDrawAndPlanResult(res);
                    break;
                case RangerBaseActivity.STOP_NAVIGATION_TOSTART_DIALOG_REQUEST:
                    onStopNavigationToStartResult(res);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Has a single button and no request key, so nothing here reacts to its result.
     */
    private void showBasemapNeededDialog() {
        final RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.ONE_ACTION)
                .setDescription("#basemap_download_still_in_progress")
                .setTitle("#firmware_download_start_download")
                .setPositiveText("#navigation_bar_back")
                .setIconResId(R.drawable.popup_icon_warning);

        RangerApplication.getInstance().showDialog(dialog);
    }

    protected void onThrustFactorDialogResult(ConfirmationDialogResult result) {
        if (result == ConfirmationDialogResult.RESULT_POSITIVE)
            goToActivity(ThrustFactorActivity.class);
    }

    protected void onFirmwareUpdateResult(ConfirmationDialogResult result) {
        if (result == ConfirmationDialogResult.RESULT_POSITIVE) {
            // The download screen is chosen only when firmware is waiting to download and an
            // e-bike is connected; in every other case the update screen opens.
            Class<?> activityClass = (FirmwareManager.getInstance().isThereFirmwareToDownload() && BleManager.getInstance().getConnectedEBike() != null) ?
                    FirmwareDownloadActivity.class :
                    FirmwareUpdateActivity.class;
            goToActivity(activityClass);
        }
    }

    /**
     * Only a positive answer logs the event and stops navigation; a cancel leaves the current
     * route running.
     */
    protected void onStopNavigationResult(ConfirmationDialogResult result) {
        if (result == ConfirmationDialogResult.RESULT_POSITIVE) {
            FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent("Navigation_stop_button_tap", null, FirebaseAnalyticsHelper.SupportedApplication.Navie, FirebaseAnalyticsHelper.SupportedApplication.TQ);
            stopNavigation();
        }
    }

    protected void onStopNavigationToStartResult(ConfirmationDialogResult result) {
        // The current navigation is stopped first, so the preview starts from a cleared state. On
        // cancel the parked adder is dropped so it cannot be reused later.
        onStopNavigationResult(result);
        if (result == ConfirmationDialogResult.RESULT_POSITIVE)
            goToNavigationPreview(mTempWaypointAdder);
        else
            mTempWaypointAdder = null;
    }

    protected void onStopNavigationForDrawAndPlanResult(ConfirmationDialogResult result) {
        // As above, the draw screen opens only after the running navigation has been stopped.
        onStopNavigationResult(result);
        if (result == ConfirmationDialogResult.RESULT_POSITIVE)
            goToDrawAndPlanScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so only the activity in the foreground receives
        // navigation and import callbacks.
        LocationHandler.getInstance().addNavigationStateListeners(this, false);
        FileImportHelper.getInstance().addImportFinishedListener(this);

        // Index 0 keeps the screen on always, index 1 only during navigation, and any other value
        // lets it turn off. For example, index 1 with no active route gives false.
        int keepScreenOnIdx = SettingsHelper.getSelectedSpinnerItem("System.KeepScreenOn");
        ApplicationHelper.getInstance().setKeepScreenOn(keepScreenOnIdx == 0 || (keepScreenOnIdx == 1 && LocationHandler.getInstance().isInNavigation()), this);

        // Only services should run when engine is inited
        if (GTMapViewer.isEngineInited() && !this.getClass().getSimpleName().equals("SplashActivity"))
            NetworkStateReceiver.getInstance().addNetworkStateListener(this, false);
    }

    /**
     * Uploads the user log only for self-triggered changes and only when data sharing has been
     * accepted.
     */
    @Override
    public void onChange(boolean selfChange, int updateMask) {
        if (selfChange && SettingsHelper.isDataShareAccepted())
            NetworkStateReceiver.uploadUserLogAsync();
    }

    @Override
    protected void onPause() {
        // Undoes the registrations made in onResume. The network listener is removed even when
        // onResume skipped adding it, for example in SplashActivity.
        LocationHandler.getInstance().removeNavigationStateListeners(this);
        FileImportHelper.getInstance().removeImportFinishedListener(this);

        // Runs before super.onPause, so the map engine is prepared while the activity is still
        // counted as resumed.
        mEngine.prepareToExitMapViewer();

        super.onPause();

        NetworkStateReceiver.getInstance().removeNetworkStateListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LEVManager.getInstance().addLEVConnectionListener(this);
    }

    @Override
    protected void onStop() {
        LEVManager.getInstance().removeLEVConnectionListener(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null adder is also stored, so a recreated activity only restores a request that was
        // still pending.
        outState.putParcelable(KEY_TEMPORARY_WAYPOINTADDER, mTempWaypointAdder);
    }

    /**
     * Stops the Navigation.
     */
    private void stopNavigation() {
        // Stops the viewer's route, then any NMEA playback, then re-evaluates the navigation state
        // and calls recalcRHA once navigation has ended.
        GTMapViewer.getInstance().stopNavigation();
        NmeaPlayer.getInstance().stopNmeaPlay();
        LocationHandler.getInstance().checkNavigationState();
        GTMapViewer.getInstance().recalcRHA();
    }

    @Override
    public void onComputerIdChanged() {
        ComputerUpdateHelper.notifyChangeables();
    }

    /**
     * Only the "during navigation" setting, index 1, follows navigation changes; with the other
     * settings the screen state chosen in onResume stays as it is.
     */
    @Override
    public void onNavigationStateChanged(boolean inNavigation) {
        if (SettingsHelper.getSelectedSpinnerItem("System.KeepScreenOn") == 1)
            ApplicationHelper.getInstance().setKeepScreenOn(inNavigation, RangerBaseActivity.this);
    }

    /**
     * Connects all known sensors first. The last connected device is reconnected only when the BLE
     * service exists, the current screen is not a connection screen, and such a device is
     * recorded.
     */
    protected Runnable connectToDevices = () -> {
        BleHelper.getInstance().connectToAllKnownSensor();

        if (BleManager.getInstance().getService() != null && !(this instanceof ConnectionActivityBase) &&
                !ApplicationBase.getAppInstance()
                        .getActivity()
                        .getClass()
                        .getSimpleName()
                        .equals("ConnectionActivity") &&
                LEVManager.getInstance().getLastConnectedDevice() != null){
            BleManager.getInstance().connectToKnownDevice(LEVManager.getInstance().getLastConnectedDevice());
        }
    };

    @Override
    protected void handleBleAdapterEnableChanged(boolean enabled) {
        super.handleBleAdapterEnableChanged(enabled);

        // When Bluetooth goes off, known devices are disconnected. When it comes back on, the
        // service connection is started and the reconnect runs one second later through mHandler.
        if (!enabled) {
            BleManager.getInstance().disconnectKnownDevices();
        } else {
            BleManager.getInstance().startServiceConnection(true);
            mHandler.postDelayed(connectToDevices, 1000);
        }

    }

    /**
     * The import was started from outside when a fragment other than HistoryFragment is on top.
     * Home is then reopened with KEY_EXTRA_OPEN_FILE and this activity finishes. With no top
     * fragment, nothing happens.
     */
    @Override
    public void onFinished(boolean isSuccess, String fileExtension) {
        // check, if an import is happened from outside of the app
        if (getTopFragment() != null && !(getTopFragment() instanceof HistoryFragment)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(KEY_EXTRA_OPEN_FILE, true);
            quitToActivity(intent);
            finish();
        }
    }

    @Override
    public void onModifiedConnectionStateChanged(int connectionState) {
    }

    /**
     * Sends the toolbar up arrow through the back dispatcher, so it behaves like the back button;
     * returning true marks it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    protected void handleDialogInterfaceEvent(String dialogTag, DialogHelper.GTDialogInterfaceEvent event) {
        super.handleDialogInterfaceEvent(dialogTag, event);
        // Tells AccountManager only when the dialog with this tag appears; other tags and events
        // go to super alone.
        if (dialogTag.equals("ACCOUNT_MANAGER_SYSNC_DIALOG") && event.equals(DialogHelper.GTDialogInterfaceEvent.SHOW))
            AccountManager.getInstance().dialogShown();
    }

    @Override
    public void onConnectedChanged(boolean connected) {
        // On connect, stored battery values are applied only when manual values are usable and a
        // profile exists for the last device, where -1 means none. Each value is passed on only if
        // it is above 0, so a capacity of 0.0 is skipped while a voltage above 0 is still set.
        if (connected && BTSettingsBase.getInstance().isUsableManualDesignVoltageOrMaxBatteryCapacity()) {
            if (SettingsHelper.getSelectedProfileIdx(LEVManager.getInstance().getLastConnectedDevice()) != -1) {
                if (SettingsHelper.getEVSettingsBatteryMaxCapacity() > 0.0f) {
                    GTMapViewer.getInstance().setManualBatteryMaxCapacity(SettingsHelper.getEVSettingsBatteryMaxCapacity());
                }
                if (SettingsHelper.getEVSettingsDesignVoltage() > 0.0f) {
                    GTMapViewer.getInstance().setVoltageLevel(SettingsHelper.getEVSettingsDesignVoltage());
                }
            }
        }
    }

    @Override
    public void showPermissionError() {
        // Cannot be dismissed; its positive button routes through TO_APP_SETTINGS_REQUEST to
        // goToAppSettings. It is shown with the QUEUE priority, the KEEP background store and
        // instance count ONE.
        final RangerConfirmationDialogBase dialog = RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.ONE_ACTION)
                .setTitle("#warning")
                .setDescription("#permission_notification_denied_text")
                .setPositiveText("#open_application_settings")
                .setIconResId(R.drawable.warning_icon_init);
        dialog.setRequestKey("TO_APP_SETTINGS_REQUEST");
        dialog.setCancelable(false);
        RangerApplicationBase.getInstance().showDialog(
                dialog,
                "",
                DialogHelper.GTDialogPriority.QUEUE,
                DialogHelper.GTDialogBackgroundStore.KEEP,
                DialogHelper.GTDialogInstanceCount.ONE,
                -1
        );
    }

    public void showPostNotificationPermissionError(final boolean canRequest) {
        // The message joins two localized texts with a blank line between them.
        String message = GTMapViewer.getLocalizedText("permission_description_begining") + '\n' + '\n' + GTMapViewer.getLocalizedText("permission_notification_text");
        final RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(
                DialogHelper.GTDialogActionType.ONE_ACTION)
                .setTitle("#warning")
                .setDescription(message)
                .setPositiveText("#open_application_settings")
                .setIconResId(R.drawable.warning_icon_init);
        // canRequest true opens the notification channel settings; false opens the general app
        // settings.
        dialog.setRequestKey(canRequest ? "TO_APP_SETTINGS_NOTIFICATION_CHANNELS_REQUEST" : "TO_APP_SETTINGS_REQUEST");
        dialog.setCancelable(false);
        RangerApplicationBase.getInstance().showDialog(dialog);
    }

    @Override
    public void showRationaleDialog() {
        String title = GTMapViewer.getLocalizedText("permission_request_title");
        String description = getRationaleDescription();
        // With no rationale text, the dialog is skipped and the permission check continues at
        // once.
        if (description.isEmpty()) {
            getPermissionHandler().checkPermissions(false);
            return;
        }
        String nextButtonText = GTMapViewer.getLocalizedText("permission_request_next");

        RangerConfirmationDialogBase dialog = RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.ONE_ACTION)
                .setTitle(title)
                .setDescription(description)
                .setPositiveText(nextButtonText)
                .setIconResId(R.drawable.warning_icon_init);

        // Confirming goes to the RATIONALE_DIALOG_REQUEST listener set in onCreate, which repeats
        // the permission check.
        dialog.setRequestKey("RATIONALE_DIALOG_REQUEST");
        dialog.setCancelable(false);
        RangerApplicationBase.getInstance().showDialog(dialog);
    }
}
