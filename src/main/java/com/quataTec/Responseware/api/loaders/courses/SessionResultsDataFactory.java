/*
 * Builds paged data sources for a course's session results, fetched one page at a time from the
 * results endpoint. The course id comes from the constructor, and every data source created uses
 * it. Each page request forwards its offset and size and returns the endpoint's RequestFuture,
 * while responses go to the supplied listener.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.android.volley.toolbox.RequestFuture;
import com.quataTec.Responseware.api.endpoints.ResultsEndpoints;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.PagingDataSource;
import com.quataTec.Responseware.entities.courses.GetSessionResultsResponse;
import com.quataTec.Responseware.entities.courses.SessionResult;

import java.util.UUID;

public class SessionResultsDataFactory extends PagingDataFactory<SessionResult> {

    /**
     * The simple class name, passed as the tag for each results request.
     */
    private final String TAG = this.getClass().getSimpleName();

    private UUID courseId;

    public SessionResultsDataFactory(UUID courseId){
        this.courseId = courseId;
    }

    @Override
    protected PagingDataSource createDataSource() {
        return new PagingDataSource<SessionResult, GetSessionResultsResponse>() {
            @Override
            protected RequestFuture makeApiCall(int offset, int max, HttpListener<GetSessionResultsResponse> listener) {
                return ResultsEndpoints.getSessionResults(TAG, courseId, offset, max, listener);
            }
        };
    }

}
