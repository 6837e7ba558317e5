package com.lanvedex.mapviewer.jni;

/**
 * Tyre pressure sensor values as the native engine decodes them from a sensor's raw data.
 */
public class TirePressureSensor {
	private final float pressure;
	private final int temperature;
	private final int batteryPercent;

	public TirePressureSensor(float pressure, int temperature, int batteryPercent) {
		this.pressure = pressure;
		this.temperature = temperature;
		this.batteryPercent = batteryPercent;
	}

	public float getPressure() {
		return pressure;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getBatteryPercent() {
		return batteryPercent;
	}
}
