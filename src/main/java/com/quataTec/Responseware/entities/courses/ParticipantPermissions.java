/*
 * Two view permissions stored as Boolean. The getters return null until the matching setter runs,
 * and since the setters take primitive boolean, null is never stored.
 */
package com.quataTec.Responseware.entities.courses;

public class ParticipantPermissions {
    private Boolean viewGrades;
    private Boolean viewContent;

    public Boolean getViewGrades() {
        return viewGrades;
    }

    public void setViewGrades(boolean viewGrades) {
        this.viewGrades = viewGrades;
    }

    public Boolean getViewContent() {
        return viewContent;
    }

    public void setViewContent(boolean viewContent) {
        this.viewContent = viewContent;
    }
}
