package com.ralrirex.lib;

import static com.ralrirex.lib.BafangBike.await;
import static com.ralrirex.lib.BafangBike.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.util.List;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.ble.StandInPeripheral;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlBleServiceCanTest {
    private static final UUID TX = PlBleService.UUID_CAN_TRANSMIT_TX;
    private static final UUID RX = PlBleService.UUID_CAN_TRANSMIT_RX;
    private PlBleService service;
    private BafangBike.Recorder callback;
    private StandInPeripheral bike;

    @Before
    public void setUp() {
        bike = BafangBike.can("AA:BB:CC:DD:EE:11");
        service = Robolectric.buildService(PlBleService.class).create().get();
        callback = new BafangBike.Recorder();
        service.registerBleCallback(callback);
        BafangBike.connect(service, bike);
        await("ready", () -> callback.states.contains(2));
    }

    // a CAN frame from node src to the app (fts 0x13, frame kind 0): src ctrl group sub len payload
    private static byte[] frame(int src, int group, int sub, int... payload) {
        // Byte 1 holds fts in its upper five bits and the frame kind in its lower three, so 0x98
        // is 0x13 << 3 | 0; byte 4 is the payload length, and the payload starts at byte 5.
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) src;
        f[1] = (byte) 0x98;
        f[2] = (byte) group;
        f[3] = (byte) sub;
        f[4] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[5 + i] = (byte) payload[i];
        }
        return f;
    }

    @Test
    public void bindsOverTheControlChannelAndParsesRideData() {
        assertTrue(PlBleService.is_can_device);
        List<byte[]> control = bike.written(PlBleService.UUID_CAN_CONTROL);
        assertEquals(0x01, BafangBike.unpad(control.get(0))[0]);
        assertArrayEquals(bytes(0x08), BafangBike.unpad(control.get(1)));

        // controller: speed 25.00 km/h, 3.50 A, 36.00 V, 30 C, 45 C; battery 77 %
        bike.notify(RX, frame(0x02, 0x32, 0x01, 0xC4, 0x09, 0x5E, 0x01, 0x10, 0x0E, 70, 85));
        bike.notify(RX, frame(0x02, 0x32, 0x00, 77, 0, 0, 0, 0, 0, 0, 0));
        // Waits until both speed (68) and battery (67) have been reported before checking the
        // other values.
        await("speed", () -> callback.last(68) != null && callback.last(67) != null);
        assertEquals("25.00", callback.last(68));
        assertEquals("3.50", callback.last(65));
        assertEquals("36.00", callback.last(66));
        assertEquals("30", callback.last(232));
        assertEquals("77", callback.last(67));
    }

    @Test
    public void parsesAssistFromTheDisplayAndSendsAssistAndLamp() {
        // HMI (node 3): 5 levels, level code 0x0b (level 1), headlight off
        bike.notify(RX, frame(0x03, 0x63, 0x00, 0x05, 0x0b, 0x04, 0x00));
        await("assist", () -> "1".equals(callback.last(74)));
        assertEquals("5", callback.last(114));

        service.process_can_cmd(137, PlBleService.PAS_NUM_5[3], null);
        service.process_can_cmd(163, 1, null);
        await("two commands", () -> bike.written(TX).size() == 2);
        // Writes follow the same node << 3 | kind layout: 0x18 is node 3, the display, with kind
        // 0. The lamp write keeps the light byte 0x04 that the display reported and sets bit 0,
        // giving 0x05.
        assertArrayEquals(bytes(0x13, 0x18, 0x6d, 0x00, 0x04, 0xFF, 0x0d, 0xFF, 0xFF), bike.written(TX).get(0));
        // only bit 0 of the display's light byte changes
        assertArrayEquals(bytes(0x13, 0x18, 0x6d, 0x00, 0x04, 0xFF, 0xFF, 0x05, 0xFF), bike.written(TX).get(1));
    }

    @Test
    public void readsTheControllerVersionsAsLongData() {
        // long reply, one frame per write: the request (kind 1) gets the start frame (kind 4) with
        // the length, the app's ack (kind 2) of it the data frame (kind 5, number 0), the ack of that
        // the end frame (kind 6, number 1)
        int[] step = new int[4];
        // step records per field how far its long reply has got. The kind is the low three bits of
        // byte 1, so 0x9C, 0x9D and 0x9E are kinds 4, 5 and 6 with the same fts 0x13 as ordinary
        // frames.
        bike.replyTo(TX, RX, written -> {
            if (written[2] != 0x60) {
                return null;
            }
            int field = written[3];
            byte[] t = (field == 0 ? "HW-A" : field == 1 ? "SW-1.2" : "SN-0042").getBytes();
            int kind = written[1] & 0x07;
            if (kind == 0x01) {
                step[field] = 1;
                return bytes(0x02, 0x9C, 0x60, field, 0x01, t.length);
            }
            if (kind == 0x02 && step[field] == 1) {
                step[field] = 2;
                return bytes(0x02, 0x9D, 0x00, 0x00, 0x02, t[0], t[1]);
            }
            if (kind == 0x02 && step[field] == 2) {
                step[field] = 3;
                // The end frame carries whatever the data frame left: SN-0042 has 7 bytes and 2
                // went in the data frame, so this frame has 5 payload bytes and 10 bytes in all.
                byte[] end = new byte[5 + t.length - 2];
                end[0] = 0x02;
                end[1] = (byte) 0x9E;
                end[3] = 0x01;
                end[4] = (byte) (t.length - 2);
                System.arraycopy(t, 2, end, 5, t.length - 2);
                return end;
            }
            return null;
        });
        // An ordinary frame from node 2 puts that node on can_node_list before its info is
        // requested.
        bike.notify(RX, frame(0x02, 0x32, 0x00, 50, 0, 0, 0, 0, 0, 0, 0));
        await("node 2 seen", () -> PlBleService.can_node_list.contains(2));

        service.get_can_node_info(2);
        // The ids are node << 16 | group 0x60 << 8 | field, so 0x26003 is field 3 of node 2, and
        // 24576 is 0x6000.
        await("serial", () -> callback.last(0x26003) != null);
        assertEquals("HW-A", callback.last(0x26000));
        assertEquals("SW-1.2", callback.last(0x26001));
        assertEquals("SN-0042", callback.last(0x26003));
        assertTrue(callback.last(24576).contains("Controller serialNum:\nSN-0042"));
        // the first request asks node 2 (0x11 = node 2, read) for field 0 of group 0x60
        assertArrayEquals(bytes(0x13, 0x11, 0x60, 0x00, 0x00), bike.written(TX).get(0));
    }

    @Test
    public void countsErrorFramesBeforeReportingAndClearsThemOnCodeZero() {
        // Group 0x11 carries error code 0x25; after two identical frames only the earlier "0" has
        // been reported, and the third frame brings "25".
        bike.notify(RX, frame(0x02, 0x11, 0x00, 0x25));
        bike.notify(RX, frame(0x02, 0x11, 0x00, 0x25));
        BafangBike.settle();
        assertEquals(List.of("0"), callback.data.get(9));
        bike.notify(RX, frame(0x02, 0x11, 0x00, 0x25));
        await("error 25", () -> "25".equals(callback.last(9)));
        // Code 0 reports "0" again as the error clears.
        bike.notify(RX, frame(0x02, 0x11, 0x00, 0x00));
        await("cleared", () -> "0".equals(callback.last(9)));
    }

    @Test
    public void dropsFramesNotAddressedToTheApp() {
        byte[] speed = frame(0x02, 0x32, 0x01, 0xC4, 0x09, 0, 0, 0, 0, 0, 0);
        // 0x10 is 2 << 3, fts 2, so the speed in this frame must never be reported, while the
        // battery frame after it is.
        speed[1] = 0x10; // fts 2: a frame between the bike's own nodes
        bike.notify(RX, speed);
        bike.notify(RX, frame(0x02, 0x32, 0x00, 60, 0, 0, 0, 0, 0, 0, 0));
        await("battery", () -> callback.last(67) != null);
        assertNull(callback.last(68));
    }
}
