/*
 * Describes a scheduled session as the server reports it: its id, name, start and end times, the
 * session's overall state, this participant's state, and whether login is required. It also holds
 * a prompt mode for each of first name, last name and email. Those three prompt modes pair with
 * the first name, last name and email fields of the scheduling JoinSessionRequest.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.session.PromptMode;

import java.util.Date;
import java.util.UUID;

/**
 * Information about a scheduled session, its state for this participant and the join prompts.
 */
public class GetSessionInfoResponse
{
	private UUID id;
	private String name;
	/**
	 * Named startTime and endTime here, unlike startDate and endDate in the courses Session type.
	 */
	private Date startTime;
	private Date endTime;
	private SessionInfoState sessionState;
	private ParticipantState participantState;
	/**
	 * Primitive boolean, so it reads false when the payload omits it.
	 */
	private boolean requireParticipantLogin;
	private PromptMode firstNamePrompt;
	private PromptMode lastNamePrompt;
	private PromptMode emailPrompt;

	public UUID getId()
	{
		return id;
	}

	public void setId(UUID id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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

	public SessionInfoState getSessionState()
	{
		return sessionState;
	}

	public void setSessionState(SessionInfoState sessionState)
	{
		this.sessionState = sessionState;
	}

	public ParticipantState getParticipantState()
	{
		return participantState;
	}

	public void setParticipantState(ParticipantState participantState)
	{
		this.participantState = participantState;
	}

	/**
	 * Uses the is- prefix, so Jackson's bean naming exposes the property as
	 * requireParticipantLogin.
	 */
	public boolean isRequireParticipantLogin()
	{
		return requireParticipantLogin;
	}

	public void setRequireParticipantLogin(boolean requireParticipantLogin)
	{
		this.requireParticipantLogin = requireParticipantLogin;
	}

	public PromptMode getFirstNamePrompt()
	{
		return firstNamePrompt;
	}

	public void setFirstNamePrompt(PromptMode firstNamePrompt)
	{
		this.firstNamePrompt = firstNamePrompt;
	}

	public PromptMode getLastNamePrompt()
	{
		return lastNamePrompt;
	}

	public void setLastNamePrompt(PromptMode lastNamePrompt)
	{
		this.lastNamePrompt = lastNamePrompt;
	}

	public PromptMode getEmailPrompt()
	{
		return emailPrompt;
	}

	public void setEmailPrompt(PromptMode emailPrompt)
	{
		this.emailPrompt = emailPrompt;
	}
}
