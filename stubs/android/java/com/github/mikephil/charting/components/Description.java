// Stand-in for MPAndroidChart's Description, written for this project from its callers.
package com.github.mikephil.charting.components;

/**
 * Chart description switch. It carries no text here, so an enabled description draws nothing.
 */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
