/*
 * Request body carrying one Likert choice as a single UUID, while QuestionResponse keeps a list.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import java.util.UUID;

public class SubmitLikertScaleRequest
{
	private UUID response;

	public SubmitLikertScaleRequest()
	{

	}

	public SubmitLikertScaleRequest(UUID response)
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
