/*
 * Builds paged data sources for a course's attendance results. Each data source asks the results
 * endpoint for one page at a time, given an offset and page size, and hands the
 * GetCourseAttendanceSessionsResponse to the listener it receives. The course id is fixed at
 * construction, and every data source made uses it.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.android.volley.toolbox.RequestFuture;
import com.quataTec.Responseware.api.endpoints.ResultsEndpoints;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.PagingDataSource;
import com.quataTec.Responseware.entities.courses.AttendanceResult;
import com.quataTec.Responseware.entities.courses.GetCourseAttendanceSessionsResponse;

import java.util.UUID;

public class AttendanceHistoryDataFactory extends PagingDataFactory<AttendanceResult> {

    /**
     * The runtime simple class name, used as the tag on every request these data sources issue.
     */
    private final String TAG = this.getClass().getSimpleName();

    private UUID courseId;

    public AttendanceHistoryDataFactory(UUID courseId){
        this.courseId = courseId;
    }

    @Override
    protected PagingDataSource createDataSource() {
        return new PagingDataSource<AttendanceResult, GetCourseAttendanceSessionsResponse>() {
            @Override
            protected RequestFuture<GetCourseAttendanceSessionsResponse> makeApiCall(int offset, int max, HttpListener<GetCourseAttendanceSessionsResponse> listener) {
                return ResultsEndpoints.getCourseAttendanceSessions(TAG, courseId, offset, max, listener);
            }
        };
    }

}
