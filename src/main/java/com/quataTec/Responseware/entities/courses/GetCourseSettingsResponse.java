/*
 * Pairs a course's participant permissions with its attendance settings. Both start null and stay
 * null until set, so callers must check each before reading through it.
 */
package com.quataTec.Responseware.entities.courses;

public class GetCourseSettingsResponse {
    private ParticipantPermissions participantPermissions;
    /**
     * May be null; even when present, its latitude and longitude setters need a location to exist
     * first.
     */
    private AttendanceSettings attendanceSettings;

    public ParticipantPermissions getParticipantPermissions() {
        return participantPermissions;
    }

    public void setParticipantPermissions(ParticipantPermissions participantPermissions) {
        this.participantPermissions = participantPermissions;
    }

    public AttendanceSettings getAttendanceSettings() {
        return attendanceSettings;
    }

    public void setAttendanceSettings(AttendanceSettings attendanceSettings) {
        this.attendanceSettings = attendanceSettings;
    }
}
