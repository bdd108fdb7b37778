/*
 * Supplies the paged course list; its data source factory takes no arguments, so no setup is
 * needed before paging starts.
 */
package com.quataTec.Responseware.model.courses;

import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.courses.CourseListDataFactory;
import com.quataTec.Responseware.entities.courses.Course;
import com.quataTec.Responseware.model.PagingViewModel;

public class CoursesViewModel extends PagingViewModel<Course> {
    @Override
    public PagingDataFactory<Course> createDataSourceFactory() {
        return new CourseListDataFactory();
    }
}
