/*
 * Loads a results overview for a course's sessions from the results endpoint, keyed by the course
 * id set beforehand, and delivers it to this loader.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.quataTec.Responseware.api.endpoints.ResultsEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.courses.GetSessionResultsOverviewResponse;

import java.util.UUID;

public class GetSessionResultsOverviewResponseLoader extends ApiResponseLoader<GetSessionResultsOverviewResponse> {

    private UUID courseId;


    public void setCourseId(UUID courseId) {
        this.courseId = courseId;
    }

    /**
     * The id argument is ignored. Exceptions from the endpoint are not caught, so setCourseId must
     * be called before this runs.
     */
    @Override
    public void makeApiCall(Integer id) {
        ResultsEndpoints.getSessionResultsOverview(TAG, courseId, this);
    }
}
