/*
 * Builds paged data sources for a course's upcoming sessions, drawn from the scheduling endpoint.
 * The course id is fixed when the factory is made, and each data source issues page requests with
 * it. The offset and page size are passed through unchanged, and each GetSessionsResponse goes to
 * the given listener.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.android.volley.toolbox.RequestFuture;
import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.PagingDataSource;
import com.quataTec.Responseware.entities.courses.GetSessionsResponse;
import com.quataTec.Responseware.entities.courses.Session;

import java.util.UUID;

public class UpcomingSessionsDataFactory extends PagingDataFactory<Session> {

    /**
     * Used as the request tag for each call made by the data sources.
     */
    private final String TAG = this.getClass().getSimpleName();

    private UUID courseId;

    public UpcomingSessionsDataFactory(UUID courseId){
        this.courseId = courseId;
    }

    @Override
    protected PagingDataSource createDataSource() {
        return new PagingDataSource<Session, GetSessionsResponse>() {
            @Override
            protected RequestFuture<GetSessionsResponse> makeApiCall(int offset, int max, HttpListener<GetSessionsResponse> listener) {
                return SchedulingEndpoints.getUpcomingSessions(TAG, courseId, offset, max, listener);
            }
        };
    }

}
