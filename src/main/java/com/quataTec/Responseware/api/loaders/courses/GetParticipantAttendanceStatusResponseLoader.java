/*
 * Fetches one course's participant attendance status from the scheduling endpoint, using the
 * course id set beforehand and delivering the response to this loader.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.courses.GetParticipantAttendanceStatusResponse;

import java.util.UUID;

public class GetParticipantAttendanceStatusResponseLoader extends ApiResponseLoader<GetParticipantAttendanceStatusResponse> {

    private UUID courseId;

    public void setCourseId(UUID courseId) {
        this.courseId = courseId;
    }

    /**
     * The id argument is ignored. Exceptions from the endpoint call are not caught, and a null
     * course id is passed on if the setter was skipped.
     */
    @Override
    public void makeApiCall(Integer id) {
        SchedulingEndpoints.getParticipantAttendanceStatus(TAG, courseId, this);
    }
}
