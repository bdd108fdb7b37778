// Stand-in for MPAndroidChart's Legend, written for this project from its callers.
package com.github.mikephil.charting.components;

/**
 * Switch for the row of colour keys that PieChart draws under the pie.
 */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
