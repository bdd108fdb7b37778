package com.quataTec.Responseware.entities.courses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply to a successful attendance check-in; success is all the app needs, so no field is read.
 * The annotation lets Jackson write this empty bean (the response log) instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendSessionResponse {
}
