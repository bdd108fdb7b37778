package com.quataTec.Responseware.entities.session.scheduling;

import java.util.Date;

/**
 * Why a scheduled session cannot be used; the times are set for SESSION_NOT_OPEN.
 */
public class SessionError
{
	private SessionErrorType type;
	/**
	 * Read only when type is SESSION_NOT_OPEN; other types may leave both times null.
	 */
	private Date startTime;
	private Date endTime;

	public SessionErrorType getType()
	{
		return type;
	}

	public void setType(SessionErrorType type)
	{
		this.type = type;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}
}
