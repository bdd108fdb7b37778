/*
 * Integer codes for attendance check-in progress, numbered 1000 to 1007; they are plain ints, so
 * any int fits where one is expected.
 */
package com.quataTec.Responseware.entities;

public class AttendanceCheckInProgress {

	public static final int NEED_PERMISSION = 1000;
	public static final int PERMISSION_DENIED = 1001;
	public static final int PERMISSION_GRANTED = 1002;
	public static final int SUCCESS = 1003;
	public static final int OUT_OF_RANGE = 1004;
	public static final int FAILURE = 1005;
	public static final int LOCATION_NOT_SENT = 1006;
	public static final int NOT_OPEN = 1007;

}
