/*
 * Full-screen step where the user types the bike frame id. On submit it saves the id to shared
 * preferences and asks AccountManager to check the e-bike serial licence, using the connected
 * bike's MAC address, vendor id and motor frame id. The outcome comes back through an account
 * event listener that is registered in onCreate and removed in onDestroy. A valid serial closes
 * the screen, and a dismissed failure dialog goes back.
 */
package com.lanvedex.rangerapp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.databinding.ActivityFrameIdBinding;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;
import com.lanvedex.rangerapp.helper.utils.AccountEvents;
import com.lanvedex.rangerapp.manager.AccountManager;
import com.lanvedex.rangerapp.manager.AccountManagerBase;

public class BikeFrameActivity extends RangerBaseActivity {

    private ActivityFrameIdBinding mBinding;

    /**
     * Other account events are ignored. On failure the listener unregisters itself before
     * navigating back, so no further events reach this activity.
     */
    private AccountManagerBase.AccountEventListener mAccountEventListener = accountEvents -> {
        if (accountEvents == AccountEvents.FailedDialogDismissed) {
            AccountManager.getInstance().removeAccountEventListener(this.mAccountEventListener);
            onBackPressed();
        } else if (accountEvents == AccountEvents.EBikeSerialIsValid) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityFrameIdBinding.inflate(getLayoutInflater());
        View rootView = mBinding.getRoot();
        baseConstraint = findViewById(R.id.view_base_constraint);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mBinding.initSequenceFooter.tvInitSequenceAction.setOnClickListener(this::onActionButtonClicked);
        mBinding.initSequenceFooter.tvInitSequenceAction.setLocalizedText("#init_sequence_next");

        setContentView(rootView);
        AccountManager.getInstance().addAccountEventListener(mAccountEventListener);

        // The keyboard's Done action submits exactly as the Next button does. Returning false for
        // other actions leaves them to default handling.
        mBinding.editTextFrameId.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onActionButtonClicked(null);
                return true;
            }
            return false;
        });
    }

    /**
     * Any non-empty text passes, even a single space; only an empty field shows the error and
     * stores nothing. The bike is checked again at submit time because it may have disconnected
     * while the user was typing.
     */
    public void onActionButtonClicked(View view) {
        if (mBinding.editTextFrameId.getText().toString().length() > 0) {
            mBinding.frameIdWrapper.setErrorEnabled(false);
            // The id is saved before the licence check, so it stays stored even if the check fails
            // or the bike is gone.
            RangerSharedPreferences.getInstance().putString("Bike_frame_id", mBinding.editTextFrameId.getText().toString());
            if (BleManager.getInstance().getConnectedEBike() != null) {
                String macAddress = BleManager.getInstance().getConnectedEBike().getMacAddress();
                String vid = BleManager.getInstance().getConnectedEBike().getDeviceType().getVendorId();
                AccountManager.getInstance().checkEBikeSerialLicence(GTMapViewer.getInstance().getEbikeSerial(), macAddress, mBinding.editTextFrameId.getText().toString(), vid, LEVManager.getInstance().getMotorFrameID());
            } else {
                // the e-bike is no longer connected
                runOnUiThread(() -> Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), GTMapViewer.getLocalizedText("bluetooth_connection_failed"), Toast.LENGTH_SHORT).show());
                onBackPressed();
            }
        } else {
            mBinding.frameIdWrapper.setErrorEnabled(true);
            mBinding.frameIdWrapper.setError(GTMapViewer.getLocalizedText("frame_id_too_short"));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops AccountManager from calling back into a destroyed activity when
        // the user leaves by another route.
        AccountManager.getInstance().removeAccountEventListener(mAccountEventListener);
        super.onDestroy();
    }
}
