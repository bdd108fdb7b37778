/*
 * Request body carrying one hotspot point as Coordinates for a hotspot answer submission.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import com.quataTec.Responseware.entities.session.polling.question.Coordinates;

public class SubmitHotspotResponsesRequest
{
	private Coordinates response;

	/**
	 * Leaves response null until setResponse is called.
	 */
	public SubmitHotspotResponsesRequest()
	{

	}

	public SubmitHotspotResponsesRequest(Coordinates response)
	{
		this.response = response;
	}

	public Coordinates getResponse()
	{
		return response;
	}

	public void setResponse(Coordinates response)
	{
		this.response = response;
	}
}
