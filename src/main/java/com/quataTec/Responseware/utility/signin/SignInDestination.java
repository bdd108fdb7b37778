/*
 * Four constants; a successful sign-in passes one to SignInListener.signInSucceeded.
 */
package com.quataTec.Responseware.utility.signin;

public enum SignInDestination {
    PERSONA,
    USER_INFORMATION,
    SESSION,
    SCHEDULED_SESSION,
}
