/*
 * Keeps one slot per answer kind. Question fills only the slot that matches its type and leaves
 * the others null.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import com.quataTec.Responseware.entities.session.polling.question.Coordinates;

import java.util.ArrayList;
import java.util.UUID;

public class QuestionResponse
{
	private Double numericResponse;
	private String textResponse;
	/**
	 * Three separate choice lists exist. Question picks multiple-choice, true/false or Likert by
	 * question type when it writes, reads or compares them.
	 */
	private ArrayList<UUID> multipleChoiceResponse;
	private ArrayList<UUID> trueFalseResponse;
	private ArrayList<UUID> likertScaleResponse;
	private String commentResponse;
	private Coordinates pointResponse;

	public QuestionResponse()
	{
		// The comment starts as "" rather than null, so each new response that Question creates
		// has an empty comment.
		commentResponse = "";
	}

	public Double getNumericResponse()
	{
		return numericResponse;
	}
	public void setNumericResponse(Double numericResponse)
	{
		this.numericResponse = numericResponse;
	}

	public String getTextResponse()
	{
		return textResponse;
	}
	public void setTextResponse(String textResponse)
	{
		this.textResponse = textResponse;
	}

	public ArrayList<UUID> getMultipleChoiceResponse()
	{
		return multipleChoiceResponse;
	}
	public void setMultipleChoiceResponse(ArrayList<UUID> multipleChoiceResponse)
	{
		this.multipleChoiceResponse = multipleChoiceResponse;
	}

	public String getCommentResponse()
	{
		return commentResponse;
	}
	public void setCommentResponse(String commentResponse)
	{
		this.commentResponse = commentResponse;
	}

	public Coordinates getPointResponse()
	{
		return pointResponse;
	}
	public void setPointResponse(Coordinates pointResponse)
	{
		this.pointResponse = pointResponse;
	}

	public ArrayList<UUID> getTrueFalseResponse()
	{
		return trueFalseResponse;
	}
	public void setTrueFalseResponse(ArrayList<UUID> trueFalseResponse)
	{
		this.trueFalseResponse = trueFalseResponse;
	}

	public ArrayList<UUID> getLikertScaleResponse() { return likertScaleResponse; }
	public void setLikertScaleResponse(ArrayList<UUID> likertScaleResponse)
	{
		this.likertScaleResponse = likertScaleResponse;
	}
}
