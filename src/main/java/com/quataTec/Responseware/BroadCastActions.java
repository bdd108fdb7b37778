/*
 * Holds the broadcast action string that signals an HTTP unauthorized response.
 */
package com.quataTec.Responseware;

public class BroadCastActions {
    public final static String HTTP_UNAUTHORIZED = "com.quataTec.Responseware.BroadCastActions.HTTP_UNAUTHORIZED";
}
