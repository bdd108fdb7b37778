/*
 * Mutable holder describing a failed attendance-session action: the session state at that moment,
 * whether a location was required, and the SessionErrorType category.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import com.quataTec.Responseware.entities.SessionInfoState;

public class AttendanceSessionError
{
	private SessionInfoState sessionState;
	/**
	 * Stays false until setLocationRequired is called.
	 */
	private boolean locationRequired;
	private SessionErrorType type;

	public SessionInfoState getSessionState()
	{
		return sessionState;
	}

	public void setSessionState(SessionInfoState sessionState)
	{
		this.sessionState = sessionState;
	}

	public boolean getLocationRequired()
	{
		return locationRequired;
	}

	public void setLocationRequired(boolean locationRequired)
	{
		this.locationRequired = locationRequired;
	}

	public SessionErrorType getType()
	{
		return type;
	}

	public void setType(SessionErrorType type)
	{
		this.type = type;
	}
}
