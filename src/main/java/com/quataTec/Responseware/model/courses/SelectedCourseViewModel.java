/*
 * Holds the figures a selected course's screen shows and starts the five requests that fetch them.
 * Each load method points its own long-lived loader at the course id and starts it, and the
 * response goes to the caller's observer; the fields here change only through their setters, so
 * the observers must copy values in. isLoaded then reports whether every required value has
 * arrived. Boxed types are used so that null can mean a value has not arrived yet.
 */
package com.quataTec.Responseware.model.courses;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.courses.GetCourseSettingsResponseLoader;
import com.quataTec.Responseware.api.loaders.courses.GetParticipantAttendanceStatusResponseLoader;
import com.quataTec.Responseware.api.loaders.courses.GetScheduledSessionsOverviewResponseLoader;
import com.quataTec.Responseware.api.loaders.courses.GetSessionResultsOverviewResponseLoader;
import com.quataTec.Responseware.api.loaders.courses.GetStudentAttendanceOverviewResponseLoader;
import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.courses.GetCourseSettingsResponse;
import com.quataTec.Responseware.entities.courses.GetParticipantAttendanceStatusResponse;
import com.quataTec.Responseware.entities.courses.GetScheduledSessionsOverviewResponse;
import com.quataTec.Responseware.entities.courses.GetSessionResultsOverviewResponse;
import com.quataTec.Responseware.entities.courses.GetStudentAttendanceOverviewResponse;
import com.quataTec.Responseware.entities.courses.ParticipantState;
import com.quataTec.Responseware.model.BaseViewModel;

import java.util.Date;
import java.util.UUID;

public class SelectedCourseViewModel extends BaseViewModel {
    /**
     * Score totals stay outside isLoaded, so a course can count as loaded while they are null.
     */
    private Double scoreTotal;
    private Double possibleScoreTotal;
    /**
     * The results, available and upcoming session counts are all required by isLoaded, so a count
     * of zero must be stored as 0, not left null.
     */
    private Integer totalSessionResults;
    private Integer totalAvailableSessions;
    private Integer totalUpcomingSessions;
    private Date lastCheckInDate;
    /**
     * These three attendance counts are each required by isLoaded.
     */
    private Integer totalPresent;
    private Integer totalAbsent;
    private Integer totalExcused;

    /**
     * Both flags are required by isLoaded; null means no value has been set yet.
     */
    private Boolean canViewGrades;
    private Boolean locationRequired;
    /**
     * A primitive that starts false and is not part of isLoaded.
     */
    private boolean hasEnteredAvailableSessions;
    private SessionInfoState attendanceSessionState;
    private ParticipantState attendanceParticipantState;

    public Double getScoreTotal() {
        return scoreTotal;
    }
    public void setScoreTotal(Double scoreTotal) { this.scoreTotal = scoreTotal; }
    public Double getPossibleScoreTotal() {
        return possibleScoreTotal;
    }
    public void setPossibleScoreTotal(Double possibleScoreTotal) {
        this.possibleScoreTotal = possibleScoreTotal;
    }
    public Integer getTotalSessionResults() {
        return totalSessionResults;
    }
    public void setTotalSessionResults(Integer totalSessionResults) {
        this.totalSessionResults = totalSessionResults;
    }
    public Integer getTotalAvailableSessions() {
        return totalAvailableSessions;
    }
    public void setTotalAvailableSessions(Integer availableSessions) {this.totalAvailableSessions = availableSessions;}
    public Integer getTotalUpcomingSessions() {
        return totalUpcomingSessions;
    }
    public void setTotalUpcomingSessions(Integer scheduledSessions) {
        this.totalUpcomingSessions = scheduledSessions;
    }
    /**
     * Getters return the boxed value as stored, so a caller unboxing canViewGrades or
     * locationRequired before isLoaded is true can meet null.
     */
    public Boolean getCanViewGrades() { return canViewGrades; }
    public void setCanViewGrades(Boolean canViewGrades) { this.canViewGrades = canViewGrades; }
    public boolean getHasEnteredAvailableSessions() { return hasEnteredAvailableSessions; }
    public void setHasEnteredAvailableSessions(boolean hasEnteredAvailableSessions) { this.hasEnteredAvailableSessions = hasEnteredAvailableSessions; }
    public SessionInfoState getAttendanceSessionState() { return attendanceSessionState; }
    public void setAttendanceSessionState(SessionInfoState attendanceSessionState) { this.attendanceSessionState = attendanceSessionState; }
    public ParticipantState getAttendanceParticipantState() { return attendanceParticipantState; }
    public void setAttendanceParticipantState(ParticipantState attendanceParticipantState) { this.attendanceParticipantState = attendanceParticipantState; }
    public Date getLastCheckInDate() {
        return lastCheckInDate;
    }
    public void setLastCheckInDate(Date lastCheckInDate) {
        this.lastCheckInDate = lastCheckInDate;
    }
    public Integer getTotalPresent() {
        return totalPresent;
    }
    public void setTotalPresent(Integer totalPresent) {
        this.totalPresent = totalPresent;
    }
    public Integer getTotalAbsent() {
        return totalAbsent;
    }
    public void setTotalAbsent(Integer totalAbsent) {
        this.totalAbsent = totalAbsent;
    }
    public Integer getTotalExcused() {
        return totalExcused;
    }
    public void setTotalExcused(Integer totalExcused) {
        this.totalExcused = totalExcused;
    }
    public Boolean getLocationRequired() {
        return locationRequired;
    }
    public void setLocationRequired(Boolean locationRequired) {
        this.locationRequired = locationRequired;
    }

    /**
     * Every value the course screen shows must have arrived. The score totals, the last check-in
     * date, which a participant who never checked in lacks, and the participant attendance state
     * are not required, so they may still be null when this returns true.
     */
    public boolean isLoaded() {
        // Example: if every checked value is set except totalExcused, the chain stops there and
        // returns false; setting it to 0 makes it true, since only null counts as missing.
        return getCanViewGrades() != null &&
                getTotalAvailableSessions() != null &&
                getTotalUpcomingSessions() != null &&
                getTotalSessionResults() != null &&
                getAttendanceSessionState() != null &&
                getTotalPresent() != null &&
                getTotalAbsent() != null &&
                getTotalExcused() != null &&
                getLocationRequired() != null;
    }

    /**
     * Each loader is created once with the view model and reused, so a repeated call overwrites
     * the course id on the same loader before loading again.
     */
    private GetSessionResultsOverviewResponseLoader getResultsOverviewResponseLoader = new GetSessionResultsOverviewResponseLoader();
    /**
     * The course id is set before load so the request goes out for this course; results go to
     * observer, scoped to lifecycleOwner.
     */
    public void loadSessionResultsOverview(UUID courseId,
                                           LifecycleOwner lifecycleOwner,
                                           Observer<ApiResponseEvent<GetSessionResultsOverviewResponse>> observer) {

        getResultsOverviewResponseLoader.setCourseId(courseId);
        getResultsOverviewResponseLoader.load(lifecycleOwner, observer);
    }
    /**
     * Same set-then-load order as the results overview, on its own loader instance.
     */
    private GetScheduledSessionsOverviewResponseLoader getSessionsOverviewResponseLoader = new GetScheduledSessionsOverviewResponseLoader();
    public void loadScheduledSessionsOverview(UUID courseId,
                                              LifecycleOwner lifecycleOwner,
                                              Observer<ApiResponseEvent<GetScheduledSessionsOverviewResponse>> observer) {
        getSessionsOverviewResponseLoader.setCourseId(courseId);
        getSessionsOverviewResponseLoader.load(lifecycleOwner, observer);
    }
    /**
     * Course settings come from this loader; SelectedSessionViewModel keeps a separate instance of
     * the same loader type, so the two screens do not share one.
     */
    private GetCourseSettingsResponseLoader getPermissionsResponseLoader = new GetCourseSettingsResponseLoader();
    public void loadCourseSettings(UUID courseId,
                                   LifecycleOwner lifecycleOwner,
                                   Observer<ApiResponseEvent<GetCourseSettingsResponse>> observer) {
        getPermissionsResponseLoader.setCourseId(courseId);
        getPermissionsResponseLoader.load(lifecycleOwner, observer);
    }

    /**
     * Participant attendance status and the student attendance overview each have their own
     * loader, so loading one does not change the course id of the other.
     */
    private GetParticipantAttendanceStatusResponseLoader participantAttendanceStatusResponseLoader = new GetParticipantAttendanceStatusResponseLoader();
    public void loadParticipantAttendanceStatus(UUID courseId,
                                                LifecycleOwner lifecycleOwner,
                                                Observer<ApiResponseEvent<GetParticipantAttendanceStatusResponse>> observer) {
        participantAttendanceStatusResponseLoader.setCourseId(courseId);
        participantAttendanceStatusResponseLoader.load(lifecycleOwner, observer);
    }
    /**
     * Loads the student attendance overview with the same set-then-load order.
     */
    private GetStudentAttendanceOverviewResponseLoader studentAttendanceOverviewResponseLoader = new GetStudentAttendanceOverviewResponseLoader();
    public void loadStudentAttendanceOverview(UUID courseId,
                                                LifecycleOwner lifecycleOwner,
                                                Observer<ApiResponseEvent<GetStudentAttendanceOverviewResponse>> observer) {
        studentAttendanceOverviewResponseLoader.setCourseId(courseId);
        studentAttendanceOverviewResponseLoader.load(lifecycleOwner, observer);
    }
}
