package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.paging.PagedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of courses; getList and addList both work on the courses list.
 */
public class GetCoursesResponse extends PagedResponse<Course> {
    private ArrayList<Course> courses;

    public ArrayList<Course> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
    }

    @Override
    public List<Course> getList() {
        // Returns the list itself, not a copy, so changes made through it change this response.
        return courses;
    }

    @Override
    public void addList(List<Course> items) {
        // Appends in place; courses must already be set, otherwise this throws
        // NullPointerException.
        courses.addAll(items);
    }
}
