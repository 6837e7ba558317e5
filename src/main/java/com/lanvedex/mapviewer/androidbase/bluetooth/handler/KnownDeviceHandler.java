/*
 * Keeps two persisted device lists, the saved known devices and the temporary devices, and lets
 * callers read, filter, add, update and remove entries by MAC address. Every read and write is
 * sent as a task to one single-thread executor, and the public methods block on the returned
 * Future, so list changes made through this handler run one at a time in submission order. The
 * actual lists live in BTSettingsBase; each task fetches the list, edits it, and writes the whole
 * list back. After every add, update or remove, BleManager is notified of the change.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.handler;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Handles the known devices and temporary devices lists
 */
public class KnownDeviceHandler {

    /**
     * Because this executor has exactly one thread, a task's fetch-edit-store of a settings list
     * cannot interleave with another task submitted here.
     */
    private ExecutorService mKnowDeviceExecutor = Executors.newSingleThreadExecutor();

    private static KnownDeviceHandler mInstance;
    /**
     * Lazy singleton: the first call creates the instance and later calls return the same one.
     */
    public static KnownDeviceHandler getInstance() {
        if (mInstance == null)
            mInstance = new KnownDeviceHandler();
        return mInstance;
    }

    /** Adds, updates or removes a device in a list on the executor thread **/
    class SetKnownDeviceCallable implements Callable<Integer> {

        private KnownDevice mDevice;
        private boolean mIsAdd;
        private boolean mIsSet;
        private boolean mIsRemove;
        private boolean mIsTemporaryList;

        SetKnownDeviceCallable(boolean isTemporaryList, KnownDevice device, boolean isAdd, boolean isSet, boolean isRemove) {
            mDevice = device;
            mIsAdd = isAdd;
            mIsSet = isSet;
            mIsRemove = isRemove;
            mIsTemporaryList = isTemporaryList;
        }

        @Override
        public Integer call() throws Exception {
            // Runs on the executor thread and edits the fetched list in place before storing it;
            // devices are matched by MAC address only.
            List<KnownDevice> list = getKnownDeviceList(mIsTemporaryList);
            // Stays -1 when no entry has the same MAC address; otherwise it holds the index of the
            // first match.
            int nExist = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMacAddress().equals(mDevice.getMacAddress())) {
                    nExist = i;
                    break;
                }
            }

            int nReturn = 0;
            // Adding a device whose MAC is already present changes nothing and returns 0.
            if (mIsAdd && nExist >= 0) {
                return 0; // exist
            } else if (nExist >= 0) {
                // Any existing match is removed unless this is an add, whether the flags ask for
                // an update or a removal. With isSet, the new object is appended at the end, so
                // updating B in [A, B, C] gives [A, C, B] and returns 2.
                list.remove(nExist);
                if (mIsSet) {
                    nReturn = 2; // updated
                    // The saved flag is set from the target list: true for the known list and
                    // false for the temporary list.
                    mDevice.setSaved(!mIsTemporaryList);
                    list.add(mDevice);
                } else {
                    nReturn = 3; // removed
                }
            }

            // Only reached for a new MAC when adding. An update or removal of an unknown MAC falls
            // through with nReturn 0 and adds nothing.
            if (mIsAdd) {
                nReturn = 1; // added
                mDevice.setSaved(!mIsTemporaryList);
                if (mDevice.isTemporaryManagedDevice())
                    mDevice.setLastTemporaryUpdateTime(System.currentTimeMillis());
                list.add(mDevice);
            }

            // The list is written back in every case, including the no-op case that returns 0.
            setKnownDeviceList(list, mIsTemporaryList);

            return nReturn;
        }
    }

    private void setKnownDeviceList(List<KnownDevice> devices, boolean temp) {
        if (temp)
            BTSettingsBase.getInstance().setTemporaryKnownDevices(devices);
        else
            BTSettingsBase.getInstance().setKnownDevices(devices);
    }

    /**
     * Every caller of this method and of setKnownDeviceList runs on the executor thread.
     */
    private List<KnownDevice> getKnownDeviceList(boolean temp) {
        BTSettingsBase spSettings = BTSettingsBase.getInstance();
        if (temp)
            return spSettings.getTemporaryKnownDevices();
        else
            return spSettings.getKnownDevices();
    }

    /**
     * Type 0 hits the default branch of the filter, so this is true when the known list has any
     * entry at all.
     */
    public boolean isAvailableKnownDevice() {
        return getKnownDevices(0).size() > 0;
    }

    /**
     * Blocks until the lookup task finishes. Returns null when no entry matches, and also when the
     * wait is interrupted or the task throws.
     */
    public KnownDevice getKnownDevice(String macAddress) {
        KnownDevice kd = null;
        Future<KnownDevice> result = mKnowDeviceExecutor.submit(new GetKnownDeviceCallable(false, macAddress));
        try {
            kd = result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return kd;
    }

    /**
     * Filters the known list. Type 1 selects bikes, 2 sensors, 3 active devices, 5 LEV devices and
     * 6 scooters; any unlisted value returns the whole list.
     */
    public List<KnownDevice> getKnownDevices(int nType) {
        return getKnownDevices(false, nType, null);
    }

    /**
     * Wraps the single type in a one-element list and filters with type 4.
     */
    public List<KnownDevice> getKnownDevicesByDeviceTypes(DeviceType deviceType) {
        return getKnownDevicesByDeviceTypes(new ArrayList<DeviceType>() {{
            add(deviceType);
        }});
    }

    public List<KnownDevice> getKnownDevicesByDeviceTypes(List<DeviceType> deviceTypes) {
        return getKnownDevices(false, 4, deviceTypes);
    }

    /**
     * Returns 1 when added, 0 when the MAC is already known.
     */
    public int addKnownDevice(KnownDevice device) {
        return setKnownDevice(false, device, true, false, false);
    }

    public int setKnownDevice(KnownDevice device) {
        return setKnownDevice(false, device, false, true, false);
    }

    public int removeKnownDevice(KnownDevice device) {
        return setKnownDevice(false, device, false, false, true);
    }

    /**
     * Runs fire-and-forget. It does not wait and sends no BleManager notification, but tasks
     * submitted afterwards still run after it.
     */
    public void removeKnownDevices() {
        mKnowDeviceExecutor.execute(() -> setKnownDeviceList(new ArrayList<>(), false));
    }

    /**
     * True only if at least one temporary device passes the active filter of type 3, not merely if
     * the list is non-empty.
     */
    public boolean isAvailableTemporaryDevice() {
        return getActiveTemporaryDevices().size() > 0;
    }

    public KnownDevice getTemporaryDevice(String macAddress) {
        KnownDevice kd = null;
        Future<KnownDevice> result = mKnowDeviceExecutor.submit(new GetKnownDeviceCallable(true, macAddress));
        try {
            kd = result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return kd;
    }

    public List<KnownDevice> getActiveTemporaryDevices() {
        return getKnownDevices(true, 3, null);
    }

    public int addTemporaryDevice(KnownDevice device) {
        return setKnownDevice(true, device, true, false, false);
    }

    public int setTemporaryDevice(KnownDevice device) {
        return setKnownDevice(true, device, false, true, false);
    }

    public int removeTemporaryDevice(KnownDevice device) {
        return setKnownDevice(true, device, false, false, true);
    }

    public void removeTemporaryDevices() {
        mKnowDeviceExecutor.execute(() -> setKnownDeviceList(new ArrayList<>(), true));
    }

    /**
     * Blocks on the filter task and returns an empty list instead of throwing when the wait is
     * interrupted or the task fails.
     */
    private List<KnownDevice> getKnownDevices(boolean temp, int nType, List<DeviceType> deviceTypes) {
        Future<List<KnownDevice>> result = mKnowDeviceExecutor.submit(new GetKnownDeviceListCallable(temp, nType, deviceTypes));
        try {
            return result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Returns 0 when the task fails or the wait is interrupted, the same value as the "already
     * exists" and "not found" outcomes.
     */
    private int setKnownDevice(boolean temp, KnownDevice device, boolean isAdd, boolean isSet, boolean isRemove) {
        Future<Integer> result = mKnowDeviceExecutor.submit(new SetKnownDeviceCallable(temp, device, isAdd, isSet, isRemove));
        int nReturn = 0;
        try {
            nReturn = result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Notifies BleManager after every call, even when nothing changed or the task failed.
        BleManager.getInstance().notifyKnownDeviceStateChanged(null, 2, "");
        return nReturn;
    }

    /**
     * Builds a new list of references to the stored devices that match the requested type; the
     * stored list itself is not changed.
     */
    class GetKnownDeviceListCallable implements Callable<List<KnownDevice>> {
        private boolean mIsTemporaryList;
        private int mType;
        private List<DeviceType> mDeviceTypes;

        GetKnownDeviceListCallable(boolean temp, int type, List<DeviceType> deviceTypes) {
            mIsTemporaryList = temp;
            mType = type;
            mDeviceTypes = deviceTypes;
        }

        @Override
        public List<KnownDevice> call() throws Exception {
            List<KnownDevice> ret = new ArrayList<>();

            List<KnownDevice> knownDevices = getKnownDeviceList(mIsTemporaryList);

            switch (mType) {
                case 3: // active devices
                    // On the temporary list, a device counts as active only if it is
                    // temporary-managed and BleHelper does not report its handling delay as
                    // expired.
                    if (mIsTemporaryList) {
                        for (KnownDevice device : knownDevices) {
                            if (device.isTemporaryManagedDevice()) {
                                if (!BleHelper.getInstance().isExpiredTempHandleDelay(device)) {
                                    ret.add(device);
                                }
                            }
                        }
                    } else {
                        // On the known list, nothing counts as active while BLE use is disabled.
                        // Tire pressure devices are included only when tire pressure use is also
                        // enabled; all other devices are included as they are.
                        if (BleHelper.getInstance().isEnableBleUsing()) {
                            boolean tireOn = BleHelper.getInstance().isEnableTirePressureUsing();
                            for (KnownDevice device : knownDevices) {
                                if (BleHelper.getInstance().isTirePressureDevice(device.getDeviceType())) {
                                    if (tireOn)
                                        ret.add(device);
                                } else {
                                    ret.add(device);
                                }
                            }
                        }
                    }
                    break;
                case 1: // bikes
                    for (KnownDevice device : knownDevices) {
                        if (device.getDeviceType().isBike()) {
                            ret.add(device);
                        }
                    }
                    break;
                case 2: // sensors
                    for (KnownDevice device : knownDevices) {
                        if (device.getDeviceType().isSensor()) {
                            ret.add(device);
                        }
                    }
                    break;
                case 4: // by device types
                    // A null type list yields an empty result. A device is added once for each
                    // list entry with the same type enum, so a list holding the same type twice
                    // returns that device twice.
                    if (mDeviceTypes != null) {
                        for (KnownDevice device : knownDevices) {
                            for (DeviceType dt : mDeviceTypes) {
                                if (device.getDeviceType().getTypeEnum() == dt.getTypeEnum()) {
                                    ret.add(device);
                                }
                            }
                        }
                    }
                    break;
                case 5: // LEV devices
                    for (KnownDevice device : knownDevices) {
                        if (device.getDeviceType().isLEV())
                            ret.add(device);
                    }
                    break;
                case 6: // scooters
                    for (KnownDevice device : knownDevices) {
                        if (device.getDeviceType().isScooter())
                            ret.add(device);
                    }
                    break;
                // Any type value other than 1 to 6, such as 0, copies the full list.
                default:
                    ret.addAll(knownDevices);
            }

            return ret;
        }
    }

    /**
     * Looks up a single device by exact MAC match in the chosen list.
     */
    class GetKnownDeviceCallable implements Callable<KnownDevice> {
        private boolean mIsTemporaryList;
        private String mMacAddress;

        GetKnownDeviceCallable(boolean temp, String macAddress) {
            mIsTemporaryList = temp;
            mMacAddress = macAddress;
        }

        @Override
        public KnownDevice call() throws Exception {
            List<KnownDevice> knownDevices = getKnownDeviceList(mIsTemporaryList);
            for (KnownDevice device : knownDevices) {
                // Returns the first match; later entries with the same MAC are never reached.
                if (device.getMacAddress().equals(mMacAddress))
                    return device;
            }

            return null;
        }
    }

    /**
     * Submits two separate tasks, so BleManager is notified twice. If the MAC is already in the
     * known list, the add returns 0 and the known entry stays as it was.
     */
    public void switchTemporaryToKnownDevice(KnownDevice device) {
        removeTemporaryDevice(device);
        addKnownDevice(device);
    }
}
