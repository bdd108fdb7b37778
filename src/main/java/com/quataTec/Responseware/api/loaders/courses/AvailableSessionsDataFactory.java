/*
 * Builds paged data sources for the sessions of one course that the scheduling endpoint lists as
 * available. The course id given at construction is shared by every data source created. Each page
 * request passes its offset and size through, and results reach the supplied listener as a
 * GetSessionsResponse.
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

public class AvailableSessionsDataFactory extends PagingDataFactory<Session> {

    /**
     * The simple class name, so requests are tagged with this factory's name.
     */
    private final String TAG = this.getClass().getSimpleName();

    private UUID courseId;

    public AvailableSessionsDataFactory(UUID courseId){
        this.courseId = courseId;
    }

    @Override
    protected PagingDataSource createDataSource() {
        return new PagingDataSource<Session, GetSessionsResponse>() {
            @Override
            protected RequestFuture<GetSessionsResponse> makeApiCall(int offset, int max, HttpListener<GetSessionsResponse> listener) {
                return SchedulingEndpoints.getAvailableSessions(TAG, courseId, offset, max, listener);
            }
        };
    }

}
