package com.quataTec.Responseware.api.enums;

/**
 * This enum is a list of the api versions sent in the Api-Version header.
 *
 */
public enum ApiVersion {
    /**
     * Only the string value is sent in the header, never the constant name or ordinal.
     */
    ONE("1"),
    TWO("2"),
    THREE("3"),
    FOUR("4"),
    FIVE("5"),
    SIX("6"),
    SEVEN("7"),
    EIGHT("8"),
    NINE("9"),
    /**
     * Numbering skips 10, 11 and 13.
     */
    TWELVE("12"),
    FOURTEEN("14");

    private String apiVersion;

    /**
     * Constructs an api version with the specified value.
     * @param apiVersion - api version value
     */
    ApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * This method returns the string value of this api version
     */
    @Override
    public String toString() {
        return apiVersion;
    }
}
