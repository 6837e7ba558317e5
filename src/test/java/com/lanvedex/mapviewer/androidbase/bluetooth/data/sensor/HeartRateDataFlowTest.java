/*
 * Tests HRDataManager's handling of heart-rate notifications by calling notificationDataReceived
 * directly with hand-built payloads; no Bluetooth link is involved. The first test shadows the
 * engine's updateHeartRate to record its argument. The second turns external processing on and
 * wires the manager to a SensorHR that has the real BleService as its listener. It then drains the
 * main looper until a listener added to BleManager receives the event.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalProcessDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalHrDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalProcessDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorHR;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.ble.data.Data;

/**
 * A heart rate measurement of a sensor is decoded by its data manager and handed to the engine, or,
 * with external data processing on, through the sensor and the Bluetooth service to BleManager's
 * external data listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = HeartRateDataFlowTest.Engine.class)
public class HeartRateDataFlowTest {

    /** The engine's side of the run: the heart rates it is given. */
    @Implements(GTMapViewer.class)
    public static class Engine extends ShadowGTMapViewer {
        /**
         * Static, so values would pile up from one test to the next; the first test clears it
         * before feeding data.
         */
        static final List<Integer> HEART_RATES = new ArrayList<>();

        /**
         * Empty override of the class's static initializer, so loading the engine class runs none
         * of its own static setup under the shadow.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected boolean updateHeartRate(int heartRate) {
            HEART_RATES.add(heartRate);
            return true;
        }
    }

    @Test
    public void heartRatesAbove127ReachTheEngineUnsigned() {
        Engine.HEART_RATES.clear();
        HRDataManager manager = new HRDataManager();
        // items starts empty and addInitialCharacteristics fills it; both tests send notifications
        // to items.get(0), so that call must add at least one entry.
        manager.setDeviceType(new DeviceType(DeviceTypeEnum.HR));
        List<CharacteristicItem> items = new ArrayList<>();
        manager.addInitialCharacteristics(items);

        // Flags 0: an 8-bit heart rate of 180 bpm; flags 1: a 16-bit heart rate of 300, low byte first.
        manager.notificationDataReceived(items.get(0), new Data(new byte[] {0x00, (byte) 0xB4}));
        // Flags bit 0 set means a 16-bit value, low byte first: 0x2C + (0x01 << 8) = 44 + 256 =
        // 300.
        manager.notificationDataReceived(items.get(0), new Data(new byte[] {0x01, 0x2C, 0x01}));

        // If the 8-bit byte 0xB4 were taken as signed it would give -76 instead of 180; the list
        // must hold exactly these two values, in arrival order.
        assertEquals(Arrays.asList(180, 300), Engine.HEART_RATES);
    }

    @Test
    public void heartRateMeasurementReachesExternalDataListener() throws Exception {
        // Creates the real BleService; registering it below as the sensor's base listener links
        // the sensor to BleManager's external listeners.
        BleService service = Robolectric.setupService(BleService.class);
        // Copy-on-write, so the listener can add from another thread while the polling loop reads
        // the size.
        List<ExternalProcessDataEvent> received = new CopyOnWriteArrayList<>();
        BleManager.getInstance().addExternalProcessDataListener(new ExternalProcessDataListener() {
            @Override
            public void onExternalLog(String logMessage) {
            }

            @Override
            public void onExternalData(ExternalProcessDataEvent processData) {
                received.add(processData);
            }
        });

        DeviceType type = new DeviceType(DeviceTypeEnum.HR);
        SensorHR sensor = new SensorHR(ApplicationProvider.getApplicationContext(), type);
        sensor.addBleDeviceBaseListener(service);
        HRDataManager manager = new HRDataManager();
        manager.setDeviceType(type);
        // With external processing on, the decoded value goes to the listener set on the next line
        // rather than to the engine.
        manager.setIsUseExternalDataProcess(true);
        manager.setDataManagerListener(sensor);
        List<CharacteristicItem> items = new ArrayList<>();
        manager.addInitialCharacteristics(items);

        // Flags 0: an 8-bit heart rate of 72 bpm.
        manager.notificationDataReceived(items.get(0), new Data(new byte[] {0x00, 72}));

        // Up to 200 rounds, each draining the main looper and sleeping 10 ms, for about 2 seconds
        // in all; the loop stops as soon as one event arrives.
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One notification must yield exactly one event, and it must be an ExternalHrDataEvent
        // carrying 72.
        assertEquals(1, received.size());
        assertEquals(72, ((ExternalHrDataEvent) received.get(0)).getHeartRate());
    }
}
