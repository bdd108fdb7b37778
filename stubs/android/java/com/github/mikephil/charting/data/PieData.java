// Stand-in for MPAndroidChart's PieData, written for this project from its callers.
package com.github.mikephil.charting.data;

/**
 * The data set a PieChart draws.
 */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
