package com.quataTec.Responseware.api.errors.precondition;

/**
 * This class is a model for the pre conditions errors.
 *
 */
public class PreCondition {

    /**
     * Identifies which precondition failed. It stays null until set.
     */
    private PreConditionType type;

    /**
     * Returns the pre condition type.
     */
    public PreConditionType getType() {
        return type;
    }

    /**
     * Sets the type for this object to the specified type.
     * @param type - PreConditionType object
     */
    public void setType(PreConditionType type) {
        this.type = type;
    }
}
