/*
 * Runs a firmware update on a Bluetooth device through the DFU library and turns the library's
 * progress callbacks into DfuEvent objects for one listener supplied by the caller. Starting,
 * pausing, resuming and aborting, and every library callback, are queued on one single-threaded
 * executor, so the started flag and the listener are read and written only on that worker thread.
 * A run begins with startDfu, which stores the listener, registers the progress listener and
 * launches the service. The run ends when the completed, aborted or error callback fires. That
 * callback calls onProcessFinished, then drops the listener, unregisters and clears the started
 * flag.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.net.Uri;
import android.os.Bundle;

import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu.DfuEventListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.DfuService;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager;
import com.lanvedex.mapviewer.androidbase.model.LocalNotification;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuManager {

    /**
     * One worker thread runs all queued tasks in the order they were submitted, so a state change
     * from one callback is always seen by the next.
     */
    private ExecutorService mDfuExecutor = Executors.newSingleThreadExecutor();

    private DfuEventListener mDfuEventListener;
    private DfuProgressListener mDfuProgressListener;
    /**
     * Set in startDfuInner and cleared only in finishDfuProcess. If no completed, aborted or error
     * callback ever arrives, it stays true and later startDfu calls do nothing.
     */
    private boolean mIsDfuStarted;

    private static DfuManager mInstance;
    /**
     * Lazily created singleton; the instance, its executor and its progress listener last for the
     * rest of the process.
     */
    public static DfuManager getInstance() {
        if (mInstance == null) {
            mInstance = new DfuManager();
        }
        return mInstance;
    }

    private DfuManager() {
        initListeners();
    }

    /**
     * Builds the adapter once, so the object unregistered in finishDfuProcess is the same one
     * registered in startDfuInner on every run.
     */
    private void initListeners() {
        //listen DFU events and send the appropriate event to listener
        mDfuProgressListener =  new DfuProgressListenerAdapter() {
            @Override
            public void onDeviceConnecting(String deviceAddress) {
                // Each callback only queues its work instead of running on the library's calling
                // thread, which keeps event order and state changes on the executor.
                mDfuExecutor.execute(() -> deviceConnecting(deviceAddress));
            }

            @Override
            public void onDeviceConnected(String deviceAddress) {
                mDfuExecutor.execute(() -> deviceConnected(deviceAddress));
            }

            @Override
            public void onDeviceDisconnecting(String deviceAddress) {
                mDfuExecutor.execute(() -> deviceDisconnecting(deviceAddress));
            }

            @Override
            public void onDeviceDisconnected(String deviceAddress) {
                mDfuExecutor.execute(() -> deviceDisconnected(deviceAddress));
            }

            @Override
            public void onDfuProcessStarting(String deviceAddress) {
                mDfuExecutor.execute(() -> dfuProcessStarting(deviceAddress));
            }

            @Override
            public void onDfuProcessStarted(String deviceAddress) {
                mDfuExecutor.execute(() -> dfuProcessStarted(deviceAddress));
            }

            @Override
            public void onEnablingDfuMode(String deviceAddress) {
                mDfuExecutor.execute(() -> enablingDfuMode(deviceAddress));
            }

            @Override
            public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
                mDfuExecutor.execute(() -> progressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal));
            }

            @Override
            public void onFirmwareValidating(String deviceAddress) {
                mDfuExecutor.execute(() -> firmwareValidating(deviceAddress));
            }

            @Override
            public void onDfuCompleted(String deviceAddress) {
                mDfuExecutor.execute(() -> dfuCompleted(deviceAddress));
            }

            @Override
            public void onDfuAborted(String deviceAddress) {
                mDfuExecutor.execute(() -> dfuAborted(deviceAddress));
            }

            @Override
            public void onError(String deviceAddress, int error, int errorType, String message) {
                mDfuExecutor.execute(() -> dfuError(deviceAddress, error, errorType, message));
            }
        };
    }


    //region DfuEvents
    private void deviceConnecting(String address) {
        // The first argument groups events: 0 for connection state with a state code as the second
        // argument, 1 for process stages set with withProcessType, and 2 for progress.
        DfuEvent evt = new DfuEvent(0, 1);
        sendEvent(evt, address);
    }

    private void deviceConnected(String address) {
        DfuEvent evt = new DfuEvent(0, 2);
        sendEvent(evt, address);
    }

    private void deviceDisconnecting(String address) {
        DfuEvent evt = new DfuEvent(0, 3);
        sendEvent(evt, address);
    }

    private void deviceDisconnected(String address) {
        // Disconnected uses state code 0, while connecting, connected and disconnecting use 1, 2
        // and 3.
        DfuEvent evt = new DfuEvent(0, 0);
        sendEvent(evt,address);
    }

    private void dfuProcessStarting(String address) {
        DfuEvent evt = new DfuEvent(1).withProcessType(0);
        sendEvent(evt, address);
    }

    private void dfuProcessStarted(String address) {
        DfuEvent evt = new DfuEvent(1).withProcessType(1);
        sendEvent(evt, address);
    }

    private void enablingDfuMode(String address) {
        DfuEvent evt = new DfuEvent(1).withProcessType(2);
        sendEvent(evt, address);
    }

    private void progressChanged(String address, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        // Library values pass through unchanged; for example, 40 percent while sending part 1 of 2
        // arrives as percent 40, currentPart 1, partsTotal 2.
        DfuEvent evt = new DfuEvent(2).withProgress(percent, speed, avgSpeed, currentPart, partsTotal);
        sendEvent(evt, address);
    }

    private void firmwareValidating(String address) {
        DfuEvent evt = new DfuEvent(1).withProcessType(3);
        sendEvent(evt, address);
    }

    /**
     * The stage event must be sent before sendFinishedEvent, because finishDfuProcess clears the
     * listener and a later sendEvent would be dropped.
     */
    private void dfuCompleted(String address) {
        DfuEvent evt = new DfuEvent(1).withProcessType(4);
        sendEvent(evt, address);
        sendFinishedEvent(address);
    }

    private void dfuAborted(String address) {
        DfuEvent evt = new DfuEvent(1).withProcessType(5);
        sendEvent(evt, address);
        sendFinishedEvent(address);
    }

    /**
     * Stage 6 carries the library's error code, error type and message, and like completed and
     * aborted it ends the run.
     */
    private void dfuError(String address, int error, int errorType, String message) {
        DfuEvent evt = new DfuEvent(1).withProcessType(6)
                .withError(error, errorType, message);
        sendEvent(evt, address);
        sendFinishedEvent(address);
    }


    /**
     * With no listener the event is dropped silently, as happens for callbacks that arrive after
     * finishDfuProcess has run.
     */
    private void sendEvent(DfuEvent evt, String address) {
        if (mDfuEventListener != null) {
            mDfuEventListener.onNewDfuEvent(evt, address);
        }
    }

    /**
     * Tells the listener the run is over before finishDfuProcess clears it, then resets state so a
     * new startDfu can proceed.
     */
    private void sendFinishedEvent(String address) {
        if (mDfuEventListener != null) {
            mDfuEventListener.onProcessFinished(address);
        }

        finishDfuProcess();
    }
    // endregion DfuEvents

    private boolean isDfuStarted() {
        return mIsDfuStarted;
    }

    private void setDfuStarted(boolean started) {
        mIsDfuStarted = started;
    }

    /**
     * Returns at once; the actual start happens later on the executor, after any tasks already
     * queued.
     */
    public void startDfu(DfuEventListener eventlistener, Uri fileUri,  BluetoothDevice bluetoothDevice) {
        mDfuExecutor.execute(() -> startDfuInner(eventlistener, fileUri, bluetoothDevice));
    }

    private void startDfuInner(DfuEventListener eventlistener, Uri fileUri, BluetoothDevice bluetoothDevice) {

        // A call made while a run is active is ignored completely: its listener is not stored and
        // its file and device are not used.
        if (!isDfuStarted()) {

            setDfuStarted(true);
            mDfuEventListener = eventlistener;

            // Registered before the service is started, so the service's first callbacks reach
            // this manager.
            DfuServiceListenerHelper.registerProgressListener(ApplicationBase
                            .getAppInstance().getApplicationContext(),
                    mDfuProgressListener);

            // The target is identified by the device address, and the device name is passed along;
            // bonding is kept after the update.
            final DfuServiceInitiator starter = new DfuServiceInitiator(bluetoothDevice.getAddress())
                    .setDeviceName(bluetoothDevice.getName())
                    .setKeepBond(true).setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

            // Firmware is taken from the zip at fileUri; the second argument is null.
            starter.setZip(fileUri, null);
            // No notification is shown for the service, and it is not run in the foreground.
            starter.setDisableNotification(true);
            starter.setForeground(false);

            starter.start(ApplicationBase.getAppInstance().getApplicationContext(), DfuService.class);
        }
    }

    public void pauseDfu( BluetoothDevice bluetoothDevice) {
        mDfuExecutor.execute(() -> pauseDfuInner(bluetoothDevice));
    }
    private void pauseDfuInner( BluetoothDevice bluetoothDevice) {
        if (isDfuStarted()) {
            // Only sent while a run is active; otherwise the request is discarded rather than
            // saved for later.
            sendDfuBroadcastAction(0);
        }
    }

    public void resumeDfu( BluetoothDevice bluetoothDevice) {
        mDfuExecutor.execute(() -> resumeDfuInner(bluetoothDevice));
    }
    private void resumeDfuInner( BluetoothDevice bluetoothDevice) {
        if (isDfuStarted()) {
            sendDfuBroadcastAction(1);
        }
    }

    public void abortDfu( BluetoothDevice bluetoothDevice) {
        mDfuExecutor.execute(() -> abortDfuInner(bluetoothDevice));
    }
    private void abortDfuInner( BluetoothDevice bluetoothDevice) {
        if (isDfuStarted()) {
            sendDfuBroadcastAction(2);
        }
    }

    /**
     * The listener is cleared and the progress listener unregistered before the flag is reset, so
     * the next start registers it again.
     */
    private void finishDfuProcess() {
        mDfuEventListener = null;

        DfuServiceListenerHelper.unregisterProgressListener(ApplicationBase.getAppInstance().getApplicationContext(),
                mDfuProgressListener);

        setDfuStarted(false);
    }

    /**
     * The action code goes into a Bundle under the library's action extra key and is posted as a
     * local notification under the library's broadcast action name.
     */
    private void sendDfuBroadcastAction(int dfuAction) {
        LocalNotification localNotification = new LocalNotification("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION", new Bundle());
        localNotification.getData().putInt("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", dfuAction);

        LocalNotificationManager.INSTANCE.sendNotification(localNotification);
    }

}
