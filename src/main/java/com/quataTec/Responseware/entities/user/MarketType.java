/*
 * Market categories a user account can belong to.
 */
package com.quataTec.Responseware.entities.user;

public enum MarketType {
    HIGHER_EDUCATION,
    K12,
    CORPORATE,
    GOVERNMENT,
    EVENT
}
