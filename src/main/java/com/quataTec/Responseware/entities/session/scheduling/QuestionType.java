/*
 * Question kinds that Question switches on to choose the response slot it reads and writes.
 */
package com.quataTec.Responseware.entities.session.scheduling;

public enum QuestionType
{
	MULTIPLE_CHOICE,
	SHORT_ANSWER,
	NUMERIC,
	INFO_SLIDE,
	HOT_SPOT,
	TRUE_FALSE,
	LIKERT_SCALE
}
