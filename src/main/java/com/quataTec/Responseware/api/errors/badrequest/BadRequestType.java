package com.quataTec.Responseware.api.errors.badrequest;

/**
 * This enum lists the types of bad request errors.
 *
 */
public enum BadRequestType {
    MISSING,
    INVALID_VALUE,
    MISSING_OR_INVALID_BODY,
    LIMIT_REACHED
}
