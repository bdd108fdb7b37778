/*
 * Two user roles: instructor or participant.
 */
package com.quataTec.Responseware.entities.user;

public enum UserRole {
    INSTRUCTOR,
    PARTICIPANT
}
