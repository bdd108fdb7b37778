/*
 * Page of session results backed by one sessions list that serves both getList and addList, so
 * appended items show up in what getList returns.
 */
package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.paging.PagedResponse;

import java.util.ArrayList;
import java.util.List;

public class GetSessionResultsResponse extends PagedResponse<SessionResult> {
	private ArrayList<SessionResult> sessions;

	public ArrayList<SessionResult> getSessions() {
		return sessions;
	}

	public void setSessions(ArrayList<SessionResult> sessions) {
		this.sessions = sessions;
	}

	@Override
	public List<SessionResult> getList() {
		return sessions;
	}

	@Override
	public void addList(List<SessionResult> items) {
		// Appends in place, so setSessions must first supply a non-null, mutable list.
		sessions.addAll(items);
	}
}
