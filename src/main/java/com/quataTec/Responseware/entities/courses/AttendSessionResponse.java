package com.quataTec.Responseware.entities.courses;

/**
 * Reply to a successful attendance check-in; success is all the app needs, so no field is read.
 */
public class AttendSessionResponse {
}
