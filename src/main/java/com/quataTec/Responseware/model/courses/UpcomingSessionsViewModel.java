/*
 * Supplies the paging base class with a data source factory for one course's sessions, and carries
 * a flag that callers read and write.
 */
package com.quataTec.Responseware.model.courses;

import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.courses.UpcomingSessionsDataFactory;
import com.quataTec.Responseware.entities.courses.Session;
import com.quataTec.Responseware.model.PagingViewModel;

import java.util.UUID;

public class UpcomingSessionsViewModel extends PagingViewModel<Session> {

    private UUID courseId;
    /**
     * Starts false and changes only through setHasEnteredSession.
     */
    private boolean hasEnteredSession = false;

    public UpcomingSessionsViewModel() {
    }

    public void setCourseId(UUID courseId) {
        this.courseId = courseId;
    }

    public boolean getHasEnteredSession() {
        return hasEnteredSession;
    }

    public void setHasEnteredSession(boolean hasEnteredSession) {
        this.hasEnteredSession = hasEnteredSession;
    }

    @Override
    public PagingDataFactory<Session> createDataSourceFactory() {
        // The current courseId is handed to each new factory, so set it before a factory is
        // created; a later setCourseId does not change the id already given to an earlier factory.
        return new UpcomingSessionsDataFactory(courseId);
    }

}
