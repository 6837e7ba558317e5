package com.lanvedex.mapviewer.jni;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A displayed value and its unit, both as text.
 */
public class UnitValue {
	private static final Pattern VALUE_AND_UNIT = Pattern.compile("([0-9., ]+)([^0-9., ].*)");

	private String unit;
	private String value;

	public UnitValue() {
		this("", "");
	}

	public UnitValue(String unit, String value) {
		this.unit = unit;
		this.value = value;
	}

	/**
	 * Splits a text such as "12.5 km" into its number and its unit. A text without a leading
	 * number is taken as the value alone.
	 */
	public UnitValue(String valueWithUnit) {
		this("", valueWithUnit);
		if (valueWithUnit != null) {
			Matcher m = VALUE_AND_UNIT.matcher(valueWithUnit);
			if (m.matches()) {
				value = m.group(1).trim();
				unit = m.group(2).trim();
			}
		}
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
