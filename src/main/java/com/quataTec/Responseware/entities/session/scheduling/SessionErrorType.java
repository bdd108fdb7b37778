/*
 * Failure categories carried by AttendanceSessionError, covering session lookup, joining, roster
 * and bounds checks, and submit failures, plus UNKNOWN.
 */
package com.quataTec.Responseware.entities.session.scheduling;

public enum SessionErrorType
{
	SESSION_NOT_OPEN,
	PARTICIPANT_NOT_JOINED,
	PARTICIPANT_ALREADY_JOINED,
	PARTICIPANT_ALREADY_SUBMITTED,
	PARTICIPANT_NOT_IN_ROSTER,
	PARTICIPANT_OUT_OF_BOUNDS,
	SESSION_NOT_FOUND,
	FAILED_FINAL_SUBMIT,
	FAILED_SUBMIT_ANSWER, UNKNOWN
}
