package com.quataTec.Responseware.api.errors.badrequest;

import java.util.List;

/**
 * This class is a model for the bad request errors.
 *
 */
public class BadRequests {

    /**
     * Holds every bad-request entry of a single error reply. It stays null until setErrors is
     * called.
     */
    private List<BadRequest> errors;

    /**
     * Returns the list containing bad request.
     */
    public List<BadRequest> getErrors() {
        return errors;
    }

    /**
     * Sets the list of bad request for this object to the specified list.
     * @param errors - list of bad request objects
     */
    public void setErrors(List<BadRequest> errors) {
        this.errors = errors;
    }
}
