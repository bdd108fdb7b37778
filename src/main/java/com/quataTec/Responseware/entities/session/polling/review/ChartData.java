/*
 * Wraps the list of chart values, which is null until setValues runs.
 */
package com.quataTec.Responseware.entities.session.polling.review;

import java.util.List;

public class ChartData {
    private List<ChartValues> values;

    public List<ChartValues> getValues() {
        return values;
    }

    public void setValues(List<ChartValues> values) {
        this.values = values;
    }
}
