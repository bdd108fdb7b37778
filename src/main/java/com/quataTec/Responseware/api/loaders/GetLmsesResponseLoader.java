/*
 * Loader that fetches an LmsList for organizationId, which must be set before load; the offset is
 * ignored.
 */
package com.quataTec.Responseware.api.loaders;

import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.entities.user.LmsList;

public class GetLmsesResponseLoader extends ApiResponseLoader<LmsList>
{
    private String organizationId;
    
    public void setOrganizationId(String organizationId)
    {
        this.organizationId = organizationId;
    }

    @Override
    public void makeApiCall(Integer offset)
    {
        ApiGatewayEndpoints.getLmses(organizationId, TAG, this);
    }
}
