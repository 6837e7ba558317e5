/*
 * Handles a Limotec scooter's BLE link: four vendor notification characteristics are subscribed up
 * front, a command characteristic is kept for writes, and every read or notified value is passed
 * through processData to the map viewer singleton. startDataProcessPhase resets the viewer's
 * scooter state, posts start-up data events and clears the tick fields before the first periodic
 * check. Each check then alternates command writes and reports the e-power level.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.scooter;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class LimotecDataManager extends DataManagerBase {
	
	public final static String LIMOTEC_SERVICE_SHORT = "FCC0";
	private final static UUID SERVICE_LIMOTEC = UUID.fromString("F000FCC0-0451-4000-B000-000000000000");
	
	private final static UUID CHAR_LIMOTEC_SPEED_INFO_NOTIFICATION = UUID
			.fromString("F000FCC1-0451-4000-B000-000000000000");

	private final static UUID CHAR_LIMOTEC_MONITOR_INFO_NOTIFICATION = UUID
			.fromString("F000FCC2-0451-4000-B000-000000000000");

	private final static UUID CHAR_LIMOTEC_SCOOTER_INFO_NOTIFICATION = UUID
			.fromString("F000FCC3-0451-4000-B000-000000000000");

	private final static UUID CHAR_LIMOTEC_RETURN_COMMAND_NOTIFICATION = UUID
			.fromString("F000FCC4-0451-4000-B000-000000000000");

	private final static UUID CHAR_LIMOTEC_WRITE_COMMAND = UUID
			.fromString("F000FCC5-0451-4000-B000-000000000000");

	private int mEPower;
	private boolean mIsGetWriteData;
	
	public LimotecDataManager() {
		super(1,500);
	}

	@Override
	protected List<UUID> addUsingServices() {
		return null;
	}

	@Override
	protected void addInitialCharacteristics(List<CharacteristicItem> list) {		
		// The four notifying characteristics go in the initial list, while the command
		// characteristic that nextTimePeriodCheck writes to is added only to the other list.
		list.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_SPEED_INFO_NOTIFICATION, 0, 0));
		
		list.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_MONITOR_INFO_NOTIFICATION, 0, 0));
		
		list.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_SCOOTER_INFO_NOTIFICATION, 0, 0));

		list.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_RETURN_COMMAND_NOTIFICATION, 0, 0));
	}

	@Override
	protected void addOtherCharacteristics(List<CharacteristicItem> list) {
		list.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_WRITE_COMMAND));
	}
	
	@Override
	protected void startDataProcessPhase() {
		GTMapViewer.getInstance().resetLimotec();
		
		sendDataEvent(new DataEvent(5).withBooleanParam(true));		
		sendDataEvent(new DataEvent(2).withBooleanParam(true));		
		sendDataEvent(new DataEvent(3).withBooleanParam(true));		
		sendDataEvent(new DataEvent(12).withBooleanParam(true));		
		
		mIsGetWriteData = false;
		// With -1 stored, the first check always posts event 6, whatever level it reads.
		mEPower = -1;
		
		nextTimePeriodCheck();
	}
	
	@Override
	protected void dataReceived(CharacteristicItem item, Data data) {
		processData(item, data);
	}

	@Override
	protected void notificationDataReceived(CharacteristicItem item, Data data) {
		processData(item, data);
	}
	
	/**
	 * Values with a null payload are dropped. The base battery-level characteristic goes to the
	 * battery handler, and every other characteristic, including all four vendor notifications,
	 * goes to the info handler, each with the byte count and raw bytes.
	 */
	private void processData(CharacteristicItem item, Data data) {
		if (data.getValue() != null) {
			if (item.getCharacteristicUuid().equals(BT_CHAR_BATTERY_LEVEL)) {
				GTMapViewer.getInstance().processBatteryDataFromLimotec(data.getValue().length, data.getValue());
			} else {
				GTMapViewer.getInstance().processInfoDataFromLimotec(data.getValue().length, data.getValue());
			}
		}
	}	

	@Override
	protected void nextTimePeriodCheck() {
		// The flag starts false and flips at the end of every call, so writes happen on the
		// second, fourth and sixth calls, and so on. A null or empty buffer from the viewer skips
		// the write.
		if (mIsGetWriteData) {
			byte[] tmp = GTMapViewer.getInstance().getWriteDataForLimotec();
			if ((tmp != null) && (tmp.length > 0))  writeCharacteristic(CHAR_LIMOTEC_WRITE_COMMAND, tmp);
		}
		
		int ePowerLevel = GTMapViewer.getInstance().getScooterEPower();	
		// Event 6 is posted when the level changed or the stored level is nonzero, so only a zero
		// reading after a stored zero is skipped. For example, stored 0 with read 0 sends nothing,
		// while stored 3 with read 3 sends again.
		if ((mEPower != ePowerLevel) || (mEPower != 0)) {
			mEPower = ePowerLevel;
			sendDataEvent(new DataEvent(6).withIntParam(ePowerLevel));
		}
		
		mIsGetWriteData = !mIsGetWriteData;

		checkSerial();
		checkFirmwareVersion();				
	}
	
	@Override
	protected boolean isUseDefaultBatteryService() {
		return true;
	}
}
