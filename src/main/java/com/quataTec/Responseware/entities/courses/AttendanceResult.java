/*
 * Carries one row of a participant's attendance history. getId supplies the PagedItem key from the
 * session id. equals and hashCode cover all six fields, so two rows with the same id but a
 * different status or time count as different objects.
 */
package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.paging.PagedItem;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

/**
 * One attendance session of a course with the participant's status in it; id is the paging key.
 */
public class AttendanceResult extends PagedItem {
    private UUID id;
    private String sessionName;
    private Date startTime;
    private Date endTime;
    private Instructor instructor;
    private AttendanceSessionStatus status;

    /**
     * PagedItem override: the attendance session id serves as this item's key.
     */
    @Override
    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Instructor getInstructor() {
        return instructor;
    }

    public void setInstructor(Instructor instructor) {
        this.instructor = instructor;
    }

    public AttendanceSessionStatus getStatus() {
        return status;
    }

    public void setStatus(AttendanceSessionStatus status) {
        this.status = status;
    }

    /**
     * Compares every field, so paging sees a changed status as changed content.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AttendanceResult result = (AttendanceResult) o;
        // Fields are compared in declaration order. Instructor is compared through its own equals,
        // while status is compared by reference with ==. For example, two rows that share an id
        // but differ only in endTime are unequal.
        return Objects.equals(getId(), result.getId()) && Objects.equals(getSessionName(), result.getSessionName()) && Objects.equals(getStartTime(), result.getStartTime()) && Objects.equals(getEndTime(), result.getEndTime()) && Objects.equals(getInstructor(), result.getInstructor()) && getStatus() == result.getStatus();
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal results hash alike. A field added to one
        // method must be added to the other.
        return Objects.hash(id, sessionName, startTime, endTime, instructor, status);
    }
}
