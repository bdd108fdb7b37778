/*
 * Keeps a fixed set of app flags, timestamps and tokens in their own SharedPreferences file, each
 * behind a typed getter and setter pair keyed by one of the constants below. initialize must run
 * before any accessor, because it stores the preferences and the shared editor they all use. Each
 * setter writes through apply, so the new value is visible at once while the disk write happens in
 * the background.
 */
package com.quataTec.Responseware.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SimpleDataUtility {

    private static final String SIMPLE_DATA = "com.quataTec.Responseware.simple.data";
    private static final String HAS_GONE_TO_REVIEW_APP = "hasGoneToReviewApp";
    private static final String TIME_LAST_PROMPTED_TO_REVIEW = "timeLastPromptedToReview";
    private static final String LAST_TOKEN_SENT = "lastTokenSent";
    private static final String TIME_LAST_TOKEN_SENT = "timeLastTokenSent";
    private static final String LAST_SEEN_TUTORIAL_VERSION = "lastSeenTutorialVersion";
    private static final String HAS_SEEN_FLASHCARD_GUIDE = "hasSeenFlashcardGuide";
    private static final String TOKEN_VERSION = "tokenVersion";

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static void initialize(Context context) {
        sharedPreferences = context.getSharedPreferences(SIMPLE_DATA, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static boolean getHasGoneToReviewApp() {
        // An unset key reads as false here. The other getters likewise return 0 or the empty
        // string, so a stored default cannot be told apart from a missing value.
        return sharedPreferences.getBoolean(HAS_GONE_TO_REVIEW_APP, false);
    }

    public static void setHasGoneToReviewApp(boolean b) {
        editor.putBoolean(HAS_GONE_TO_REVIEW_APP, b);
        editor.apply();
    }

    public static long getTimeLastPromptedToReview() {
        // Returns 0 until a value has been stored.
        return sharedPreferences.getLong(TIME_LAST_PROMPTED_TO_REVIEW, 0);
    }

    public static void setTimeLastPromptedToReview(long l) {
        editor.putLong(TIME_LAST_PROMPTED_TO_REVIEW, l);
        editor.apply();
    }

    public static long getTimeLastTokenSent() {
        return sharedPreferences.getLong(TIME_LAST_TOKEN_SENT, 0);
    }

    public static void setTimeLastTokenSent(long l) {
        editor.putLong(TIME_LAST_TOKEN_SENT, l);
        editor.apply();
    }

    public static String getLastTokenSent() {
        // Returns the empty string until a token has been stored.
        return sharedPreferences.getString(LAST_TOKEN_SENT, "");
    }

    public static void setLastTokenSent(String token) {
        // Passing null removes the key, after which the getter returns the empty string again.
        editor.putString(LAST_TOKEN_SENT, token);
        editor.apply();
    }

    public static String getTokenVersion() {
        return sharedPreferences.getString(TOKEN_VERSION, "");
    }

    public static void setTokenVersion(String tokenVersion) {
        editor.putString(TOKEN_VERSION, tokenVersion);
        editor.apply();
    }

    public static int getLastSeenTutorialVersion() {
        // Returns 0 until a version has been stored.
        return sharedPreferences.getInt(LAST_SEEN_TUTORIAL_VERSION, 0);
    }

    public static void setLastSeenTutorialVersion(int tutorialVersion) {
        editor.putInt(LAST_SEEN_TUTORIAL_VERSION, tutorialVersion);
        editor.apply();
    }

    public static boolean getHasSeenFlashcardGuide() {
        return sharedPreferences.getBoolean(HAS_SEEN_FLASHCARD_GUIDE, false);
    }

    public static void setHasSeenFlashcardGuide(boolean b) {
        editor.putBoolean(HAS_SEEN_FLASHCARD_GUIDE, b);
        editor.apply();
    }

}
