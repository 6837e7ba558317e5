/*
 * Abstract dialog that shows the current navigation turn as text, a distance and an icon. While
 * resumed it listens to LocationHandler for navigation-state and turn-instruction changes, and it
 * removes itself again in onPause. An invalid turn closes the dialog. When navigation stops, the
 * dialog closes unless the destination has been reached, in which case it shows the final
 * instruction. Subclasses can override refreshUI and setDistanceString to change how a turn is
 * drawn.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener;
import com.lanvedex.mapviewer.androidbase.interfaces.TurnInstructionChangeListener;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.mapviewer.text.TopAlignSuperscriptSpan;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.TurnInfoHelper;
import com.lanvedex.rangerapp.helper.utils.RangerUtilKt;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class BaseNavigationDialog extends RangerNoFrameDialog implements TurnInstructionChangeListener, NavigationStateListener {

    private static final int LAYOUT = R.layout.dialog_navigation;
    protected RangerTextView mTurnText;
    protected RangerTextView mTurnDistance;
    protected ImageView mTurnIcon;

    public BaseNavigationDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        View view = inflater.inflate(LAYOUT, container,
                false);

        // These three views are the only targets refreshUI writes to.
        mTurnText = view.findViewById(R.id.tv_turn_text);
        mTurnDistance = view.findViewById(R.id.tv_turn_distance);
        mTurnIcon = view.findViewById(R.id.iv_turn);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are added on resume and removed on pause, so no updates reach a paused dialog.
        LocationHandler.getInstance().addNavigationStateListeners(this, true);
        LocationHandler.getInstance().addTurnInstructionChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationHandler.getInstance().removeNavigationStateListeners(this);
        LocationHandler.getInstance().removeTurnInstructionChangedListener(this);
    }

    @Override
    public void onNavigationStateChanged(boolean isNavigating) {
        // Only the switch to not navigating is handled; a start of navigation is ignored.
        if (!isNavigating) {
            // On arrival the current instruction from GTMapViewer is pushed through the normal
            // turn path instead of closing the dialog.
            if (RangerUtilKt.isArrivedAtDestinationTurnInstruction()) {
                onTurnInstructionChanged(GTMapViewer.getInstance().getCurrentTurnInstruction());
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onTurnInstructionChanged(TurnInfo turnInfo) {
        // Returning right after dismiss keeps refreshUI from ever seeing an invalid TurnInfo.
        if (!TurnInfoHelper.isTurnInfoValid(turnInfo)) {
            dismiss();
            return;
        }
        refreshUI(turnInfo);
    }

    protected void refreshUI(TurnInfo turnInfo) {
        // The street name wins unless it is blank after trimming; a name of "  " falls back to the
        // turn instruction text.
        mTurnText.setText(turnInfo.getStreetName().trim().isEmpty() ?
                turnInfo.getTurnInstruction() : turnInfo.getStreetName());
        // Once the destination is reached the distance text is cleared rather than left stale.
        if (!RangerUtilKt.isArrivedAtDestinationTurnInstruction()) {
            setDistanceString(turnInfo.getDistanceValue(), turnInfo.getDistanceUnit());
        } else {
            mTurnDistance.setText("");
        }
        int turnIcon = TurnInfoHelper.getDrawable(turnInfo);
        // -1 means TurnInfoHelper has no drawable, so the previous icon stays in place.
        if (turnIcon != -1) {
            mTurnIcon.setImageResource(turnIcon);
        }
    }

    protected void setDistanceString(String value, String unit) {
        // The value and unit are joined with no space, and only the unit is raised. For example,
        // "250" and "m" give "250m", and the span covers index 3 to 4, the "m", with factor 0.5.
        SpannableString distance = new SpannableString(String.format("%s%s", value, unit));
        distance.setSpan(new TopAlignSuperscriptSpan((float) 0.5), value.length(), distance.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTurnDistance.setText(distance);
    }

    @Override
    protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
        // Landscape uses a fixed 0.9f instead of a fraction resource.
        return new DialogBase.DialogSizeConfig(true,
                getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1), 0.6f,
                0.9f, 0.4f);
    }

    @Override
    protected void getArgs(Bundle args) {

    }


}
