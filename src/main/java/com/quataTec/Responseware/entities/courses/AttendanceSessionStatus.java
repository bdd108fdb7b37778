/*
 * Three attendance outcomes a record can hold: absent, present or excused.
 */
package com.quataTec.Responseware.entities.courses;

public enum AttendanceSessionStatus {
	ABSENT,
	PRESENT,
	EXCUSED,
}
