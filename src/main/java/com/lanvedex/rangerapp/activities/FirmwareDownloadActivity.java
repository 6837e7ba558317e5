/*
 * Walks the user through downloading a firmware file before an update. The screen opens with a
 * description that includes the file size and a start button. A click hides the button and shows a
 * tinted Lottie progress animation, then opens the update dialog if the file is already
 * downloaded, starts FirmwareManager's download, or shows the failure view at once when the
 * vehicle is disconnected. The download result arrives through a listener registered only while
 * resumed and switches to a success view with a continue button or a failure view with a retry
 * button. The update dialog's answer may open FirmwareUpdateActivity, and the screen finishes
 * after the dialog for every answer.
 */
package com.lanvedex.rangerapp.activities;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareDownloadListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.view.roundedcorner.MaskableLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase;
import com.lanvedex.rangerapp.helper.FirmwareUpdateHelper;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public class FirmwareDownloadActivity extends RangerBaseActivity {
    protected RangerTextView mDescription;
    private MaskableLayout mBackground;
    protected ImageView mResponse;
    private RangerLottieAnimationView mProgress;
    protected View mProgressGroup;
    protected RangerTextView mAction;
    protected Group mButtonGroup;
    /**
     * Held in a final field so the same listener object is passed to both the add and remove
     * calls.
     */
    private final LEVFirmwareDownloadListener mDownloadListener = this::onFWDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.activity_firmware_download);
        setSupportActionBar(findViewById(R.id.action_bar));
        getSupportActionBar().setTitle(GTMapViewer.getInstance().getLocalization("bluetoot_module_update"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDescription = findViewById(R.id.description);
        mBackground = findViewById(R.id.download_bg);
        mResponse = findViewById(R.id.iv_response);
        mProgress = findViewById(R.id.progress);
        mProgressGroup = findViewById(R.id.progress_bg);
        mAction = findViewById(R.id.tv_next_action);
        mButtonGroup = findViewById(R.id.action_group);

        // INVISIBLE rather than GONE keeps the progress area's space in the layout.
        mProgressGroup.setVisibility(View.INVISIBLE);

        setupDownloadButton();
        // The tint is applied only once the animation composition has loaded, posted to the view's
        // queue.
        mProgress.addLottieOnCompositionLoadedListener(composition -> mProgress.post(this::addTintToProgress));
        // Escaped "\\n" sequences in the localized text become real line breaks, and "{0}" becomes
        // the file size.
        mDescription.setText(GTMapViewer.getInstance().getLocalization("firmware_download_download_info").replace("\\n", "\n").replace("{0}", FirmwareManager.getInstance().getUpdatableFirmwareFileSize()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirmwareManager.getInstance().addLEVFirmwareDownloadListener(mDownloadListener);
    }

    @Override
    protected void onPause() {
        FirmwareManager.getInstance().removeLEVFirmwareDownloadListener(mDownloadListener);
        super.onPause();
    }

    protected void setupDownloadButton() {
        mAction.setClickable(true);
        mAction.setText(GTMapViewer.getInstance().getLocalization("firmware_download_start_download"));
        mAction.setOnClickListener(this::onDownloadClicked);
    }

    protected void onDownloadClicked(View v) {
        // Prevents repeated clicks while work runs; each setup*Button call makes the button
        // clickable again.
        v.setClickable(false);

        setDownloadMode();

        if(LEVManager.getInstance().isLEVDeviceConnected()) {
            // An already downloaded file skips straight to the update dialog.
            if (GTMapViewer.getInstance().gtOTAGetFirmwareInfo().isFWDownloaded())
                FirmwareUpdateHelper.getInstance().showFirmwareUpdateDialog();
            else
                FirmwareManager.getInstance().downloadFirmware();
        } else {
            // Without a connection no download starts, and the failure view with its retry button
            // is shown immediately.
            setupFailedView();
            setupResponseView();

        }
    }

    protected void setDownloadMode() {
        mButtonGroup.setVisibility(View.GONE);
        mProgressGroup.setVisibility(View.VISIBLE);
    }

    protected void setupContinueButton() {
        mAction.setClickable(true);
        mAction.setText(GTMapViewer.getInstance().getLocalization("firmware_download_continue"));
        mAction.setOnClickListener(this::onContinueClicked);
    }

    protected void onContinueClicked(View v) {
        v.setClickable(false);

        FirmwareUpdateHelper.getInstance().showFirmwareUpdateDialog();
    }

    protected void setupSuccessView() {
        mResponse.setImageResource(R.drawable.ok_icon_init);
        mDescription.setText(GTMapViewer.getInstance().getLocalization("firmware_download_download_successful").replace("\\n", "\n"));
        setupContinueButton();
    }

    protected void setupTryAgainButton() {
        mAction.setClickable(true);
        mAction.setText(GTMapViewer.getInstance().getLocalization("firmware_download_fail_try_again"));
        // Retry reuses onDownloadClicked, so it repeats the same connection check and download
        // choice.
        mAction.setOnClickListener(this::onDownloadClicked);
    }

    protected void setupFailedView() {
        mResponse.setImageResource(R.drawable.warning_icon_init);
        mDescription.setText(GTMapViewer.getInstance().getLocalization("firmware_download_download_fail").replace("\\n", "\n"));
        setupTryAgainButton();
    }

    protected void addTintToProgress() {
        // Layers under "progress circle Outlines" ("**" matches them at any depth) are recolored
        // with the theme's colorPrimary.
        mProgress.addValueCallback(
                new KeyPath("progress circle Outlines", "**"),
                LottieProperty.COLOR_FILTER,
                frameInfo -> new PorterDuffColorFilter(GTUtils.getColorByAttr(this, R.attr.colorPrimary), PorterDuff.Mode.SRC_ATOP));
    }

    protected void hideResponseView() {
        mBackground.setApplyMask(false);
        mResponse.setVisibility(View.GONE);
    }

    /**
     * Swaps from the progress state back to the button and result icon, with the background mask
     * applied.
     */
    protected void setupResponseView() {
        mProgressGroup.setVisibility(View.INVISIBLE);
        mButtonGroup.setVisibility(View.VISIBLE);
        mBackground.setApplyMask(true);
        mResponse.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFirmwareUpdateResult(RangerButtonsDialogBase.ConfirmationDialogResult result) {
        if(result == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE)
            goToActivity(FirmwareUpdateActivity.class);
        // Closes the download screen whether or not the update was confirmed.
        finish();
    }

    private void onFWDownload(boolean success) {
        // The download callback is posted to the UI thread; success leads to the continue button
        // and failure to the retry button, then the result view is shown.
        runOnUiThread(() -> {
            if (success)
                setupSuccessView();
            else
                setupFailedView();

            setupResponseView();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
