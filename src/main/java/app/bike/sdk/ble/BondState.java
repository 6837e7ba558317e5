/*
 * Maps Android's BluetoothDevice bond constants to enum constants, keeping each raw value in code.
 */
package app.bike.sdk.ble;

import android.bluetooth.BluetoothDevice;

public enum BondState {
    Bonded(BluetoothDevice.BOND_BONDED),
    Bonding(BluetoothDevice.BOND_BONDING),
    None(BluetoothDevice.BOND_NONE);
    
    /**
     * Has no members; the static block creates it once.
     */
    public static final BondStateCompanion Companion;
    public final int code;

    BondState(int code) {
        this.code = code;
    }

    public static final class BondStateCompanion {
    }

    static {
        Companion = new BondStateCompanion();
    }
}
