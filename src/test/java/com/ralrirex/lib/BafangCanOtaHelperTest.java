package com.ralrirex.lib;

import static com.ralrirex.lib.BafangBike.await;
import static com.ralrirex.lib.BafangBike.bytes;
import static com.ralrirex.lib.BafangBike.pad;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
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
public class BafangCanOtaHelperTest {
    private StandInPeripheral bike;
    private final List<Integer> finished = new CopyOnWriteArrayList<>();
    private final List<Integer> percents = new CopyOnWriteArrayList<>();
    private byte[] firmware;
    private BafangCanOtaHelper helper;

    @Before
    public void setUp() throws IOException {
        bike = BafangBike.can("AA:BB:CC:DD:EE:21");
        PlBleService service = Robolectric.buildService(PlBleService.class).create().get();
        BafangBike.Recorder callback = new BafangBike.Recorder();
        service.registerBleCallback(callback);
        BafangBike.connect(service, bike);
        await("ready", () -> callback.states.contains(2));

        firmware = new byte[450];
        for (int i = 0; i < firmware.length; i++) {
            // i * 7 truncated to a byte gives a varied pattern (index 40 holds 280 & 0xFF = 0x18),
            // so shifted or repeated bytes show up in the comparisons.
            firmware[i] = (byte) (i * 7);
        }
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "patch.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(firmware);
        }
        // the callback of the app's BafangSDKFirmwareManager: stage 2 writes go to the control channel
        helper = new BafangCanOtaHelper(ApplicationProvider.getApplicationContext(), new BafangCanOtaHelper.Callback() {
            @Override
            public void onFinish(int ret) {
                finished.add(ret);
                BafangCanOtaHelper.fw_update_stage = 1;
            }

            @Override
            public void onProgress(int realSize, int percent) {
                percents.add(percent);
            }

            @Override
            public int cbSendCommand(byte[] command) {
                return send(command);
            }

            @Override
            public int cbSendData(byte[] data) {
                return send(data);
            }

            private int send(byte[] bytes) {
                return PlBleService.send_data_encry(bytes, 2 == BafangCanOtaHelper.fw_update_stage
                        ? PlBleService.UUID_CAN_CONTROL : PlBleService.UUID_CAN_FW, false);
            }
        });
        helper.setPatchFilePath(file.getAbsolutePath());
        PlBleService.mBafangCanOtaHelper = helper;
    }

    // the device asks for len bytes from offset (control 7, both little-endian)
    private void request(int offset, int len) {
        // For request(0, 450) the command is 07 00 00 00 00 C2 01 00 00, which is then padded to
        // 16 bytes like every control message.
        bike.notify(PlBleService.UUID_CAN_CONTROL, pad(bytes(0x07, offset, offset >> 8, 0, 0, len, len >> 8, 0, 0)));
    }

    private byte[] sentFirmware() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Joins every piece written to the firmware characteristic in write order.
        for (byte[] piece : bike.written(PlBleService.UUID_CAN_FW)) {
            out.write(piece, 0, piece.length);
        }
        return out.toByteArray();
    }

    @Test
    public void updatesTheFirmwareOverCan() {
        helper.start();
        await("start accepted", () -> BafangCanOtaHelper.fw_update_stage == 3);
        // Control write 0 is the binding command 1 and write 1 is command 8, so the third write is
        // the start command.
        byte[] startCommand = BafangBike.unpad(bike.written(PlBleService.UUID_CAN_CONTROL).get(2));
        // Command 3 followed by the patch size 450 = 0x1C2 in four little-endian bytes: C2 01 00
        // 00.
        assertArrayEquals(bytes(0x03, 450 & 0xFF, 450 >> 8, 0, 0), startCommand);

        request(0, 450);
        await("all sent", () -> sentFirmware().length == 450);
        assertArrayEquals(firmware, sentFirmware());
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));

        // Control message 0x05 with no error byte ends the update, and onFinish is expected to get
        // 0.
        bike.notify(PlBleService.UUID_CAN_CONTROL, pad(bytes(0x05)));
        await("finished", () -> !finished.isEmpty());
        assertEquals(List.of(0), finished);
    }

    @Test
    public void resendsARepeatedRequestAndReportsTheDeviceError() {
        helper.start();
        await("start accepted", () -> BafangCanOtaHelper.fw_update_stage == 3);
        request(0, 100);
        await("first block", () -> sentFirmware().length == 100);
        // The same request again makes the helper send the same first 100 bytes a second time, 200
        // in all.
        request(0, 100);
        await("block again", () -> sentFirmware().length == 200);
        byte[] sent = sentFirmware();
        for (int i = 0; i < 100; i++) {
            assertEquals(firmware[i], sent[i]);
            assertEquals(firmware[i], sent[100 + i]);
        }

        // An error byte 6 after 0x05 reaches onFinish as 6 and selects the Checksum error text.
        bike.notify(PlBleService.UUID_CAN_CONTROL, pad(bytes(0x05, 0x06)));
        await("finished", () -> !finished.isEmpty());
        assertEquals(List.of(6), finished);
        assertEquals("Checksum error", PlBleService.fw_error_info[PlBleService.fw_error_code]);
    }

    @Test
    public void endsWithAckTimeoutWhenTheDeviceNeverAnswers() {
        // Replaces the bike's answers so no control write is answered, not even the start command.
        bike.replyTo(PlBleService.UUID_CAN_CONTROL, PlBleService.UUID_CAN_CONTROL, written -> null);
        helper.start();
        BafangBike.settle();
        // Advances the main looper's clock past ACK_TIMEOUT_MS so the helper's pending timeout can
        // fire without real waiting.
        ShadowLooper.idleMainLooper(BafangCanOtaHelper.ACK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        await("finished", () -> !finished.isEmpty());
        assertEquals(List.of(BafangCanOtaHelper.ERR_ACK_TIMEOUT), finished);
        assertEquals("ACK timeout error", PlBleService.fw_error_info[PlBleService.fw_error_code]);
    }
}
