package com.quataTec.Responseware.api.loaders;

import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.entities.ApplicationVersion;

/**
 * Requests the ApplicationVersion in a single call; the paging offset is not passed on.
 */
public class GetSupportedVersionResponseLoader extends ApiResponseLoader<ApplicationVersion>
{
    @Override
    public void makeApiCall(Integer offset)
    {
        ApiGatewayEndpoints.getSupportedVersion(TAG, this);
    }
}
