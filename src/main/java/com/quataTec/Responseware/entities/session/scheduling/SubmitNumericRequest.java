/*
 * Request body carrying a numeric answer. The boxed Double lets response stay null.
 */
package com.quataTec.Responseware.entities.session.scheduling;

public class SubmitNumericRequest
{
	private Double response;

	public SubmitNumericRequest()
	{

	}

	public SubmitNumericRequest(Double response)
	{
		this.response = response;
	}

	public Double getResponse()
	{
		return response;
	}

	public void setResponse(Double response)
	{
		this.response = response;
	}
}
