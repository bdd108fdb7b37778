package com.quataTec.Responseware.entities.session.polling.question;

/**
 * HTML content of a question, loaded separately from the question itself.
 */
public class Content {

  /**
   * Raw HTML markup of the question; null until set.
   */
  private String html;

  public String getHtml() {
    return html;
  }

  public void setHtml(String html) {
    this.html = html;
  }
}
