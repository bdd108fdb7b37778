package com.quataTec.Responseware.entities.session.scheduling;

/**
 * Request body for a comment on a question.
 */
public class SubmitCommentRequest
{
	private String response;

	/**
	 * Lets libraries build the object before setting its field; response stays null until then.
	 */
	public SubmitCommentRequest()
	{

	}

	public SubmitCommentRequest(String response)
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
