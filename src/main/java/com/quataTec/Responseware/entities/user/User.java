/*
 * Holds the signed-in user's profile: the id and name fields, a custom id and a separate
 * responseWareId, the device strings, linked learning management systems, the organization,
 * editable fields, market type and role. Collections and nested objects are stored and returned by
 * reference, so edits made through the getters change this profile.
 */
package com.quataTec.Responseware.entities.user;

import java.util.List;

/**
 * Profile of the signed-in user.
 */
public class User {
    private String id;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Value of the organization's custom id field, whose label comes from
     * Organization.getCustomIdLabel.
     */
    private String customId;
    private String responseWareId;
    private List<String> devices;
    /**
     * Each entry carries its own connection status, so the linking state is read separately for
     * each system.
     */
    private List<Lms> lmses;
    private Organization organization;
    private EditableFields editableFields;
    private MarketType marketType;
    /**
     * Role and market type are separate typed values; both stay null until set.
     */
    private UserRole role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getResponseWareId() {
        return responseWareId;
    }

    public void setResponseWareId(String responseWareId) {
        this.responseWareId = responseWareId;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<String> getDevices() {
        return devices;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public List<Lms> getLmses() {
        return lmses;
    }

    public void setLmses(List<Lms> lmses) {
        this.lmses = lmses;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public EditableFields getEditableFields() {
        return editableFields;
    }

    public void setEditableFields(EditableFields editableFields) {
        this.editableFields = editableFields;
    }

    public MarketType getMarketType() {
        return marketType;
    }

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
}
