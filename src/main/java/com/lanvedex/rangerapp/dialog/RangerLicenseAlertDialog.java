/*
 * Alert shown when a device license check fails. It picks a localized description from a numeric
 * notification code and can turn part of that text into a link that opens an email chooser. It
 * shows the bike id and extra bike info when present. Dismissing it notifies AccountManager with
 * FailedDialogDismissed. The code and both strings arrive through the arguments that newInstance
 * builds and getArgs reads.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ShareCompat;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;
import com.lanvedex.rangerapp.helper.utils.AccountEvents;
import com.lanvedex.rangerapp.manager.AccountManager;
import com.lanvedex.rangerapp.view.RangerTextView;

public class RangerLicenseAlertDialog extends RangerAlertDialog {

    private static final String LICENSE_WARNING_NOTIFICATION_TYPE = "LicenseWarningNotificationType";
    private static final String LICENSE_WARNING_NOTIFICATION_BIKE_ID = "LicenseWarningNotificationBikeId";
    private static final String LICENSE_WARNING_NOTIFICATION_ADDITIONAL_BIKE_INFO = "LicenseWarningNotificationAdditionalBikeInfo";

    /**
     * Both strings start as "" and getArgs reads them with "" as the default. The isEmpty and
     * length checks below therefore always get a string.
     */
    private String mBikeId = "";
    private String mAdditionalBikeInfo = "";
    private int mNotificationInfo;

    /**
     * Passes "" as the extra info, which later hides the info row and drops the vendor line from
     * the email.
     */
    public static RangerLicenseAlertDialog newInstance(int notificationInfo, String bikeId) {
        return newInstance(notificationInfo, bikeId, "");
    }

    public static RangerLicenseAlertDialog newInstance(int notificationInfo, String bikeId, String additionalBikeInfo) {
        RangerLicenseAlertDialog alertDialog = new RangerLicenseAlertDialog();
        Bundle args = new Bundle();
        args.putInt(LICENSE_WARNING_NOTIFICATION_TYPE, notificationInfo);
        args.putString(LICENSE_WARNING_NOTIFICATION_BIKE_ID, bikeId);
        args.putString(LICENSE_WARNING_NOTIFICATION_ADDITIONAL_BIKE_INFO, additionalBikeInfo);
        alertDialog.setArguments(args);
        return alertDialog;
    }

    @Override
    protected void getArgs(Bundle args) {
        super.getArgs(args);
        // -1 when the code is absent, which falls through to the default description below.
        mNotificationInfo = getArguments().getInt(LICENSE_WARNING_NOTIFICATION_TYPE, -1);
        mBikeId = getArguments().getString(LICENSE_WARNING_NOTIFICATION_BIKE_ID, "");
        mAdditionalBikeInfo = getArguments().getString(LICENSE_WARNING_NOTIFICATION_ADDITIONAL_BIKE_INFO, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((RangerTextView) view.findViewById(R.id.tv_dialog_title)).setText(getTitle());

        RangerTextView detailedText = view.findViewById(R.id.tv_detailed_text);

        // Tapping the link opens an email chooser with the recipient and subject taken from string
        // resources. The serial is prefilled in the body.
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ShareCompat.IntentBuilder intentBuilder = new ShareCompat.IntentBuilder(requireContext())
                        .setType("message/rfc822")
                        .addEmailTo(getString(R.string.email_prefix))
                        .setSubject(getString(R.string.email_subject_license_check_error))
                        .setChooserTitle("Choose one");
                // The leading blank lines leave room for the user's own message above the serial.
                // With an id of "A1" and no extra info, the body ends in "Serial: A1".
                String bikeIdText = "\n\n\nSerial: " + mBikeId;
                String motorTypeText = "";
                // The vendor and motor line is added only when the extra info has non-whitespace
                // text.
                if (!mAdditionalBikeInfo.isEmpty() && !mAdditionalBikeInfo.isBlank()) {
                    motorTypeText = "\nVendor and motor type: " + mAdditionalBikeInfo;
                }
                intentBuilder.setText(bikeIdText + motorTypeText);
                intentBuilder.startChooser();
            }
        };

        String descriptionText;
        // Codes 0, 1, 3 and 4 each pick a specific text, with {0} replaced by the email resource
        // string. Any other code, including the -1 default, shows the no-network text with no
        // substitution.
        switch (mNotificationInfo) {
            case 0:
                descriptionText = GTMapViewer.getLocalizedText(RangerApplication.getInstance().getDeviceLicenseErrorText()).replace("{0}", getString(R.string.email_prefix));
                break;
            case 1:
                descriptionText = GTMapViewer.getLocalizedText(RangerApplication.getInstance().getDeviceLicenseErrorAlreadyRegisteredText()).replace("{0}", getString(R.string.email_prefix));
                break;
            case 3:
                descriptionText = GTMapViewer.getLocalizedText("license_checking_failure_bike_stolen").replace("{0}", getString(R.string.email_prefix));
                break;
            case 4:
                descriptionText = GTMapViewer.getLocalizedText("license_checking_failure_bike_recalled").replace("{0}", getString(R.string.email_prefix));
                break;
            default:
                descriptionText = GTMapViewer.getLocalizedText("license_checking_failure_not_network");
                break;
        }

        // Only text carrying a <linkify> marker becomes a clickable span, via the helper. The
        // LinkMovementMethod is what passes taps on to linkSpan.
        if (descriptionText.contains("<linkify>")) {
            detailedText.setMovementMethod(LinkMovementMethod.getInstance());
            detailedText.setText(RangerTextViewHelper.makeLinkInText(descriptionText, linkSpan, GTUtils.getColorByAttr(requireContext(), R.attr.colorAttr_init_License_Check_Link)));
        } else {
            detailedText.setText(descriptionText);
        }

        RangerTextView bikeIdTextView = view.findViewById(R.id.tv_bike_id);
        bikeIdTextView.setText(mBikeId);
        // An empty id hides the row rather than showing a blank one. The info row below follows
        // the same rule.
        bikeIdTextView.setVisibility(mBikeId.length() > 0 ? View.VISIBLE : View.GONE);

        RangerTextView bikeInfoTextView = view.findViewById(R.id.tv_bike_info);
        bikeInfoTextView.setText(mAdditionalBikeInfo);
        bikeInfoTextView.setVisibility(mAdditionalBikeInfo.length() > 0 ? View.VISIBLE : View.GONE);

        // The dialog is dismissed first, and only then is AccountManager told that the failure
        // dialog was dismissed.
        view.findViewById(R.id.bt_action_positive).setOnClickListener(button -> {
            dismiss();
            AccountManager.getInstance().onAccountEvent(AccountEvents.FailedDialogDismissed);
        });

        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_alert_license;
    }

    @Override
    protected DialogSizeConfig getDialogSizeConfig() {
        // Heights are passed as 0 in both orientations. The widths come from the portrait default
        // and the landscape fraction.
        return new DialogSizeConfig(true, getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1), 0, getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1), 0);
    }

    /**
     * The title comes from the localization key rather than from the arguments.
     */
    private String getTitle() {
        return GTMapViewer.getInstance().getLocalization("init_sequence_alert");
    }
}
