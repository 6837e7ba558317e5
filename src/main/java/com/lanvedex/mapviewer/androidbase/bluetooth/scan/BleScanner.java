/*
 * Runs BLE scanning through one lazily created shared instance that wraps BluetoothLeScannerCompat
 * and optional SDK-specific scanners behind a single start and stop API. The public startScan and
 * stopScan only enqueue work on a single-thread scheduled executor, so parameter updates, delayed
 * starts, timeouts and failure-driven stops run one at a time on that thread. A start request does
 * one of three things: it updates the parameters of a start that is already pending, restarts a
 * running scan with new parameters, or schedules startScan after a back-off. That back-off comes
 * from the last stop time and from start timestamps kept for 30 s. Batched results and log lines
 * go to one result listener, and running-state changes go to one state listener.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanResultListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleScanner {

	/**
	 * Default time in ms (5 minutes) after which a non-infinite scan is stopped by the timeout
	 * future.
	 */
	private static final int TIMEOUT_DEFAULT = 300000;
	/**
	 * Minimum gap in ms between a stop and the next start; when that gap is not met, the whole
	 * value is added as the initial delay.
	 */
	private static final int DELAY_BETWEEN_START_STOP = 1000;
	/**
	 * Initial delay in ms before restarting a running scan whose parameters changed.
	 */
	private static final int DELAY_START_SCAN = 400;
	private static final long EXCESSIVE_SCANNING_PERIOD_MS = 30000L;
	/**
	 * Number of scan starts allowed within EXCESSIVE_SCANNING_PERIOD_MS before getScanStartDelay
	 * adds a wait.
	 */
	private static final int NUM_SCAN_DURATIONS_KEPT = 5;
	private static BleScanner mInstance;
	private ScanCallback mScanCallback;
	private ScanResultListener mScanResultListener;
	private ScanStateListener mScanStateListener;
	private ArrayList<ScanDeviceFilter> mScanFilterList;
	private ScheduledExecutorService mScanExecutor;
	private ScheduledFuture<?> mScanTimeoutFuture;
	private ScheduledFuture<?> mScanStartFuture;
	/**
	 * Changed only through setScanning, so every change reaches the state listener.
	 */
	private boolean mIsScanning;
	/**
	 * True while a start request is being handled or its delayed start is pending; startScan
	 * clears it, and so does a stop called with keepScanningSet false.
	 */
	private boolean mIsScanningSet;
	private boolean mIsAllScan;
	private boolean mIsInfinityScan;
	private int mScanTimeout;
	/**
	 * Wall-clock time of the last actual stop; it stays 0 until the first stop.
	 */
	private long mLastStopTimestamp;
	/**
	 * Start timestamps, oldest first; a delayed task on mLastScanHandler removes each entry again.
	 */
	private ArrayList<Long> mLastScans = new ArrayList<>();
	private Handler mLastScanHandler;

	/**
	 * private constructor for singleton
	 */
	private BleScanner() {
		initVariables();
		initCallbacks();
	}

	public static BleScanner getInstance() {
		if (mInstance == null) mInstance = new BleScanner();

		return mInstance;
	}

	private void initVariables() {
		setScanning(false);
		mIsScanningSet = false;
		mScanTimeout = TIMEOUT_DEFAULT;
		mScanFilterList = new ArrayList<>();
		mIsAllScan = false;
		mIsInfinityScan = false;
		// This single thread serializes every state change: public calls, delayed starts, timeouts
		// and failure handling.
		mScanExecutor = Executors.newSingleThreadScheduledExecutor();
		mScanTimeoutFuture = null;
		mScanStartFuture = null;

		HandlerThread handlerThread = new HandlerThread("ScanTimestampHandlerThread");
		handlerThread.start();
		// Timestamp expiry runs on its own thread, so it does not wait behind scan work on the
		// executor.
		mLastScanHandler = new Handler(handlerThread.getLooper());
	}

	private void initCallbacks() {
		mScanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				// Single results are only logged; because the settings use a report delay, the
				// listener receives batches instead.
				logLine("onScanResult - " + result.getDevice());
			}

			@Override
			public void onBatchScanResults(List<ScanResult> results) {
				logLine("onBatchResultCount - " + results.size());
				ArrayList<ScanResult> resultList = new ArrayList<>(results);
				notifyScanResultListener(resultList);
			}

			@Override
			public void onScanFailed(int errorCode) {
				logLine("onScanFailed - errorCode: " + errorCode);
				// The stop runs on the executor like every other state change, and keepScanningSet
				// true leaves a pending start flag in place.
				mScanExecutor.execute(() -> {
					if (isScanning()) {
						stopScan(true);
					}
				});
			}
		};
	}

	public void startScan(boolean isAllScan, boolean isInfinityScan, ArrayList<ScanDeviceFilter> scanFilterList) {
		// The log text is built on the caller's thread, so a null filter list throws here before
		// anything is queued.
		BLELogger.BLEEvents.logBLE(String.format("BleScanner - StartScan(), isAllScan: %s | isInfinityScan: %s | scanfilterList: %s ", isAllScan, isInfinityScan, getScanFilterListString(scanFilterList)));
		mScanExecutor.execute(() -> startScanInner(isAllScan, isInfinityScan, scanFilterList));
	}

	private String getScanFilterListString(ArrayList<ScanDeviceFilter> scanFilters){
		String retVal = "";
		for (ScanDeviceFilter filter: scanFilters) {
			retVal = retVal + String.format("[ %s ] ", filter.toString()) ;
		}
		return retVal;
	}

	// Every scan start is recorded and its timestamp is removed again after 30s, so the
	// number of scan starts within that period can be observed and additional scanning delayed.

	private synchronized void removeLastScanTimestamp() {
		// Each removal follows exactly one add with the same 30 s delay, so the head of the list
		// is the entry that has expired.
		if (!mLastScans.isEmpty()) {
			mLastScans.remove(0);
		}
	}

	private synchronized void addScanTimestamp() {
		mLastScans.add(System.currentTimeMillis());
		mLastScanHandler.postDelayed(() -> removeLastScanTimestamp(), EXCESSIVE_SCANNING_PERIOD_MS);
	}

	private boolean deviceTypeFilterIsActive(DeviceTypeEnum deviceType) {

		// An empty filter list counts as matching every device type.
		if (mIsAllScan || mScanFilterList.isEmpty()) {
			// if all scan is active all filters are active, so the requested type is included
			return true;
		} else {
			for (ScanDeviceFilter scanFilter :mScanFilterList ) {
				if (scanFilter.getDeviceType().getTypeEnum().equals(deviceType)) {
					// we found it!
					return true;
				}
			}
			// not found
			return false;
		}
	}

	/**
	 * Counts the processes one start launches: the main BLE scan plus one for each supported SDK
	 * whose type is requested, and startScan records one timestamp for each. Example: with both
	 * SDKs supported and all-scan on, the result is 3.
	 */
	private int getNeededScanProcessCount() {

		int processCnt  = 1; // minimum 1 process

		if (BTSettingsBase.getInstance().isSupportedMeltavelSDK()
				 && deviceTypeFilterIsActive(DeviceTypeEnum.MeltavelSDK)) {
			// +1 if MELTAVEL SDK is requested
			processCnt  += 1;
		}

		if (BTSettingsBase.getInstance().isSupportedHyenaSDK()
				&& deviceTypeFilterIsActive((DeviceTypeEnum.HyenaSDK))) {
			processCnt  += 1;
		}

		return processCnt;
	}

	private synchronized long getScanStartDelay() {

		long scanDelay = 0L;

		int shiftFactor = getNeededScanProcessCount();
		// Waiting until the timestamp at scannerIdx - 1 is 30 s old frees enough slots for the new
		// processes. Example: 4 recorded starts and 2 needed processes give 4 + 2 - 5 = 1, so the
		// wait ends when index 0 expires; if that entry is 10000 ms old, the delay is 20000 ms.
		int scannerIdx = (mLastScans.size() + shiftFactor) - NUM_SCAN_DURATIONS_KEPT;

		logLine(String.format("BleScanner - mLastScans: %d " +
				"| neededScanProcess: %d | waitProcessCount: %d",
				mLastScans.size(), shiftFactor, scannerIdx));

		// if the index is not a positive value, we do not have to add
		// delay before, because we can start the scan operation.
		// The empty check protects against trying to get an item from an empty list.
		if(scannerIdx > 0 && !mLastScans.isEmpty()) {
			// The scannerIdx may be invalid due to the removal of old
			// scans but we usually end up with the earliest may not expired one.
			while(scannerIdx > mLastScans.size()) {
				// Clamps the index to the list size so that the get below stays in range.
				scannerIdx -= 1;
			}
			long timeSinceScanRequest = System.currentTimeMillis() - mLastScans.get(scannerIdx - 1);
			scanDelay = EXCESSIVE_SCANNING_PERIOD_MS - timeSinceScanRequest;

			logLine(String.format("BleScanner - wait for scan start: %d", scanDelay));

			// in case of negative delay, wait just zero.
			if (scanDelay < 0) {
				scanDelay = 0L;
			}
		}

		return scanDelay;
	}

	private void startScanDelayCheck(long initialDelayMS) {

		// With a total of zero the scan starts directly on the current thread; otherwise the
		// future is stored so that stopScan can cancel it.
		long delayMS = initialDelayMS + getScanStartDelay();

		if (delayMS == 0) {
			startScan();
		} else {
			mScanStartFuture = mScanExecutor.schedule(() -> startScan(), delayMS, TimeUnit.MILLISECONDS);
		}
	}

	private void startScanInner(boolean isAllScan, boolean isInfinityScan, ArrayList<ScanDeviceFilter> scanFilterList) {

		// this method also called if the scan is locked and waits for futures

		if (mIsScanningSet) {
			// only update scan params
			updateScanParams(isAllScan, isInfinityScan, scanFilterList);
		} else {
			mIsScanningSet = true;
			if (isScanning()) {
				// A change in either mode flag or in the filters forces a stop and a restart;
				// keepScanningSet true keeps the pending flag set through the stop.
				if ((mIsAllScan != isAllScan) || (mIsInfinityScan != isInfinityScan) || isChangedFilterList(scanFilterList)) {
					stopScan(true);
					updateScanParams(isAllScan, isInfinityScan, scanFilterList);
					startScanDelayCheck(DELAY_START_SCAN);
				} else {
					//the scanner is already running with the same params, we need to do nothing
					mIsScanningSet = false;
				}
			} else {
				updateScanParams(isAllScan, isInfinityScan, scanFilterList);
				// Example: a stop 300 ms ago means the start waits the full 1000 ms, not the
				// remaining 700 ms, plus any throttle delay.
				if ((mLastStopTimestamp + DELAY_BETWEEN_START_STOP) > System.currentTimeMillis()) {
					// if too little time passed since the last scan stop, the new scan start is delayed
					startScanDelayCheck(DELAY_BETWEEN_START_STOP);
					logLine("Schedule startScan() with 1000ms");
				} else {
					logLine("startScan()");
					startScanDelayCheck(0L);
				}
			}
		}
	}

	private void updateScanParams(boolean isAllScan, boolean isInfinityScan, ArrayList<ScanDeviceFilter> scanFilterList) {
		// Entries are copied into the existing list, so getScanFilterList keeps returning the same
		// instance.
		mScanFilterList.clear();
		mScanFilterList.addAll(scanFilterList);
		mIsAllScan = isAllScan;
		mIsInfinityScan = isInfinityScan;
	}

	private void startScan() {
		if (BTSettingsBase.getInstance().isSupportedBafangSDK() && deviceTypeFilterIsActive((DeviceTypeEnum.BafangSDK))) {
			BafangSDKScanHelper.INSTANCE.startScanning();
		}

		BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
		// With a report delay of 1000 ms, results arrive through onBatchScanResults roughly once
		// per second.
		ScanSettings scanSettings = new ScanSettings.Builder()
			.setLegacy(false)
			.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
			.setReportDelay(1000L)
			.setUseHardwareBatchingIfSupported(false)
			.build();

		scanner.startScan(getScanFilters(), scanSettings, mScanCallback);

		setScanning(true);
		// One timestamp per started process. Meltavel and Hyena each add their own, matching
		// getNeededScanProcessCount.
		addScanTimestamp();
		// The flag is cleared only after the scan has started, so start requests that arrive
		// earlier only update the parameters.
		mIsScanningSet = false;

		if (!mIsInfinityScan) {
			//only if the scan is not infinite
			mScanTimeoutFuture = mScanExecutor.schedule(() -> {
				if (isScanning()) {
					stopScan(true);
				}
			}, mScanTimeout, TimeUnit.MILLISECONDS);
		}
		if (BTSettingsBase.getInstance().isSupportedMeltavelSDK()
				&& deviceTypeFilterIsActive(DeviceTypeEnum.MeltavelSDK)) {
			MeltavelSDKScanner.INSTANCE.startScanning();
			addScanTimestamp();
		}

		if (BTSettingsBase.getInstance().isSupportedHyenaSDK()
				&& deviceTypeFilterIsActive((DeviceTypeEnum.HyenaSDK))) {
			HyenaSDKScanner.INSTANCE.startScanning();
			addScanTimestamp();
		}
	}

	public void stopScan() {
		mScanExecutor.execute(() -> stopScan(false));
	}

	/**
	 * Any scheduled start future is cancelled in both cases; keepScanningSet only decides whether
	 * mIsScanningSet stays true. Internal stops pass true, and the public stop passes false.
	 */
	private void stopScan(boolean keepScanningSet) {
		logLine("stopScan()");

		if (mIsScanningSet) {
			//a scan start is pending, cancel its scheduled future
			if (mScanStartFuture != null) {
				mScanStartFuture.cancel(false);
				mScanStartFuture = null;
			}
			if (!keepScanningSet) mIsScanningSet = false;
		}

		if (isScanning()) {
			if (mScanTimeoutFuture != null) {
				mScanTimeoutFuture.cancel(false);
				mScanTimeoutFuture = null;
			}

			BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
			// Flushing before stopping delivers any batched results that are still queued to the
			// callback.
			scanner.flushPendingScanResults(mScanCallback);
			scanner.stopScan(mScanCallback);

			// all filter data will be updated in case of scan start call
			mIsAllScan = false;
			mIsInfinityScan = false;
			mScanFilterList.clear();

			mLastStopTimestamp = System.currentTimeMillis();
			setScanning(false);
		}

		// The SDK scanners are stopped whenever their SDK is supported, whether or not a scan was
		// running or their type was requested.
		if (BTSettingsBase.getInstance().isSupportedBafangSDK()) {
			BafangSDKScanHelper.INSTANCE.stopScanning();
		}

		if (BTSettingsBase.getInstance().isSupportedMeltavelSDK()) {
			MeltavelSDKScanner.INSTANCE.stopScanning();
		}

		if (BTSettingsBase.getInstance().isSupportedHyenaSDK()) {
			HyenaSDKScanner.INSTANCE.stopScanning();
		}
	}

	public boolean isScanning() {
		return mIsScanning;
	}

	private void setScanning(boolean isScanning) {
		// The listener is notified before the new value is stored, and only on a real change.
		if (mIsScanning != isScanning) notifyScanStateListener(isScanning);
		mIsScanning = isScanning;
	}

	public boolean isAllScan() {
		return mIsAllScan;
	}

	public boolean isInfinityScan() {
		return mIsInfinityScan;
	}

    /**
     * ArrayList.equals compares the lists in order using ScanDeviceFilter.equals, so the same
     * filters in a different order count as a change.
     */
    private boolean isChangedFilterList(ArrayList<ScanDeviceFilter> newScanFilterList) {
        ArrayList<ScanDeviceFilter> oldCopy = new ArrayList<>(mScanFilterList);
        ArrayList<ScanDeviceFilter> newCopy = new ArrayList<>(newScanFilterList);
        return !oldCopy.equals(newCopy);
    }

	private List<ScanFilter> getScanFilters() {
		List<ScanFilter> scanFilters = new ArrayList<>();

		for (ScanDeviceFilter filter : mScanFilterList) {
			// A MAC address takes precedence over a UUID, and a filter with neither adds no
			// ScanFilter.
			if (filter.getMacAddress() != null) {
				scanFilters.add(new ScanFilter.Builder()
					.setDeviceAddress(filter.getMacAddress())
					.build());
				logLine("getScanFilters() - added MAC_ADDRESS filter: " + filter.getMacAddress());
			} else if (filter.getUuid() != null) {
				scanFilters.add(new ScanFilter.Builder()
					.setServiceUuid(ParcelUuid.fromString(filter.getUuid()))
					.build());
				logLine("getScanFilters() - added UUID filter: " + filter.getUuid());
			}
		}

		return scanFilters;
	}

	public ArrayList<ScanDeviceFilter> getScanFilterList() {
		// Returns the live internal list, which updateScanParams and stopScan clear and refill.
		return mScanFilterList;
	}

	public void addScanResultListener(ScanResultListener listener) {
		// Replaces any earlier listener; only one is kept.
		mScanResultListener = listener;
	}

	public void removeScanResultListener() {
		mScanResultListener = null;
	}

	private void notifyScanResultListener(List<ScanResult> results) {
		if (mScanResultListener != null) {
			mScanResultListener.onBatchScanResults(results);
		}
	}

	public void addScanStateListener(ScanStateListener listener) {
		mScanStateListener = listener;
	}

	public void removeScanStateListener() {
		mScanStateListener = null;
	}

	private void notifyScanStateListener(boolean isScanning) {
		if (mScanStateListener != null) {
			mScanStateListener.onScanStateChanged(isScanning);
		}
	}

	private void notifyScanResultListenerWithLog(String message) {
		if (mScanResultListener != null && message != null) {
			mScanResultListener.onScanLogMessage(message);
		}
	}

	private void logLine(String prefix, String logMessage) {
		// This overload writes only to BLELogger; it does not notify the result listener.
		BLELogger.BLEEvents.logBLE("BleScanner - " + prefix + " - " + logMessage);
	}

	private void logLine(String message) {
		// Every message goes both to the result listener and to BLELogger.
		notifyScanResultListenerWithLog("BleScanner - " + message);
		BLELogger.BLEEvents.logBLE("BleScanner - " + message);
	}
}
