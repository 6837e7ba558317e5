/*
 * Immutable record filled once by the constructor. The creation time is kept as the text given.
 */
package com.lanvedex.mapviewer.jni;

/**
 * One entry of the e-bike error history that the native engine keeps.
 */
public class EVError {
	private final int errorCode;
	private final String name;
	private final String title;
	private final String description;
	private final String created;

	public EVError(int errorCode, String name, String title, String description, String created) {
		this.errorCode = errorCode;
		this.name = name;
		this.title = title;
		this.description = description;
		this.created = created;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * False for both a null and an empty description, so callers need no separate null check.
	 */
	public boolean hasDescription() {
		return description != null && !description.isEmpty();
	}

	public String getCreated() {
		return created;
	}
}
