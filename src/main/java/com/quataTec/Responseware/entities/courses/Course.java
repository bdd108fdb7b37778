/*
 * Holds one enrolled course as a paging item, with the course id as its key. equals and hashCode
 * use all four fields, so a course whose name, section code or instructor names change is no
 * longer equal to the older copy.
 */
package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.paging.PagedItem;

import java.util.Objects;
import java.util.UUID;

/**
 * A course the participant is enrolled in; id is the paging key.
 */
public class Course extends PagedItem {
    private UUID id;
    private String name;
    private String sectionCode;
    private String instructorNames;

    @Override
    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getInstructorNames() {
        return instructorNames;
    }

    public void setInstructorNames(String instructorNames) {
        this.instructorNames = instructorNames;
    }

    /**
     * Same id alone is not enough: a renamed course with an unchanged id compares unequal. A
     * subclass instance never equals a Course, because getClass must match exactly.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Course course = (Course) o;
        return Objects.equals(getId(), course.getId()) && Objects.equals(getName(), course.getName()) && Objects.equals(getSectionCode(), course.getSectionCode()) && Objects.equals(getInstructorNames(), course.getInstructorNames());
    }

    /**
     * Built from the same four fields as equals, so equal courses give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, sectionCode, instructorNames);
    }
}
