/*
 * Fetches a course's student attendance overview from the results endpoint, using the course id
 * given through setCourseId and reporting back to this loader.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.quataTec.Responseware.api.endpoints.ResultsEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.courses.GetStudentAttendanceOverviewResponse;

import java.util.UUID;

public class GetStudentAttendanceOverviewResponseLoader extends ApiResponseLoader<GetStudentAttendanceOverviewResponse> {

    private UUID courseId;

    public void setCourseId(UUID courseId) {
        this.courseId = courseId;
    }

    /**
     * The id argument is unused. A failure while starting the request is reported through onError
     * with a null error, so error handlers here receive null instead of an exception object.
     */
    @Override
    public void makeApiCall(Integer id) {
        try {
            ResultsEndpoints.getStudentAttendanceOverview(TAG, courseId, this);
        } catch (Exception e) {
            onError(null);
        }
    }
}
