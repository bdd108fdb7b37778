/*
 * Holds one session's summary for display and fetches it together with the course settings.
 * loadSession and loadCoursePermissions each point their own loader at an id and start it, handing
 * the response to the caller's observer. updateSession copies a session overview into the fields,
 * while canViewContent is set only through its setter; isLoaded needs both sides, the end date
 * from updateSession and the content flag.
 */
package com.quataTec.Responseware.model.courses;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.courses.GetCourseSettingsResponseLoader;
import com.quataTec.Responseware.api.loaders.courses.GetSessionOverviewResponseLoader;
import com.quataTec.Responseware.entities.courses.GetCourseSettingsResponse;
import com.quataTec.Responseware.entities.courses.GetSessionOverviewResponse;
import com.quataTec.Responseware.model.BaseViewModel;

import java.util.Date;
import java.util.UUID;

public class SelectedSessionViewModel extends BaseViewModel {
    private String name;
    private Float scoreTotal;
    private Float possibleScoreTotal;
    private Date dateEnded;
    private Date dateSubmitted;
    /**
     * The three question counts are primitives, so they read 0 before any session is applied and
     * after updateSession(null).
     */
    private long totalCorrectQuestions;
    private long totalIncorrectQuestions;
    private long totalQuestions;
    /**
     * Boxed so that null means no permission value has been set yet, which isLoaded checks.
     */
    private Boolean canViewContent;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Float getScoreTotal() { return scoreTotal; }
    public void setScoreTotal(Float scoreTotal) { this.scoreTotal = scoreTotal; }
    public Float getPossibleScoreTotal() { return possibleScoreTotal; }
    public void setPossibleScoreTotal(Float possibleScoreTotal) { this.possibleScoreTotal = possibleScoreTotal; }
    public Date getDateEnded() { return dateEnded; }
    public void setDateEnded(Date dateEnded) { this.dateEnded = dateEnded; }
    public Date getDateSubmitted() { return dateSubmitted; }
    public void setDateSubmitted(Date dateSubmitted) { this.dateSubmitted = dateSubmitted; }
    public long getTotalCorrectQuestions() { return totalCorrectQuestions; }
    public void setTotalCorrectQuestions(long totalCorrectQuestions) { this.totalCorrectQuestions = totalCorrectQuestions; }
    public long getTotalIncorrectQuestions() { return totalIncorrectQuestions; }
    public void setTotalIncorrectQuestions(long totalIncorrectQuestions) { this.totalIncorrectQuestions = totalIncorrectQuestions; }
    public long getTotalQuestions() { return totalQuestions; }
    public void setTotalQuestions(long totalQuestions) { this.totalQuestions = totalQuestions; }
    public Boolean getCanViewContent() { return canViewContent; }
    public void setCanViewContent(Boolean canViewContent) { this.canViewContent = canViewContent; }

    /**
     * Only the end date and content flag are checked; name, scores and submission date may still
     * be null. Example: a session whose overview has no end date keeps this false even after the
     * content flag is set.
     */
    public boolean isLoaded() {
        return getDateEnded() != null && getCanViewContent() != null;
    }

    /**
     * Kept as a field and reused, so a second call replaces the course id on the same loader
     * before loading.
     */
    private GetCourseSettingsResponseLoader getPermissionsResponseLoader = new GetCourseSettingsResponseLoader();
    public void loadCoursePermissions(UUID courseId,
                                      LifecycleOwner lifecycleOwner,
                                      Observer<ApiResponseEvent<GetCourseSettingsResponse>> observer) {
        getPermissionsResponseLoader.setCourseId(courseId);
        getPermissionsResponseLoader.load(lifecycleOwner, observer);
    }

    private GetSessionOverviewResponseLoader responseLoader = new GetSessionOverviewResponseLoader();
    public void loadSession(UUID sessionId,
                            LifecycleOwner lifecycleOwner,
                            Observer<ApiResponseEvent<GetSessionOverviewResponse>> observer) {
        // The session id is set before load so the request goes out for this session.
        responseLoader.setSessionId(sessionId);
        responseLoader.load(lifecycleOwner, observer);
    }
    /**
     * A null session clears every copied field to null or 0 rather than leaving the previous
     * session's values; canViewContent is not touched, so a content flag already set survives.
     */
    public void updateSession(GetSessionOverviewResponse session) {
        this.name = session != null ? session.getName() : null;
        this.scoreTotal = session != null ? session.getScoreTotal() : null;
        this.possibleScoreTotal = session != null ? session.getPossibleScoreTotal() : null;
        this.dateEnded = session != null ? session.getDateEnded() : null;
        this.dateSubmitted = session != null ? session.getDateSubmitted() : null;
        this.totalCorrectQuestions = session != null ? session.getTotalCorrectQuestions() : 0;
        this.totalIncorrectQuestions = session != null ? session.getTotalIncorrectQuestions() : 0;
        this.totalQuestions = session != null ? session.getTotalQuestions() : 0;
    }
}
