package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class PlBleService extends Service {
    private static BluetoothLeScanner bleScanner;
    private static Handler mHandler = new Handler();

    private static PlBleService instance = null;
    
    
    /**
     * Indexed by the 5-bit node field taken from curPacket[1]; entries exist only for 1 to 4, and
     * index 0 is empty.
     */
    private static String[] nodeNames = { "", "Sensor", "Controller", "HMI", "Battery" };
    private static ArrayList<Integer> canNodeVersion = new ArrayList<Integer>();
    
    private static byte canTransmitState = -1;
    private static int cmdRetryBase = 1;
    private static int cmdCounter = 0;

    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothGatt bluetoothGatt = null;
    BluetoothDevice bluetoothDevice = null;
    PlBleCallback callback = null;
    PlBleScanCallback scanCallback = null;
    ArrayList<UUID> pendingUuids = new ArrayList<UUID>();
    ArrayList<UUID> readUuids = new ArrayList<UUID>();
    ArrayList<UUID> notifyUuids = new ArrayList<UUID>();
    int sentCount = 0;
    int notifyIndex = 0;
    int mtu = 23;
    // 0 while a connection is wanted, 1 after disconnect()
    int connectState = 1;
    int reconnectLeft = 3;
    /**
     * Only bytes 1 to 3 are read in this file: byte 1 carries the node in bits 3 to 7, byte 2 the
     * command group, and byte 3 the subcommand.
     */
    private byte[] curPacket = new byte[5];
    private boolean busy = false;
    private ArrayList<String> infoLog = new ArrayList<String>();
    private boolean scanStarted = false;
    LinkedList<BluetoothCommand> commandQueue = new LinkedList<BluetoothCommand>();
    /**
     * Fair semaphores with one permit each, so only one command per queue is in flight and waiters
     * are served in arrival order.
     */
    Semaphore commandPermit = new Semaphore(1, true);
    LinkedList<BluetoothCommand> longCommandQueue = new LinkedList<BluetoothCommand>();
    Semaphore longCommandPermit = new Semaphore(1, true);

    public static PlBleService getInstance() { return instance; }

    private static int cmd_id_temp = 0;

    public CanInfo[] can_info = {
    		new CanInfo(0x3100021,	"", "0"),
    		new CanInfo(0x320801,	"", "0"),
    		new CanInfo(0x330001,	"", "0"),
    		new CanInfo(0x620400,	"", "-1"),
    		new CanInfo(0x620500,	"", "-1"),
    		new CanInfo(0x3D04,	"", "-1"),
    		new CanInfo(0x620700,	"0x620700 System AutoOff", "0"),
    		new CanInfo(0x630002,	"0x630002 HeadLight", "0"),
    		new CanInfo(0x320B00,	"0x320B00 PIN Status", "0"), 
				new CanInfo(0x630001,	"0x630001 PASLevel", "0"), 
				new CanInfo(0x630000,	"0x630000 PASnum", "0"),
				new CanInfo(0x6300004,	"0x6300004 Mode", "0"),    
    		new CanInfo(0x630102,	"0x630102 HMI ODO(km)", "0"),  			
				new CanInfo(0x630105,	"0x630105 HMI Trip(km)", "0"), 
				new CanInfo(0x630107,	"0x630107 HMI Max Speed(km/h)", "0"), 
				new CanInfo(0x6d0202,	"0x6d0202 BLE ODO(km)", "0"),
    		new CanInfo(0x6d0205,	"0x6d0205 BLE Trip(km)", "0"), 
				new CanInfo(0x6d0207,	"0x6d0207 BLE Max Speed(km/h)", "0"), 
				new CanInfo(0x6d0301,	"0x6d0301 BLE Average Speed(km/h)", "0"),
				new CanInfo(0x6d0400,	"0x6d0400 BLE AutoOff", "0"),
				new CanInfo(0x9,	"       ErrorCode", "0"),
				
			new CanInfo(0x6000,	"       BASIC INFORMATION", "0"),
    		new CanInfo(0x310001,	"0x310001 Touque(mv)", "0"),
				new CanInfo(0x310002,	"0x310002 Cadence(rpm/min)", "0"),
				new CanInfo(0x320000,	"0x320000 BatteryCapacity %", "0"),
    		new CanInfo(0x320002,	"0x320002 Trip(km)", "0"),
				new CanInfo(0x320003,	"0x320003 Cadence(rpm/min)", "0"),
				new CanInfo(0x320005,	"0x320005 Touque(mv)", "0"),
				new CanInfo(0x320007,	"0x320007 remaindistance(km)", "0"),
    		new CanInfo(0x320101,	"0x320101 Speed(km/h)", "0"),
				new CanInfo(0x320103,	"0x320103 Current(A)", "0"),
				new CanInfo(0x320105,	"0x320105 Voltage(V)", "0"),
				new CanInfo(0x320106,	"0x320106 Controller Temp(℃)", "0"),
				new CanInfo(0x320107,	"0x320107 Motor Temp(℃)", "0"),
    		new CanInfo(0x320301,	"0x320301 ResSpeedLimit(km/h)", "0"),
				new CanInfo(0x320303,	"0x320303 ResWheelDiameter(inch)", "0"),
				new CanInfo(0x320305,	"0x320305 ResWheelPerimeter(mm)", "0"),
				new CanInfo(0x320501,	"0x320501 Cal(Kcal)", "0"), 
			new CanInfo(0x320600,	"0x320600 Controller PASLevel", "0"), 
			new CanInfo(0x320C00,	"0x320C00 Controller PASNum", "0"), 
			new CanInfo(0x320200,	"", ""),
				
				new CanInfo(0x340001,	"0x340001 BMSFullCapacity(mAh)", "0"),
				new CanInfo(0x340003,	"0x340003 BMSRemainCapacity(mAh)", "0"),
				new CanInfo(0x340004,	"0x340004 BMSRelPercent %", "0"),
				new CanInfo(0x340005,	"0x340005 BMSAbsPercent %", "0"),
				new CanInfo(0x340006,	"0x340006 SOH", "0"),
				new CanInfo(0x340101,	"0x340101 BMSCurrent(A)", "0"),
    		new CanInfo(0x340103,	"0x340103 BMSVoltage(V)", "0"),
    		new CanInfo(0x340104,	"0x340104 BMSTemperature(℃)", "0"),
				
    		new CanInfo(0x600200,	"0x600200 Sensor_Model", "0"),
			new CanInfo(0x630300,	"0x630300 SetAutoOff", "0"), 
			new CanInfo(0x630400,	"0x630400 LightSensNum", "0"), 
			new CanInfo(0x630401,	"0x630401 LightSensLevel", "0"), 
			new CanInfo(0x630402,	"0x630402 BacklightNum", "0"), 
			new CanInfo(0x630403,	"0x630403 BacklightLevel", "0"), 
			
			new CanInfo(0x640000,	"0x640000 BMSSerialNum", "0"),
				new CanInfo(0x640001,	"0x640001 BMSParallelNum", "0"),
				new CanInfo(0x640003,	"0x640003 BMSDesignCapacity(mAh)", "0"),
				new CanInfo(0x640101,	"0x640101 BMSCycleCount", "0"),
				new CanInfo(0x640103,	"0x640103 BMSMaxChaInterval(h)", "0"),
				new CanInfo(0x640105,	"0x640105 BMSCurChaInterval(h)", "0"),
				new CanInfo(0x640201,	"0x640201 BatteryCell_1", ""),
				new CanInfo(0x640203,	"0x640203 BatteryCell_2", ""),
				new CanInfo(0x640205,	"0x640205 BatteryCell_3", ""),
				new CanInfo(0x640207,	"0x640207 BatteryCell_4", ""),
				new CanInfo(0x640301,	"0x640301 BatteryCell_5", ""),
				new CanInfo(0x640303,	"0x640303 BatteryCell_6", ""),
				new CanInfo(0x640305,	"0x640305 BatteryCell_7", ""),
				new CanInfo(0x640307,	"0x640307 BatteryCell_8", ""),
				new CanInfo(0x640401,	"0x640401 BatteryCell_9", ""),
				new CanInfo(0x640403,	"0x640403 BatteryCell_10", ""),
				new CanInfo(0x640405,	"0x640405 BatteryCell_11", ""),
				new CanInfo(0x640407,	"0x640407 BatteryCell_12", ""),
				new CanInfo(0x640501,	"0x640501 BatteryCell_13", ""),
				new CanInfo(0x640503,	"0x640503 BatteryCell_14", ""),
				new CanInfo(0x640505,	"0x640505 BatteryCell_15", ""),
				new CanInfo(0x640507,	"0x640507 BatteryCell_16", ""),
				new CanInfo(0x640601,	"0x640601 BatteryCell_17", ""),
				new CanInfo(0x640603,	"0x640603 BatteryCell_18", ""),
				new CanInfo(0x640605,	"0x640605 BatteryCell_19", ""),
				new CanInfo(0x640607,	"0x640607 BatteryCell_20", ""),
				new CanInfo(0x640701,	"0x640701 BatteryCell_21", ""),
				new CanInfo(0x640703,	"0x640703 BatteryCell_22", ""),
				new CanInfo(0x640705,	"0x640705 BatteryCell_23", ""),
				new CanInfo(0x640707,	"0x640707 BatteryCell_24", ""),
				new CanInfo(0x640801,	"0x640801 BatteryCell_25", ""),
				new CanInfo(0x640803,	"0x640803 BatteryCell_26", ""),
				new CanInfo(0x640805,	"0x640805 BatteryCell_27", ""),
				new CanInfo(0x640807,	"0x640807 BatteryCell_28", ""),
				new CanInfo(0x640901,	"0x640901 BatteryCell_29", ""),
				new CanInfo(0x640903,	"0x640903 BatteryCell_30", ""),
				new CanInfo(0x640905,	"0x640905 BatteryCell_31", ""),
				new CanInfo(0x640907,	"0x640907 BatteryCell_32", ""),
				
				new CanInfo(0x601140,	"0x601140 CurrentLimit_1 %", ""),
				new CanInfo(0x601141,	"0x601141 CurrentLimit_2 %", ""),
				new CanInfo(0x601142,	"0x601142 CurrentLimit_3 %", ""),
				new CanInfo(0x601143,	"0x601143 CurrentLimit_4 %", ""),
				new CanInfo(0x601144,	"0x601144 CurrentLimit_5 %", ""),
				new CanInfo(0x601145,	"0x601145 CurrentLimit_6 %", ""),
				new CanInfo(0x601146,	"0x601146 CurrentLimit_7 %", ""),
				new CanInfo(0x601147,	"0x601147 CurrentLimit_8 %", ""),
				new CanInfo(0x601148,	"0x601148 CurrentLimit_9 %", ""),
				new CanInfo(0x601149,	"0x601149 SpeedLimit_1 %", ""),
				new CanInfo(0x601150,	"0x601150 SpeedLimit_2 %", ""),
				new CanInfo(0x601151,	"0x601151 SpeedLimit_3 %", ""),
				new CanInfo(0x601152,	"0x601152 SpeedLimit_4 %", ""),
				new CanInfo(0x601153,	"0x601153 SpeedLimit_5 %", ""),
				new CanInfo(0x601154,	"0x601154 SpeedLimit_6 %", ""),
				new CanInfo(0x601155,	"0x601155 SpeedLimit_7 %", ""),
				new CanInfo(0x601156,	"0x601156 SpeedLimit_8 %", ""),
				new CanInfo(0x601157,	"0x601157 SpeedLimit_9 %", ""),
    };
    
    public CanParam1 canParam1 = new CanParam1();
    
    final class ErrorInfo {
    	boolean flag;
		int cmd_id;
    	int count;
    	String str_info;
    	
    	public ErrorInfo (int cmd_id, String str_info) {
    		this.cmd_id = cmd_id;
    		this.str_info = str_info;
    	}
    	public ErrorInfo (int cmd_id) {
    		this.cmd_id = cmd_id;
    		this.count = 1;
    	}
    }
    
    public ArrayList<ErrorInfo> error_list = new ArrayList<ErrorInfo>();
	ArrayList<ErrorInfo> pendingErrors = new ArrayList<ErrorInfo>();
    		
    /**
     * str_info is the code written as hex digits, so 0x25 shows as "25".
     */
    ErrorInfo[] errorTable = { new ErrorInfo(0x25, "25"), 
										new ErrorInfo(0x26, "26"), 
										new ErrorInfo(0x38, "38"), 
										new ErrorInfo(0x27, "27"), 
										new ErrorInfo(0x07, "07"), 
										new ErrorInfo(0x06, "06"), 
										new ErrorInfo(0x03, "03"), 
										new ErrorInfo(0x05, "05"), 
										new ErrorInfo(0x04, "04"), 
										new ErrorInfo(0x31, "31"), 
										new ErrorInfo(0x32, "32"), 
										new ErrorInfo(0x08, "08"), 
										new ErrorInfo(0x09, "09"), 
										new ErrorInfo(0x10, "10"), 
										new ErrorInfo(0x11, "11"), 
										new ErrorInfo(0x14, "14"), 
										new ErrorInfo(0x15, "15"), 
										new ErrorInfo(0x12, "12"), 
										new ErrorInfo(0x23, "23"), 
										new ErrorInfo(0x33, "33"), 
										new ErrorInfo(0x35, "35"), 
										new ErrorInfo(0x36, "36"), 
										new ErrorInfo(0x21, "21"), 
										new ErrorInfo(0x37, "37"), 
										new ErrorInfo(0x30, "30"), 
										new ErrorInfo(0x41, "41"), 
										new ErrorInfo(0x42, "42"), 
										new ErrorInfo(0x43, "43"), 
										new ErrorInfo(0x44, "44"), 
										new ErrorInfo(0x45, "45"), 
										new ErrorInfo(0x46, "46"), 
										new ErrorInfo(0x47, "47"), 
										new ErrorInfo(0x48, "48"), 
										new ErrorInfo(0x61, "61"), 
										new ErrorInfo(0x62, "62"), 
										new ErrorInfo(0x71, "71"), };

	public void start_runnable_set_controller() {
		mHandler.postDelayed(canNodeRunnable, 1);
	}

	public void remove_runnable_set_controller() {
		mHandler.removeCallbacks(canNodeRunnable);
	}

	public void start_runnable_common_info() {
		mHandler.postDelayed(commonInfoRunnable, 2);
	}

	public void remove_runnable_common_info() {
		mHandler.removeCallbacks(commonInfoRunnable);
	}
	
    private static	ArrayList<DeviceVer> deviceVerList = new ArrayList<DeviceVer>();
    private static	ArrayList<DeviceVer> devVerListBackup = new ArrayList<DeviceVer>();
    private static	ArrayList<DeviceVer> devVerListPending = new ArrayList<DeviceVer>();
	private static	DeviceVer curDeviceVer = null;
    
    private static 	boolean autoOffEnabled = true;
	private static	ArrayList<Integer> can_params = new ArrayList<Integer>();

    private void update_get_info_failed() {
		int node_version;
		// curPacket[1] is a signed byte. The mask drops the sign-extended bits after the shift, so
		// 0x18 gives 3 ("HMI") and 0x98 gives 19.
		int tempBuffer = curPacket[1];
		node_version = tempBuffer >> 3 & 0x1f;
		String version = nodeNames[node_version]; 

		// The increment comes before the test. Rounds that reach 1 or 2 are queued again, and the
		// failure that brings round to 3 reports no response instead.
		if (2 < ++curDeviceVer.round) {
			if (0x60 == curPacket[2]) {
				switch (curPacket[3]) {
				case 0x03:
					version += " serialNum no response";
					canNodeVersion.remove(Integer.valueOf(node_version));
					switch (node_version) {
					case 1:
						// The id is the node number above bit 16 plus 0x6000 and the subcommand,
						// so node 2 with subcommand 0x03 gives 0x26003.
						cmd_id_temp = 0x16003;
						break;
					case 2:
						cmd_id_temp = 0x26003;
						break;
					case 3:
						cmd_id_temp = 0x36003;
						break;
					case 4:
						cmd_id_temp = 0x46003;
						break;
					}
					break;
					
				case 0x02:
					version += " model no response";		
					switch (node_version) {
					case 1:
						cmd_id_temp = 0x16001;
						break;
					case 2:
						cmd_id_temp = 0x26001;
						break;
					case 3:
						cmd_id_temp = 0x36001;
						break;
					case 4:
						cmd_id_temp = 0x46001;
						break;
					}
					break;
					
				case 0x01:
					version += " software no response";
					switch (node_version) {
					case 1:
						cmd_id_temp = 0x16001;
						break;
					case 2:
						cmd_id_temp = 0x26001;
						break;
					case 3:
						cmd_id_temp = 0x36001;
						break;
					case 4:
						cmd_id_temp = 0x46001;
						break;
					}
					break;
					
				case 0x00:
					version = version + " hardware no response";
					switch (node_version) {
					case 1:
						cmd_id_temp = 0x16000;
						break;
					case 2:
						cmd_id_temp = 0x26000;
						break;
					case 3:
						cmd_id_temp = 0x36000;
						break;
					case 4:
						cmd_id_temp = 0x46000;
						break;
					}
					break;
				default:
					// Integer.valueOf makes this remove(Object), which deletes the parameter value
					// rather than the element at that index.
					can_params.remove(Integer.valueOf((int)curPacket[3]));
					break;
				}
			}
			
			if(curPacket[3] <= 3){
				for(int i = 0; i < can_info.length; i++){
					// The 0x6000 row of can_info carries the per-device version text, so the
					// failure is reported through that row followed by cmd_id_temp with an empty
					// value.
					if(0x6000 == can_info[i].cmd_id){
						curDeviceVer.version = version;
						can_info[i].generate_device_ver();
						if(null != callback){
							callback.onDataReceived(can_info[i].cmd_id, can_info[i].str_value);
							callback.onDataReceived(cmd_id_temp, "");
						}
						break;
					}
				}
			}
		} else {
			// The device goes to the pending list and is queried again after every device in
			// deviceVerList has had its turn.
			curDeviceVer.reset();
			curDeviceVer.retrans = 0;
			devVerListPending.add(curDeviceVer);
		}

		// The per-command state is cleared before the next device is queried, so the new query
		// starts from zero.
		cmdCounter = 0;
		infoLog.clear();
		busy = false;
		
		// The long-command slot is freed before get_next_device_ver starts the next query.
		dequeueLongCmd();					
		get_next_device_ver();
 	}
    
	public final void get_next_device_ver() {			
		if (0 < deviceVerList.size()) {
			// With one entry left, that entry must be the current one, so the list is emptied and
			// curDeviceVer goes null.
			if (1 == deviceVerList.size()) {
				deviceVerList.clear();
				curDeviceVer = null;
			} else {
				// This assumes curDeviceVer is still in the list. Whatever entry is then at the
				// head becomes the next one to query.
				deviceVerList.remove(curDeviceVer);	
				curDeviceVer = deviceVerList.get(0);
				if(curLongCmdSize() > 0)
					reset_long_queue();
				get_device_ver(curDeviceVer);	
			}
		}
		
		// Once the main list is empty, the devices queued for retry become the next round, in the
		// order they failed.
		if (0 == deviceVerList.size() && 0 < devVerListPending.size()) {
			deviceVerList.addAll(devVerListPending);	
			devVerListPending.clear();
			curDeviceVer = deviceVerList.get(0);
			if(curLongCmdSize() > 0)
				reset_long_queue();			
			get_device_ver(curDeviceVer);
		}

		// The backup list is kept only while a device query is in progress.
		if (null == curDeviceVer)
			devVerListBackup.clear();
	}

    @Override
	public IBinder onBind(Intent intent) {
    	Util.print("PlBleService", "onBind intent:" + intent);
		return binder;
	}
    
    @Override
    public boolean onUnbind(Intent intent) {
    	Util.print("PlBleService", "onUnbind");
    	return super.onUnbind(intent);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set before the Bluetooth checks, so getInstance returns the service even when
		// Bluetooth is off. bluetoothAdapter then stays null until scanDevices fills it in.
		instance = this;
		BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
			Util.print("PlBleService", "init fail");
			return;
		}
		Util.print("PlBleService", "acme_sdk_lib 1.1.8" + " beta5");
		if(null == bluetoothManager)
			bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
		if(null == bluetoothManager) {
			Util.print("PlBleService", "Bluetooth Manager is null");
			return;
		}
		if (null == bluetoothAdapter)
			bluetoothAdapter = bluetoothManager.getAdapter();
		if (null == bluetoothAdapter)
			Util.print("PlBleService", "Bluetooth Adapter is null");
	}

	@Override
	public void onDestroy() {
		PlLog.d("service ondestry");
		disconnect();
		mHandler.removeCallbacks(longCmdRunnable);
		mHandler.removeCallbacks(commonInfoRunnable);
		Util.print("PlBleService", "onDestroy");
	}
	
	public void registerBleCallback(PlBleCallback cb) {
		callback = cb;
	}

	public void registerBleScanCallback(PlBleScanCallback scanCb) {
		scanCallback = scanCb;
	}

	public int scanDevices(boolean scan) {
		Util.print("PlBleService", "scanDevices " + scan);
		
		if(null == bluetoothAdapter)
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (null == bluetoothAdapter)
			return Util.PL_BT_ERR;
		
		if(null == bleScanner)
			bleScanner = bluetoothAdapter.getBluetoothLeScanner();
		if(null == bleScanner)
			return Util.PL_BT_ERR;
		
		// Stopping also clears scanStarted, so the next start does not stop again or wait first.
		if(!scan){
			scanStarted = scan;
			bleScanner.stopScan(scanResultCallback);
			return Util.PL_OK;
		}
		
		// A running scan is stopped and given 50 ms before the new start. startScan is called with
		// the same callback object, so a restart needs the old scan gone first.
		if(scanStarted){
			bleScanner.stopScan(scanResultCallback);
			Util.sleep(50);
		}
		
		ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
		// With a null filter list, every advertising device is reported.
		bleScanner.startScan(null, settings, scanResultCallback);
		
		scanStarted = scan;
		return Util.PL_OK;
	}

	/**
	 * bluetoothAdapter must already be set, either by onCreate with Bluetooth enabled or by
	 * scanDevices.
	 */
	public BluetoothDevice getDevice(String address) {
		return bluetoothAdapter.getRemoteDevice(address);
	}

	private void reconnect(final int mtu, final ArrayList<UUID> pendingUuids, 
							final ArrayList<UUID> notifyUuids, final ArrayList<UUID> readUuids) {
		// disconnect() sets connectState to 1, so an explicit disconnect stops any further
		// automatic reconnect.
		if(0 != connectState){
			Util.print("PlBleService", "reconnect ret app");
			return;
		}
		
		Util.print("PlBleService", "reconnect " + bluetoothDevice.getAddress());
		reconnectLeft--;
		
		// The reconnect goes to the stored bluetoothDevice after 500 ms, not right away.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				connect(bluetoothDevice, mtu, pendingUuids, notifyUuids, readUuids);				
			}		
		}, 500);
	}

	public final int connect(final BluetoothDevice target_device, final int mtu, 
		final ArrayList<UUID> pendingUuids, final ArrayList<UUID> notifyUuids, final ArrayList<UUID> readUuids) {
	    PlLog.d(target_device.getAddress());
		// An existing GATT is torn down first. The connect is then retried after 500 ms, and PL_OK
		// here only means the retry was scheduled.
		if (null != bluetoothGatt) {
	    	PlLog.d("gatt busy");
 		    Util.print("PlBleService", "connect: GATT is busy...");
 		    disconnect();
 			mHandler.postDelayed(new Runnable() { 			   		
 			    public void run() {
 				    PlLog.d("busy connect " + reconnectLeft);
 				    connect(bluetoothDevice, mtu, pendingUuids, notifyUuids, readUuids);			           		
 			    } }, 500);
            return Util.PL_OK;
        }
 		
		connectState = 0;
		reconnectLeft = 3;
		// The caller may pass this service's own lists, as the reconnect path does, so the
		// contents are copied before those lists are cleared below. Clearing first would empty
		// them.
		ArrayList<UUID> localUuids = new ArrayList<UUID>();
		ArrayList<UUID> notifyUuids1 = new ArrayList<UUID>();
		ArrayList<UUID> readUuids1 = new ArrayList<UUID>();
		if (null != pendingUuids)
			localUuids.addAll(pendingUuids);
		if (null != notifyUuids)
			notifyUuids1.addAll(notifyUuids);
		if (null != readUuids)
			readUuids1.addAll(readUuids);
		
		// The argument is the payload size, and 3 bytes are added for the ATT header, so 20 gives
		// 23, the same as the default.
		this.mtu = mtu + 3;
		this.pendingUuids.clear();
		this.pendingUuids.addAll(localUuids);
		
		this.notifyUuids.clear();
		this.notifyUuids.addAll(notifyUuids1);
		
		this.readUuids.clear();
		this.readUuids.addAll(readUuids1);
		
		// This is the total number of characteristics still to set up after connecting.
		sentCount = this.pendingUuids.size() + this.notifyUuids.size() + this.readUuids.size();
		notifyIndex = 0;
		bluetoothDevice = target_device;		
			
		// autoConnect is false, so this is a single direct attempt over the LE transport.
		bluetoothGatt = target_device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
		if (null == bluetoothGatt) {
		    Util.print("PlBleService", "connect: Failed to connect target_device " + target_device);
		    return Util.PL_BT_ERR;
		}
		
		return Util.PL_OK;
	}

	public final int disconnect() {
		PlLog.d(null == bluetoothGatt ? "ignore" : "");
		// This is set before the GATT check, so a pending reconnect is cancelled even when no GATT
		// exists.
		connectState = 1;
     	if (null != bluetoothGatt) {			
			Util.print("PlBleService", "disconnect");
			bluetoothGatt.disconnect();
			bluetoothGatt = null;
		}
     	// Blocked senders are woken by permits. The queues themselves are not cleared here;
     	// initCommandQueue does that.
     	releaseCommandQueue();	
		return Util.PL_OK;
	}
	
	private void releaseCommandQueue() {
		// One permit is released per queued command, so a waiter for each queued entry can get
		// through.
		if (commandQueue.size() > 0) {
			for (int i = 0; i < commandQueue.size(); i++) {
				commandPermit.release();
			}									
		}
		
		if (longCommandQueue.size() > 0) {
			for (int i = 0; i < longCommandQueue.size(); i++) {
				longCommandPermit.release();
			}									
		}
		
		Util.print("PlBleService", "releaseCommandQueue " + commandPermit.availablePermits());
	}

	private void initCommandQueue() {
		commandQueue.clear();
		// Draining and then releasing once leaves exactly one permit, however many
		// releaseCommandQueue added.
		commandPermit.drainPermits();
		commandPermit.release();
		
		longCommandQueue.clear();
		longCommandPermit.drainPermits();
		longCommandPermit.release();
		
		Util.print("PlBleService", "initCommandQueue " + commandPermit.availablePermits());
	}
	
	private int enableNotification(BluetoothGattCharacteristic characteristic) {
		// Both the local notification flag and the client configuration descriptor write are
		// needed. A missing descriptor or a failed write returns PL_BT_ERR.
		if (!bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
			return Util.PL_BT_ERR;
		}

		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Util.UUID_CLIENT_CONFIGURATION);
		if (null != descriptor) {
			if (descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				if (null != bluetoothGatt && bluetoothGatt.writeDescriptor(descriptor)) {
					return Util.PL_OK;
				}
			}
		}        
		return Util.PL_BT_ERR;
	}

	/**
	 * cmdRetryBase also selects the log mode. Each check is an exact match, so at most one holds,
	 * and the default of 1 enables none.
	 */
	static boolean is_log_all() {
		return 65538 == cmdRetryBase ? true : false;
	}

	static boolean is_log_uart() {
		return 3 == cmdRetryBase ? true : false;
	}

	static boolean is_log_verbose() {
		return 2 == cmdRetryBase ? true : false;
	}

}
