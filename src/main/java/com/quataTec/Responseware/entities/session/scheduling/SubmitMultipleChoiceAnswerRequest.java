/*
 * Request body carrying the chosen answer IDs as a list for a multiple-choice submission.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import java.util.ArrayList;
import java.util.UUID;

public class SubmitMultipleChoiceAnswerRequest
{
	private ArrayList<UUID> response;

	public SubmitMultipleChoiceAnswerRequest()
	{

	}

	public SubmitMultipleChoiceAnswerRequest(ArrayList<UUID> response)
	{
		// Keeps the caller's list itself, not a copy, so later changes to it show here.
		this.response = response;
	}

	public ArrayList<UUID> getResponse()
	{
		return response;
	}

	public void setResponse(ArrayList<UUID> response)
	{
		this.response = response;
	}
}
