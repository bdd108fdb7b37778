/*
 * Attendance summary holding counts of absent, present and excused records, the last check-in time
 * and an open-session status. Every field is boxed, so any of them reads null when not supplied,
 * and the counts are kept independently of each other.
 */
package com.quataTec.Responseware.entities.courses;

import java.util.Date;

public class GetStudentAttendanceOverviewResponse {
	private Integer totalAbsent;
	private Integer totalPresent;
	private Integer totalExcused;
	private Date lastCheckInDate;
	/**
	 * Uses AttendanceSessionStatus, so the only possible values are ABSENT, PRESENT, EXCUSED or
	 * null.
	 */
	private AttendanceSessionStatus openSessionState;

	public Integer getTotalAbsent() {
		return totalAbsent;
	}

	public void setTotalAbsent(Integer totalAbsent) {
		this.totalAbsent = totalAbsent;
	}

	public Integer getTotalPresent() {
		return totalPresent;
	}

	public void setTotalPresent(Integer totalPresent) {
		this.totalPresent = totalPresent;
	}

	public Integer getTotalExcused() {
		return totalExcused;
	}

	public void setTotalExcused(Integer totalExcused) {
		this.totalExcused = totalExcused;
	}

	public Date getLastCheckInDate() {
		return lastCheckInDate;
	}

	/**
	 * The parameter name differs from the property, but its value is stored in lastCheckInDate.
	 */
	public void setLastCheckInDate(Date lastCheckedIn) {
		this.lastCheckInDate = lastCheckedIn;
	}

	public AttendanceSessionStatus getOpenSessionState() {
		return openSessionState;
	}

	public void setOpenSessionState(AttendanceSessionStatus openSessionState) {
		this.openSessionState = openSessionState;
	}
}
