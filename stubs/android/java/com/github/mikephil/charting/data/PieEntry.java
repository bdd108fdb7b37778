// Stand-in for MPAndroidChart's PieEntry, written for this project from its callers.
package com.github.mikephil.charting.data;

/**
 * One slice: its value and an optional label shown in the legend.
 */
public class PieEntry {
    private final float value;
    private String label;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
