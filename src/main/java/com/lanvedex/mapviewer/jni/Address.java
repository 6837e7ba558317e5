package com.lanvedex.mapviewer.jni;

/**
 * The result of a reverse geocoding by the native engine. toString gives the street and city
 * lines, which is empty when the engine found neither.
 */
public class Address {
	private final String street;
	private final String city;
	private final String country;

	public Address(String street, String city, String country) {
		this.street = street == null ? "" : street;
		this.city = city == null ? "" : city;
		this.country = country == null ? "" : country;
	}

	public String getCountry() {
		return country;
	}

	@Override
	public String toString() {
		if (street.isEmpty()) {
			return city;
		}
		return city.isEmpty() ? street : street + "\n" + city;
	}
}
