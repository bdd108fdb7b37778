/*
 * Callback contract with three sign-in outcomes; only success carries a SignInDestination.
 */
package com.quataTec.Responseware.utility.signin;

public interface SignInListener {
    void signInSucceeded(SignInDestination destination);
    void signInFailed();
    void signInCancelled();
}
