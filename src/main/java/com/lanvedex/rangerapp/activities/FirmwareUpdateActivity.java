/*
 * Drives a firmware update of the connected e-bike and shows its progress and outcome. Starting
 * sends a firmware header through FirmwareManager; the header callbacks either begin a 250 ms
 * polling loop or end in a failure dialog. The loop reads upload progress from GTMapViewer and
 * animates the Lottie ring. The tri-state mFWUpdateFinished (null while running, true on success,
 * false on failure) stops the loop and picks the dialog. A 180 s Handler timeout, restarted on
 * each alive signal, fails the run if nothing arrives, and dialog answers come back as fragment
 * results that either retry (reconnecting first if the bike dropped) or close the screen.
 */
package com.lanvedex.rangerapp.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.FirmwareHeaderListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.DialogUtilsKt;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog;
import com.lanvedex.rangerapp.helper.LottieHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public class FirmwareUpdateActivity extends RangerBaseActivity implements FirmwareHeaderListener,
    LEVConnectionListener
{
    public static final String FIRMWARE_UPDATE_DIALOG_NAME = "FIRMWARE_UPDATE_DIALOG";
    public static final String FIRMWARE_UPDATE_DIALOG = FIRMWARE_UPDATE_DIALOG_NAME + "_REQUEST";
    protected static final String FIRMWARE_UPDATE_FINISHED_DIALOG_NAME = "FIRMWARE_UPDATE_FINISHED";
    protected static final String FIRMWARE_UPDATE_FINISHED = "FIRMWARE_UPDATE_FINISHED";
    private static final String FIRMWARE_UPDATE_FAILED = "FIRMWARE_UPDATE_FAILED";
    /**
     * Milliseconds for Handler.postDelayed, so 180000 is three minutes without a header start or
     * alive signal.
     */
    private static final int TIMEOUT = 180000;
    /**
     * Delay in milliseconds between two progress polls in update().
     */
    protected static final int UPDATE_INTERVAL = 250;

    protected Group mAnimation;
    protected RangerTextView mPrepareText;
    protected RangerLottieAnimationView mProgress;
    protected RangerTextView mPercent;
    protected RangerTextView mUnit;

    protected float mFWUpdateProgress = 0;
    /**
     * Outcome of the run: null while the update is running, true after success, false after any
     * failure; the poll loop only continues while it is null.
     */
    protected Boolean mFWUpdateFinished = null;
    /**
     * Set when a retry had to reconnect the bike first; onConnectedChanged consumes it to restart
     * the update once the connection is back.
     */
    protected boolean waitingToConnectAfterConnectionError = false;

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so the
     * timeout runnable runs on that thread's looper.
     */
    private Handler mTimeout = new Handler();
    private Runnable mError = this::timeoutReached;

    /**
     * Counts consecutive polls whose progress equalled the previous one; any change resets it to
     * zero.
     */
    protected int mTick = 0;
    /**
     * Number of unchanged polls treated as a stall: 720 × 250 ms = 180000 ms, the same span as
     * TIMEOUT.
     */
    private static final int UPDATE_TIMER = 720;

    /**
     * Error code shown in the failure dialog; -1 means none is set, so the library's last OTA
     * error is used instead, and every dialog answer resets it to -1.
     */
    private int mClientErrorCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        startFirmwareUpdate();

        // Success dialog answer: a positive result clears the firmware index and closes the
        // screen.
        getSupportFragmentManager().setFragmentResultListener(FIRMWARE_UPDATE_FINISHED, this, (requestKey, bundle) -> {
            RangerButtonsDialogBase.ConfirmationDialogResult result = DialogUtilsKt.getConfirmationDialogResult(bundle);
            if (result.equals(RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE))
            {
                FirmwareManager.getInstance().clearActualFWIndex();
                mClientErrorCode = -1;
                finish();
            }

        });

        // Failure dialog answer: retry steps the firmware index back by one and restarts at once
        // if a bike is still connected; otherwise it reconnects and waits. Cancel clears the index
        // and closes the screen.
        getSupportFragmentManager().setFragmentResultListener(FIRMWARE_UPDATE_FAILED, this, (requestKey, bundle) -> {
            RangerButtonsDialogBase.ConfirmationDialogResult result = DialogUtilsKt.getConfirmationDialogResult(bundle);
            if (result.equals(RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE))
            {
                mClientErrorCode = -1;
                if (BleManager.getInstance().getConnectedEBike() != null)
                {
                    FirmwareManager.getInstance().decrementActualFWIndex();
                    startFirmwareUpdate();
                }
                else
                {
                    waitingToConnectAfterConnectionError = true;
                    // Reconnects to the saved bike looked up by the profile's bike ID; the restart
                    // happens in onConnectedChanged, and the timeout fails the retry if no
                    // connection arrives within 180 s.
                    BleManager.getInstance().connectToKnownDevice(BleManager.getInstance().getKnownEbikeByMac(SettingsHelper.getProfileItemsBikeID()));
                    restartTimeout();
                }
            }
            else
            {
                FirmwareManager.getInstance().clearActualFWIndex();
                mClientErrorCode = -1;
                finish();
            }
        });
    }

    protected void initView()
    {
        setContentView(R.layout.activity_firmware_update);
        setSupportActionBar(findViewById(R.id.action_bar));
        getSupportActionBar().setTitle(GTMapViewer.getInstance().getLocalization("bluetoot_module_update"));

        mPrepareText = findViewById(R.id.prepare);
        mProgress = findViewById(R.id.progress);
        mPercent = findViewById(R.id.percent_number);
        mUnit = findViewById(R.id.percent_unit);
        mAnimation = findViewById(R.id.progress_animation);

        mProgress.setEnabledCustomSpeed(true);
        mProgress.setMaxSpeed(80f);
        mProgress.setMaxRation(80f);
        // Inner views and tint need the loaded composition; posting defers their setup to the
        // view's message queue.
        mProgress.addLottieOnCompositionLoadedListener(composition -> mProgress.post(() -> {
            setupInnerViews(composition);
            addTintToProgress();
        }));

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LEVManager.getInstance().addLEVConnectionListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-shows the result dialog when the update was already decided; the null check keeps
        // showFinishedDialog from unboxing null.
        if (mFWUpdateFinished != null)
            showFinishedDialog();
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters all three listeners and cancels the pending timeout so no callback reaches a
        // destroyed activity.
        BleManager.getInstance().removeFirmwareUpdateListener();
        LEVManager.getInstance().removeLEVConnectionListener(this);
        FirmwareManager.getInstance().removeFWUpdateHeaderListener(this);
        stopTimeout();
        super.onDestroy();
    }

    @Override
    public void onModifiedConnectionStateChanged(int modifiedState)
    {
        // not using modifiedState
    }

    @Override
    public void onConnectedChanged(boolean connected)
    {
        if (connected)
        {
            // A connect after a failed retry restarts the update from the header; any other
            // reconnect asks the library to continue an interrupted transfer.
            if (waitingToConnectAfterConnectionError)
            {
                waitingToConnectAfterConnectionError = false;
                FirmwareManager.getInstance().decrementActualFWIndex();
                startFirmwareUpdate();
            }
            else
            {
                GTMapViewer.getInstance().gtOTAContinueTheProcessIfNeeded();
            }
        }
    }

    protected void setupInnerViews(final LottieComposition composition)
    {
        // Each key path pairs by index with the view at the same position in views.
        final String[] keyPath = {"number_percent", "text_percent"};
        final View[] views = {mPercent, mUnit};
        Context context = FirmwareUpdateActivity.this;

        LottieHelper.setupViewParametersForKeys(context, mProgress, composition, views, keyPath);
    }

    @Override
    public void onBackPressed()
    {
        //Firmware Update alert cannot be interrupted
    }

    protected void addTintToProgress()
    {
        // Recolours every layer under the ring's outline path with the theme's primary colour
        // through a Lottie value callback.
        mProgress.addValueCallback(
            new KeyPath("progress circle Outlines", "**"),
            LottieProperty.COLOR_FILTER,
            frameInfo -> {
                @ColorInt int color = GTUtils.getColorByAttr(this,R.attr.colorPrimary);
                return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            });
    }

    protected void showSuccessDialog()
    {
        RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.ONE_ACTION)
                .setTitle("#bluetoot_module_update")
                .setDescription("#update_successful")
                .setPositiveText("#messagebox_ok")
                .setIconResId(R.drawable.popup_icon_warning);

        dialog.setRequestKey(FIRMWARE_UPDATE_FINISHED);
        dialog.setCancelable(false);
        RangerApplication.getInstance().showDialog(dialog, FIRMWARE_UPDATE_FINISHED_DIALOG_NAME,
                DialogHelper.GTDialogPriority.QUEUE, DialogHelper.GTDialogBackgroundStore.KEEP,
                DialogHelper.GTDialogInstanceCount.ONE, -1);
    }

    private String getFailedDialogDescription()
    {
        int errorCode = mClientErrorCode;

        // Picks the code in order: the client code, else the library's last OTA error; a 0 while
        // no bike is connected becomes 1002. E.g. code unset, library reports 0, bike gone: "{0}"
        // in the text is replaced by 1002.
        if (errorCode == -1)
            errorCode = GTMapViewer.getInstance().gtOTAGetLastErrorCode();

        if (errorCode == 0 && BleManager.getInstance().getConnectedEBike() == null)
        {
            errorCode = 1002;
        }

        return GTMapViewer.getLocalizedText("firmware_update_error_with_errorcode").replace("{0}", String.valueOf(errorCode));
    }

    protected void showFailedDialog()
    {
        setViewsInvisible();
        RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#bluetoot_module_update")
                .setDescription(getFailedDialogDescription())
                .setPositiveText("#init_sequence_try_again")
                .setNegativeText("#messagebox_cancel")
                .setIconResId(R.drawable.popup_icon_warning);

        dialog.setRequestKey(FIRMWARE_UPDATE_FAILED);
        dialog.setCancelable(false);
        RangerApplication.getInstance().showDialog(dialog, FIRMWARE_UPDATE_FINISHED_DIALOG_NAME,
                DialogHelper.GTDialogPriority.QUEUE, DialogHelper.GTDialogBackgroundStore.KEEP,
                DialogHelper.GTDialogInstanceCount.ONE, -1);

    }

    protected void startFirmwareUpdate()
    {
        FirmwareManager.getInstance().setFWUpdate(true);
        GTMapViewer.getInstance().gpstProtOTAUpdateSetMaxChunkSize(512);
        continueFWUpdate();
    }

    protected void continueFWUpdate()
    {
        // Resumes polling only when the library already reports nonzero progress, the last outcome
        // was not a failure and the firmware index is at most 1; otherwise a new header is sent
        // and polling starts from onFirmwareHeaderStarted.
        if (GTMapViewer.getInstance().gpstProtOTAUpdateGetUploadProgress() != 0f && (mFWUpdateFinished == null || mFWUpdateFinished)
                && FirmwareManager.getInstance().getActualFWIndex() <= 1)
        {
            update();
        }
        else
        {
            restartTimeout();
            // Resetting to null lets the next poll loop run.
            mFWUpdateFinished = null;
            setViewsInvisible();
            FirmwareManager.getInstance().addFWUpdateHeaderListener(this);
            FirmwareManager.getInstance().sendFirmwareHeader();
        }
    }

    protected void update()
    {
        // Each pass schedules the next, so polling repeats every 250 ms until mFWUpdateFinished
        // becomes non-null.
        new Handler().postDelayed(() -> {
            if (mFWUpdateFinished == null)
            {
                // Library progress runs 0 to 100; dividing gives the 0 to 1 fraction the animation
                // uses, e.g. 42 becomes 0.42.
                float update = GTMapViewer.getInstance().gpstProtOTAUpdateGetUploadProgress() / 100;

                // Fails when progress falls back to 0 after being positive, or when checkTimer
                // reports 720 unchanged polls in a row.
                if ((mFWUpdateProgress > 0 && update == 0) || !checkTimer(update))
                {
                    mFWUpdateFinished = false;
                    mTick = 0;
                    showFailedDialog();
                }
                else
                {
                    mFWUpdateProgress = update;
                    updateView();
                    update();
                }
            }
        }, UPDATE_INTERVAL);
    }

    protected void updateView()
    {
        runOnUiThread(() -> {
            setViewsVisible();
            // how many full updates will reach when playing the whole animation
            float animationSpeed = Math.abs(mProgress.getProgress() - mFWUpdateProgress) / mProgress.getEndFrame();
            //Calculate how many full update will be made for specified frames
            float ratio = animationSpeed * mProgress.getMaxSpeed();
            // Ratio is the distance still to animate over the end frame, scaled by max speed; e.g.
            // from 0.20 to 0.50 with end frame 100 and max speed 80 it is 0.3 / 100 × 80 = 0.24.
            mProgress.setMaxRation(ratio);
            if (mProgress.getProgress() != mFWUpdateProgress)
                mProgress.animate(mProgress.getProgress(), mFWUpdateProgress);

            // Whole percent, truncated: 0.427 shows as 42.
            mPercent.setText(Integer.toString((int) (mFWUpdateProgress * 100)));
        });
    }

    protected boolean checkTimer(float actual)
    {
        // Runs before mFWUpdateProgress is overwritten, so equality means no change since the last
        // poll.
        if (mFWUpdateProgress == actual)
            mTick++;
        else
            mTick = 0;

        // Returns false exactly on the 720th unchanged poll; the caller then fails the run and
        // resets mTick.
        return mTick != UPDATE_TIMER;
    }

    protected void setViewsInvisible()
    {
        runOnUiThread(() -> {
            mPrepareText.setVisibility(View.VISIBLE);
            mAnimation.setVisibility(View.INVISIBLE);
        });
    }

    protected void setViewsVisible()
    {
        // Unlike setViewsInvisible this does not post to the UI thread itself; updateView calls it
        // from inside runOnUiThread.
        mPrepareText.setVisibility(View.GONE);
        mAnimation.setVisibility(View.VISIBLE);
    }

    protected void showFinishedDialog()
    {
        // Only valid once mFWUpdateFinished is set; null would fail on unboxing.
        if (mFWUpdateFinished)
            showSuccessDialog();
        else
            showFailedDialog();
    }

    private void restartTimeout()
    {
        stopTimeout();
        // Removing first keeps at most one timeout pending.
        mTimeout.postDelayed(mError, TIMEOUT);
    }

    protected void stopTimeout()
    {
        mTimeout.removeCallbacks(mError);
    }

    private void timeoutReached()
    {
        // Reports to the library that an external event interrupted the transfer, passing 1001,
        // before marking the run failed.
        GTMapViewer.getInstance().gtOTAAnExternalEventInterruptedTheProcess(1001);
        BLELogger.BLEEvents.logBLE("da1a18 OTA update timeout reached.");
        mFWUpdateFinished = false;
        showFailedDialog();
    }

    @Override
    public void onFirmwareHeaderStarted()
    {
        // Header accepted: the timeout is cancelled, ring and percent are reset to zero and
        // polling begins.
        stopTimeout();
        mProgress.animate(0f,0f);
        mPercent.setText("0");
        setViewsVisible();

        update();
    }

    @Override
    public void onFirmwareHeaderFailed()
    {
        mFWUpdateFinished = false;
        // Unregisters itself so a retry's header registers afresh.
        FirmwareManager.getInstance().removeFWUpdateHeaderListener(this);
        stopTimeout();
        runOnUiThread(this::showFailedDialog);
    }

    @Override
    public void onFirmwareUpdateSuccess()
    {
        // Setting true ends the poll loop on its next pass.
        mFWUpdateFinished = true;
        stopTimeout();
        showSuccessDialog();
    }

    @Override
    public void onFirmwareUpdateAlive()
    {
        // Each alive signal pushes the 180 s deadline back.
        restartTimeout();
    }
}
