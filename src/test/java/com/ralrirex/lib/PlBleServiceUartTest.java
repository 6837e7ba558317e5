package com.ralrirex.lib;

import static com.ralrirex.lib.BafangBike.await;
import static com.ralrirex.lib.BafangBike.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.ble.StandInPeripheral;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlBleServiceUartTest {
    private PlBleService service;
    private BafangBike.Recorder callback;
    private StandInPeripheral bike;

    @Before
    public void setUp() {
        bike = BafangBike.uart("AA:BB:CC:DD:EE:01");
        service = Robolectric.buildService(PlBleService.class).create().get();
        callback = new BafangBike.Recorder();
        service.registerBleCallback(callback);
    }

    // a single UART frame: 02 01 cmd len payload checksum(bytes 1..len+3) 03
    private static byte[] frame(int cmd, int... payload) {
        // For frame(0x43, 80) the bytes are 02 01 43 01 50 95 03, since 0x01 + 0x43 + 0x01 + 0x50
        // = 0x95; the sum wraps at 8 bits.
        byte[] f = new byte[payload.length + 6];
        f[0] = 0x02;
        f[1] = 0x01;
        f[2] = (byte) cmd;
        f[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[4 + i] = (byte) payload[i];
        }
        for (int i = 1; i < payload.length + 4; i++) {
            f[payload.length + 4] += f[i];
        }
        f[payload.length + 5] = 0x03;
        return f;
    }

    private void connectReady() {
        BafangBike.connect(service, bike);
        await("ready", () -> callback.states.contains(2));
    }

    @Test
    public void scanFindsTheBikeAndTellsUartFromCan() {
        List<byte[]> records = new CopyOnWriteArrayList<>();
        List<BluetoothDevice> found = new CopyOnWriteArrayList<>();
        service.registerBleScanCallback((device, scanRecord, rssi) -> {
            found.add(device);
            records.add(scanRecord);
        });
        assertEquals(Util.PL_OK, service.scanDevices(true));
        bike.advertise();
        await("scan result", () -> !found.isEmpty());
        assertEquals("AA:BB:CC:DD:EE:01", found.get(0).getAddress());
        assertTrue(AppUtil.isBafangUart(found.get(0), records.get(0)));
        assertFalse(AppUtil.isBafangCan(found.get(0), records.get(0)));
        service.scanDevices(false);
    }

    @Test
    public void connectsOverUartAndParsesRideData() {
        connectReady();
        // The first reported state is 0, before the ready state 2.
        assertEquals(Integer.valueOf(0), callback.states.get(0));
        assertFalse(PlBleService.is_can_device);

        // 00 FF read big-endian is 255 tenths, reported as 25.5.
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x44, 0x00, 0xFF)); // speed, tenths of km/h
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x43, 80)); // battery %
        await("speed", () -> "25.5".equals(callback.last(68)) && "80".equals(callback.last(67)));
    }

    @Test
    public void reportsABatteryTemperatureJustBelowZeroWithItsSign() {
        connectReady();
        // FF FB read as a signed 16-bit value is -5, whereas an unsigned read would give 65531.
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x60, 0xFF, 0xFB)); // -5 tenths of a degree
        await("temperature", () -> callback.last(96) != null);
        assertEquals("-0.5", callback.last(96));
    }

    @Test
    public void sendsAssistAndLampCommands() {
        connectReady();
        // 137 and 163 are written as command bytes 0x89 and 0xA3, each with its value as the
        // single payload byte.
        service.process_uart_cmd(137, 3);
        service.process_uart_cmd(163, 1);
        await("two writes", () -> bike.written(PlBleService.UUID_UART_WRITE).size() == 2);
        assertArrayEquals(frame(0x89, 3), bike.written(PlBleService.UUID_UART_WRITE).get(0));
        assertArrayEquals(frame(0xA3, 1), bike.written(PlBleService.UUID_UART_WRITE).get(1));
    }

    @Test
    public void dropsFramesWithBadChecksumAndReportsOnlyChanges() {
        connectReady();
        byte[] bad = frame(0x44, 0x00, 0x64);
        // With two payload bytes the checksum sits at index 6, so this frame fails its check.
        bad[6]++;
        bike.notify(PlBleService.UUID_UART_NOTIFY, bad);
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x43, 50));
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x43, 50));
        await("battery", () -> callback.last(67) != null);
        BafangBike.settle();
        assertNull(callback.last(68));
        // The second 50 matches the value already reported, so only one report is kept.
        assertEquals(1, callback.data.get(67).size());
    }

    @Test
    public void joinsMultiPacketBasicInformationIntoTheSerials() {
        connectReady();
        byte[] text = "HS1.0!HH2!SN-77!CS3!CH4!CSN5".getBytes();
        byte sum = 0;
        for (byte b : text) {
            sum += b;
        }
        // Header AB 01 0B 00 and the text length, 28 here; then come packets starting 02 and 03
        // that carry 19 and 9 text bytes, and a trailer of the byte sum and AA 55.
        bike.notify(PlBleService.UUID_UART_NOTIFY, bytes(0xAB, 0x01, 0x0B, 0x00, text.length));
        byte[] first = new byte[20];
        first[0] = 0x02;
        System.arraycopy(text, 0, first, 1, 19);
        byte[] second = new byte[text.length - 19 + 1];
        second[0] = 0x03;
        System.arraycopy(text, 19, second, 1, text.length - 19);
        bike.notify(PlBleService.UUID_UART_NOTIFY, first);
        bike.notify(PlBleService.UUID_UART_NOTIFY, second);
        bike.notify(PlBleService.UUID_UART_NOTIFY, bytes(sum, 0xAA, 0x55));
        await("serials", () -> callback.last(155651) != null);
        // These ids follow node << 16 | 0x60 << 8 | field: 221185 is 0x36001, 221187 is 0x36003
        // and 155651 is 0x26003.
        assertEquals("HS1.0", callback.last(221185));
        assertEquals("SN-77", callback.last(221187));
        assertEquals("CSN5", callback.last(155651));
    }

    @Test
    public void reconnectsAfterTheLinkIsLostAndReportsValuesAgain() {
        connectReady();
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x43, 64));
        await("battery", () -> "64".equals(callback.last(67)));
        bike.disconnect();
        // State 5 is reported once the link drops.
        await("reconnecting", () -> callback.states.contains(5));
        // Runs main-looper tasks delayed by up to 500 ms, letting the reconnect go ahead without
        // real waiting.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Passes only once a state 2 follows the first 5, that is, once the second connection is
        // ready.
        await("ready again", () -> callback.states.lastIndexOf(2) > callback.states.indexOf(5));
        // the new link starts from fresh values, so the same reading is reported again
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x43, 64));
        await("battery again", () -> callback.data.get(67).size() == 2);
    }

    @Test
    public void reportsMissingCharacteristicsAndDisconnects() {
        StandInPeripheral other = new StandInPeripheral("AA:BB:CC:DD:EE:02", "OTHER");
        other.offer(PlBleService.UUID_DEV_SERVICE, PlBleService.UUID_DEV_NAME,
                android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ);
        BafangBike.connect(service, other);
        // The other device offers only the device name characteristic, so the service reports
        // state 3, never 2, and leaves connectState at 1.
        await("status 3", () -> callback.states.contains(3));
        assertFalse(callback.states.contains(2));
        assertEquals(1, service.connectState);
    }
}
