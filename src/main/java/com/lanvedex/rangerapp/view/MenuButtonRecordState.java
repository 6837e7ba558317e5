/*
 * Adds a recording-state icon to the plain MenuButton and keeps it in step with the app-wide
 * RecordingStateHelper. The icon is set from the current state at construction, and the view
 * listens for changes while attached to a window. Each state code picks a stop, record or pause
 * drawable. Stop and pause take a theme color that depends on selection, while record is shown
 * untinted. Changing the selection re-applies the current state so the tint follows it.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.interfaces.RecordingStateListener;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;
import com.lanvedex.rangerapp.R;

public class MenuButtonRecordState extends MenuButton implements RecordingStateListener {

    protected ImageView mRecordStatus;

    public MenuButtonRecordState(Context context) {
        this(context, null);
    }

    public MenuButtonRecordState(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButtonRecordState(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mRecordStatus = findViewById(R.id.menu_record_state_icon);
        // Unlike the Lottie variant, this reads the state (and registers on attach) even in edit mode.
        onRecordingStateChanged(RecordingStateHelper.getInstance().getRecordingState());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment and undone in onDetachedFromWindow, so only attached
        // buttons receive state changes.
        RecordingStateHelper.getInstance().addRecordingStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RecordingStateHelper.getInstance().removeRecordingStateListener(this);
    }

    /**
     * This layout must contain a menu_record_state_icon view, or mRecordStatus is null and every
     * state update fails.
     */
    protected int getLayout() {
        return R.layout.menu_button_record_state_layout;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // isSelected already returns the new value here, so re-applying the current state switches
        // the stop or pause tint between the selected and not-selected colors.
        onRecordingStateChanged(RecordingStateHelper.getInstance().getRecordingState());
    }

    @Override
    public void onRecordingStateChanged(int newState) {
        // Unlisted codes leave the icon untouched. For example, state 5 on a selected button shows
        // the pause drawable tinted with the selected-state color.
        switch (newState) {
            case 0:
                mRecordStatus.setImageResource(R.drawable.stop_icon_footer);
                mRecordStatus.setImageTintList(
                        ColorStateList.valueOf(GTUtils.getColorByAttr(ApplicationBase.getAppInstance(),
                            isSelected() ? R.attr.colorAttr_main_footer_recording_state_selected : R.attr.colorAttr_main_footer_recording_state_not_selected)
                        ));
                break;
            case 1:
                mRecordStatus.setImageResource(R.drawable.record_icon_footer);
                // Clearing the tint keeps the record drawable in its own colors in both selection
                // states.
                mRecordStatus.setImageTintList(null);
                break;
            case 3:
            case 5:
                mRecordStatus.setImageResource(R.drawable.pause_icon_footer);
                mRecordStatus.setImageTintList(
                        ColorStateList.valueOf(GTUtils.getColorByAttr(ApplicationBase.getAppInstance(),
                            isSelected() ? R.attr.colorAttr_main_footer_recording_state_selected : R.attr.colorAttr_main_footer_recording_state_not_selected)
                        ));
                break;
        }
    }
}
