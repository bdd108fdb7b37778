package com.quataTec.Responseware.entities.session.polling.review;

import java.util.List;

/**
 * One bar of the results chart; percent is a fraction (0.5 = 50%) and color an RGB triple.
 */
public class ChartValues {
    private String label;
    private Integer count;
    private Double percent;
    /**
     * Three channel values; neither their count nor their range is checked here.
     */
    private List<Integer> color;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getPercent() {
        return percent;
    }

    public void setPercent(Double percent) {
        this.percent = percent;
    }

    public List<Integer> getColor() {
        return color;
    }

    public void setColor(List<Integer> color) {
        this.color = color;
    }

    /**
     * Readable bar value used in the chart's content description, e.g. "A: 46%" or "A: 3".
     */
    @Override
    public String toString() {
        if (percent != null) {
            // Percent wins over count. 0.456 gives Math.round(45.6) = 46, so label A reads "A:
            // 46%".
            return label + ": " + Math.round(percent * 100) + "%";
        }
        // With neither value only the label shows; a null label prints as the text null.
        return count != null ? label + ": " + count : String.valueOf(label);
    }
}
