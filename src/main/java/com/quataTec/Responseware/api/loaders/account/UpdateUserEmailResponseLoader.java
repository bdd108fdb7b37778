/*
 * Asks the API gateway to change the user's email to the value given through setEmail, with this
 * loader as the response listener.
 */
package com.quataTec.Responseware.api.loaders.account;

import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.utility.Loggable;

public class UpdateUserEmailResponseLoader extends ApiResponseLoader<String> {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The id argument is unused, and email is passed as null if setEmail was never called. Any
     * exception raised while starting the call is only logged, so the listener gets no error from
     * this path.
     */
    @Override
    public void makeApiCall(Integer id) {
        try {
            ApiGatewayEndpoints.updateUserEmail(TAG, email, this);
        } catch (Exception e) {
            Loggable.logException(TAG, e);
        }
    }
}
