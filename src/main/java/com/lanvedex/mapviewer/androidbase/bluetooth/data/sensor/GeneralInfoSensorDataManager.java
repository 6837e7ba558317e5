/*
 * Base for sensor managers that read the standard Bluetooth Battery Service and Device Information
 * Service. Battery level is subscribed initially, and battery level, manufacturer name, model
 * number and serial number are listed for later reads. processData turns each matching value into
 * either an ExternalGeneralInfoDataEvent, when external processing is on, or a direct LEVManager
 * general-info call. Subclasses supply the service list and route their receive callbacks into
 * processData.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalGeneralInfoDataEvent;

import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public abstract class GeneralInfoSensorDataManager extends DataManagerBase {
	/**
	 * These are Bluetooth SIG identifiers on the SIG base UUID: Battery Service 0x180F with
	 * Battery Level 0x2A19, and Device Information Service 0x180A with Serial Number 0x2A25,
	 * Manufacturer Name 0x2A29 and Model Number 0x2A24.
	 */
	protected final static UUID SENSOR_BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
	static final UUID SENSOR_BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

	private static final UUID SENSOR_DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
	private static final UUID SENSOR_SERIAL_NUMBER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
	private static final UUID SENSOR_MANUFACTURER_NAME_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
	private static final UUID SENSOR_MODEL_NUMBER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
	
	public GeneralInfoSensorDataManager(int minBatteryTimePeriod) {
		super(minBatteryTimePeriod);
	}

	@Override
	protected void addInitialCharacteristics(List<CharacteristicItem> list) {
		list.add(new CharacteristicItem(SENSOR_BATTERY_SERVICE_UUID, SENSOR_BATTERY_LEVEL_UUID, 0, 0));
	}

	@Override
	protected void addOtherCharacteristics(List<CharacteristicItem> list) {
		// Battery level is listed here again, with other parameters than in the initial list,
		// alongside the three device-information strings.
		list.add(new CharacteristicItem(SENSOR_BATTERY_SERVICE_UUID, SENSOR_BATTERY_LEVEL_UUID, 2, 1));
			
		list.add(new CharacteristicItem(SENSOR_DEVICE_INFO_SERVICE_UUID, SENSOR_MANUFACTURER_NAME_UUID, 2, 1));
			
		list.add(new CharacteristicItem(SENSOR_DEVICE_INFO_SERVICE_UUID, SENSOR_MODEL_NUMBER_UUID, 2, 1));
			
		list.add(new CharacteristicItem(SENSOR_DEVICE_INFO_SERVICE_UUID, SENSOR_SERIAL_NUMBER_UUID, 2, 1));	
	}
	
	protected void processData(CharacteristicItem item, Data data) {
		//Battery information
		if ((item.getCharacteristicUuid() == SENSOR_BATTERY_LEVEL_UUID) && (data.getValue() != null)) {
			if (isUseExternalDataProcess()) {
				ExternalGeneralInfoDataEvent generalInfo = new ExternalGeneralInfoDataEvent();
				// Only the first byte is used, read as a signed byte, which holds the 0 to 100
				// percentage the Battery Level characteristic defines.
				generalInfo.withBatteryPercent(data.getValue()[0]);
				sendDataEvent(generalInfo);
			} else {
				// Each direct LEVManager call carries only this characteristic's value, with -1 or
				// null in every other argument.
				LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, data.getValue()[0], null, null, null, -1);
			}
		}
		
		//General Information
		if (item.getCharacteristicUuid() == SENSOR_MANUFACTURER_NAME_UUID && data.getValue() != null) {
			if (isUseExternalDataProcess()) {
				ExternalGeneralInfoDataEvent generalInfo = new ExternalGeneralInfoDataEvent();
				// The bytes are decoded with the platform default charset, and the same applies to
				// the model and serial strings below.
				generalInfo.withManufacturerID(new String(data.getValue()));
				sendDataEvent(generalInfo);
			} else {
				LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, new String(data.getValue()), null, null, -1);
			}
		}
		
		//General Information
		if (item.getCharacteristicUuid() == SENSOR_MODEL_NUMBER_UUID && data.getValue() != null) {
			if (isUseExternalDataProcess()) {
				ExternalGeneralInfoDataEvent generalInfo = new ExternalGeneralInfoDataEvent();
				generalInfo.withModelNumber(new String(data.getValue()));
				sendDataEvent(generalInfo);
			} else {
				LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, null, new String(data.getValue()), null, -1);
			}
		}
		
		//General Information
		if (item.getCharacteristicUuid() == SENSOR_SERIAL_NUMBER_UUID && data.getValue() != null) {
			if (isUseExternalDataProcess()) {
				ExternalGeneralInfoDataEvent generalInfo = new ExternalGeneralInfoDataEvent();
				generalInfo.withSerialNumber(new String(data.getValue()));
				sendDataEvent(generalInfo);
			} else {
				LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, null, null, new String(data.getValue()), -1);
			}
		}		
	}
}
