/*
 * Holds a minimum version string behind a getter and setter, with no checks.
 */
package com.quataTec.Responseware.entities;

public class ApplicationVersion {

	private String minimumVersion;

	public String getMinimumVersion() {
		return minimumVersion;
	}

	public void setMinimumVersion(String minimumVersion) {
		this.minimumVersion = minimumVersion;
	}
}
