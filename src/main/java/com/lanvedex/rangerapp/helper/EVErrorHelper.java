/*
 * Chooses dashboard icons for electric-vehicle errors and connection status, overriding the
 * error-icon lookup of EVErrorHelperBase for the Limotec protocol.
 */
package com.lanvedex.rangerapp.helper;

import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.helper.EVErrorHelperBase;
import com.lanvedex.rangerapp.R;

public class EVErrorHelper extends EVErrorHelperBase {
    @Override
    protected int getLimotecErrorIcon(int pErrorId) {
        switch (pErrorId) {
            case 1:
            case 2:
            case 4:
                return R.drawable.error_icons_motor;

            case 3:
            case 7:
            case 8:
                return R.drawable.error_icons_battery;

            case 5:
            case 6:
                return R.drawable.error_icons_throttle;

            default:
                switch (pErrorId) {
                    case 11:
                        return R.drawable.error_icons_motor;

                    case 12:
                        return R.drawable.error_icons_battery;

                    case 13:
                        return R.drawable.error_icons_controller;

                    default:
                        switch (pErrorId) {
                            case 21:
                            case 22:
                                return R.drawable.error_icons_brake;

                            case 23:
                            case 24:
                                return R.drawable.error_icons_light;

                            case 25:
                                return R.drawable.error_icons_throttle;

                            default:
                                return R.drawable.error_icons_general;
                        }
                }
        }
    }

    /**
     * Shows the error icon only when connected to a Limotec device whose error count from the base
     * class is nonzero; a connected non-Limotec device always shows the ok icon.
     */
    public int getStatusIcon(boolean isConnected) {
        if (isConnected) {
            if (isConnectedDeviceLimotec() && getEVErrorCount() != 0) {
                return R.drawable.dashboard_diagnosis_error;
            } else {
                return R.drawable.dashboard_diagnosis_ok;
            }
        } else {
            return R.drawable.dashboard_diagnosis_disconnected;
        }
    }

    /**
     * The device type is checked for null first, so having no connected device yields false.
     */
    public boolean isConnectedDeviceLimotec() {
        // 13 is the Limotec engine protocol id
        return LEVManager.getInstance().getConnectedDeviceType() != null &&
                13 == LEVManager.getInstance().getConnectedDeviceType().getEBikeEngineProtocolID();
    }
}
