/*
 * Draws a grade as a two-slice ring, with the earned share in one colour and the lost share in the
 * other. All setup happens in one call, which builds the data, styles the chart as a thin ring
 * with no labels, legend or description, and makes the chart visible and non-interactive.
 */
package com.quataTec.Responseware.ui.courses;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.quataTec.Responseware.R;

import java.util.ArrayList;

public class GradePieChart extends PieChart {
    public GradePieChart(Context context) {
        super(context);
    }

    public GradePieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradePieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPieData(int earnedColor, int lostColor, float earnedPoints, float possiblePoints) {

        // Lost points are clamped at zero for extra credit: earned 12 of 10 gives -2, stored as 0,
        // so the ring is fully earned.
        float lostPoints = possiblePoints - earnedPoints;

        if (lostPoints < 0)
            lostPoints = 0;

        // Entry order must match the colour order below, with earned first and lost second.
        ArrayList<PieEntry> entries = new ArrayList<>();
        PieEntry entry1 = new PieEntry(earnedPoints);
        entry1.setLabel(null);
        PieEntry entry2 = new PieEntry(lostPoints);
        entry2.setLabel("");

        entries.add(entry1);
        entries.add(entry2);

        PieDataSet dataSet = new PieDataSet(entries, "");

        int[] colors = new int[]{
                earnedColor,
                lostColor
        };

        dataSet.setColors(colors);
        // Values and labels are turned off so only the coloured arcs show.
        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);
        // A hole radius of 90 percent of the chart radius leaves a thin ring, and the transparent
        // hole lets the background show through.
        setHoleRadius(90);
        setHoleColor(Color.TRANSPARENT);
        this.getDescription().setEnabled(false);
        this.getLegend().setEnabled(false);
        setCenterTextSize(20);
        setCenterTextColor(getContext().getResources().getColor(R.color.text_color_standard));
        setClickable(false);


        // The data is set after styling, and touch and rotation are then switched off so the chart
        // acts as a static display.
        setData(data);
        setVisibility(View.VISIBLE);
        setTouchEnabled(false);
        setRotationEnabled(false);
    }
}
