package com.quataTec.Responseware.entities.session.scheduling;

import java.util.UUID;

/**
 * One answer choice of a scheduled question; responses refer to it by id.
 */
public class QuestionAnswerChoice
{
	private UUID id;
	/**
	 * Text and HTML forms of the choice; nothing here requires either to be present.
	 */
	private String text;
	private String html;

	public UUID getId()
	{
		return id;
	}

	public void setId(UUID id)
	{
		this.id = id;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getHtml()
	{
		return html;
	}

	public void setHtml(String html)
	{
		this.html = html;
	}
}
