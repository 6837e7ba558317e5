/*
 * Shows an assist-level warning built from a notification code passed to newInstance. Code 255
 * selects the failure layout and its width; any other code selects the minimum-level layout. Codes
 * 0 to 252 also fill in the assist mode name. Layout choice and size both depend on the code that
 * getArgs read from the arguments.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public class RangerAssistLevelAlertDialog extends RangerAlertDialog {

    public final static String ASSIST_LEVEL_WARNING_NOTIFICATION_INFO = "AssistLevelWarningNotificationInfo";

    private int mNotificationInfo;

    public static RangerAssistLevelAlertDialog newInstance(int notificationInfo) {

        RangerAssistLevelAlertDialog dialog = new RangerAssistLevelAlertDialog();

        Bundle bundle = new Bundle();
        // The code is stored in the arguments so getArgs can restore it when the dialog is
        // recreated.
        bundle.putInt(ASSIST_LEVEL_WARNING_NOTIFICATION_INFO, notificationInfo);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    protected void getArgs(Bundle savedInstanceState) {
        super.getArgs(savedInstanceState);
        // A missing code becomes -1. That selects the minimum-level layout and leaves the assist
        // text unset.
        mNotificationInfo = getArguments().getInt(ASSIST_LEVEL_WARNING_NOTIFICATION_INFO, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are expected to contain tv_dialog_title, because the title is written
        // regardless of which one was inflated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((RangerTextView) view.findViewById(R.id.tv_dialog_title)).setText(getTitle());
        // Only codes 0 to 252 are shown as an assist mode. For example, code 3 writes the mode
        // string for 3, while 253, 254 and 255 leave the field untouched.
        if (mNotificationInfo >= 0 && mNotificationInfo < 253) {
            ((RangerTextView) view.findViewById(R.id.assist_lvl)).setText(GTMapViewer.getInstance().getAssistModeString(mNotificationInfo, true));
        }
        return view;
    }

    @Override
    protected int getLayout() {
        // Only 255 selects the failure layout. Every other value, including -1, gets the
        // minimum-level layout.
        if (mNotificationInfo == 255) {
            return R.layout.dialog_alert_assistlevelfail;
        }

        return R.layout.dialog_alert_assistlevelmin;
    }

    @Override
    protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
        // The portrait width ratio is chosen to match the layout picked in getLayout for the same
        // code.
        if (mNotificationInfo == 255) {
            return new DialogBase.DialogSizeConfig(true,
                    getResources().getFraction(R.fraction.destination_not_reachable_dialog_with_ratio_portrait, 1, 1),
                    0.0f, getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1), 0.0f);
        }

        return new DialogBase.DialogSizeConfig(true,
                getResources().getFraction(R.fraction.assist_alert_dialog_with_ratio_portrait, 1, 1), 0.0f,
                getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1), 0.0f);
    }

    private String getTitle() {
        return GTMapViewer.getInstance().getLocalization("init_sequence_alert");
    }

}
