package com.quataTec.Responseware.entities.session.scheduling;

import java.util.ArrayList;

/**
 * Questions of a scheduled session, with the participant's saved responses.
 */
public class GetQuestionsResponse
{
	/**
	 * Stored as given, with no copy; null until set, not empty.
	 */
	private ArrayList<Question> questions;

	public ArrayList<Question> getQuestions()
	{
		return questions;
	}

	public void setQuestions(ArrayList<Question> questions)
	{
		this.questions = questions;
	}
}
