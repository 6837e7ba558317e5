/*
 * Builds one simulated Bluetooth LE device on Robolectric's adapter. Builder calls collect
 * advertisement fields and GATT services. advertise() encodes the fields as raw AD structures and
 * delivers them to matching active scans. A connection interceptor gives the app's GATT those
 * services and wraps its callback in Link, which passes on the callbacks it overrides and, after
 * each characteristic write, keeps a copy and may answer through notify(). Connection,
 * disconnection and notifications reach the app by posting to the main looper, not at once, so a
 * test must let that looper run before it sees them.
 */
package stubs.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.test.core.app.ApplicationProvider;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Stand-in for a Bluetooth LE bike, drive or sensor (a device, not rebuilt here). Robolectric's
 * Bluetooth shadows are the radio; this peripheral plays every bike: it advertises the name,
 * service UUIDs and records it is given, offers the services and characteristics it is given,
 * keeps what the app writes, answers each write with the bytes that a reply function given by the
 * run computes from it, and sends notifications when asked. It knows no protocol: the run (a test,
 * a try) supplies the bike's side.
 */
public final class StandInPeripheral {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String address;
    private final String name;
    private final List<UUID> advertisedServices = new ArrayList<>();
    private final Map<Integer, byte[]> manufacturerData = new LinkedHashMap<>();
    private final Map<UUID, byte[]> serviceData = new LinkedHashMap<>();
    private final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    private final Map<UUID, List<byte[]>> written = new LinkedHashMap<>();
    private final Map<UUID, Reply> replies = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int rssi = -60;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;

    private static final class Reply {
        final UUID notifyCharacteristic;
        final Function<byte[], byte[]> compute;

        Reply(UUID notifyCharacteristic, Function<byte[], byte[]> compute) {
            this.notifyCharacteristic = notifyCharacteristic;
            this.compute = compute;
        }
    }

    public StandInPeripheral(String address, String name) {
        this.address = address;
        this.name = name;
        shadowOf(adapter()).setEnabled(true);
        shadowOf(device()).setName(name);
        shadowOf(device()).setGattConnectionInterceptor(this::onNewConnection);
    }

    /** A service UUID put in the advertisement. */
    public StandInPeripheral advertiseService(UUID uuid) {
        advertisedServices.add(uuid);
        return this;
    }

    public StandInPeripheral manufacturerData(int companyId, byte[] data) {
        manufacturerData.put(companyId, data);
        return this;
    }

    /** Service data for a 16-bit UUID (in its 128-bit Bluetooth base form). */
    public StandInPeripheral serviceData(UUID uuid, byte[] data) {
        serviceData.put(uuid, data);
        return this;
    }

    public StandInPeripheral rssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    /** Offers a characteristic (and its service) on connection; notifying ones get their CCCD. */
    public BluetoothGattCharacteristic offer(UUID service, UUID characteristic, int properties) {
        BluetoothGattService s = services.computeIfAbsent(service,
                u -> new BluetoothGattService(u, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        s.addCharacteristic(c);
        return c;
    }

    /** Each write to {@code written} is answered by a notification on {@code notify} of what {@code compute} returns (none for null). */
    public StandInPeripheral replyTo(UUID written, UUID notify, Function<byte[], byte[]> compute) {
        replies.put(written, new Reply(notify, compute));
        return this;
    }

    /** The value that a read of the characteristic returns. */
    public void setValue(UUID characteristic, byte[] value) {
        find(characteristic).setValue(value);
    }

    public BluetoothDevice device() {
        return adapter().getRemoteDevice(address);
    }

    /** Makes the advertisement seen by scans running now and by those started later. */
    public ScanResult advertise() {
        ScanResult result = new ScanResult(device(), ScanRecord.parseFromBytes(advertisement()), rssi,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadow = shadowOf(scanner);
        List<ShadowBluetoothLeScanner.ScanParams> scans;
        while (true) {
            try {
                // The app starts and stops scans on its own threads: read them again if one did.
                scans = new ArrayList<>(shadow.getActiveScans());
                break;
            } catch (java.util.ConcurrentModificationException e) {
                Thread.yield();
            }
        }
        for (ShadowBluetoothLeScanner.ScanParams scan : scans) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan.scanFilters(), result)) {
                // Every match is delivered as CALLBACK_TYPE_ALL_MATCHES, whatever callback type
                // the scan's settings asked for. Android's scanner can instead report first-match
                // or match-lost events when a scan requests them.
                main.post(() -> callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
            }
        }
        shadow.addScanResult(result);
        return result;
    }

    /** Sends a notification (or indication) of the characteristic to the connected app. */
    public void notify(UUID characteristic, byte[] value) {
        // The notification goes to the app whether or not it has written the CCCD descriptor. A
        // Bluetooth LE server sends notifications or indications only after the client enables
        // them through that descriptor.
        BluetoothGattCharacteristic c = find(characteristic);
        main.post(() -> {
            c.setValue(value);
            if (appCallback != null) appCallback.onCharacteristicChanged(gatt, c, value);
        });
    }

    /** What the app wrote to the characteristic, in order. */
    public List<byte[]> written(UUID characteristic) {
        return written.getOrDefault(characteristic, new ArrayList<>());
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The bike goes away: the app is told the link is lost. */
    public void disconnect() {
        if (gatt != null) {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            main.post(() -> shadow.notifyDisconnection(address));
        }
    }

    private void onNewConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new Link(appCallback));
        for (BluetoothGattService s : services.values()) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) shadow.allowCharacteristicNotification(c);
        }
        main.post(() -> shadow.notifyConnection(address));
    }

    private void onWrite(BluetoothGattCharacteristic c, byte[] value) {
        byte[] copy = value == null ? new byte[0] : value.clone();
        written.computeIfAbsent(c.getUuid(), u -> new ArrayList<>()).add(copy);
        Reply reply = replies.get(c.getUuid());
        if (reply != null) {
            byte[] answer = reply.compute.apply(copy);
            if (answer != null) notify(reply.notifyCharacteristic, answer);
        }
    }

    private BluetoothGattCharacteristic find(UUID characteristic) {
        for (BluetoothGattService s : services.values()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
            if (c != null) return c;
        }
        throw new IllegalArgumentException("not offered: " + characteristic);
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) return true;
        for (ScanFilter f : filters) if (f.matches(result)) return true;
        return false;
    }

    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        structure(out, 0x01, new byte[] {0x06});
        if (name != null) structure(out, 0x09, name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        for (UUID u : advertisedServices) {
            if (isShort(u)) structure(out, 0x03, le16((int) (u.getMostSignificantBits() >>> 32)));
            else structure(out, 0x07, le128(u));
        }
        for (Map.Entry<Integer, byte[]> e : manufacturerData.entrySet()) {
            structure(out, 0xFF, concat(le16(e.getKey()), e.getValue()));
        }
        for (Map.Entry<UUID, byte[]> e : serviceData.entrySet()) {
            structure(out, 0x16, concat(le16((int) (e.getKey().getMostSignificantBits() >>> 32)), e.getValue()));
        }
        return out.toByteArray();
    }

    private static boolean isShort(UUID u) {
        return u.getLeastSignificantBits() == 0x800000805f9b34fbL
                && (u.getMostSignificantBits() & 0xFFFF0000FFFFFFFFL) == 0x1000L;
    }

    private static void structure(ByteArrayOutputStream out, int type, byte[] data) {
        out.write(data.length + 1);
        out.write(type);
        out.write(data, 0, data.length);
    }

    private static byte[] le16(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8)};
    }

    private static byte[] le128(UUID u) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(u.getLeastSignificantBits()).putLong(u.getMostSignificantBits()).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static BluetoothAdapter adapter() {
        Context context = ApplicationProvider.getApplicationContext();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The radio link: hands every callback on to the app, keeping the writes and answering them. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, c.getValue() == null ? new byte[0] : c.getValue(), status);
        }

        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            onWrite(c, value);
        }

        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
            app.onReadRemoteRssi(g, value, status);
        }
    }
}
