package com.ralrirex.lib;

import static org.junit.Assert.fail;

import android.bluetooth.BluetoothGattCharacteristic;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;
import stubs.ble.StandInPeripheral;

/** Test helpers: the Bafang bike's side on the stand-in peripheral, and a recording PlBleCallback. */
final class BafangBike {
    static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
    static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    private BafangBike() {
    }

    static StandInPeripheral uart(String mac) {
        StandInPeripheral bike = new StandInPeripheral(mac, "BF-UART").advertiseService(PlBleService.UUID_UART_SERVICE);
        bike.offer(PlBleService.UUID_UART_SERVICE, PlBleService.UUID_UART_WRITE, WRITE);
        bike.offer(PlBleService.UUID_UART_SERVICE, PlBleService.UUID_UART_NOTIFY, NOTIFY);
        bike.offer(PlBleService.UUID_DEV_SERVICE, PlBleService.UUID_DEV_NAME, BluetoothGattCharacteristic.PROPERTY_READ);
        return bike;
    }

    /**
     * A CAN bike without a firmware version characteristic. Its control channel speaks the stand-in
     * crypto's framing (whole 16-byte blocks, PKCS#7): it answers the binding command 1 with 2 and
     * its random numbers, command 8 with 9 (ready), and the firmware start command 3 with 6.
     */
    static StandInPeripheral can(String mac) {
        StandInPeripheral bike = new StandInPeripheral(mac, "BF-CAN").advertiseService(PlBleService.UUID_CAN_SERVICE);
        bike.offer(PlBleService.UUID_CAN_SERVICE, PlBleService.UUID_CAN_TRANSMIT_TX, WRITE);
        bike.offer(PlBleService.UUID_CAN_SERVICE, PlBleService.UUID_CAN_TRANSMIT_RX, NOTIFY);
        bike.offer(PlBleService.UUID_CAN_SERVICE, PlBleService.UUID_CAN_FW, WRITE);
        bike.offer(PlBleService.UUID_CAN_SERVICE, PlBleService.UUID_CAN_CONTROL, WRITE | NOTIFY);
        bike.offer(PlBleService.UUID_DEV_SERVICE, PlBleService.UUID_DEV_NAME, BluetoothGattCharacteristic.PROPERTY_READ);
        // Each control write is unpadded and its first byte picks the answer; returning null sends
        // no answer.
        bike.replyTo(PlBleService.UUID_CAN_CONTROL, PlBleService.UUID_CAN_CONTROL, written -> {
            byte[] cmd = unpad(written);
            switch (cmd[0]) {
                case 0x01:
                    return pad(new byte[] {0x02, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                case 0x08:
                    return pad(new byte[] {0x09, 0x00});
                case 0x03:
                    return pad(new byte[] {0x06});
                default:
                    return null;
            }
        });
        return bike;
    }

    static byte[] pad(byte[] data) {
        // Always adds 1 to 16 bytes: 11 bytes gain five bytes of 0x05, while a 16-byte input gains
        // a whole block of 0x10 and becomes 32 bytes long.
        int pad = 16 - data.length % 16;
        byte[] out = Arrays.copyOf(data, data.length + pad);
        Arrays.fill(out, data.length, out.length, (byte) pad);
        return out;
    }

    static byte[] unpad(byte[] data) {
        // The last byte, read unsigned, is the number of bytes to strip, so a 16-byte block ending
        // in 0x05 yields 11 bytes; an empty array throws ArrayIndexOutOfBoundsException.
        return Arrays.copyOf(data, data.length - (data[data.length - 1] & 0xFF));
    }

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so 0xFF becomes -1 and 450 becomes 0xC2, which is why
            // callers pass value >> 8 for the next byte.
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** The connect call of the app's BafangSDKService: every Bafang characteristic, mtu 200. */
    static void connect(PlBleService service, StandInPeripheral bike) {
        ArrayList<UUID> write = new ArrayList<>(Arrays.asList(PlBleService.UUID_UART_WRITE,
                PlBleService.UUID_CAN_TRANSMIT_TX, PlBleService.UUID_CAN_FW, PlBleService.UUID_CAN_CONTROL));
        ArrayList<UUID> notify = new ArrayList<>(Arrays.asList(PlBleService.UUID_UART_NOTIFY,
                PlBleService.UUID_CAN_TRANSMIT_RX, PlBleService.UUID_CAN_CONTROL));
        ArrayList<UUID> read = new ArrayList<>(Arrays.asList(PlBleService.UUID_DEV_NAME, PlBleService.UUID_DEV_FW_VERSION));
        service.connect(bike.device(), 200, write, notify, read);
    }

    /** Runs the main looper until the condition holds; writes come from the service's queue threads. */
    static void await(String what, BooleanSupplier condition) {
        // Checks the condition after each looper pass for up to 5 seconds, sleeping 5 ms between
        // passes, and fails the test naming what was awaited.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets queued writes finish and their answers arrive. */
    static void settle() {
        // Twenty passes of about 5 ms each; tests use this where they must show that something did
        // not happen, so there is no condition to wait on.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static final class Recorder implements PlBleCallback {
        /**
         * Concurrent collections, since tests read them on the main thread while callbacks may be
         * added from the service's threads.
         */
        final List<Integer> states = new CopyOnWriteArrayList<>();
        /**
         * Every value is kept per command id in arrival order, repeats included, so tests can
         * count how often a value was reported.
         */
        final Map<Integer, List<String>> data = new ConcurrentHashMap<>();

        String last(int cmd) {
            List<String> values = data.get(cmd);
            // Null means the command id was never reported.
            return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
        }

        @Override
        public void onCharFound(ArrayList<UUID> write, ArrayList<UUID> notify, ArrayList<UUID> read) {
        }

        @Override
        public void onDeviceStatusChanged(String device, int newState) {
            states.add(newState);
        }

        @Override
        public void onDataReceived(int cmd, String value) {
            data.computeIfAbsent(cmd, k -> new CopyOnWriteArrayList<>()).add(value);
        }

        @Override
        public void onMtuChanged(int mtu) {
        }

        @Override
        public void onDataSent(byte[] data, UUID cmdType) {
        }

        @Override
        public void onDeviceNameChanged(boolean nameChanged) {
        }

        @Override
        public void onCharRead(int result, byte[] value, UUID uuid) {
        }
    }
}
