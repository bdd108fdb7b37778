/*
 * Holds one per-user boolean preference, which reads false until its setter is called.
 */
package com.quataTec.Responseware.entities.account;

public class UserSettings {
	private boolean hideUseDomainEmailNotice;

	public boolean getHideUseDomainEmailNotice() {
		return hideUseDomainEmailNotice;
	}

	/**
	 * The parameter name differs from the property, but its value is stored directly in
	 * hideUseDomainEmailNotice.
	 */
	public void setHideUseDomainEmailNotice(boolean hideUseEmployerEmailNotice) {
		this.hideUseDomainEmailNotice = hideUseEmployerEmailNotice;
	}
}
