package com.lanvedex.mapviewer.jni;

import com.google.android.libraries.places.api.model.OpeningHours;
import com.google.android.libraries.places.api.model.PhotoMetadata;

import java.util.Calendar;
import java.util.List;

/**
 * The details of a place found by the online place search, as the POI detail view shows them.
 */
public class OnlinePOIDesc {
	public String mPlaceID = "";
	public String mName = "";
	public LatLon mLatLon = new LatLon(0, 0);
	public String mAddress = "";
	public String mPhone = "";
	public String mWeb = "";
	public float mRating;
	public OpeningHours mOpeningHours;
	public PhotoMetadata mPhotoMetadata;
	public int mType;

	/**
	 * Today's hours from the place's week texts ("Monday: 9:00 AM – 5:00 PM", Monday first), without
	 * the day's name: for example "9:00 AM – 5:00 PM" or "Closed". Empty when the place gives none.
	 */
	public String getOpeningHoursForToday() {
		List<String> weekdayText = mOpeningHours != null ? mOpeningHours.getWeekdayText() : null;
		int mondayBasedDay = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		if (weekdayText == null || weekdayText.size() <= mondayBasedDay) {
			return "";
		}
		String today = weekdayText.get(mondayBasedDay);
		int separator = today.indexOf(": ");
		return separator >= 0 ? today.substring(separator + 2) : today;
	}
}
