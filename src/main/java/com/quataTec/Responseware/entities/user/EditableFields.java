/*
 * Holds one boolean flag per user profile field (first name, last name, email, password, custom
 * id), with plain getters and setters; every flag is false until set.
 */
package com.quataTec.Responseware.entities.user;

public class EditableFields {
    private boolean firstName;
    private boolean lastName;
    private boolean email;
    private boolean password;
    private boolean customId;

    /**
     * Boolean getters use the get prefix rather than is, and bean-style mappers still pair each
     * with its setter under one property name.
     */
    public boolean getFirstName() {
        return firstName;
    }

    public void setFirstName(boolean firstName) {
        this.firstName = firstName;
    }

    public boolean getLastName() {
        return lastName;
    }

    public void setLastName(boolean lastName) {
        this.lastName = lastName;
    }

    public boolean getEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean getPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public boolean getCustomId() {
        return customId;
    }

    public void setCustomId(boolean customId) {
        this.customId = customId;
    }
}
