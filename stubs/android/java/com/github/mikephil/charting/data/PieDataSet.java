// Stand-in for MPAndroidChart's PieDataSet, written for this project from its callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Slices with their colours, used in entry order and repeated when there are fewer colours than
 * entries.
 */
public class PieDataSet {
    private final List<PieEntry> entries;
    /**
     * MPAndroidChart's data sets start with a light blue, not grey.
     */
    private int[] colors = {Color.LTGRAY};
    private boolean drawValues = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
