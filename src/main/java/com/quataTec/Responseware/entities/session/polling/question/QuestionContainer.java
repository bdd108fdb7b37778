package com.quataTec.Responseware.entities.session.polling.question;

import java.util.List;

/**
 * A question with the participant's earlier text responses and hotspot point; both may be null.
 */
public class QuestionContainer {

  /**
   * Fields are stored as given, with no copy or empty default, so readers must handle null for
   * each.
   */
  private Question question;
  private List<String> responses;
  private Coordinates pointResponse;

  public Question getQuestion() {
    return question;
  }

  public void setQuestion(Question question) {
    this.question = question;
  }

  public List<String> getResponses() {
    return responses;
  }

  public void setResponses(List<String> responses) {
    this.responses = responses;
  }

  public Coordinates getPointResponse() {
    return pointResponse;
  }

  /**
   * Keeps the passed object, not a copy; the Coordinates copy constructor can detach it.
   */
  public void setPointResponse(Coordinates pointResponse) {
    this.pointResponse = pointResponse;
  }
}
