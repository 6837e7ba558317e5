package com.lanvedex.mapviewer.jni;

import android.os.Parcelable;

/**
 * An engine object that the user can open, edit and delete (a trip, a tour book track): its
 * name, description, type, location and cover image, and the calls that load, change and delete
 * it in the engine.
 */
public abstract class EditableObject implements Parcelable {
	public abstract String getName();

	public abstract String getDescription();

	public abstract String getEditTitle();

	public abstract int getType();

	public abstract LatLon getLocation();

	/**
	 * The time the object was recorded, or null when it has none.
	 */
	public Long getDate() {
		return null;
	}

	public abstract boolean hasCoverImage();

	public abstract byte[] getCover();

	public abstract void deleteCover();

	public abstract String load();

	public abstract void unload();

	public abstract void delete();

	public abstract void edit(String name, String description, String text, byte[] cover, int coverId, LatLon location);
}
