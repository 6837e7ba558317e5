package com.ralrirex.lib;

import android.app.Service;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class PlBleService extends Service {
	private static PlBleService instance = null;

	public final static UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");

	public static ArrayList<Integer> can_node_list = new ArrayList<>();

	PlBleCallback callback = null;

	public static final int[] PAS_NUM_3 = {
			6,
			0x0,
			12,
			2,
			3
	};

	public static final int[] PAS_NUM_5 = {
			6,
			0x0,
			11,
			13,
			21,
			23,
			3
	};

	public static final int[] PAS_NUM_9 = {
			6,
			0x0,
			1,
			11,
			12,
			13,
			2,
			21,
			22,
			23,
			3
	};

	public static int[] PAS_NUM_CUR = null;

	public static int local_pas_level = 0;
	public static int local_pas_num = 5;
	private static int is_ready = 0;
	public static int local_auto_off = 1;
	public static int local_headlight_onoff = 1;
	public static int local_sport_eco = 0;
	public static int local_cls_single_mile = 0;

	private static byte canTransmitState = -1;
	public static byte auto_drive = 0;
	private static byte controller_flag = -1;
	public static int system_auto_off = 9;
	private static ArrayList<Integer> can_params = new ArrayList<Integer>();

	private byte[] cmdBuf2 = new byte[13];
	private byte[] ackBuf = new byte[4];
	private int interval_ms = 500;

	public ArrayList<ErrorInfo> error_list = new ArrayList<>();
	ArrayList<ErrorInfo> pendingErrors = new ArrayList<>();

	final class ErrorInfo {
		int cmd_id;
		boolean flag;
		String str_info;
		int count;

		public ErrorInfo(int cmd_id, String str_info) {
			this.cmd_id = cmd_id;
			this.str_info = str_info;
		}

		/**
		 * Only this constructor starts count at 1.
		 */
		public ErrorInfo(int cmd_id) {
			this.cmd_id = cmd_id;
			count = 1;
		}
	}

	public synchronized void process_can_data(byte[] data) {
		// Frames are ignored while canTransmitState is -1.
		if (null == data || data.length < 5 || (-1 == canTransmitState))
		{
			return;
		}

		if ((0x14 == data[2]) && (0x00 == data[3])) {
			Log.d("PlBleService", "xxx");
		}

		int src_addr = data[0] & 0xFF;
		// Node 5 is never recorded, and each other source is added once.
		if ((5 != src_addr) && (!can_node_list.contains(src_addr))) {
			can_node_list.add(src_addr);
		}

		byte can_ctrl = data[1];
		// Bits 3 to 7 of the control byte are fts and bits 0 to 2 are the frame id. The mask drops
		// the sign bits the byte shift brings in, so 0x9C gives fts 0x13 and frameId 4.
		int fts = can_ctrl >> 3 & 0x1F;
		int frameId = can_ctrl & 7;

		//long data
		if ((4 <= frameId) && (6 >= frameId)) {
			// Frames 4 to 6 carry parts of long data. Only fts 0x13 is accepted, and each part
			// goes to the 0x6000 entry.
			if (0x13 != fts) {
				return;
			}

			for (int i = 0; i < can_info.length; i ++) {
				if (0x6000 == can_info[i].cmd_id) {
					can_info[i].update_long_data(data, frameId);
					break;
				}
			}
			return;
		}

		// From nodes 0x13 and 5, only two kinds of frame go on: the 0x3D/0x02 reading from node
		// 0x13, reported as id 212, and 0x6D sub-commands 2 to 4. The rest are dropped.
		if (0x13 == data[0] || 5 == data[0]) {
			if (0x05 != data[0] && 0x3d == data[2] && 0x02 == data[3]) {
				int v = Util.byte2short(data, 5);
				String voltage = String.valueOf(v);
				if (null != this.callback) {
					this.callback.onDataReceived(212, voltage);
				}
				return;
			} else if (0x6d == data[2]
					&& (0x02 == data[3] || 0x03 == data[3] || 0x04 == data[3])) {
			} else {
				return;
			}
		}

		if (0x60 == data[2] && 0x00 == data[3]) {
			if (PlBleService.is_log_all()) {
				Log.d("PlBleService", "!!!error!!! abnorml can package " + Util
						.byte2HexStr_haspace(data));
			}
			return;
		}

		//single frame
		if (!((0x1F == fts) || (0x13 == fts) || (0x63 == data[2]))) {
			if (PlBleService.is_log_all()) {
				Log.d("PlBleService", "!!!error!!! abnorml can package " + Util
						.byte2HexStr_haspace(data));
			}
			return;
		}

		// Frames shorter than 6 bytes give no list.
		ArrayList<Integer> cmds = get_cmd_list(data);
		if (null == cmds || 0 >= cmds.size()) {
			return;
		}

		for (int index = 0; index < cmds.size(); index ++) {
			int cmd = cmds.get(index);
			for (int i = 0; i < can_info.length; i ++) {
				if (cmd != can_info[i].cmd_id) {
					continue;
				}

				// Only the first entry with a matching id is updated.
				can_info[i].update_value(data);
				break;
			}
		}
	}

	public synchronized void process_can_cmd(int cmd, int p1, byte[] p2) {
		// The shared buffer is cleared so no bytes from the previous command remain.
		Arrays.fill(this.cmdBuf2, (byte) 0);

		int node_id = 2;
		if (can_node_list.contains(3)) {
			node_id = 3;
		}

		cmdBuf2[0] = 0x13;
		switch (cmd) {
			case 137:
			case 234: {
				// The target node goes in bits 3 to 7 of the control byte. Node 3 is used once it
				// has been seen on the bus, otherwise node 2.
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x00;
				cmdBuf2[4] = 0x04;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) p1;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;

				// Without node 3 the local assist level is kept in step, and nothing is sent until
				// is_ready is set.
				if (!can_node_list.contains(3)) {
					if (0 == is_ready) {
						return;
					}

					local_pas_level = get_pas_level(local_pas_num, p1) + 1;
				}
			} break;
			case 114:
			case 236: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) p1;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;
				cmdBuf2[9] = (byte) 0xFF;

				if (!can_node_list.contains(3)) {
					if (0 == is_ready) {
						return;
					}

					// Without node 3 this only updates local state and never sends. A repeated
					// count is ignored, the level resets to 2, which exists in all three tables,
					// and any count other than 3 or 9 uses the 5-level table.
					if (p1 == local_pas_num) {
						return;
					}

					local_pas_num = p1;
					local_pas_level = 2;
					if (3 == p1) {
						PAS_NUM_CUR = PAS_NUM_3;
					} else if (9 == p1) {
						PAS_NUM_CUR = PAS_NUM_9;
					} else {
						PAS_NUM_CUR = PAS_NUM_5;
					}
					return;
				}
			} break;
			case 168: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) p1;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;
				cmdBuf2[9] = (byte) 0xFF;
			} break;
			case 169: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) p1;
				cmdBuf2[8] = (byte) 0xFF;
				cmdBuf2[9] = (byte) 0xFF;
			} break;
			case 171: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) p1;
				cmdBuf2[9] = (byte) 0xFF;
			} break;
			case 172: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;
				cmdBuf2[9] = (byte) p1;
			} break;
			case 173: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x04;
				cmdBuf2[4] = 0x01;
				cmdBuf2[5] = (byte) p1;

				if (!can_node_list.contains(3)) {
					this.cmdBuf2[1] = (byte) (0x13 << 3);
					// 0xFF means the system value plus one, which is 10 with the default of 9.
					if (0xFF == p1) {
						local_auto_off = system_auto_off + 1;
					} else {
						local_auto_off = p1;
					}
					PlBleCallback cb = PlBleService.this.callback;
					if (null != cb) {
						cb.onDataReceived(173,
								String.valueOf(local_auto_off));
					}
				}
			} break;
			case 174:
				case 175: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x00;
				cmdBuf2[4] = 0x04;
				cmdBuf2[5] = (byte) p1;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;
				if (!can_node_list.contains(3)) {
					if (174 == cmd) {
						local_sport_eco = 1;
					} else {
						local_sport_eco = 0;
					}
				}
			} break;
			// Only stored here; set_auto_drive sends it.
			case 177: {
				auto_drive = (byte) p1;
				return;
			} //don't need to send the messge to mesh
			case 163: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x00;
				cmdBuf2[4] = 0x04;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) 0xFF;
				// Only bit 0 of the last acknowledged byte changes, so 0x04 becomes 0x05 when
				// turning on.
				if (1 == p1) {
					cmdBuf2[7] = (byte)(ackBuf[2] | 0x01);
				} else {
					cmdBuf2[7] = (byte)(ackBuf[2] & 0xFE);
				}
				cmdBuf2[8] = (byte) 0xFF;

				// Stored before the readiness check so the value is kept even on an early return.
				local_headlight_onoff = p1;
				if (!can_node_list.contains(3)) {
					if (0 == is_ready) {
						return;
					}

					PlBleCallback cb = PlBleService.this.callback;
					if (null != cb) {
						cb.onDataReceived(64,
								String.valueOf(local_headlight_onoff));
					}
				}
			} break;
			case 164: {
				cmdBuf2[1] = (byte) 0x10;
				cmdBuf2[2] = (byte) 0x62;
				cmdBuf2[3] = (byte) 0x04;
				cmdBuf2[4] = (byte) 0x08;
				// p2 must hold at least 8 bytes here, and at least 4 for command 165.
				System.arraycopy(p2, 0, cmdBuf2, 5, 8);
			} break;
			case 165: {
				cmdBuf2[1] = (byte) 0x10;
				cmdBuf2[2] = (byte) 0x62;
				cmdBuf2[3] = (byte) 0x05;
				cmdBuf2[4] = (byte) 0x04;
				System.arraycopy(p2, 0, cmdBuf2, 5, 4);
			} break;
			case 167: {
				// 1 to 12 bytes are sent after a 0xA7 tag, without the 5-byte header.
				if (null == p2 || 0 == p2.length || p2.length > 12) {
					return;
				}

				byte[] data = new byte[p2.length + 1];
				data[0] = (byte) 0xA7;
				System.arraycopy(p2, 0, data, 1, p2.length);
				send_data_encry(data, UUID_CAN_TRANSMIT_TX, false);
				return;
			}
			case 176: {
				cmdBuf2[1] = (byte) 0x10;
				cmdBuf2[2] = (byte) 0x3d;
				cmdBuf2[3] = (byte) 0x04;
				cmdBuf2[4] = (byte) 0x01;
				cmdBuf2[5] = (byte) p1;
			}break;
			// Node info ids follow (n << 8) | 0x60, so 352 asks for node 1 and 1120 for node 4.
			case 352: {
				get_can_node_info(1);
				return;
			}
			case 608: {
				get_can_node_info(2);
				return;
			}
			case 864: {
				get_can_node_info(3);
				return;
			}
			case 1120: {
				get_can_node_info(4);
				return;
			}
			default: {
			}
			// Unknown commands send nothing.
			return;
		}
		if (0 == cmd) {
			return;
		}

		reset_command_queue();

		// Byte 4 holds the payload length and the header is 5 bytes, so a length of 4 sends a
		// 9-byte frame. cmdBuf2 fits 5 header bytes plus up to 8 payload bytes.
		int frame_len = cmdBuf2[4] + 5;
		byte[] cmdBuf = new byte[frame_len];
		System.arraycopy(cmdBuf2, 0, cmdBuf, 0, frame_len);
		send_data_encry(cmdBuf, UUID_CAN_TRANSMIT_TX, false);
	}

	/**
	 * Sends the stored assist, headlight and mileage settings to node 2. Does nothing before
	 * controller_flag is set and is_ready is set, or while parameters are queued or being written.
	 */
	private static void set_controller() {
		if (-1 == controller_flag || 0 == is_ready) {
			return;
		}

		if ((can_params.size() > 0) || instance.canParam1.is_setting_param) {
			return;
		}

		// Sport/eco goes in the high nibble and the assist count in the low one, so sport with 5
		// levels gives 0x15.
		byte pas_byte = (byte)((local_sport_eco << 4) | local_pas_num);
		byte[] sub_data = {0x13, 0x10, 0x6d, 0x00, 0x04, pas_byte, (byte)PAS_NUM_CUR[local_pas_level], (byte)local_headlight_onoff
		, (byte)local_cls_single_mile};

		send_data_encry(sub_data, UUID_CAN_TRANSMIT_TX, false);
	}

	private static void set_auto_drive() {
		if ((can_params.size() > 0) || instance.canParam1.is_setting_param) {
			return;
		}

		// 0xF8 is fts 0x1F shifted into the control byte.
		byte[] tempData = new byte[]{0x13, (byte)0xF8, 0x3D, 0x05, 0x01, auto_drive};
		send_data_encry(tempData, UUID_CAN_TRANSMIT_TX, false);
	}

	private static void send_navigation(byte[] p2) {
		if (null == p2 || 0 == p2.length || p2.length > 12) {
			return;
		}

		byte[] data = new byte[p2.length + 1];
		data[0] = (byte)0xA7;
		System.arraycopy(p2, 0, data, 1,p2.length);
		send_data_encry(data, UUID_CAN_TRANSMIT_TX, false);
	}

	private ArrayList<Integer> get_cmd_list(byte[] data) {
		if ((null == data) || (data.length < 6)) {
			return null;
		}

		ArrayList<Integer> lst_cmds = new ArrayList<Integer>();
		int cmd_group = data[2] & 0xFF;
		// Group and sub-command form one key, so bytes 0x32, 0x01 give 0x3201 and select five
		// entries.
		int data_flag = (((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
		int node_id = data[0] & 0xFF;
		int error_flag = data[5] & 0xFF;
		// Errors are keyed by node and error code, so node 0x13 with code 0x07 gives 0x1307.
		int err_id = (node_id << 8) | error_flag;
		ErrorInfo errorInfo = new ErrorInfo(err_id);
		// map the frame's command bytes to the ids of the CanInfo entries it updates
		switch(data_flag) {
			case 0x3100:
				lst_cmds.add(0x310001);
				lst_cmds.add(0x310002);
				lst_cmds.add(0x3100021);
				break;
			case 0x3200:
				lst_cmds.add(0x320000);
				lst_cmds.add(0x320002);
				lst_cmds.add(0x320003);
				lst_cmds.add(0x320005);
				lst_cmds.add(0x320007);
				break;
			case 0x3201:
				lst_cmds.add(0x320101);
				lst_cmds.add(0x320103);
				lst_cmds.add(0x320105);
				lst_cmds.add(0x320106);
				lst_cmds.add(0x320107);
				break;
			case 0x3202:
				lst_cmds.add(0x320200);
				break;
			case 0x3203:
				lst_cmds.add(0x320301);
				lst_cmds.add(0x320303);
				lst_cmds.add(0x320305);
				break;
			case 0x3205:
				lst_cmds.add(0x320501);
				break;
			case 0x3206:
				lst_cmds.add(0x320600);
				break;
			case 0x3208:
				lst_cmds.add(0x320801);
				break;
			case 0x320B:
				lst_cmds.add(0x320B00);
				break;
			case 0x320C:
				lst_cmds.add(0x320C00);
				break;
			case 0x3300:
				lst_cmds.add(0x330001);
				break;
			case 0x3400:
				lst_cmds.add(0x340001);
				lst_cmds.add(0x340003);
				lst_cmds.add(0x340004);
				lst_cmds.add(0x340005);
				lst_cmds.add(0x340006);
				break;
			case 0x3401:
				lst_cmds.add(0x340101);
				lst_cmds.add(0x340103);
				lst_cmds.add(0x340104);
				break;
			case 0x3D04:
				lst_cmds.add(0x3D04);
				break;
			case 0x6000:
				lst_cmds.add(0x6000);
				break;
			case 0x6204:
				lst_cmds.add(0x620400);
				break;
			case 0x6205:
				lst_cmds.add(0x620500);
				break;
			case 0x6207:
				lst_cmds.add(0x620700);
				break;
			case 0x6300:
				lst_cmds.add(0x630000);
				lst_cmds.add(0x6300004);
				lst_cmds.add(0x630001);
				lst_cmds.add(0x630002);
				lst_cmds.add(0x630003);
				lst_cmds.add(0x630005);
				break;
			case 0x6301:
				lst_cmds.add(0x630102);
				lst_cmds.add(0x630105);
				lst_cmds.add(0x630107);
				break;
			case 0x6302:
				lst_cmds.add(0x630201);
				lst_cmds.add(0x630204);
				break;
			case 0x6303:
				lst_cmds.add(0x630300);
				break;
			case 0x6304:
				lst_cmds.add(0x630400);
				lst_cmds.add(0x630401);
				lst_cmds.add(0x630402);
				lst_cmds.add(0x630403);
				break;
			case 0x6400:
				lst_cmds.add(0x640000);
				lst_cmds.add(0x640001);
				lst_cmds.add(0x640003);
				break;
			case 0x6401:
				lst_cmds.add(0x640101);
				lst_cmds.add(0x640103);
				lst_cmds.add(0x640105);
				break;
			case 0x6402:
				lst_cmds.add(0x640201);
				lst_cmds.add(0x640203);
				lst_cmds.add(0x640205);
				lst_cmds.add(0x640207);
				break;
			case 0x6403:
				lst_cmds.add(0x640301);
				lst_cmds.add(0x640303);
				lst_cmds.add(0x640305);
				lst_cmds.add(0x640307);
				break;
			case 0x6404:
				lst_cmds.add(0x640401);
				lst_cmds.add(0x640403);
				lst_cmds.add(0x640405);
				lst_cmds.add(0x640407);
				break;
			case 0x6405:
				lst_cmds.add(0x640501);
				lst_cmds.add(0x640503);
				lst_cmds.add(0x640505);
				lst_cmds.add(0x640507);
				break;
			case 0x6406:
				lst_cmds.add(0x640601);
				lst_cmds.add(0x640603);
				lst_cmds.add(0x640605);
				lst_cmds.add(0x640607);
				break;
			case 0x6407:
				lst_cmds.add(0x640701);
				lst_cmds.add(0x640703);
				lst_cmds.add(0x640705);
				lst_cmds.add(0x640707);
				break;
			case 0x6408:
				lst_cmds.add(0x640801);
				lst_cmds.add(0x640803);
				lst_cmds.add(0x640805);
				lst_cmds.add(0x640807);
				break;
			case 0x6409:
				lst_cmds.add(0x640901);
				lst_cmds.add(0x640903);
				lst_cmds.add(0x640905);
				lst_cmds.add(0x640907);
				break;
			case 0x6D02:
				lst_cmds.add(0x6D0202);
				lst_cmds.add(0x6D0205);
				lst_cmds.add(0x6D0207);
				break;
			case 0x6D03:
				lst_cmds.add(0x6D0301);
				lst_cmds.add(0x6D0304);
				break;
			case 0x6D04:
				lst_cmds.add(0x6D0400);
				break;
			default:
				break;
		}

		// error frames: count errors per node and error code, clear a node's errors on code 0
		if (0x11 <= cmd_group && 0x17 >= cmd_group) {
			if (0 != error_flag) {
				boolean is_find = false;
				for(ErrorInfo errInfo : error_list) {
					if(errInfo.cmd_id == err_id) {
						errInfo.count ++;
						is_find = true;
						break;
					}
				}

				if(!is_find) {
					errorInfo.flag = true;
					error_list.add(errorInfo);
				}
			} else {
				// A zero code removes every entry for that node and keeps the others.
				// pendingErrors is only scratch space for the rebuild.
				pendingErrors.clear();
				id_lp : for(ErrorInfo info : error_list) {
					int nid = (info.cmd_id >> 8) & 0xFF;
					if(nid == node_id) {
						continue id_lp;
					}
					pendingErrors.add(info);
				}

				error_list.clear();
				error_list.addAll(pendingErrors);
			}
			// Every frame in groups 0x11 to 0x17 also refreshes entry 0x000009.
			lst_cmds.add(0x000009);
		}

		return lst_cmds;
	}
}
