/*
 * Names the three states a participant can be in for a scheduled session.
 */
package com.quataTec.Responseware.entities.session.scheduling;

public enum ParticipantState
{
	NOT_JOINED,
	IN_PROGRESS,
	SUBMITTED
}
