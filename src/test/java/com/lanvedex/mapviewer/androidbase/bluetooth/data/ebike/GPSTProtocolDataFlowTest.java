package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISwitchType;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeGPSTProtocol;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import no.nordicsemi.android.ble.data.Data;

/**
 * A frame of a GPST bike goes the way the app joins it: the data manager decodes it, its e-bike
 * device hands the event to the Bluetooth service, and the service's notification reaches
 * LEVManager, whose HMI settings then hold the bike's value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class GPSTProtocolDataFlowTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void settingsFrameBecomesLEVManagerHmiSetting() throws Exception {
        BleService service = Robolectric.setupService(BleService.class);
        LEVManager lev = LEVManager.getInstance();
        assertEquals(HMISwitchType.On, lev.getHmiSettings().getValue().getWalkAssist());

        DeviceType type = new DeviceType(DeviceTypeEnum.GPSTBlueBoxHaibike);
        type.setProtocolType(3);
        EbikeGPSTProtocol ebike = new EbikeGPSTProtocol(ApplicationProvider.getApplicationContext(), type, null);
        ebike.addBleDeviceBaseListener(service);
        GPSTProtocolDataManager manager = new GPSTProtocolDataManager();
        manager.setDeviceType(type);
        manager.setDataManagerListener(ebike);

        // Walk assist (0x6002) switched off; before protocol V11 the value is the 4th value byte.
        byte[] frame = {0x60, 0x02, 0, 0, 0, 0};
        manager.notificationDataReceived(new CharacteristicItem(GPSTProtocolDataManager.GPST_SERVICE_SETTINGS,
                GPSTProtocolDataManager.GPST_SETTINGS), new Data(frame));

        waitFor(() -> lev.getHmiSettings().getValue().getWalkAssist() == HMISwitchType.Off);
        assertEquals(HMISwitchType.Off, lev.getHmiSettings().getValue().getWalkAssist());
    }
}
