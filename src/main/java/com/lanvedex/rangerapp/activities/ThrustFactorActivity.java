/*
 * Lets the user edit the e-bike's thrust factors, loaded from LEVManager into an
 * AssistLevelAdapter that drives a RecyclerView, and sends them back to the manager on save. A
 * save shows a progress dialog and posts a 10-second timeout. The onThrustFactorSaved listener
 * callback cancels that timeout and then either finishes the activity or reloads the confirmed
 * values. Backing out with unsaved edits opens a confirmation dialog, whose answer comes back
 * through a fragment result listener under SAVE_DIALOG. The LEV listener and adapter callbacks are
 * registered in onResume and removed in onPause, so responses reach the activity only while it is
 * in the foreground.
 */
package com.lanvedex.rangerapp.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVThrustFactorResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.adapter.AssistLevelAdapter;
import com.lanvedex.rangerapp.dialog.DialogUtilsKt;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog;
import com.lanvedex.rangerapp.dialog.RangerInfinityProgressDialog;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.text.MessageFormat;

public class ThrustFactorActivity extends RangerBaseActivity implements LEVThrustFactorResponseListener  {
    /**
     * Timeout in milliseconds, passed to postDelayed, after which a save with no response counts
     * as failed.
     */
    private static final int SAVE_DELAY = 10_000;
    private static final String SAVE_DIALOG = "THRUST_FACTOR_SAVE_DIALOG";
    private AssistLevelAdapter mAdapter;
    private RecyclerView mListView;
    private RangerInfinityProgressDialog mSaveDialog = new RangerInfinityProgressDialog();
    private Handler mSaveHandler = new Handler();
    /**
     * Kept as a field so removeCallbacks can cancel the exact Runnable instance that
     * startCountDown posted.
     */
    private Runnable mSaveError = this::onSaveError;
    private View mRange;
    /**
     * Set when the save was started from back navigation, so a successful save closes the activity
     * instead of reloading the list.
     */
    private boolean mWasBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thrustfactor);
        setSupportActionBar(findViewById(R.id.action_bar));
        getSupportActionBar().setTitle(GTMapViewer.getInstance().getLocalization("settings_tabs_ebike_settings"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRange = findViewById(R.id.list_range);
        mListView = findViewById(R.id.power_list);
        setPercentText(findViewById(R.id.start_percent), "5%");
        setPercentText(findViewById(R.id.end_percent), "100%");
        mAdapter = new AssistLevelAdapter(this);
        mAdapter.addAll(LEVManager.getInstance().getThrustFactors());
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(mAdapter);
        // A positive answer saves, and the activity then closes once the save is confirmed; any
        // other answer closes it at once and drops the edits.
        getSupportFragmentManager().setFragmentResultListener(SAVE_DIALOG, this, (requestKey, result) -> {
            if (DialogUtilsKt.getConfirmationDialogResult(result) == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE) {
                saveThrustFactors();
            } else {
                finish();
            }
        });
    }

    private void setPercentText(RangerTextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);
        // Shrinks everything from the first '%' to the end to half size; for "100%", indexOf gives
        // 3, so only the '%' is smaller. The text must contain '%', otherwise indexOf returns -1
        // and setSpan throws.
        spannableString.setSpan(new RelativeSizeSpan(0.5f), text.indexOf("%"), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Adapter callbacks are set here and cleared in onPause, mirroring the LEV listener, so no
        // callback reaches a paused activity.
        LEVManager.getInstance().addLEVThrustFactorResponseListener(this);
        mAdapter.setThrustFactorModified(this::onThrustFactorsModified);
        mAdapter.setThrustFactorRange(this::onShowThrustFactorRange);
    }

    @Override
    protected void onPause() {
        LEVManager.getInstance().removeLEVThrustFactorResponseListener();
        mAdapter.removeThrustFactorModified();
        mAdapter.removeThrustFactorRange();
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // With pending edits, back only opens the confirmation dialog; leaving then depends on the
        // dialog result and, for a save, on the save response.
        if (mAdapter.isModified()) {
            mWasBackPressed = true;
            showSaveDialog();
        } else {
            mWasBackPressed = false;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.thrustfactor_options, menu);
        // The second menu item is enabled only while there are unsaved edits;
        // onThrustFactorsModified and the other invalidateOptionsMenu calls re-run this method.
        menu.getItem(1).setEnabled(mAdapter.isModified());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_restore) {
            resetThrustFactors();
            return true;
        }
        if (menuItem.getItemId() == R.id.action_save) {
            saveThrustFactors();
            return true;
        }
        return false;
    }

    private void onThrustFactorsModified() {
        invalidateOptionsMenu();
    }

    // The scale runs from 5% to 100%, i.e. 95 steps across the list width minus the side margins.
    private void onShowThrustFactorRange(int start, int end) {
        // A start and end of 0 means no range to show.
        if (start == 0 && end == 0) {
            mRange.setVisibility(View.GONE);
        } else {
            mRange.setVisibility(View.VISIBLE);
            // Example: a 1000 px wide list and 25 dp = 75 px give (1000 - 150) / 95 ≈ 8.95 px per
            // step, so start 20 lands at 75 + 179 ≈ 254 px.
            mRange.setTranslationX(GTUtils.dpToPx(this,25) + (float)(mListView.getWidth() - (int) GTUtils.dpToPx(this,25) * 2) / 95 * start);
            // The width is the per-step size times the number of steps between start and end,
            // truncated to int.
            mRange.getLayoutParams().width = (int) ((mListView.getWidth() - GTUtils.dpToPx(this,25) * 2) / 95 * (end - start));
        }
    }

    private void showSaveDialog() {
        RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#warning")
                .setDescription(MessageFormat.format(GTMapViewer.getLocalizedText("settings_unsave_popup_message"), getSupportActionBar().getTitle()))
                .setNegativeText("#tripmanager_cancel")
                .setPositiveText("#navigation_bar_save")
                .setIconResId(R.drawable.popup_icon_warning);
        // The key must match the one registered in onCreate, or the answer is never delivered.
        dialog.setRequestKey(SAVE_DIALOG);
        RangerApplication.getInstance().showDialog(dialog);
    }


    private void saveThrustFactors() {
        // Nothing is confirmed here; the progress dialog starts the timeout, and only
        // onThrustFactorSaved clears it.
        LEVManager.getInstance().setThrustFactors(mAdapter.getThrustFactors());
        showProgressDialog(GTMapViewer.getInstance().getLocalization("navigation_bar_save"));
    }

    private void resetThrustFactors() {
        // Only the adapter's values change; the defaults reach the device after an explicit save.
        mAdapter.addAll(GTMapViewer.getInstance().getEBikeDefaultAssistPowers(), true);
        invalidateOptionsMenu();
    }

    private void showProgressDialog(String title) {
        // Skipping while the dialog is shown prevents a second dialog and a second timeout post.
        if (mSaveDialog != null && !mSaveDialog.isShown()) {
            mSaveDialog.setTitle(title);
            RangerApplication.getInstance().showDialog(mSaveDialog);
            startCountDown();
        }
    }

    private void dismissProgressDialog() {
        if (mSaveDialog != null && mSaveDialog.isShown()) mSaveDialog.dismissAllowingStateLoss();
    }

    private void startCountDown() {
        mSaveHandler.postDelayed(mSaveError, SAVE_DELAY);
    }

    /**
     * Reached only when no save response came within SAVE_DELAY; the activity stays open with the
     * edits intact.
     */
    private void onSaveError() {
        dismissProgressDialog();
        Toast.makeText(this, GTMapViewer.getInstance().getLocalization("settings_assist_save_error"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onThrustFactorSaved() {
        // The toast is posted with runOnUiThread so it works on whichever thread delivers the
        // callback.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), GTMapViewer.getInstance().getLocalization("settings_assist_save_sucessfully"), Toast.LENGTH_SHORT).show());
        if (mWasBackPressed) {
            if (mSaveHandler != null) mSaveHandler.removeCallbacks(mSaveError);
            finish();
        } else runOnUiThread(() -> {
            // Reloads the values the manager now holds, marks the adapter as saved, and refreshes
            // the menu so the save item is disabled again.
            mAdapter.addAll(LEVManager.getInstance().getThrustFactors());
            mAdapter.notifyDataSetChanged();
            mAdapter.thrustFactorsSaved();
            invalidateOptionsMenu();
            if (mSaveHandler != null) mSaveHandler.removeCallbacks(mSaveError);
            dismissProgressDialog();
        });

    }

}
