/*
 * Three user statuses for a session: unlicensed, did not participate, or licensed.
 */
package com.quataTec.Responseware.entities.courses;

public enum UserSessionStatus{
	UNLICENSED,
	DID_NOT_PARTICIPATE,
	LICENSED
}
