/*
 * Holds the profile edits entered on the edit screen and starts the two update calls. Setters fill
 * the fields. updateUser sends only the first and last names through an inner loader that reads
 * the outer fields when its API call runs. updateUserEmail copies updatedEmail into its own loader
 * before loading. Each call reports through the observer passed in, tied to the given lifecycle
 * owner.
 */
package com.quataTec.Responseware.model.account;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.api.loaders.account.UpdateUserEmailResponseLoader;
import com.quataTec.Responseware.model.BaseViewModel;

/**
 * Edited profile values of the edit profile screen. A null value means the field is left
 * unchanged.
 */
public class EditProfileViewModel extends BaseViewModel {
    private String firstname;
    private String lastname;
    private String customId;
    private String previousPassword;
    private String newPassword;
    private String updatedEmail;

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setPreviousPassword(String previousPassword) {
        this.previousPassword = previousPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getUpdatedEmail() {
        return updatedEmail;
    }

    public void setUpdatedEmail(String updatedEmail) {
        this.updatedEmail = updatedEmail;
    }

    /**
     * The user endpoint carries only the names; preferred name, time zone and language are left
     * null, so they are not sent.
     */
    private UpdateUserResponseLoader updateUserResponseLoader = new UpdateUserResponseLoader();
    public void updateUser(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<String>> observer) {
        // The names are read only when makeApiCall runs, so setFirstname and setLastname must be
        // called before this.
        updateUserResponseLoader.load(lifecycleOwner, observer);
    }

    private UpdateUserEmailResponseLoader updateUserEmailResponseLoader = new UpdateUserEmailResponseLoader();
    public void updateUserEmail(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<String>> observer) {
        // The email is copied into the loader at this point, so a value set after this call is not
        // part of this load; a null updatedEmail is passed on as is.
        updateUserEmailResponseLoader.setEmail(updatedEmail);
        updateUserEmailResponseLoader.load(lifecycleOwner, observer);
    }

    /**
     * Non-static inner class, so makeApiCall can read the outer view model's name fields.
     */
    private class UpdateUserResponseLoader extends ApiResponseLoader<String> {
        @Override
        public void makeApiCall(Integer offset) {
            // The offset argument is not used; this loader itself is passed as the callback that
            // receives the response.
            ApiGatewayEndpoints.updateUser(TAG, firstname, lastname, null, null, null, this);
        }
    }
}
