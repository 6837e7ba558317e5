package com.lanvedex.mapviewer.jni;

/**
 * A notification of the native engine (or of the Bluetooth layer, through the engine's codes):
 * its type, by the code's position in NotificationType, and one int of information.
 */
public class EngineNotification {
	/**
	 * The codes the app reacts to. The position of a constant is its code, so constants are only
	 * ever added at the end; the reserved ones are codes the app does not react to.
	 */
	public enum NotificationType {
		Navigation_popup,
		Tire_Pressure_Warning,
		Location_beep,
		Assist_level_warning,
		Map_view_update,
		Replan,
		Reserved_6,
		Reserved_7,
		Reserved_8,
		Voice_guidance_sound,
		Reserved_10,
		Reserved_11,
		Reserved_12,
		Reserved_13,
		Stored_files_upload,
		Reserved_15,
		Reserved_16,
		Reserved_17,
		Reserved_18,
		Reserved_19,
		Reserved_20,
		Reserved_21,
		Reserved_22,
		Reserved_23,
		Reserved_24,
		Reserved_25,
		Reserved_26,
		Reserved_27,
		Recording_state,
		Firmware_state,
		Disconnect_request,
		Bike_tracking,
		Reserved_32,
		Reserved_33,
		Picture_download,
		Reserved_35,
		Computer_update,
		Line_chart_update,
		Reserved_38,
		Analytics_event,
		Bike_firmware_versions_reset
	}

	private final NotificationType type;
	private final int info;

	public EngineNotification(int code, int info) {
		NotificationType[] types = NotificationType.values();
		this.type = code >= 0 && code < types.length ? types[code] : null;
		this.info = info;
	}

	public NotificationType getType() {
		return type;
	}

	public int getInfo() {
		return info;
	}
}
