/*
 * Reports whether a scanned UUID equals the BLE filter UUID of any protocol from Bike.getProtocols
 * whose network type is 1.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import com.evveto.alexandria.Bike;

import java.util.UUID;

public class AlexandriaHelper {

    public static boolean deviceUUIDSupported(UUID scanID) {
        for(Bike.ProtocolDetails detail : Bike.getProtocols()) {
            if(detail.networkType == 1) {
                if(scanID.equals(detail.bleFilterDetails.uuid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
