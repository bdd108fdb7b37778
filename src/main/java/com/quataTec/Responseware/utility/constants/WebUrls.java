/*
 * Holds fixed link constants for the store listing, student instructions, help, privacy policy and
 * terms, plus two short links.
 */
package com.quataTec.Responseware.utility.constants;

public class WebUrls {
    /**
     * The market scheme opens the store app directly, and the next constant is the browser form of
     * the same listing.
     */
    public static final String GOOGLE_PLAY_APP_LINK = "market://details?id=com.quataTec.Responseware";
    public static final String GOOGLE_PLAY_WEB_LINK = "https://play.google.com/store/apps/details?id=com.quataTec.Responseware";
    public static final String STUDENT_INSTRUCTIONS = "https://www.clickerco.example/student";
    /**
     * These two short links carry no scheme, unlike the others.
     */
    public static final String SCHEDULING_LINK = "shortlink.example/s";
    public static final String POLLING_LINK = "shortlink.example/p";
    public static final String HELP_ENDPOINT = "https://lecturevendor.example/support/";
    public static final String PRIVACY_POLICY = "https://lecturevendor.example/privacy-policy/";
    public static final String TERMS_OF_SERVICE = "https://www.lecturevendor.example/eula";
}
