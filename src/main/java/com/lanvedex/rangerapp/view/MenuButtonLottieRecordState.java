/*
 * Extends the Lottie menu button with an icon that mirrors the app-wide recording state held by
 * RecordingStateHelper. The icon is set once at construction, outside edit mode, and is then
 * updated through the helper, which this view listens to while attached. Each state code maps to a
 * stop, record or pause drawable. Stop and pause take a theme color that depends on selection,
 * while record keeps its own colors. A selection change re-reads the current state so the tint
 * follows, then forces white while selected.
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

public class MenuButtonLottieRecordState extends MenuButtonLottie implements RecordingStateListener {

    protected ImageView mRecordStatus;

    public MenuButtonLottieRecordState(Context context) {
        this(context, null);
    }

    public MenuButtonLottieRecordState(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButtonLottieRecordState(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor has inflated this class's layout through
        // getLayout, so the status icon lookup can find its view.
        initView();
    }

    private void initView() {
        mRecordStatus = findViewById(R.id.menu_record_state_icon);
        if (!isInEditMode()) {
            // Applies the current state straight away so the icon is right before the first change
            // event. In edit mode nothing is registered (see onAttachedToWindow) or applied.
            onRecordingStateChanged(RecordingStateHelper.getInstance().getRecordingState());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) RecordingStateHelper.getInstance().addRecordingStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so state changes no longer reach this view once it has left the window.
        RecordingStateHelper.getInstance().removeRecordingStateListener(this);
    }

    /**
     * Besides the base lottie_menu and tv_menu_title views, this layout must contain
     * menu_record_state_icon, or mRecordStatus stays null.
     */
    protected int getLayout() {
        return R.layout.menu_button_lottie_record_state_layout;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        onRecordingStateChanged(RecordingStateHelper.getInstance().getRecordingState());
        // This must stay after the state refresh because it overrides the tint chosen there with
        // white when selected; otherwise the state tint is kept.
        if (selected) mRecordStatus.setImageTintList(ColorStateList.valueOf(getContext().getColor(R.color.color_white)));
    }

    @Override
    public void onRecordingStateChanged(int newState) {
        // Codes other than 0, 1, 3 and 5 change nothing and leave the previous icon and tint. For
        // example, 3 and 5 both show the pause drawable.
        switch (newState) {
            case 0:
                mRecordStatus.setImageResource(R.drawable.stop_icon_footer);
                // The tint depends on isSelected, which is why setSelected runs this again after
                // the selection has been updated.
                mRecordStatus.setImageTintList(
                        ColorStateList.valueOf(GTUtils.getColorByAttr(ApplicationBase.getAppInstance(),
                            isSelected() ? R.attr.colorAttr_main_footer_recording_state_selected : R.attr.colorAttr_main_footer_recording_state_not_selected)
                        ));
                break;
            case 1:
                mRecordStatus.setImageResource(R.drawable.record_icon_footer);
                // A null tint list shows the record drawable in its own colors, whether or not the
                // button is selected.
                mRecordStatus.setImageTintList(null);
                break;
            case 3:
            case 5:
                mRecordStatus.setImageResource(R.drawable.pause_icon_footer);
                mRecordStatus.setImageTintList(
                        ColorStateList.valueOf(GTUtils.getColorByAttr(getContext(),
                            isSelected() ? R.attr.colorAttr_main_footer_recording_state_selected : R.attr.colorAttr_main_footer_recording_state_not_selected)
                        ));
                break;
        }
    }
}
