/*
 * Holds one question of a scheduled session along with two copies of the participant's answer: the
 * saved response, and pending draft fields that the user edits. savePendingResponses turns the
 * draft that matches the question type into a new QuestionResponse. revertPendingResponses
 * rebuilds the draft from that response, or clears it. The question type picks which response slot
 * most methods read or write, and switching on a null type throws NullPointerException.
 * isSubmitted, isPending and isSubmittedForTextQuestion compare the draft with the saved state.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.utility.StringUtility;

import java.util.ArrayList;
import java.util.UUID;

public class Question
{
	private UUID id;
	private int sortOrder;
	private String text;
	private String html;
	private QuestionType questionType;
	private boolean isAnonymous;
	private double points;
	/**
	 * Default length of 16, used until setMaxLength replaces it.
	 */
	private int maxLength = 16;
	private boolean caseSensitive;
	private String commentLabel = "";
	private ScoringType scoringType;
	private ArrayList<QuestionAnswerChoice> answers;
	private QuestionResponse response;
	private String imageUrl;

	/**
	 * The pending fields below are draft state kept apart from response. They start as false, ""
	 * and an empty list so the draft checks can run before anything is entered; the hotspot draft
	 * starts null.
	 */
	private boolean hasFailedSubmitComment = false;
	private String pendingText = "";
	private ArrayList<UUID> pendingMultipleChoiceResponse = new ArrayList<UUID>();
	private Coordinates pendingHotspotResponse;

	public UUID getId()
	{
		return id;
	}
	public void setId(UUID id)
	{
		this.id = id;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}
	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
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

	public QuestionType getQuestionType()
	{
		return questionType;
	}
	public void setQuestionType(QuestionType questionType)
	{
		this.questionType = questionType;
	}

	public boolean getIsAnonymous()
	{
		return isAnonymous;
	}
	public void setIsAnonymous(boolean isAnonymous)
	{
		this.isAnonymous = isAnonymous;
	}

	public double getPoints()
	{
		return points;
	}
	public void setPoints(double points)
	{
		this.points = points;
	}

	public ArrayList<QuestionAnswerChoice> getAnswers()
	{
		return answers;
	}
	public void setAnswers(ArrayList<QuestionAnswerChoice> answers)
	{
		this.answers = answers;
	}

	public QuestionResponse getResponse()
	{
		return response;
	}
	public void setResponse(QuestionResponse response)
	{
		this.response = response;
	}

	public String getPendingText()
	{
		return pendingText;
	}
	public void setPendingText(String pendingText)
	{
		this.pendingText = pendingText;
	}

	public ArrayList<UUID> getPendingMultipleChoiceResponse()
	{
		return pendingMultipleChoiceResponse;
	}

	public Coordinates getPendingHotspotResponse()
	{
		return pendingHotspotResponse;
	}
	public void setPendingHotspotResponse(Coordinates pendingHotspotResponse)
	{
		this.pendingHotspotResponse = pendingHotspotResponse;
	}

	public void setPendingMultipleChoiceResponse(ArrayList<UUID> pendingMultipleChoiceResponse)
	{
		this.pendingMultipleChoiceResponse = pendingMultipleChoiceResponse;
	}

	/**
	 * Replaces response with a fresh QuestionResponse built from the draft for this type. Any
	 * earlier comment is lost, since a new QuestionResponse starts with an empty comment.
	 * INFO_SLIDE falls to default and leaves response untouched.
	 */
	public void savePendingResponses()
	{
		switch (getQuestionType())
		{
			case LIKERT_SCALE:
			case TRUE_FALSE:
			case MULTIPLE_CHOICE:
				// Copies the draft list so later toggles through
				// updatePendingMultipleChoiceResponse do not change the saved response.
				setMultipleChoiceResponse(new ArrayList<UUID>(pendingMultipleChoiceResponse));
				break;
			case SHORT_ANSWER:
				setTextResponse(getPendingText());
				break;
			case NUMERIC:
			{
				try
				{
					setNumericResponse(StringUtility.getStringAsNumber(getPendingText()));
				}
				catch(NumberFormatException e)
				{
					// Text that fails to parse is saved as null, which getHasSubmittedResponse
					// then reports as not submitted.
					setNumericResponse(null);
				}
				break;
			}
			case HOT_SPOT:
				setHotspotResponse(new Coordinates(getPendingHotspotResponse()));
				break;
			default:
				break;
		}
	}

	/**
	 * Restores the draft to match the saved answer, copying lists so that draft edits cannot reach
	 * the response. When nothing counts as submitted, all three drafts are cleared. In the
	 * submitted case, only the draft for this type is reset.
	 */
	public void revertPendingResponses()
	{
		if (getHasSubmittedResponse())
		{
			switch (getQuestionType())
			{
				case LIKERT_SCALE:
					setPendingMultipleChoiceResponse(new ArrayList<UUID>(getResponse().getLikertScaleResponse()));
					break;
				case TRUE_FALSE:
					setPendingMultipleChoiceResponse(new ArrayList<UUID>(getResponse().getTrueFalseResponse()));
					break;
				case MULTIPLE_CHOICE:
					setPendingMultipleChoiceResponse(new ArrayList<UUID>(getResponse().getMultipleChoiceResponse()));
					break;
				case SHORT_ANSWER:
					setPendingText(getResponse().getTextResponse());
					break;
				case NUMERIC:
					setPendingText(StringUtility.getNumberAsString(getResponse().getNumericResponse()));
					break;
				case HOT_SPOT:
					setPendingHotspotResponse(new Coordinates(getResponse().getPointResponse()));
					break;
				default:
					break;
			}
		}
		else
		{
			setPendingMultipleChoiceResponse(new ArrayList<UUID>());
			setPendingText("");
			setPendingHotspotResponse(null);
		}
	}

	/**
	 * Every type other than LIKERT_SCALE and TRUE_FALSE, including MULTIPLE_CHOICE, lands in the
	 * multiple-choice slot. The list is stored as given, without a copy.
	 */
	public void setMultipleChoiceResponse(ArrayList<UUID> response)
	{
		QuestionResponse questionResponse = new QuestionResponse();
		switch (questionType)
		{
			case LIKERT_SCALE:
				questionResponse.setLikertScaleResponse(response);
				break;
			case TRUE_FALSE:
				questionResponse.setTrueFalseResponse(response);
				break;
			default:
				questionResponse.setMultipleChoiceResponse(response);
				break;
		}
		setResponse(questionResponse);
	}

	/**
	 * Like the other set*Response methods, this discards the previous response object, including
	 * any comment it held.
	 */
	public void setTextResponse(String response)
	{
		QuestionResponse questionResponse = new QuestionResponse();
		questionResponse.setTextResponse(response);
		setResponse(questionResponse);
	}

	public void setNumericResponse(Double response)
	{
		QuestionResponse questionResponse = new QuestionResponse();
		questionResponse.setNumericResponse(response);
		setResponse(questionResponse);
	}

	public void setHotspotResponse(Coordinates response)
	{
		QuestionResponse questionResponse = new QuestionResponse();
		questionResponse.setPointResponse(response);
		setResponse(questionResponse);
	}

	public int getMaxLength()
	{
		return maxLength;
	}
	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}
	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	public String getCommentLabel()
	{
		return commentLabel;
	}
	public void setCommentLabel(String commentLabel)
	{
		this.commentLabel = commentLabel;
	}

	public ScoringType getScoringType()
	{
		return scoringType;
	}
	public void setScoringType(ScoringType scoringType)
	{
		this.scoringType = scoringType;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	/**
	 * A response counts as submitted only if the slot for this type holds something. List slots
	 * must be non-empty, and text must be non-empty, so "" counts as not submitted. Numeric and
	 * hotspot slots only need to be non-null. INFO_SLIDE is never submitted.
	 */
	public boolean getHasSubmittedResponse()
	{
		if (getResponse() != null)
		{
			switch (getQuestionType())
			{
				case LIKERT_SCALE:
					return getResponse().getLikertScaleResponse() != null
							&& !getResponse().getLikertScaleResponse().isEmpty();
				case TRUE_FALSE:
					return getResponse().getTrueFalseResponse() != null
							&& !getResponse().getTrueFalseResponse().isEmpty();
				case MULTIPLE_CHOICE:
					return getResponse().getMultipleChoiceResponse() != null
							&& !getResponse().getMultipleChoiceResponse().isEmpty();
				case SHORT_ANSWER:
					return getResponse().getTextResponse() != null
							&& !getResponse().getTextResponse().isEmpty();
				case NUMERIC:
					return getResponse().getNumericResponse() != null;
				case HOT_SPOT:
					return getResponse().getPointResponse() != null;
				default:
					return false;
			}
		}
		else
		{
			return false;
		}
	}

	public boolean getHasFailedSubmitComment()
	{
		return hasFailedSubmitComment;
	}
	public void setHasFailedSubmitComment(boolean hasFailedSubmitComment)
	{
		this.hasFailedSubmitComment = hasFailedSubmitComment;
	}

	/**
	 * Builds a list of choice letters, e.g. IDs matching the choices at positions 0 and 2 give the
	 * letter for 0 and the letter for 2, joined by ", ". Positions are zero-based in getAnswers
	 * order.
	 */
	public String getMultipleChoiceResponseText()
	{
		StringBuilder sb = new StringBuilder();

		if (getResponse() != null
				&& (getResponse().getMultipleChoiceResponse() != null
					|| getResponse().getTrueFalseResponse() != null
					|| getResponse().getLikertScaleResponse() != null) )
		{
			ArrayList<UUID> submittedAnswers;
			switch (questionType)
			{
				case LIKERT_SCALE:
					submittedAnswers = getResponse().getLikertScaleResponse();
					break;
				case TRUE_FALSE:
					submittedAnswers = getResponse().getTrueFalseResponse();
					break;
				default:
					submittedAnswers = getResponse().getMultipleChoiceResponse();
					break;
			}

			// Assuming that all ID's in response were taken from answers for this question
			int submissionIndex = 0;
			for (UUID submittedId : submittedAnswers)
			{
				// The separator is added before each ID after the first, even when that ID then
				// matches no choice.
				if (submissionIndex != 0)
				{
					sb.append(", ");
				}

				int answerIndex = 0;
				for (QuestionAnswerChoice answerChoice : getAnswers())
				{
					if (answerChoice.getId().equals(submittedId))
					{
						sb.append(StringUtility.getCapitalLetterByInt(answerIndex));
						break;
					}
					answerIndex++;
				}

				submissionIndex++;
			}
		}

		return sb.toString();
	}

	/**
	 * Reports whether the choice at this position is in the saved list for this type. A position
	 * at or beyond the end of answers, a null answers list, or no response gives false.
	 */
	public boolean isSubmitted(int index)
	{
		boolean result = false;
		if (getAnswers() != null && index < getAnswers().size())
		{
			QuestionAnswerChoice ac = getAnswers().get(index);
			ArrayList<UUID> submittedAnswers = null;
			switch (getQuestionType())
			{
				case LIKERT_SCALE:
					if (getResponse() != null)
						submittedAnswers = getResponse().getLikertScaleResponse();
					break;
				case TRUE_FALSE:
					if (getResponse() != null)
						submittedAnswers = getResponse().getTrueFalseResponse();
					break;
				default:
					if (getResponse() != null)
						submittedAnswers = getResponse().getMultipleChoiceResponse();
					break;
			}
			if (submittedAnswers != null && submittedAnswers.contains(ac.getId()))
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * True when the draft text equals the saved text or number rendered by StringUtility. It is
	 * also true when there is no response and the draft is empty. Example: no response with draft
	 * "abc" gives false. A response of another type leaves submittedAnswer null, so the result is
	 * false.
	 */
	public boolean isSubmittedForTextQuestion()
	{
		String submittedAnswer = null;
		if (getResponse() != null)
		{
			switch (getQuestionType())
			{
				case SHORT_ANSWER:
					submittedAnswer = getResponse().getTextResponse();
					break;
				case NUMERIC:
					submittedAnswer = StringUtility.getNumberAsString(getResponse().getNumericResponse());
					break;
				default:
					break;
			}
		}
		return (getResponse() == null && getPendingText().isEmpty())
				|| getPendingText().equals(submittedAnswer);
	}

	/**
	 * True when the draft differs from the saved answer for this choice. Example: a saved choice
	 * still in the draft gives false. The same choice removed from the draft gives true. An
	 * unsaved choice in the draft gives true.
	 */
	public boolean isPending(int index)
	{
		if (getAnswers() != null && index < getAnswers().size())
		{
			QuestionAnswerChoice ac = getAnswers().get(index);
			boolean isAnswerPending = getPendingMultipleChoiceResponse().contains(ac.getId());
			if (isSubmitted(index))
			{
				return !isAnswerPending;
			}
			else
			{
				return isAnswerPending;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Toggles one choice in the draft; a negative index clears the whole draft.
	 */
	public void updatePendingMultipleChoiceResponse(int index)
	{
		if (index >= 0)
		{
			UUID id = getAnswers().get(index).getId();
			if (pendingMultipleChoiceResponse.contains(id))
			{
				// id is a UUID, so this calls remove(Object) and not remove(int). Because add only
				// runs when the id is absent, the list never holds duplicates from this method.
				pendingMultipleChoiceResponse.remove(id);
			}
			else
			{
				// Single-response or unset scoring keeps at most one choice. Example: draft [A]
				// plus a tap on B gives [B] here, while MULTIPLE_RESPONSE gives [A, B].
				if (getScoringType() == ScoringType.SINGLE_RESPONSE || getScoringType() == null)
				{
					pendingMultipleChoiceResponse.clear();
				}
				pendingMultipleChoiceResponse.add(id);
			}
		}
		else
		{
			pendingMultipleChoiceResponse.clear();
		}
	}
}
