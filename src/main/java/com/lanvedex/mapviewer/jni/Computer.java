package com.lanvedex.mapviewer.jni;

/**
 * One ride computer (a displayed value such as speed or distance) of the native engine, with the
 * text of its value and unit.
 */
public class Computer {
	private final int id;
	private final int category;
	private final String iconString;
	private final String nameTag;
	private final String value;
	private final String unit;

	public Computer(int id, int category, String iconString, String nameTag, String value, String unit) {
		this.id = id;
		this.category = category;
		this.iconString = iconString;
		this.nameTag = nameTag;
		this.value = value;
		this.unit = unit;
	}

	public int getId() {
		return id;
	}

	public int getCategory() {
		return category;
	}

	public String getIconString() {
		return iconString;
	}

	public String getNameTag() {
		return nameTag;
	}

	/**
	 * The short display name is the name the engine gave.
	 */
	public String getNameShort() {
		return nameTag;
	}

	/**
	 * The long display name (computer list) is also the name the engine gave.
	 */
	public String getNameLong() {
		return nameTag;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public UnitValue getUnitValue() {
		return new UnitValue(unit, value);
	}
}
