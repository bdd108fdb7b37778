/*
 * Page of attendance results backed by one sessions list that serves both getList and addList, so
 * appended items show up in what getList returns.
 */
package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.paging.PagedResponse;

import java.util.ArrayList;
import java.util.List;

public class GetCourseAttendanceSessionsResponse extends PagedResponse<AttendanceResult> {
	private ArrayList<AttendanceResult> sessions;

	public ArrayList<AttendanceResult> getSessions() {
		return sessions;
	}

	public void setSessions(ArrayList<AttendanceResult> sessions) {
		this.sessions = sessions;
	}

	@Override
	public List<AttendanceResult> getList() {
		return sessions;
	}

	@Override
	public void addList(List<AttendanceResult> items) {
		// Appends in place, so setSessions must first supply a non-null, mutable list.
		sessions.addAll(items);
	}
}
