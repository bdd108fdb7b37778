/*
 * Supplies paged attendance results for a single course by building a data source factory bound to
 * the course id.
 */
package com.quataTec.Responseware.model.courses;

import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.courses.AttendanceHistoryDataFactory;
import com.quataTec.Responseware.entities.courses.AttendanceResult;
import com.quataTec.Responseware.model.PagingViewModel;

import java.util.UUID;

public class AttendanceHistoryViewModel extends PagingViewModel<AttendanceResult> {

    private UUID courseId;
    @Override
    public PagingDataFactory<AttendanceResult> createDataSourceFactory() {
        // The id is read when the factory is built, so setCourseId has to come first.
        return new AttendanceHistoryDataFactory(this.courseId);
    }
    public void setCourseId(UUID courseId) { this.courseId = courseId; }
}
