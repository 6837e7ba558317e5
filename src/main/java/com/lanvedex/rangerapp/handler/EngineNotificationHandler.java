/*
 * Routes each engine notification to an app helper, choosing by the ordinal of its type and
 * passing the notification's integer info where a helper needs it. Ordinals with no case are
 * ignored. One instance is kept in the inherited mInstance field, so create() has to run before
 * getInstance() is used. Most branches call their helper directly on the delivering thread. Only
 * the toast branch posts its work to the main looper.
 */
package com.lanvedex.rangerapp.handler;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.handler.EngineNotificationHandlerBase;
import com.lanvedex.mapviewer.androidbase.helper.MapViewHelper;
import com.lanvedex.mapviewer.androidbase.helper.SoundHelper;
import com.lanvedex.mapviewer.helper.BikeTrackingHelper;
import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.RangerDisconnectAlertDialog;
import com.lanvedex.rangerapp.helper.AssistLevelWarningHelper;
import com.lanvedex.rangerapp.helper.FileImportHelper;
import com.lanvedex.rangerapp.helper.VoiceGuidancePackHelper;

public class EngineNotificationHandler extends EngineNotificationHandlerBase {

    /**
     * Created once with the handler and reused for every voice guidance playback in case 9.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    public static void create() {
        // Calling create() again keeps the first instance, so the MediaPlayer is never replaced.
        if(mInstance == null) {
            mInstance = new EngineNotificationHandler();
        }
    }

    public static EngineNotificationHandler getInstance() {
        // The cast assumes the inherited field was filled by create(); call create() first.
        return (EngineNotificationHandler) mInstance;
    }

    /**
     * Private so that instances come only from create().
     */
    private EngineNotificationHandler() {
    }

    @Override
    public void handleNotification(EngineNotification engineNotification) {

        // Dispatch on the ordinal of the notification type
        switch (engineNotification.getType().ordinal())
        {
            case 4:
                MapViewHelper.getInstance().notifyRequestMapViewUpdate();
                break;
            case 2:
                SoundHelper.playShortResource(ProjectBase.getInstance().getLocationBeepRes());
                break;
            case 37:
                ChartHelper.notifyLineChartViewUpdateListeners();
                break;
            case 5:
                replanAction();
                break;
            case 3:
                // The dialog is shown only when the helper reports that warnings are enabled for
                // this info value.
                if (AssistLevelWarningHelper.isAssistLevelWarningDialogEnabled(engineNotification.getInfo())) {
                    RangerApplication.getAppInstance().showAssistLevelWarning(engineNotification.getInfo());
                }
                break;
            case 36:
                ComputerUpdateHelper.update();
                break;
            case 28:
                RecordingStateHelper.getInstance().refreshRecordingState(engineNotification.getInfo(), true);
                break;
            case 34:
                // Here an info of 0 means the picture download succeeded, and any other value
                // reports a failure.
                if (engineNotification.getInfo() == 0) {
                    FileImportHelper.getInstance().notifyPictureDownloadedListener();
                } else {
                    FileImportHelper.getInstance().notifyPictureDownloadFailedListener();
                }
                break;
            case 39:
                FirebaseAnalyticsHelper.INSTANCE.notifyEnginNotificationAnalyticsListener(engineNotification.getInfo());
                break;
            case 29:
                FirmwareManager.getInstance().processStateChangedEngineNotification(engineNotification.getInfo());
                break;
            case 31:
                BikeTrackingHelper.getInstance().engineNotificationArrived(engineNotification.getInfo());
                break;
            case 9:
                VoiceGuidancePackHelper.playSound(mMediaPlayer);
                break;
            case 40:
                LEVManager.getInstance().sendBikeFwVersionsResetDeviceCommand();
                break;
            case 30:
                // Acts only while some device is connected. It then disconnects the device type
                // named here and shows the disconnect alert.
                if (BleManager.getInstance().isAnyDeviceConnected()) {
                    BleManager.getInstance().disconnectDevice(DeviceTypeEnum.Sigma);
                    ApplicationBase
                            .getAppInstance()
                            .showDialog(
                                    RangerDisconnectAlertDialog.newInstance());
                }
                break;
            case 14:
                // The toast is posted to the main looper, so it is shown on the UI thread whatever
                // thread delivered the notification.
                new Handler(Looper.getMainLooper()).post(() -> {
                    String toastText;
                    // This test is the reverse of the picture download case: any nonzero info
                    // counts as success, and 0 means an error.
                    if (engineNotification.getInfo()!=0) {
                        toastText = "Stored files uploaded successfully!";
                    }
                    else {
                        toastText = "An error occurred while uploading!";
                    }
                    // Uses the application context, so the toast does not depend on any activity
                    // being open.
                    Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
                });
                break;
        }
    }
}
