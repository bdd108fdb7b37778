package com.quataTec.Responseware.api.loaders.courses;

import com.quataTec.Responseware.api.endpoints.CoursesEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.courses.GetCourseSettingsResponse;

import java.util.UUID;

/**
 * Fetches the settings of one course. The course id must be set before the call.
 */
public class GetCourseSettingsResponseLoader extends ApiResponseLoader<GetCourseSettingsResponse> {

    private UUID courseId;

    public void setCourseId(UUID courseId) {
        this.courseId = courseId;
    }

    @Override
    public void makeApiCall(Integer id) {
        // The course comes from setCourseId, not from the id argument, so setCourseId must be
        // called before each load of another course.
        CoursesEndpoints.getCourseSettings(TAG, courseId, this);
    }
}
