/*
 * Connects to a polling session via StudentPollingEndpoints; no ids are held here and the page
 * argument is ignored.
 */
package com.quataTec.Responseware.api.loaders.session;

import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;

public class ConnectSessionResponseLoader extends ApiResponseLoader<String>{

    @Override
    public void makeApiCall(Integer page) {
        StudentPollingEndpoints.connectSession(TAG, this);
    }
}
