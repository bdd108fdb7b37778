package com.quataTec.Responseware.entities.account;

/**
 * Request body that changes the signed-in user's email address.
 */
public class UpdateEmailRequest {
	/**
	 * The only value in the body; its format is not checked here.
	 */
	private String email;

	public UpdateEmailRequest(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
