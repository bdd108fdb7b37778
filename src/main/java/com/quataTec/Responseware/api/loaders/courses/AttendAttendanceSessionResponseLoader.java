/*
 * Records attendance for a session in a course. The course id and location given through the
 * setters go to the scheduling endpoint, with the location wrapped in an AttendSessionRequest and
 * this loader taking the AttendSessionResponse.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.courses.AttendSessionResponse;
import com.quataTec.Responseware.entities.courses.Location;
import com.quataTec.Responseware.entities.session.scheduling.AttendSessionRequest;

import java.util.UUID;

public class AttendAttendanceSessionResponseLoader extends ApiResponseLoader<AttendSessionResponse> {

    private UUID courseId;
    private Location location;


    public void setCourseId(UUID courseId) {
        this.courseId = courseId;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The id argument is unused, so both setters must run first or null values are passed on.
     * Exceptions are not caught here and reach the caller.
     */
    @Override
    public void makeApiCall(Integer id) {
        SchedulingEndpoints.attendSession(TAG, courseId, new AttendSessionRequest(location),this);
    }
}
