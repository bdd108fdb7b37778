/*
 * Two-valued status telling whether an account's Lms connection exists: CONNECTED or
 * NOT_CONNECTED.
 */
package com.quataTec.Responseware.entities.account;

public enum LmsConnectionStatus{
    CONNECTED,
    NOT_CONNECTED
}
