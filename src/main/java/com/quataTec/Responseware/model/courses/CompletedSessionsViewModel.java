/*
 * Supplies paged session results for one course through a factory built from the course id.
 */
package com.quataTec.Responseware.model.courses;

import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.courses.SessionResultsDataFactory;
import com.quataTec.Responseware.entities.courses.SessionResult;
import com.quataTec.Responseware.model.PagingViewModel;

import java.util.UUID;

public class CompletedSessionsViewModel extends PagingViewModel<SessionResult> {

    private UUID courseId;
    @Override
    public PagingDataFactory<SessionResult> createDataSourceFactory() {
        // The course id is read here, so it must be set before the factory is built.
        return new SessionResultsDataFactory(this.courseId);
    }
    public void setCourseId(UUID courseId) { this.courseId = courseId; }
}
