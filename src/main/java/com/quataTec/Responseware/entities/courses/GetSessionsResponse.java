package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.paging.PagedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of available or upcoming sessions; getList and addList both work on the sessions list.
 */
public class GetSessionsResponse extends PagedResponse<Session> {
    private ArrayList<Session> sessions;

    public ArrayList<Session> getSessions() {
        return sessions;
    }

    public void setSessions(ArrayList<Session> sessions) {
        this.sessions = sessions;
    }

    @Override
    public List<Session> getList() {
        // Returns the list itself, not a copy, so changes made through it change this response.
        return sessions;
    }

    @Override
    public void addList(List<Session> items) {
        // Appends in place; sessions must already be set, otherwise this throws
        // NullPointerException.
        sessions.addAll(items);
    }
}
