package com.quataTec.Responseware.api.errors.badrequest;

/**
 * This class is a model for a single bad request error.
 *
 */
public class BadRequest {

    /**
     * Identifies which kind of bad request was reported. It stays null until set.
     */
    private BadRequestType type;

    /**
     * Returns the bad request type.
     */
    public BadRequestType getType() {
        // Can return null; a switch on a null enum throws NullPointerException, so callers check
        // first.
        return type;
    }

    /**
     * Sets the type for this object to the specified type.
     * @param type - BadRequestType object
     */
    public void setType(BadRequestType type) {
        this.type = type;
    }
}
