/*
 * Holds string key constants for analytics; each value is the lowercase snake-case form of its
 * field name.
 */
package com.quataTec.Responseware.utility.constants;

public class AnalyticsKey {
    public static final String ORG_ID = "org_id";
    public static final String ORG_NAME = "org_name";
    public static final String LANGUAGE = "language";
    public static final String MARKET_TYPE = "market_type";
    public static final String ROLE_TYPE = "role_type";
}
