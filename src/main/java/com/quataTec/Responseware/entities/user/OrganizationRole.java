/*
 * Two roles a user can hold within an organization.
 */
package com.quataTec.Responseware.entities.user;

public enum OrganizationRole {
    ADMIN,
    USER
}
