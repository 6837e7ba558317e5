package app.ble.model;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * Scanner contract: matches arrive through three separate ScanRecord2 sinks (every match, first
 * match, match lost), scan state through onEvent as StateBase values. maxAmountOfBleDevices caps
 * the devices reported, and getDevices(false) leaves connected devices out.
 */
public interface BleScanner {
    /**
     * Starts scanning for remote BLE devices.
     *
     * @param onSuccess             sink to receive matching BLE devices
     * @param onFirstMatch          sink to receive the first time a device matches
     * @param onMatchLost           sink to receive a device that no longer matches
     * @param onEvent               sink to receive scan state events
     * @param filterService         service UUIDs to filter the scan by
     * @param maxAmountOfBleDevices maximum number of BLE devices
     * @param reconnect             policy applied when the scan has to be restarted
     * @param scaConfig             configuration of the scan
     */
    void startScan(
            final Function1<? super ScanRecord2, Unit> onSuccess,
            final Function1<? super ScanRecord2, Unit> onFirstMatch,
            final Function1<? super ScanRecord2, Unit> onMatchLost,
            final Function1<? super StateBase, Unit> onEvent,
            final List<UUID> filterService,
            final int maxAmountOfBleDevices,
            final ReconnectPolicy reconnect,
            final ScanSettings scaConfig
    );

    /**
     * Stops the Bluetooth LE scanning.
     */
    void stopScan();

    /**
     * Returns the {@link BleDevice} for a given BLE address.
     *
     * @param address BLE address of the device
     * @return the {@link BleDevice}
     */
    BleDevice getDevice(final String address);

    /**
     * Returns a list of {@link StateBase} entries.
     *
     * @param withConnected whether connected devices are included
     * @return list of {@link StateBase}s
     */
    List<StateBase> getDevices(boolean withConnected);

    /**
     * Registers a listener for Bluetooth and location status changes.
     *
     * @param onEvent sink to receive status events
     */
    void setStateListener(
            final Function2<? super SystemStatusEvent, ? super AdapterState, Unit> onEvent
    );

    /**
     * The logger sink takes a LogLevel, two strings and a Throwable, returning Unit.
     */
    Function4<LogLevel, String, String, Throwable, Unit> getLogger();
}
