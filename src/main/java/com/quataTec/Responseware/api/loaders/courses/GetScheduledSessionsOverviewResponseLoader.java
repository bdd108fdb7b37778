/*
 * Loads an overview of a course's scheduled sessions from the scheduling endpoint, using the
 * course id set through setCourseId, with this loader receiving the result.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.courses.GetScheduledSessionsOverviewResponse;

import java.util.UUID;

public class GetScheduledSessionsOverviewResponseLoader extends ApiResponseLoader<GetScheduledSessionsOverviewResponse> {

    private UUID courseId;

    public void setCourseId(UUID courseId) {
        this.courseId = courseId;
    }

    /**
     * The id argument plays no part. setCourseId must be called first, and exceptions thrown while
     * starting the request reach the caller.
     */
    @Override
    public void makeApiCall(Integer id) {
        SchedulingEndpoints.getScheduledSessionsOverview(TAG, courseId, this);
    }
}
