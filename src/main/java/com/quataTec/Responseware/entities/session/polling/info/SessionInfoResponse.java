/*
 * Describes how joining a session should behave: which application runs it, whether login is
 * required, and which messaging mode applies. For email, first name, last name and user id, it
 * also gives a PromptMode saying whether that field is hidden, optional or required.
 */
package com.quataTec.Responseware.entities.session.polling.info;

import com.quataTec.Responseware.entities.session.PromptMode;
import com.quataTec.Responseware.entities.session.SessionApplication;

public class SessionInfoResponse {

  private SessionApplication application;
  private PromptMode email;
  private PromptMode firstName;
  private PromptMode lastName;
  /**
   * Decides whether participants can send general messages, only feedback, or nothing.
   */
  private MessagingMode messagingMode;
  /**
   * Primitive, so it is false when never set, while the enum fields stay null.
   */
  private boolean requireLogin;
  private PromptMode userId;

  public boolean isRequireLogin() {
    return requireLogin;
  }

  public void setRequireLogin(boolean requireLogin) {
    this.requireLogin = requireLogin;
  }

  public MessagingMode getMessagingMode() {
    return messagingMode;
  }

  public void setMessagingMode(MessagingMode messagingMode) {
    this.messagingMode = messagingMode;
  }

  public PromptMode getFirstName() {
    return firstName;
  }

  public void setFirstName(PromptMode firstName) {
    this.firstName = firstName;
  }

  public PromptMode getLastName() {
    return lastName;
  }

  public void setLastName(PromptMode lastName) {
    this.lastName = lastName;
  }

  public PromptMode getEmail() {
    return email;
  }

  public void setEmail(PromptMode email) {
    this.email = email;
  }

  public PromptMode getUserId() {
    return userId;
  }

  public void setUserId(PromptMode userId) {
    this.userId = userId;
  }

  public SessionApplication getApplication() {
    return application;
  }

  public void setApplication(SessionApplication application) {
    this.application = application;
  }

}
