/*
 * Carries an instructor's name and treats two instances as equal whenever their names match, so
 * they behave consistently in sets and maps.
 */
package com.quataTec.Responseware.entities.courses;

import java.util.Objects;

/**
 * Instructor who ran an attendance session.
 */
public class Instructor {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Objects.equals makes two null names equal.
        return Objects.equals(getName(), ((Instructor) o).getName());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
