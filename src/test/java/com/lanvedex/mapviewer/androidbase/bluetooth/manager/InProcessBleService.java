/*
 * Gives the tests a running BleService without Android's service machinery. Robolectric builds the
 * service, its LocalBinder is registered with the shadow application as the answer to binding
 * BleService, and its lifecycle and connection manager are started. A second helper subscribes to
 * BleManager's scan sessions and collects every reported device into a list that the tests can
 * poll. Tests call bind() first and scanResults() before starting a scan.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Bluetooth service as Android runs it for the app: created, bound in-process (so
 * BleManager's binding reaches it) and its connection manager started.
 */
public final class InProcessBleService {

    private InProcessBleService() {
    }

    /**
     * Takes the binder from onBind and registers it for the BleService component, so BleManager's
     * bindService gets this binder directly. Then create() runs the service's onCreate, and the
     * connection manager is started on the binder that is returned.
     */
    public static BleService.LocalBinder bind() {
        Application app = ApplicationProvider.getApplicationContext();
        ServiceController<BleService> controller = Robolectric.buildService(BleService.class);
        BleService.LocalBinder binder = (BleService.LocalBinder) controller.get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), binder);
        controller.create();
        binder.initBleConnectionManager();
        return binder;
    }

    /** The devices BleManager's scan sessions report from now on. */
    public static List<ExtendedBluetoothDevice> scanResults() {
        // Thread-safe because tests poll the list while scan callbacks add to it.
        List<ExtendedBluetoothDevice> found = new CopyOnWriteArrayList<>();
        BleManager.getInstance().addScanSessionListener(new ScanSessionListener() {
            @Override
            public void onScanSessionResult(int sessionId, int count, List<ExtendedBluetoothDevice> scanResults) {
                // Every device of every result batch is added, repeats included. Tests keep their
                // counts at one by stopping once the list is non-empty.
                found.addAll(scanResults);
            }

            @Override
            public void onScanSessionEnded(int sessionId, int reason, int count, DeviceTypeEnum type) {
            }
        });
        return found;
    }
}
