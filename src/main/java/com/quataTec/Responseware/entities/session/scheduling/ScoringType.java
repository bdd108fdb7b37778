/*
 * Scoring modes. Question only tests for SINGLE_RESPONSE or null, to limit the draft to one
 * choice.
 */
package com.quataTec.Responseware.entities.session.scheduling;

public enum ScoringType
{
	SINGLE_RESPONSE,
	SHORT_ANSWER,
	NUMERIC,
	SINGLE_ANSWER,
	MULTIPLE_RESPONSE,
	INFO_SLIDE,
	ATTENDANCE,
	LIKERT_SCALE,
	TRUE_FALSE
}
