/*
 * Contract for each user field (first name, last name, email, user id): read the prompt mode that
 * governs the field, and read or write the value entered for it.
 */
package com.quataTec.Responseware.model.session;

import com.quataTec.Responseware.entities.session.PromptMode;

public interface UserInformationViewModel {

    //region availability

    PromptMode getFirstNamePrompt();
    PromptMode getLastNamePrompt();
    PromptMode getEmailPrompt();
    PromptMode getUserIdPrompt();

    //endregion

    //region values

    String getFirstName();
    String getLastName();
    String getEmail();
    String getUserId();

    void setFirstName(String firstName);
    void setLastName(String lastName);
    void setEmail(String email);
    void setUserId(String userId);

    //endregion
}
