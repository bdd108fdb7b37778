/*
 * Builds paged data sources that list courses through the courses endpoint. The request carries no
 * course id, only an offset and a page size. Each page arrives at the given listener as a
 * GetCoursesResponse, and the endpoint's RequestFuture is handed back to the paging data source.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.android.volley.toolbox.RequestFuture;
import com.quataTec.Responseware.api.endpoints.CoursesEndpoints;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.PagingDataSource;
import com.quataTec.Responseware.entities.courses.Course;
import com.quataTec.Responseware.entities.courses.GetCoursesResponse;

public class CourseListDataFactory extends PagingDataFactory<Course> {

    /**
     * This tag is captured by the anonymous data source and attached to each course request.
     */
    private final String TAG = this.getClass().getSimpleName();

    @Override
    protected PagingDataSource createDataSource() {
        return new PagingDataSource<Course, GetCoursesResponse>() {
            @Override
            protected RequestFuture<GetCoursesResponse> makeApiCall(int offset, int max, HttpListener<GetCoursesResponse> listener) {
                return CoursesEndpoints.getCourses(TAG, offset, max, listener);
            }
        };
    }

}
