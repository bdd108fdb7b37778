/*
 * Holds the five profile values sent when the signed-in user edits their profile. The constructor
 * fills every field at once, and the setters change one value at a time before the body is sent.
 */
package com.quataTec.Responseware.entities.account;

/**
 * Request body with the editable profile values of the signed-in user.
 */
public class UpdateUserRequest {
	private String firstName;
	private String lastName;
	private String preferredName;
	private String timeZone;
	private String language;

	/**
	 * Arguments go in the order first name, last name, preferred name, time zone, language. All
	 * five are strings, so arguments passed in the wrong order still compile.
	 */
	public UpdateUserRequest(String firstName, String lastName, String preferredName, String timeZone, String language) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.preferredName = preferredName;
		this.timeZone = timeZone;
		this.language = language;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPreferredName() {
		return preferredName;
	}

	public void setPreferredName(String preferredName) {
		this.preferredName = preferredName;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
