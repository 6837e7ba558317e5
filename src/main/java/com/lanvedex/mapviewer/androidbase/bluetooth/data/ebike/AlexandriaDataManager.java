/*
 * Connects a Bluetooth LE bike to the Alexandria library. During service discovery it records
 * every service and characteristic, starts a background handler thread and registers two listeners
 * with AlexandriaBikeManager. The library asks for reads, subscriptions and writes through
 * GTBleCommandListener. Reads and subscriptions pass through an operation queue that allows one
 * outstanding request per characteristic, while writes go through a queue that sends one at a
 * time. Raw values from reads, notifications and indications go back into the library, which
 * decodes them and calls AlexandriaDataListener, whose values become typed external events. Queued
 * operations start only after endDataProcessPhase, and each completion or failure callback
 * releases its characteristic and starts the next one.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.evveto.alexandria.BleCommandListener;
import com.evveto.alexandria.BoolData;
import com.evveto.alexandria.DataUpdateListener;
import com.evveto.alexandria.ErrorData;
import com.evveto.alexandria.IntData;
import com.evveto.alexandria.LongData;
import com.evveto.alexandria.StringArrayData;
import com.evveto.alexandria.StringData;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.AlexandriaBikeManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.AlexandriaDataType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalAlexandriaBooleanDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalAlexandriaErrorDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalAlexandriaIntegerDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalAlexandriaLongDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalAlexandriaStringArrayDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalAlexandriaStringDataEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class AlexandriaDataManager extends DataManagerBase {
	/**
	 * Length at which notificationDataReceived treats a notification as possibly cut short and
	 * queues a follow-up read.
	 */
	private static final int MAX_DATA_LENGTH = 20;
	private final GTBleCommandListener mBleCommandListener = new GTBleCommandListener(); 
	private final AlexandriaDataListener mAlexandriaDataListener = new AlexandriaDataListener();
	private AlexandriaBikeManager mBikeManager= new AlexandriaBikeManager();
	private Handler mBleCmdHandler=null;
	private HandlerThread mBleCmdHandlerThread = null;
	private String mDeviceAddress ="";
	String[] mAllServiceUUID;
    ArrayList<CharacteristicItem> mAllCharacteristics= new ArrayList<>();
	/**
	 * Maps a characteristic UUID string, in UUID.toString form, to its GATT property bits. It is
	 * filled during discovery and looked up by setBleCharacteristicNotification, so lookups need
	 * the same string form.
	 */
	private HashMap<String, Integer> mCharacteristicProperties = new HashMap<String, Integer>();
	/**
	 * Stays false until the delayed start posted from endDataProcessPhase runs; while it is false,
	 * addOperationQueue only queues.
	 */
	private boolean mFirstOperationRequestStarted = false;
	
	/**
	 * Pending writes in arrival order. The head entry is the write currently in flight, and it is
	 * removed only when that write completes or fails.
	 */
	private final ArrayList<WriteRequest> mWriteQueue = new ArrayList<>();
	/**
	 * Characteristic UUIDs with a read, subscribe or indication issued but not yet finished. This
	 * list is also the lock that guards mOperationQueue and mFirstOperationRequestStarted.
	 */
	private final ArrayList<String> mOperationInProgress= new ArrayList<>();
	private final ArrayList<OperationRequest> mOperationQueue = new ArrayList<>();
    public AlexandriaDataManager() {
		super(0, 0, 0);
	}

	/**
	 * Fills mAllServiceUUID in discovery order; addUsingServices reads this array, so this must
	 * run first, as isRequiredServicesSupported does.
	 */
	private void getAllServicesUUIDs(BluetoothGatt gatt) {
		List<BluetoothGattService> allServices = gatt.getServices();
		mAllServiceUUID = new String[allServices.size()];
		
		int count = 0;
		for (BluetoothGattService service : allServices) {
			mAllServiceUUID[count] = service.getUuid().toString();
			count++;
		}
	}
	
	// Operation types: 0 = notification, 1 = read, 2 = write, 4 = indication, 5 = unknown
	private int getCharacteristicDataType(BluetoothGattCharacteristic characteristic)
	{
		// The checks run in priority order, so the first matching bit wins: properties READ|NOTIFY
		// give 0, WRITE|INDICATE give 2, and 5 remains when none of the four bits is set.
		int charType = 5;
		
		if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			charType = 0;
		} else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
			charType = 1;
		} else if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
			charType = 2;
		} else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
			charType = 4;
		}
		return charType;
	}
	
	/**
	 * Rebuilds the item list on each call, while the property map keeps old entries and overwrites
	 * any with the same UUID string. The computed type is only logged.
	 */
	private void getAllCharacteristics(BluetoothGatt gatt){
		mAllCharacteristics.clear();
		for (BluetoothGattService service : gatt.getServices()) {
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				int char_type= getCharacteristicDataType(c);
				logLine("init characteristic()",String.format("Prepare Alexandria characteristic: %s as %d with property %d", c.getUuid(), char_type,c.getProperties()));
				// Registered with unknown type; the library requests reads and subscriptions itself
				mAllCharacteristics.add(new CharacteristicItem(service.getUuid(), c.getUuid(), 0, 5));
				mCharacteristicProperties.put(c.getUuid().toString(), c.getProperties());
			}
		}
	}

	@Override
	protected void setMaxMTUSize(int mtuSize) {
		super.setMaxMTUSize(mtuSize);
		// Passes the negotiated size on to the library for this device address, with the flag set
		// to true.
		mBikeManager.bleMtuUpdated(getDeviceAddress(), true, mtuSize);
	}

	@Override
    public boolean isRequiredServicesSupported(BluetoothGatt gatt) {
		if (BTSettingsBase.getInstance().isSupportAlexandria() == false) {
			return false;
		}

		boolean alexandria_support = true;
		boolean support_ble = true;
		getAllServicesUUIDs(gatt);
		getAllCharacteristics(gatt);
		mBleCmdHandlerThread=new HandlerThread("AlexandriaBLE");
		mBleCmdHandlerThread.start();
		// The library's command callbacks receive this handler, so work it posts runs on the
		// dedicated AlexandriaBLE looper instead of the main thread.
		mBleCmdHandler = new android.os.Handler(mBleCmdHandlerThread.getLooper());
		mDeviceAddress= getDeviceAddress();

		mBikeManager.initBleBike(mDeviceAddress, mBleCommandListener, mBleCmdHandler, mAlexandriaDataListener, null);
        // Requests the largest MTU; the override above also reports the size to the library.
        setMaxMTUSize(517);

		support_ble = super.isRequiredServicesSupported(gatt) ;

        if (mBikeManager.onBleServicesDiscovered(mDeviceAddress, mAllServiceUUID) == false || support_ble == false) {
        	alexandria_support = false;	
       	}
     	return alexandria_support;
    }
	
	@Override  
	protected List<UUID> addUsingServices()
	{
		List<UUID> uuids_service = new ArrayList<UUID>();
		
		// Relies on mAllServiceUUID from isRequiredServicesSupported; if that has not run, the
		// array is null and this loop throws a NullPointerException.
		for (String service_uuid : mAllServiceUUID) {
			uuids_service.add(UUID.fromString(service_uuid));
		}
		return uuids_service;
	}

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> characteristics_items) {
    	 characteristics_items.addAll(mAllCharacteristics);
    }

    
    @Override  
    protected void addOtherCharacteristics(List<CharacteristicItem> characteristics_items) {
    	
    }

   @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data data) {
            // Raw bytes go to the library stamped with the current wall-clock time in
            // milliseconds; decoded values come back through AlexandriaDataListener.
            mBikeManager.newBleData(mDeviceAddress, characteristicItem.getCharacteristicUuid().toString(), data.getValue(),System.currentTimeMillis());
    }
    
	@Override
	protected void notificationDataReceived(CharacteristicItem characteristicItem, Data data) {
		mBikeManager.newBleData(mDeviceAddress, characteristicItem.getCharacteristicUuid().toString(), data.getValue(),System.currentTimeMillis());
		byte[] value =data.getValue();
		// A full-length notification may be truncated, so read the rest
		if (value.length==MAX_DATA_LENGTH) {
			// Example: a 20-byte value queues a read of the same characteristic, while a 19-byte
			// value does not.
			addOperationQueue(characteristicItem.getCharacteristicUuid().toString(), 1);
		}
      }

	@Override
	protected void indicationDataReceived(CharacteristicItem characteristicItem, Data data) {
		mBikeManager.newBleData(mDeviceAddress, characteristicItem.getCharacteristicUuid().toString(), data.getValue(),System.currentTimeMillis());
	}

	
    @Override
    public void onWriteRequestCompleted(final BluetoothDevice device,final UUID char_uuid,  final byte[] data) {
        // Base handling runs first, then the finished write is popped and the next queued one is
        // sent.
        super.onWriteRequestCompleted(device, char_uuid, data);
		processNextWriteRequestInQueue();
    }
	
	private class WriteRequest {
		private String mCharacteristic; 
		private byte[] mData;
		
		public WriteRequest(String characteristic, byte[] data) {
			mCharacteristic = characteristic;
			mData = data;
		}
	}

	private void processNextWriteRequestInQueue() {
		synchronized (mWriteQueue) {
			// The head is the write that just finished, so it is dropped before the next is sent;
			// the new head stays in the list until its own completion.
			mWriteQueue.remove(0);
			if (mWriteQueue.size() > 0) {
				writeCharacteristic(UUID.fromString(mWriteQueue.get(0).mCharacteristic), mWriteQueue.get(0).mData);
			}
		}
	}

	/**
	 * Runs on the main thread from the delayed post and starts only one queued operation. Each
	 * later completion starts the next one through checkOperationQueue.
	 */
	private void startFirstOperationRequest() {
		synchronized (mOperationInProgress) {
			mFirstOperationRequestStarted = true;
			runTopOperation();
		}
	}

	/**
	 * Callers must hold the mOperationInProgress lock. It scans in queue order, starts the first
	 * request whose characteristic is idle, then stops. Example: with queue [A read, B notify] and
	 * A in progress, B is removed and started while A's read stays queued. Removing inside the
	 * loop works only because the method returns right after.
	 */
	private void runTopOperation() {
		for (int i = 0; i < mOperationQueue.size(); i++) {
			OperationRequest firstOperation =mOperationQueue.get(i);
			if (!mOperationInProgress.contains(firstOperation.mCharacteristic)) {
				mOperationQueue.remove(i);
				startReadAndSubscribe(firstOperation.mCharacteristic, firstOperation.mOperationType);
				return;
			}
		}
	}

	@Override
	protected void endDataProcessPhase() {
		super.endDataProcessPhase();
		// The 100 ms delay on the main looper holds back queued operations until after the base
		// class has ended its data process phase.
		new Handler(Looper.getMainLooper()).postDelayed(this::startFirstOperationRequest, 100);
	}

    /**
     * This callback and the failure callbacks below all go through checkOperationQueue, so a
     * characteristic is released whether its operation succeeded or failed. Without that, it would
     * stay in mOperationInProgress and its later requests would never start.
     */
    @Override
    public void onReadRequestCompleted(final BluetoothDevice device, final UUID char_uuid) {
        super.onReadRequestCompleted(device, char_uuid);
		checkOperationQueue(char_uuid.toString());
    }

    @Override
    public void onReadRequestFailed(final BluetoothDevice device, final int status, final UUID char_uuid) {
        super.onReadRequestFailed(device, status, char_uuid);
		checkOperationQueue(char_uuid.toString());
	}

	@Override
	public void onEnableNotificationCompleted(final BluetoothDevice device, final UUID char_uuid) {
		super.onEnableNotificationCompleted(device, char_uuid);
		// The slot is released first, and then a read is queued so the current value is fetched
		// after subscribing. If runTopOperation has just started another operation on this
		// characteristic, the read waits in the queue.
		checkOperationQueue(char_uuid.toString());
		addOperationQueue(char_uuid.toString(), 1);
	}

    @Override
    public void onEnableNotificationFailed(final BluetoothDevice device, final int status, final UUID char_uuid) {
		super.onEnableNotificationFailed(device, status, char_uuid);
		checkOperationQueue(char_uuid.toString());
	}

	@Override
	public void onEnableIndicationCompleted(final BluetoothDevice device, final UUID char_uuid) {
		super.onEnableIndicationCompleted(device, char_uuid);
		checkOperationQueue(char_uuid.toString());
	}

    @Override
    public void onEnableIndicationFailed(final BluetoothDevice device, final int status, final UUID char_uuid) {
		super.onEnableIndicationFailed(device, status, char_uuid);
		checkOperationQueue(char_uuid.toString());
	}

	/**
	 * Linear search of the registered items by UUID string; returns 5 when the characteristic is
	 * not listed.
	 */
	private int getCharType(String characteristic)
	{
		for (CharacteristicItem item : mAllCharacteristics) {
			if (item.getCharacteristicUuid().toString().equals(characteristic))
				return item.getCharacteristicDataType();
		}
		return 5;
	}
	
	private void checkOperationQueue(String characteristic_UUid)
	{
		synchronized (mOperationInProgress) {
			mOperationInProgress.remove(characteristic_UUid);
			runTopOperation();
		}
	}

	private void addOperationQueue(String characteristic_UUid, int operation_type)
	{
		synchronized (mOperationInProgress) {
			// Three cases defer the request: the characteristic already has an operation
			// outstanding, the base class is in its event list handler phase, or the first start
			// has not run. Only the same characteristic blocks, so operations on different
			// characteristics may be outstanding together.
			if (mOperationInProgress.contains(characteristic_UUid) || isEventListHandlerPhase() || mFirstOperationRequestStarted == false) {
				mOperationQueue.add(new OperationRequest(characteristic_UUid, operation_type));
			} else {
				startReadAndSubscribe(characteristic_UUid, operation_type);
			}
		}
	}

	private void startReadAndSubscribe(String characteristic ,int operation_type)
	{
		// Callers hold the mOperationInProgress lock, and the characteristic is marked busy before
		// the request is issued. Type 0 subscribes and 1 reads; any other value, including 4 and
		// 5, enables indications.
		mOperationInProgress.add(characteristic);
		if ( operation_type==0) {
			subscribeNotification(UUID.fromString(characteristic));
		} else if ( operation_type==1) {
			readCharacteristic(UUID.fromString(characteristic));
		} else {
			enableIndication(UUID.fromString(characteristic));
		}
	}
	
	@Override
	protected void processOperationFailedWithCharacteristicNotUsable(int reqType, UUID char_uuid) {
		// Failed request types 0, 1, 3 and 4 release the characteristic's slot and start the next
		// queued operation. Type 2 drops the head write and sends the next; other values are
		// ignored.
		if (reqType == 0
				|| reqType == 1
				|| reqType == 3
				|| reqType == 4) {
			checkOperationQueue(char_uuid.toString());
		} else if ( reqType== 2 ) {
			processNextWriteRequestInQueue();
		} 
	}

	@Override
	protected void directDisconnect(boolean erase_old_data) {
		super.directDisconnect(erase_old_data);
	}

	@Override
	public void onDeviceDisconnected() {
		super.onDeviceDisconnected();
		// Tells the library this address is gone and stops the command thread, which is still null
		// if services were never checked.
		mBikeManager.disconnectBike(mDeviceAddress);
		if (mBleCmdHandlerThread != null) {
			mBleCmdHandlerThread.quit();
		}
	}

	/**
	 * One deferred request, keyed by characteristic UUID string and holding the operation type
	 * that startReadAndSubscribe switches on.
	 */
	private class OperationRequest
    {
		@SuppressWarnings("FieldCanBeLocal")
		private String mCharacteristic;

		@SuppressWarnings("FieldCanBeLocal")
		private int mOperationType;

		public OperationRequest(String characteristic, int operation_type) {
			mCharacteristic = characteristic;
			mOperationType = operation_type;
		}
	}

	/**
	 * Receives the library's GATT requests: reads and subscriptions go through the
	 * per-characteristic operation queue, and writes go through the serial write queue.
	 */
	private class GTBleCommandListener extends BleCommandListener {

		@Override
		public void setBleCharacteristicNotification(String address, String characteristic, boolean indication, boolean enable) {
			// An unknown characteristic defaults to Integer.MAX_VALUE, whose low bits are all set,
			// so both property tests below pass for it.
			int char_prop=mCharacteristicProperties.getOrDefault(characteristic, Integer.MAX_VALUE);
			logLine("init characteristic()",String.format("setBleCharacteristicNotification: %s (%d) indications: %s | enable: %s", characteristic,char_prop,indication,enable));
			int char_type=5;
			// Example: indication true with INDICATE set gives 4; indication false with NOTIFY set
			// gives 0; neither case gives 5, which startReadAndSubscribe turns into an indication
			// request.
			if (indication==true && (char_prop & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
				char_type= 4;
			} else if ((char_prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
				char_type= 0;
			}
			addOperationQueue(characteristic,char_type);
		}

		@Override
		public void readBleCharacteristic(String address, String characteristic) {
			addOperationQueue(characteristic, 1);
		}

		@Override
		public void writeBleCharacteristic(String address, String characteristic, byte[] data) {
			synchronized (mWriteQueue) {
				mWriteQueue.add(new WriteRequest(characteristic, data));
				// Only the first entry is written at once. Later ones wait until
				// onWriteRequestCompleted or a failure advances the queue.
				if (mWriteQueue.size() == 1)
					writeCharacteristic(UUID.fromString(characteristic), data);
			}
		}
	}

	/**
	 * Turns each decoded value from the library into an external event. The sendDataEvent overload
	 * is chosen by the static type of the value field: IntData goes to the int form, LongData to
	 * long, BoolData to boolean and StringData to String.
	 */
	private class AlexandriaDataListener implements DataUpdateListener {

		//region DataUpdateListener
		@Override
		public void deviceName(StringData data) {
			sendDataEvent(AlexandriaDataType.DeviceName, data.value);
		}

		@Override
		public void protocolVersion(StringData data) {
			sendDataEvent(AlexandriaDataType.ProtocolVersion, data.value);
		}

		@Override
		public void serialNumber(StringData data) {
			sendDataEvent(AlexandriaDataType.SerialNumber, data.value);
		}

		@Override
		public void assistModeNames(StringArrayData data) {
			// The list of names is copied into a String array for the event.
			sendDataEvent(new ExternalAlexandriaStringArrayDataEvent(AlexandriaDataType.AssistModeNames, data.value.toArray(new String[0])));
		}

		@Override
		public void maxAssistMode(IntData data) {
			sendDataEvent(AlexandriaDataType.MaxAssistMode, data.value);
		}

		@Override
		public void assistMode(IntData data) {
			sendDataEvent(AlexandriaDataType.AssistMode, data.value);
		}

		@Override
		public void forcedEco(BoolData data) {
			sendDataEvent(AlexandriaDataType.ForcedEco, data.value);
		}

		@Override
		public void startupAssistance(BoolData data) {
			sendDataEvent(AlexandriaDataType.StartupAssistance, data.value);
		}

		@Override
		public void assistModeAuto(IntData data) {
			sendDataEvent(AlexandriaDataType.AssistModeAuto, data.value);
		}

		@Override
		public void battery_Percent(IntData data) {
			sendDataEvent(AlexandriaDataType.BatteryPercent, data.value);
		}

		@Override
		public void numBatteryLevels(IntData data) {
			sendDataEvent(AlexandriaDataType.NumBatteryLevels, data.value);
		}

		@Override
		public void batteryLevel(IntData data) {
			sendDataEvent(AlexandriaDataType.BatteryLevel, data.value);
		}

		@Override
		public void batteryVoltage_mV(IntData data) {
			sendDataEvent(AlexandriaDataType.BatteryVoltage, data.value);
		}

		@Override
		public void batteryCurrent_mA(IntData data) {
			sendDataEvent(AlexandriaDataType.BatteryCurrent, data.value);
		}

		@Override
		public void batteryFlashIndicator(BoolData data) {
			sendDataEvent(AlexandriaDataType.BatteryFlashIndicator, data.value);
		}

		@Override
		public void numberRearGears(IntData data) {
			sendDataEvent(AlexandriaDataType.NumberRearGears, data.value);
		}

		@Override
		public void numberFrontGears(IntData data) {
			sendDataEvent(AlexandriaDataType.NumberFrontGears, data.value);
		}

		@Override
		public void rearGear(IntData data) {
			sendDataEvent(AlexandriaDataType.RearGear, data.value);
		}

		@Override
		public void frontGear(IntData data) {
			sendDataEvent(AlexandriaDataType.FrontGear, data.value);
		}

		@Override
		public void currentSpeed_metres_per_hour(IntData data) {
			sendDataEvent(AlexandriaDataType.CurrentSpeed, data.value);
		}

		@Override
		public void cadence_rpm(IntData data) {
			sendDataEvent(AlexandriaDataType.Cadence, data.value);
		}

		@Override
		public void tripDistance_metres(LongData data) {
			sendDataEvent(AlexandriaDataType.TripDistance, data.value);
		}

		@Override
		public void odometer_metres(LongData data) {
			sendDataEvent(AlexandriaDataType.Odometer, data.value);
		}

		@Override
		public void totalRideTime_seconds(LongData data) {
			sendDataEvent(AlexandriaDataType.TotalRideTime, data.value);
		}

		@Override
		public void estimatedRangeRemaining_metres(LongData data) {
			sendDataEvent(AlexandriaDataType.EstimatedRangeRemaining, data.value);
		}

		@Override
		public void lightStatus(IntData data) {
			sendDataEvent(AlexandriaDataType.LightStatus, data.value);
		}

		@Override
		public void shiftingAdvice(IntData data) {
			sendDataEvent(AlexandriaDataType.ShiftingAdvice, data.value);
		}

		@Override
		public void nextServiceDate_ms(LongData data) {
			sendDataEvent(AlexandriaDataType.NextServiceDate, data.value);
		}

		@Override
		public void nextServiceOdometer_metres(LongData data) {
			sendDataEvent(AlexandriaDataType.NextServiceOdometer, data.value);
		}

		@Override
		public void serviceAlert(BoolData data) {
			sendDataEvent(AlexandriaDataType.ServiceAlert, data.value);
		}

		@Override
		public void errorStatus(ErrorData data) {
			// Errors carry four fields, so they are built as their own event type rather than
			// through one of the typed overloads.
			sendDataEvent(new ExternalAlexandriaErrorDataEvent(data.error, data.type, data.severity, data.display));
		}

		@Override
		public void humanPower_Watt(IntData data) {
			sendDataEvent(AlexandriaDataType.HumanPower, data.value);
		}

		@Override
		public void maximumMotorPower_Watt(IntData data) {
			sendDataEvent(AlexandriaDataType.MaximumMotorPower, data.value);
		}

		@Override
		public void motorPower_Watt(IntData data) {
			sendDataEvent(AlexandriaDataType.MotorPower, data.value);
		}

		@Override
		public void motorAssistance_Percent(IntData data) {
			sendDataEvent(AlexandriaDataType.MotorAssistancePercent, data.value);
		}

		@Override
		public void connectedProtocol(IntData data) {
			sendDataEvent(AlexandriaDataType.ConnectedProtocol, data.value);
		}

		@Override
		public void manufacturerName(StringData data) {
			sendDataEvent(AlexandriaDataType.ManufacturerName, data.value);
		}

		@Override
		public void sigmaOemManufacturerId(IntData data) {
			sendDataEvent(AlexandriaDataType.SigmaOemManufacturerId, data.value);
		}
		//endregion
	}

	/**
	 * These overloads wrap a typed value in the matching external event and pass it to the
	 * one-argument sendDataEvent.
	 */
	private void sendDataEvent(AlexandriaDataType dataType, String value)
	{
		sendDataEvent(new ExternalAlexandriaStringDataEvent(dataType, value));
	}

	private void sendDataEvent(AlexandriaDataType dataType, int value)
	{
		sendDataEvent(new ExternalAlexandriaIntegerDataEvent(dataType, value));
	}

	private void sendDataEvent(AlexandriaDataType dataType, long value)
	{
		sendDataEvent(new ExternalAlexandriaLongDataEvent(dataType, value));
	}

	private void sendDataEvent(AlexandriaDataType dataType, boolean value)
	{
		sendDataEvent(new ExternalAlexandriaBooleanDataEvent(dataType, value));
	}

}
