/*
 * Supplies paged available sessions for a single course through a factory built with the course
 * id, and keeps a flag the screen can set once a session is entered.
 */
package com.quataTec.Responseware.model.courses;

import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.courses.AvailableSessionsDataFactory;
import com.quataTec.Responseware.entities.courses.Session;
import com.quataTec.Responseware.model.PagingViewModel;

import java.util.UUID;

public class AvailableSessionsViewModel extends PagingViewModel<Session> {

    private UUID courseId;
    private boolean hasEnteredSession = false;
    @Override
    public PagingDataFactory<Session> createDataSourceFactory() {
        // Reads courseId at build time, so setCourseId must be called before.
        return new AvailableSessionsDataFactory(this.courseId);
    }
    public void setCourseId(UUID courseId) { this.courseId = courseId; }
    public boolean getHasEnteredSession() { return hasEnteredSession; }
    public void setHasEnteredSession(boolean hasEnteredSession) { this.hasEnteredSession = hasEnteredSession; }
}
