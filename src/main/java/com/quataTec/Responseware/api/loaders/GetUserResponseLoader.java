package com.quataTec.Responseware.api.loaders;

import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.entities.user.User;

/**
 * Requests the User in a single call; the offset goes unused.
 */
public class GetUserResponseLoader extends ApiResponseLoader<User>
{
    @Override
    public void makeApiCall(Integer offset)
    {
        ApiGatewayEndpoints.getUser(TAG, this);
    }
}
