package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class PlBleService extends Service
{

	private static Handler mHandler = new Handler();
	private static PlBleService instance = null;
	public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("");
	public static byte[] dyncRand1 = {};
	public static byte[] dyncRand = new byte[16];
	public static int[] PAS_NUM_CUR = null;
	public static ArrayList<Integer> init_cmd_list = new ArrayList<Integer>();
	public static boolean is_can_device = false;
	public static int local_pas_level = 0;
	public static int local_pas_num = 5;
	private static int is_ready = 0;
	public static int local_auto_off_recv = 0;
	public static int local_headlight_onoff = 1;
	public static int local_sport_eco = 0;
	public static int local_cls_single_mile = 0;
	public static boolean pas_level_once = false;
	private static String[] nodeNames = { "", "Sensor", "Controller",
			"", "Battery" };
	public static ArrayList<Integer> can_node_list = new ArrayList<>();
	private static ArrayList<Integer> canNodeVersion = new ArrayList<>();
	private static byte canTransmitState = -1;
	public static byte auto_drive = 0;
	private static byte controller_flag = -1;
	public static int pas_max_level = 9;
	private static int cmdCounter = 0;
	private static ArrayList<DeviceVer> deviceVerList = new ArrayList<DeviceVer>();
	private static ArrayList<DeviceVer> devVerListBackup = new ArrayList<DeviceVer>();
	private static ArrayList<DeviceVer> devVerListPending = new ArrayList<DeviceVer>();
	private static DeviceVer curDeviceVer = null;
	public static int system_auto_off = 9;
	private static int lastRecvIndex = -1;
	private static boolean autoOffEnabled = true;

	final class ErrorInfo
	{
		public ErrorInfo(int cmd_id, String str_info)
		{
			this.cmd_id = cmd_id;
			this.str_info = str_info;
		}

		public ErrorInfo(int cmd_id)
		{
			this.cmd_id = cmd_id;
			count = 1;
		}

		boolean flag;
		int cmd_id;
		int count;
		String str_info;
	}

	public ArrayList<ErrorInfo> error_list = new ArrayList<ErrorInfo>();
	public CanParam1 canParam1 = new CanParam1();
	public class DeviceVer
	{
		@Override
		public String toString()
		{
			return "can_id:" + can_id + ", retrans:" + retrans + ", round:" + round + ", index:" +
					Util.byte2HexStr_haspace(index1) + Util.byte2HexStr(index2)
					+ ", nextState:" + nextState + " len:" + len + "" + nextPtk + ", version:" + version;
		}

		public DeviceVer(int can_id, byte index1, byte index2)
		{
			this.can_id = can_id;
			this.index1 = index1;
			this.index2 = index2;
			this.nextState = 4;
			len = 0;
			nextPtk = -1;
			version = "";
			retrans = 0;
			round = 1;
		}

		public void reset()
		{
			this.nextState = 4;
			len = 0;
			nextPtk = -1;
			version = "";
		}

		public int can_id;
		public int retrans;  // retransmission counter
		public int round;
		public byte index1, index2;
		public int nextState;
		public int len;
		public int nextPtk;
		public String version;
	}

	// timeout for get_can_version cmd in ms
	private int cmdTimeout = 500;
	LinkedList<BluetoothCommand> commandQueue = new LinkedList<BluetoothCommand>();
	Executor commandExecutor = Executors.newSingleThreadExecutor();
	Semaphore commandPermit = new Semaphore(1, true);
	LinkedList<BluetoothCommand> longCommandQueue = new LinkedList<BluetoothCommand>();
	Executor longCommandExecutor = Executors.newSingleThreadExecutor();
	Semaphore longCommandPermit = new Semaphore(1, true);

	private static ArrayList<Integer> can_params = new ArrayList<>();
	private static int cmd_id_temp = 0;

	final class ExecuteCommandRunnable implements Runnable
	{
		BluetoothCommand command;

		public ExecuteCommandRunnable(BluetoothCommand command)
		{
			this.command = command;
		}

		@Override
		public final void run()
		{
			// acquire the exclusive (1-permit) lock. After we do, wait for the
			// callback to give us back the permit.
			commandPermit.acquireUninterruptibly();

			command.executeCommand(gatt);
		}
	}

	final class ExecuteLongCmdRunnable implements Runnable
	{
		BluetoothCommand command;

		public ExecuteLongCmdRunnable(BluetoothCommand command)
		{
			this.command = command;
		}

		@Override
		public final void run()
		{
			// acquire the exclusive (1-permit) lock. After we do, wait for the
			// callback to give us back the permit.

			longCommandPermit.acquireUninterruptibly();

			queueCommand(command);
		}
	}

	private BluetoothGatt gatt = null;
	BluetoothDevice bluetoothDevice = null;
	PlBleCallback callback = null;
	int connectState = 1;
	int reconnectLeft = 3;
	private byte[] curPacket = new byte[5];
	private boolean busy = false;
	private int dataState = 0;

	private void reset_rand1()
	{
		Arrays.fill(dyncRand, (byte) 0);
		int tm = new SecureRandom().nextInt();

		dyncRand1[0] = (byte) tm;
		dyncRand1[1] = (byte) (tm >> 8);
		dyncRand1[2] = (byte) (tm >> 16);
		dyncRand1[3] = (byte) (tm >> 24);

		can_node_list.clear();
		canNodeVersion.clear();
		infoLog.clear();
		deviceVerList.clear();
		devVerListPending.clear();
		devVerListBackup.clear();
		canTransmitState = -1;
		controller_flag = -1;
		pas_level_once = true;
		local_auto_off_recv = 0;
		system_auto_off = 9; // default system auto off value
		lastRecvIndex = -1;
		autoOffEnabled = true;
		can_params.clear();
		canParam1.reset_param();
	}

	private ArrayList<String> infoLog = new ArrayList<>();

	// prepend the command byte to the params
	public byte[] gen_cmd_encry(byte cmd_id, byte[] params)
	{
		byte[] cmd_byte = new byte[1];
		if(params != null)
		{
			cmd_byte = new byte[params.length + 1];
		}
		cmd_byte[0] = cmd_id;
		if(params != null && params.length > 0)
			System.arraycopy(params, 0, cmd_byte, 1, params.length);
		return cmd_byte;
	}
	public int readChar(UUID uuidService, UUID uuidChar)
	{
		BluetoothCommand cmd = new DelayCommand(bluetoothDevice, uuidService,
				uuidChar);
		queueCommand(cmd);
		return Util.PL_OK;
	}

	private int sendPacket(byte[] packet, UUID serviceUUID,
						   UUID characteristicUUID)
	{
		int status = Util.PL_BT_ERR;
		if (packet == null || packet.length == 0)
		{
			Log.e("", "sendPacket failed, packet is null");
			return status;
		}

		if (gatt == null)
		{
			Util.print("", "lost connection");
			return status;
		}

		BluetoothGattService service = gatt.getService(serviceUUID);
		if (service == null)
		{
			Util.print("", "service not found!");
			return status;
		}

		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(characteristicUUID);
		if (characteristic == null)
		{
			Util.print("", "char not found!");
			return status;
		}

		sendQueuedCommand(packet, false, serviceUUID, characteristicUUID, false);
		status = Util.PL_OK;
		return status;
	}

	private int sendPacket(byte[] packet, UUID serviceUUID,
						   UUID characteristicUUID, boolean isResp)
	{
		int status = Util.PL_BT_ERR;
		if (packet == null || packet.length == 0)
		{
			Log.e("", "sendPacket failed, packet is null");
			return status;
		}

		if (gatt == null)
		{
			Util.print("", "lost connection");
			return status;
		}

		BluetoothGattService service = gatt.getService(serviceUUID);
		if (service == null)
		{
			Util.print("", "service not found!");
			return status;
		}

		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(characteristicUUID);
		if (characteristic == null)
		{
			Util.print("", "char not found!");
			return status;
		}
		sendQueuedCommand(packet, true, serviceUUID, characteristicUUID, isResp);
		status = Util.PL_OK;
		return status;
	}

	private void sendQueuedCommand(byte[] data, boolean isWrite,
								   UUID serviceUUID, UUID charUUID, boolean isResp)
	{
		BluetoothCommand cmd = new DelayCommand(data, bluetoothDevice, isWrite,
				serviceUUID, charUUID);
		if (isResp)
			queueLongCmd(cmd);
		else
			queueCommand(cmd);

	}

	public final void queueCommand(BluetoothCommand cmd)
	{
		synchronized (commandQueue)
		{
			commandQueue.add(cmd);
			ExecuteCommandRunnable ecr = new ExecuteCommandRunnable(cmd);
			commandExecutor.execute(ecr);
		}
	}

	protected final void dequeueCommand()
	{
		synchronized (commandQueue)
		{
			try
			{
				if (commandQueue.size() > 0)
					commandQueue.pop();
				else
					Util.print("", "dequeueCommand error, size is 0");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// We have to release the permit which will signal to the executor that
			// it may process another command.
			commandPermit.release();
		}
	}

	private int curCommandSize()
	{
		return commandQueue.size();
	}

	private void queueLongCmd(BluetoothCommand cmd)
	{
		synchronized (longCommandQueue)
		{
			longCommandQueue.add(cmd);
			ExecuteLongCmdRunnable ecr = new ExecuteLongCmdRunnable(cmd);
			longCommandExecutor.execute(ecr);
		}
	}

	public final void dequeueLongCmd()
	{
		synchronized (longCommandQueue)
		{
			longCommandQueue.pop();

			// We have to release the permit which will signal to the executor that
			// it may process another command
			longCommandPermit.release();
		}
	}

	public void initLongCmdQueue()
	{
		longCommandQueue.clear();
		longCommandPermit.drainPermits();
		longCommandPermit.release();
	}

	public final byte[] curLongCmd()
	{
		if (longCommandQueue.size() <= 0)
			return null;
		BluetoothCommand command = longCommandQueue.getFirst();
		byte cmd_array[] = command.getdata();
		if (2 == canTransmitState || 3 == canTransmitState)
		{
			NativeHelper.getInstance().setDynamicKey(dyncRand);
			cmd_array = NativeHelper.getInstance().bafangDecry(cmd_array,
					cmd_array.length, 0);
		}
		return cmd_array;
	}

	public int curLongCmdSize()
	{
		return longCommandQueue.size();
	}

	private void reset_command_queue()
	{
		if (is_log_verbose() || is_log_all())
		{
			Util.print("", "reset_command_queue: " + commandQueue.size());
		}
		if (commandQueue.size() > 0)
		{
			while (commandQueue.size() > 0)
			{
				dequeueCommand();
				Util.sleep(2L);
			}
		}
	}

	public void reset_long_queue()
	{
		if (curLongCmdSize() > 0)
		{
			mHandler.removeCallbacks(longCmdRunnable);

			while (curLongCmdSize() > 0)
			{
				dequeueLongCmd();
				Util.sleep(5L);
			}
			Log.d("", "!!! reset_long_queue over");
			infoLog.clear();
		}
	}


	// request base info of the can nodes
	public void get_base_info()
	{
		if (0 >= curLongCmdSize() && 0 >= deviceVerList.size())
		{
			if (is_log_verbose() || is_log_all())
			{
				Log.d("",
						"long_pkt, get_base_info, long cmd: "
								+ curLongCmdSize() + " data: "
								+ Util.byte2HexStr_haspace(curLongCmd())
								+ " long cmd size: "
								+ curLongCmdSize()
				);
			}
			initLongCmdQueue();
			for (int i = 0; i < can_info.length; i++)
			{
				if (24576 == can_info[i].cmd_id)
				{
					can_info[i].str_value = "";
					break;
				}
			}

			init_cmd_list.clear();
			init_cmd_list.add(24576);
			get_init_data();
		}
		else
		{
			if (is_log_verbose() || is_log_all())
			{
				Log.d("",
						"long_pkt, get_base_info failed, " + "long cmd: "
								+ curLongCmdSize() + " data: "
								+ Util.byte2HexStr_haspace(curLongCmd())
								+ " long cmd size: "
								+ curLongCmdSize()
								+ ", device_ver_list: "
								+ deviceVerList.size());
			}
		}

	}

	public void get_battery_info()
	{
		init_cmd_list.clear();
		init_cmd_list.add(25600);
		init_cmd_list.add(25601);
		for (int i = 0; i < can_info.length; i++)
		{
			if (100 == ((can_info[i].cmd_id >> 16) & 0xff))
				can_info[i].str_value = "";
		}
		get_init_data();
	}

	private void get_init_data()
	{

		int len = init_cmd_list.size();
		for (int i = 0; i < len; i++)
		{
			int cmd_id = init_cmd_list.get(i);
			byte cmd[] = new byte[5];
			cmd[0] = 0x13;
			cmd[2] = (byte) ((cmd_id & 0xff00) >> 8);
			cmd[3] = (byte) (cmd_id & 0xff);
			switch (cmd[2])
			{
				case 96:
					if(can_node_list.contains(3))
					{
						get_can_node_info(3);
					}
					if(can_node_list.contains(4))
					{
						get_can_node_info(4);
					}
					if(can_node_list.contains(2))
					{
						get_can_node_info(2);
					}
					if(can_node_list.contains(1))
					{
						get_can_node_info(1);
					}
					break;
				case 99:
					cmd[1] = 0x19;
					send_data_encry(cmd, UUID_CAN_TRANSMIT_TX, false);
					break;
				case 100:
					cmd[1] = 0x21;
					send_data_encry(cmd, UUID_CAN_TRANSMIT_TX, false);
					break;
				default:
					send_data_encry(cmd, UUID_CAN_TRANSMIT_TX, false);
					break;
			}
		}
		init_cmd_list.clear();
	}

	private void get_device_info()
	{
		if (can_node_list.contains(3))
			get_can_node_info(3);
		if (can_node_list.contains(4))
			get_can_node_info(4);
		if (can_node_list.contains(2))
			get_can_node_info(2);
		if (can_node_list.contains(1))
			get_can_node_info(1);
	}

	// begin to get specified can node's config info
	public void get_can_node_info(int node)
	{
		if(!can_node_list.contains(node))
			return;
		if (canNodeVersion.contains(node))
		{

			if (is_log_verbose() || is_log_all())
			{
				Log.e("", "!!!error!!! is getting the node: " + node + " wait...");
			}
			return;
		}
		canNodeVersion.add(node);

		for (byte i = 0; i < 4; i++)
		{
			if (2 == i && 4 != node)
			{
				continue;
			}
			DeviceVer ver = new DeviceVer(node, (byte) 0x60, i);
			deviceVerList.add(ver);
			devVerListBackup.add(ver);

		}

		if ((0 == curLongCmdSize()) && (deviceVerList.size() > 0))
		{
			curDeviceVer = deviceVerList.get(0);
			get_device_ver(curDeviceVer);
		}

		mHandler.removeCallbacks(longCmdRunnable);
		mHandler.postDelayed(longCmdRunnable, cmdTimeout);
	}

	// begin to get specified can node's param info
	public void get_can_param_info(int index)
	{
		if (can_params.contains(index))
		{
			Log.e("", String.format(Locale.US, "!!!error!!! is getting the param: %x wait...", index));
			return;
		}
		can_params.add(index);

		DeviceVer ver = new DeviceVer(2, (byte) 0x60, (byte) index);
		deviceVerList.add(ver);

		if ((0 == curLongCmdSize()) && (deviceVerList.size() > 0))
		{
			curDeviceVer = deviceVerList.get(0);
			get_device_ver(curDeviceVer);
		}
		mHandler.removeCallbacks(longCmdRunnable);
		mHandler.postDelayed(longCmdRunnable, cmdTimeout);
	}

	private static void get_device_ver(DeviceVer ver)
	{
		send_data_encry(new byte[]{}, UUID_CAN_TRANSMIT_TX, true);
	}

	private void reset_can_data()
	{
		for (int i = 0; i < can_info.length; i++)
		{
			can_info[i].str_value = "0";
			if ((100 == ((can_info[i].cmd_id >> 16) & 0xff)) || (((can_info[i].cmd_id >> 8) & 0xffff) == 0x6011))
			{
				can_info[i].str_value = "";
			}
			else if ((0x620400 == can_info[i].cmd_id) || (0x620500 == can_info[i].cmd_id))
			{
				can_info[i].str_value = "-1";
			}
		}
		dataState = 0;
		is_can_device = false;
		auto_drive = 0;
		can_node_list.clear();
		error_list.clear();
	}

	private void reset_uart_data()
	{
		for(int i = 0; i < uart_info.length; i++)
		{
			uart_info[i].str_value = "0";
		}
		pas_max_level = 9;
	}
	private String get_error_info()
	{
		String ret = "";

		for (int k = 0; k < error_list.size(); k++)
		{
			ErrorInfo cur = error_list.get(k);
			boolean is_found = false;
			for (int i = 0; i < errorTable.length; i++)
			{
				if (cur.count >= 3 && (cur.cmd_id & 0xff) == (errorTable[i].cmd_id))
				{
					ret += errorTable[i].str_info + "\n";
					is_found = true;
					if((null != callback) && (cur.flag))
					{
						cur.flag = false;
						callback.onDataReceived(9, String.format(Locale.US,"", cur.cmd_id & 0xff));
					}
					break;
				}
			}
			if (cur.count >= 3 && !is_found)
			{
				ret += String.format(Locale.US, "", (cur.cmd_id & 0xff)) + "\n";
				if(null != callback)
				{
					callback.onDataReceived(9, String.format(Locale.US, "", cur.cmd_id & 0xff));
				}
			}
		}

		if (ret.equals(""))
			ret = "Normal";

		return ret;
	}

	// a device version request got no answer: retry it, or give up after the third round
	static void on_device_ver_timeout(PlBleService service)
	{
		int node = (service.curPacket[1] >> 3) & 0x1f;
		String info = nodeNames[node];
		if (2 < ++curDeviceVer.round)
		{
			if (0x60 == service.curPacket[2])
			{
				byte index = service.curPacket[3];
				switch (index)
				{
					case 0:
						info += " hardware no response";
						switch (node)
						{
							case 1: cmd_id_temp = 0x16000; break;
							case 2: cmd_id_temp = 0x26000; break;
							case 3: cmd_id_temp = 0x36000; break;
							case 4: cmd_id_temp = 0x46000; break;
							default: break;
						}
						break;
					case 1:
						info += " software no response";
						switch (node)
						{
							case 1: cmd_id_temp = 0x16001; break;
							case 2: cmd_id_temp = 0x26001; break;
							case 3: cmd_id_temp = 0x36001; break;
							case 4: cmd_id_temp = 0x46001; break;
							default: break;
						}
						break;
					case 2:
						info += " model no response";
						switch (node)
						{
							case 1: cmd_id_temp = 0x16001; break;
							case 2: cmd_id_temp = 0x26001; break;
							case 3: cmd_id_temp = 0x36001; break;
							case 4: cmd_id_temp = 0x46001; break;
							default: break;
						}
						break;
					case 3:
						info += " serialNum no response";
						canNodeVersion.remove(Integer.valueOf(node));
						switch (node)
						{
							case 1: cmd_id_temp = 0x16003; break;
							case 2: cmd_id_temp = 0x26003; break;
							case 3: cmd_id_temp = 0x36003; break;
							case 4: cmd_id_temp = 0x46003; break;
							default: break;
						}
						break;
					default:
						can_params.remove(Integer.valueOf(index));
						break;
				}
			}
			if (service.curPacket[3] <= 3)
			{
				for (int i = 0; i < service.can_info.length; i++)
				{
					if (24576 == service.can_info[i].cmd_id)
					{
						curDeviceVer.version = info;
						service.can_info[i].generate_device_ver();
						if (null != service.callback)
						{
							service.callback.onDataReceived(24576, service.can_info[i].str_value);
							service.callback.onDataReceived(cmd_id_temp, "");
						}
						break;
					}
				}
			}
		}
		else
		{
			curDeviceVer.reset();
			curDeviceVer.retrans = 0;
			devVerListPending.add(curDeviceVer);
		}
		cmdCounter = 0;
		service.infoLog.clear();
		service.busy = false;
		service.dequeueLongCmd();
		service.get_next_device_ver();
	}

	// send the local pas, headlight and mileage settings to the controller
	static void send_local_setting()
	{
		if (-1 != controller_flag && is_ready != 0 && can_params.size() <= 0 && !instance.canParam1.is_setting_param)
		{
			send_data_encry(new byte[]{19, 16, 109, 0, 4, (byte) (local_sport_eco << 4 | local_pas_num),
					(byte) PAS_NUM_CUR[local_pas_level], (byte) local_headlight_onoff, (byte) local_cls_single_mile},
					UUID_CAN_TRANSMIT_TX, false);
		}
	}

	static void send_keep_alive()
	{
		if (can_params.size() <= 0 && !instance.canParam1.is_setting_param)
		{
			send_data_encry(new byte[]{}, UUID_CAN_TRANSMIT_TX, false);
		}
	}

	static void schedule_reconnect(PlBleService service, int i, ArrayList first, ArrayList second, ArrayList third)
	{
		if (service.connectState != 0)
		{
			Util.print("", "reconnect ret app");
			return;
		}
		Util.print("", "reconnect " + service.bluetoothDevice.getAddress());
		service.reconnectLeft--;
		mHandler.postDelayed(new ReconnectRunnable(service, i, first, second, third), 500L);
	}
}
