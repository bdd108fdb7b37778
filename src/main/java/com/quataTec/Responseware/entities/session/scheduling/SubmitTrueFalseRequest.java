/*
 * Request body carrying one true/false choice as a single UUID, while QuestionResponse keeps a
 * list.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import java.util.UUID;

public class SubmitTrueFalseRequest
{
	private UUID response;

	public SubmitTrueFalseRequest()
	{

	}

	public SubmitTrueFalseRequest(UUID response)
	{
		this.response = response;
	}

	public UUID getResponse()
	{
		return response;
	}

	public void setResponse(UUID response)
	{
		this.response = response;
	}
}
