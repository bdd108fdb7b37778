/*
 * Wraps a list of Lms objects in one holder; the list stays null until set.
 */
package com.quataTec.Responseware.entities.user;

import java.util.List;

public class LmsList {
    private List<Lms> lmses;

    public List<Lms> getLmses() {
        return lmses;
    }
    public void setLmses(List<Lms> lmses) {
        this.lmses = lmses;
    }
}
