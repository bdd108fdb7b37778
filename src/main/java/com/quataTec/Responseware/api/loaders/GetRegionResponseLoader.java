package com.quataTec.Responseware.api.loaders;

import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.entities.region.RegionList;

/**
 * Requests a RegionList in a single call; the paging offset is not passed on.
 */
public class GetRegionResponseLoader extends ApiResponseLoader<RegionList>
{
    @Override
    public void makeApiCall(Integer offset)
    {
        ApiGatewayEndpoints.getRegion(TAG, this);
    }
}
