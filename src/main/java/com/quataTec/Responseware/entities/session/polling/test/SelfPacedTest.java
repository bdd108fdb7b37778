/*
 * Carries a self-paced test's version list id and name, a message and the assigned version. Each
 * field is null until its setter runs.
 */
package com.quataTec.Responseware.entities.session.polling.test;

public class SelfPacedTest {
    private String versionListId;
    private String versionListName;
    private String message;
    /**
     * The AssignedTest type needs no import because it sits in this same package.
     */
    private AssignedTest assignedVersion;

    public String getVersionListId() {
        return versionListId;
    }

    public void setVersionListId(String versionListId) {
        this.versionListId = versionListId;
    }

    public String getVersionListName() {
        return versionListName;
    }

    public void setVersionListName(String versionListName) {
        this.versionListName = versionListName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AssignedTest getAssignedVersion() {
        return assignedVersion;
    }

    public void setAssignedVersion(AssignedTest assignedVersion) {
        this.assignedVersion = assignedVersion;
    }
}
