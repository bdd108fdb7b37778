/*
 * One paged row of session results, holding an id, a name, scores, end and submission dates, a
 * user status and a session state. getGrade derives a fraction from the two scores. equals
 * compares all eight fields, so two rows match only when every value agrees.
 */
package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.paging.PagedItem;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public class SessionResult extends PagedItem {
	private UUID id;
	private String name;
	private Date dateEnded;
	private Double score;
	private Double possibleScore;
	private UserSessionStatus userSessionStatus;
	private Date dateSubmitted;
	private SessionInfoState sessionState;

	/**
	 * Supplies the id that PagedItem declares.
	 */
	@Override
	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDateEnded() {
		return dateEnded;
	}

	public void setDateEnded(Date dateEnded) {
		this.dateEnded = dateEnded;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Double getPossibleScore() {
		return possibleScore;
	}

	public void setPossibleScore(Double possibleScore) {
		this.possibleScore = possibleScore;
	}

	public UserSessionStatus getUserSessionStatus() {
		return userSessionStatus;
	}

	public void setUserSessionStatus(UserSessionStatus userSessionStatus) {
		this.userSessionStatus = userSessionStatus;
	}

	public Date getDateSubmitted() {
		return dateSubmitted;
	}

	public void setDateSubmitted(Date dateSubmitted) {
		this.dateSubmitted = dateSubmitted;
	}

	public SessionInfoState getSessionState() {
		return sessionState;
	}

	public void setSessionState(SessionInfoState sessionState) {
		this.sessionState = sessionState;
	}

	/**
	 * Returns the fraction score / possibleScore rather than a percentage, so 7.5 of 10 gives
	 * 0.75. It returns null when either value is missing or possibleScore is zero, which avoids
	 * Infinity or NaN; for example, 0 of 0 gives null, not NaN.
	 */
	public Double getGrade() {
		if (score != null && possibleScore != null && possibleScore.doubleValue() != 0.0) {
			// Both Doubles are auto-unboxed here, and the null checks above keep that from
			// throwing.
			return (score / possibleScore);
		}

		return null;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// SessionResult.
		if (o == null || getClass() != o.getClass()) return false;
		SessionResult sessionResult = (SessionResult) o;
		// Enum fields compare with == because each constant is a single instance; the other fields
		// use Objects.equals, which treats two nulls as equal.
		return Objects.equals(getId(), sessionResult.getId()) && Objects.equals(getName(), sessionResult.getName()) && Objects.equals(getDateEnded(), sessionResult.getDateEnded()) && Objects.equals(getScore(), sessionResult.getScore()) && Objects.equals(getPossibleScore(), sessionResult.getPossibleScore()) && getUserSessionStatus() == sessionResult.getUserSessionStatus() && Objects.equals(getDateSubmitted(), sessionResult.getDateSubmitted()) && getSessionState() == sessionResult.getSessionState();
	}

}
