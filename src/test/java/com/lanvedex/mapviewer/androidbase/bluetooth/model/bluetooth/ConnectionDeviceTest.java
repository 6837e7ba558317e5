package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.PlainBTSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;

import org.junit.Before;
import org.junit.Test;

/**
 * The reconnection rules of a prepared device: it is restarted as often as the settings allow for
 * the current way of connecting, a reset allows that again, and a manual connection type gets
 * one more try and no request timeout until the item type changes.
 */
public class ConnectionDeviceTest {

    @Before
    public void setUp() {
        // One restart for every way of connecting.
        BTSettingsBase.setInstance(new PlainBTSettings(true));
    }

    private static ConnectionDevice device(int manualConnectionType) {
        return new ConnectionDevice(new DeviceType(DeviceTypeEnum.GPSTBlueBoxHaibike), false, 1, manualConnectionType, "");
    }

    @Test
    public void restartsRunOutAndResetGivesThemBack() {
        ConnectionDevice device = device(-1);
        assertTrue(device.isEnableCurrentReconnection());

        device.decreaseCurrentRestartNumber();
        assertFalse(device.isEnableCurrentReconnection());

        device.setConnectionItemType(1, true);
        assertTrue(device.isEnableCurrentReconnection());
    }

    @Test
    public void manualConnectionTypeGetsOneMoreTryUntilItemTypeChanges() {
        ConnectionDevice device = device(0);
        assertEquals(0, device.getConnectionType());
        assertEquals(0, device.getConnectionItem().getManagerConnectionTimeout());

        device.decreaseCurrentRestartNumber();
        assertTrue(device.isEnableCurrentReconnection());

        device.setConnectionItemType(2, false);
        assertEquals(5000, device.getConnectionItem().getManagerConnectionTimeout());
    }
}
