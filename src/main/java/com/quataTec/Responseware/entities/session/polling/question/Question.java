package com.quataTec.Responseware.entities.session.polling.question;

import com.quataTec.Responseware.entities.session.TransmitAnswer;
import com.quataTec.Responseware.entities.session.polling.responses.Responses;

import java.util.List;

/**
 * Holds a question's content, its submitted responses and the pending responses being edited; save
 * and revert move values between the two.
 */
public class Question {

  private List<TransmitAnswer> answers;
  private boolean allowDuplicates;
  private boolean anonymous;
  private AutoCapitalization autoCapitalization;
  private boolean firstResponseOnly;
  private Coordinates hotspotResponse;
  private String html;
  private String htmlUrl;
  private String id;
  private String imageUrl;
  private int length;
  private List<Matching> matching;
  private Coordinates pendingHotspotResponse;
  private Responses pendingResponses;
  private QuestionType type;
  private int position;
  private String questionText = "";
  private String text = "";

  private int responseLimit = 0;
  private ResponseType responseType;
  private Responses responses;

  public String getId() {
    return id;
  }

  /**
   * Replaces both the submitted and the pending responses with new Responses for this id, so any
   * earlier setResponses call is lost; call setId first.
   */
  public void setId(String id) {
    this.id = id;
    this.responses = new Responses(id);
    this.pendingResponses = new Responses(id);
  }

  public String getText() {
    // Falls back to questionText when text is null or empty.
    if (text != null && !text.isEmpty()) {
      return text;
    }
    return questionText;
  }

  public void setText(String text) {
    this.text = text;

  }

  public String getQuestionText() {
    return questionText;
  }

  public void setQuestionText(String questionText) {
    this.questionText = questionText;
  }

  public String getHtml() {
    return html;
  }

  public void setHtml(String html) {
    this.html = html;
  }

  public String getHtmlUrl() {
    return htmlUrl;
  }

  public void setHtmlUrl(String htmlUrl) {
    this.htmlUrl = htmlUrl;
  }

  public boolean isAnonymous() {
    return this.anonymous;
  }

  public void setAnonymous(boolean anonymous) {
    this.anonymous = anonymous;
  }

  public boolean isFirstResponseOnly() {
    return firstResponseOnly;
  }

  public void setFirstResponseOnly(boolean firstResponseOnly) {
    this.firstResponseOnly = firstResponseOnly;
  }

  public QuestionType getType() {
    return type;
  }

  public void setType(QuestionType type) {
    this.type = type;
  }

  public int getResponseLimit() {
    // Needs type to be set. True/false and Likert questions always allow exactly one answer.
    // Otherwise a limit of 0 means no limit when toggling.
    if (this.type.equals(QuestionType.TRUE_FALSE) || this.type
        .equals(QuestionType.LIKERT_SCALE)) {
      return 1;
    }
    return responseLimit;
  }

  public void setResponseLimit(int responseLimit) {
    this.responseLimit = responseLimit;
  }

  public boolean isAllowDuplicates() {
    return allowDuplicates;
  }

  public void setAllowDuplicates(boolean allowDuplicates) {
    this.allowDuplicates = allowDuplicates;
  }

  public List<TransmitAnswer> getAnswers() {
    return answers;
  }

  public void setAnswers(List<TransmitAnswer> answers) {
    this.answers = answers;
  }

  public List<Matching> getMatching() {
    return matching;
  }

  public void setMatching(List<Matching> matching) {
    this.matching = matching;
  }

  public ResponseType getResponseType() {
    return responseType;
  }

  public void setResponseType(ResponseType responseType) {
    this.responseType = responseType;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public AutoCapitalization getAutoCapitalization() {
    return autoCapitalization;
  }

  public void setAutoCapitalization(AutoCapitalization autoCapitalization) {
    this.autoCapitalization = autoCapitalization;
  }

  public boolean hasResponses() {
    // Only the first text response is checked for emptiness, and a hotspot response also counts as
    // answered.
    return (responses != null && responses.getResponses().size() > 0 && !responses.getResponses().get(0).isEmpty())
        || hotspotResponse != null;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public Responses getResponses() {
    return responses;
  }

  public void setResponses(Responses responses) {
    this.responses = responses;
  }

  public Coordinates getHotspotResponse() {
    return hotspotResponse;
  }

  public void setHotspotResponse(Coordinates hotspotResponse) {
    this.hotspotResponse = hotspotResponse;
  }

  public Responses getPendingResponses() {
    return pendingResponses;
  }

  public void setPendingResponses(Responses pendingResponses) {
    this.pendingResponses = pendingResponses;
  }

  public Coordinates getPendingHotspotResponse() {
    return pendingHotspotResponse;
  }

  public void setPendingHotspotResponse(Coordinates pendingHotspotResponse) {
    this.pendingHotspotResponse = pendingHotspotResponse;
  }

  /**
   * Returns whether or not this question has a submitted text based response that differs from the
   * current pending response.
   *
   * @return
   */
  public boolean hasEditedTextResponse() {
    // Only the first entry of each list is compared.
    List<String> submitted = (getResponses() != null) ? getResponses().getResponses() : null;
    List<String> pending = (getPendingResponses() != null) ? getPendingResponses().getResponses()
        : null;

    // If we have a submitted response and the pending response differs from that submitted
    // response, it is edited
    if (submitted != null && !submitted.isEmpty()) {
      if (pending != null && !pending.isEmpty() && !pending.get(0).equals(submitted.get(0))) {
        return true;
      }

      // If we do not have a submitted response but have a populated pending response, it has been
      // edited
    } else if (pending != null && !pending.isEmpty() && !pending.get(0).isEmpty()) {
      return true;
    }

    return false;
  }

  /**
   * Returns a serialized representation of this question's submitted response(s)
   *
   * @return - The serialized response(s)
   */
  public String getResponseText() {
    StringBuilder responseAsText = new StringBuilder();
    if (getResponses() != null) {
      boolean isFirstResponse = true;
      // Each response is replaced by the display value of the answer with the same transmit value.
      // For example, responses [A, C] with A→Red and C→Blue give "Red, Blue".
      for (String currentResponse : getResponses().getResponses()) {
        if (!isFirstResponse) {
          responseAsText.append(", ");
        }
        // With no answer list, only the first response is written as it is.
        if (getAnswers() == null || getAnswers().size() == 0) {
          responseAsText.append(currentResponse);
          break;
        }

        // A response that matches no answer adds nothing, but a later match is still preceded by
        // ", ".
        for (TransmitAnswer currentAnswer : getAnswers()) {
          if (currentAnswer.getTransmitValue().equals(currentResponse)) {
            responseAsText.append(currentAnswer.getDisplayValue());
            break;
          }
        }

        isFirstResponse = false;
      }
    }

    return responseAsText.toString();
  }

  /**
   * Returns true if the answer representing the given index has been submitted on this question
   *
   * @param answerIndex - Index of answer to check for submitted
   * @return - true if the answer has been submitted, false otherwise
   */
  public boolean isSubmitted(int answerIndex) {
    // Also returns false for an index past the end of the answer list.
    if (getResponses() == null || getAnswers() == null || answerIndex >= getAnswers().size()) {
      return false;
    }
    TransmitAnswer answer = getAnswers().get(answerIndex);
    return getResponses().getResponses().contains(answer.getTransmitValue());
  }

  /**
   * Returns true if the answer representing the given index has had it's pending response updated
   *
   * @param answerIndex - Index of answer to check for pending
   * @return - true if the answer has been updated as pending, false otherwise
   */
  public boolean isPending(int answerIndex) {
    if (getPendingResponses() == null || getAnswers() == null
        || answerIndex >= getAnswers().size()) {
      return false;
    }
    TransmitAnswer answer = getAnswers().get(answerIndex);
    boolean isPending = getPendingResponses().getResponses().contains(answer.getTransmitValue());
    // Returns the opposite of pending membership for an answer that is already submitted.
    if (isSubmitted(answerIndex)) {
      // if we already submitted this answer, then toggling it is selecting/deselecting it so it is in the opposite state
      return !isPending;
    }
    return isPending;
  }

  /**
   * Saves this question's pending response as the newly submitted response
   */
  public void savePendingResponses() {
    if (getPendingResponses() != null) {
      // Submitted responses become a new Responses built from the pending ones; a null pending
      // value clears them.
      setResponses(new Responses(getPendingResponses()));
    } else {
      setResponses(null);
    }
  }

  /**
   * Saves this question's pending HotSpot response as the newly submitted response
   */
  public void savePendingHotspotResponse() {
    if (getPendingHotspotResponse() != null) {
      setHotspotResponse(new Coordinates(getPendingHotspotResponse()));
    } else {
      setHotspotResponse(null);
    }
  }

  /**
   * Reverts this question's pending response to it's previously submitted response
   */
  public void revertPendingResponses() {
    if (getResponses() != null) {
      // Pending responses become a new Responses built from the submitted ones; a null submitted
      // value clears them.
      setPendingResponses(new Responses(getResponses()));
    } else {
      setPendingResponses(null);
    }
  }

  /**
   * Reverts this question's pending HotSpot response to it's previously submitted response
   */
  public void revertPendingHotspotResponse() {
    if (getHotspotResponse() != null) {
      setPendingHotspotResponse(new Coordinates(getHotspotResponse()));
    } else {
      setPendingHotspotResponse(null);
    }
  }

  /**
   * Updates/toggles whether or not the answer represented by the given index is in the list of
   * pending responses.
   *
   * @param answerIndex - The index of the answer to toggle the pending response for
   */
  public void updatePendingMultipleChoiceResponse(int answerIndex) {
    // Needs pendingResponses to be set. An index past the end does nothing, and any negative index
    // clears every pending selection.
    if (getAnswers() == null || answerIndex >= getAnswers().size()) {
      return;
    } else if (answerIndex < 0) {
      getPendingResponses().getResponses().clear();
      return;
    }

    TransmitAnswer answer = getAnswers().get(answerIndex);
    // When duplicates are allowed, tapping an answer always adds it again and never toggles it
    // off.
    if (getPendingResponses().getResponses().contains(answer.getTransmitValue()) &&
        !this.isAllowDuplicates()) {
      // Toggle off if we already have this response
      getPendingResponses().getResponses().remove(answer.getTransmitValue());
    } else {
      // Toggle on by first checking for the response limit
      if (getPendingResponses().getResponses().size() == getResponseLimit()
          && getResponseLimit() >= 1) {
        // Remove the first pending response if we've hit the limit
        getPendingResponses().getResponses().remove(0);
      }

      // Then set the pending response
      getPendingResponses().getResponses().add(answer.getTransmitValue());
    }
  }
}
