/*
 * Reads the standard Heart Rate Measurement characteristic plus the inherited battery and
 * device-information characteristics, routing both reads and notifications into one processData.
 * That method runs the inherited handling first and then decodes the heart rate. Each decoded
 * rate, and a zero on disconnect, goes out through updateHeartRate either as an
 * ExternalHrDataEvent or straight to the map viewer.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalHrDataEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class HRDataManager extends GeneralInfoSensorDataManager {
	public final static String HR_SERVICE_SHORT = "0d18";
	public final static UUID HR_SERVICE_UUID = UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb");
	private final static UUID HR_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A37-0000-1000-8000-00805f9b34fb");
		
	public HRDataManager() {
		super(0);
	}
	
	@Override
	protected List<UUID> addUsingServices() {
		return new ArrayList<UUID>() {
			{
				add(HR_SERVICE_UUID);				
				add(SENSOR_BATTERY_SERVICE_UUID);
			}
		};
	}

	@Override
	protected void addInitialCharacteristics(List<CharacteristicItem> list) {		
		list.add(new CharacteristicItem(HR_SERVICE_UUID, HR_MEASUREMENT_CHARACTERISTIC_UUID, 0, 0));
		super.addInitialCharacteristics(list);
	}
	
	@Override
	protected void dataReceived(CharacteristicItem item, Data data) {
		processData(item, data);
	}

	@Override
	protected void notificationDataReceived(CharacteristicItem item, Data data) {
		processData(item, data);
	}

	@Override
	protected void processData(CharacteristicItem item, Data data) {
		super.processData(item, data);
		if ((item.getCharacteristicUuid() == HR_MEASUREMENT_CHARACTERISTIC_UUID) && (data.getValue() != null)) {
			// Bit 0 of the flags byte selects an 8-bit or 16-bit heart rate value
			int flag = data.getValue()[0] & 0x01;
			int value = 0;
			// For example, flags 0x00 followed by 0x48 gives 72, and flags 0x01 followed by 0x2C,
			// 0x01 gives 0x012C = 300, low byte first.
			if (flag == 0) value = data.getValue()[1] & 0xFF;
				else {
				int val_b0 = data.getValue()[1] & 0xFF;
				int val_b1 = data.getValue()[2] & 0xFF;
				value = val_b1 << 8 | val_b0;
			}
			
			updateHeartRate(value);
		} else if (item.getCharacteristicUuid().equals(BT_CHAR_BATTERY_LEVEL) && (data.getValue() != null)) {
			BleManager.getInstance().getDevice(getDeviceAddress()).setBatteryPercentage(GTUtils.byteArrayToInt(data.getValue()));
		}
	}
	
	@Override
	public void onDeviceDisconnected() {
		// A zero is sent first so receivers do not keep the last measured rate after the link
		// drops.
		updateHeartRate(0);
		super.onDeviceDisconnected();
	}
	
	private void updateHeartRate(int heartRate) {
		if (isUseExternalDataProcess()) {
			ExternalHrDataEvent data = new ExternalHrDataEvent();
			// The cast keeps only the low 8 bits, so the external event carries 300 as 44 and 180
			// as -76, while the viewer path gets the full int.
			data.withHeartRate((byte) heartRate);
			sendDataEvent(data);
		} else {
			GTMapViewer.getInstance().updateHeartRate(heartRate);
		}
	}
}
