/*
 * Wraps one short answer string as a request body. The empty constructor leaves the answer null
 * for deserialization, and the other constructor sets it directly.
 */
package com.quataTec.Responseware.entities.session.scheduling;

/**
 * Request body for a short answer.
 */
public class SubmitShortAnswerRequest
{
	private String response;

	public SubmitShortAnswerRequest()
	{

	}

	public SubmitShortAnswerRequest(String response)
	{
		this.response = response;
	}

	public String getResponse()
	{
		return response;
	}

	public void setResponse(String response)
	{
		this.response = response;
	}
}
