// Stand-in for MPAndroidChart's PieChart, written for this project from its callers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Pie of the data set's entries, drawn clockwise from the top in the data set's colours, with a
 * hole (radius in percent of the pie's radius), centre text and an optional legend row below.
 * Dragging rotates it while touch and rotation are enabled.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final DecimalFormat valueFormat = new DecimalFormat("0.#");
    private PieData data;
    private CharSequence centerText;
    private float centerTextSize = 12;
    private int centerTextColor = Color.BLACK;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50;
    private boolean touchEnabled = true;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270;
    private float touchAngle;
    private float centerX;
    private float centerY;
    private float phaseY = 1;
    private ValueAnimator animator;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    /**
     * Size in dp.
     */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /**
     * Grows the slices from nothing to their full sweep over the given time.
     */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1).setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float legendHeight = legend.isEnabled() ? dp(24) : 0;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float radius = Math.min(width, height) / 2;
        if (radius <= 0) {
            return;
        }
        centerX = getPaddingLeft() + width / 2;
        centerY = getPaddingTop() + height / 2;
        // Slices are stroked arcs as wide as the ring, so a transparent hole stays see-through.
        float ringWidth = radius * (1 - holeRadius / 100);
        float middle = radius - ringWidth / 2;
        oval.set(centerX - middle, centerY - middle, centerX + middle, centerY + middle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // With no data the library's chart draws only its "No chart data available." text; this
        // stub shows no message and still draws the hole and centre text.
        if (data != null) {
            PieDataSet dataSet = data.getDataSet();
            List<PieEntry> entries = dataSet.getEntries();
            float total = 0;
            for (PieEntry entry : entries) {
                total += entry.getValue();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            textPaint.setTextSize(dp(12));
            textPaint.setColor(Color.WHITE);
            float angle = rotationAngle;
            for (int i = 0; total > 0 && i < entries.size(); i++) {
                float sweep = entries.get(i).getValue() / total * 360 * phaseY;
                paint.setColor(dataSet.getColor(i));
                canvas.drawArc(oval, angle, sweep, false, paint);
                // Only values are written on the slices; the library's PieChart also draws each
                // entry's label on its slice by default, which this stub never does.
                if (dataSet.isDrawValuesEnabled() && sweep > 0) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    canvas.drawText(valueFormat.format(entries.get(i).getValue()),
                            centerX + middle * (float) Math.cos(mid), centerY + middle * (float) Math.sin(mid), textPaint);
                }
                angle += sweep;
            }
            if (legend.isEnabled()) {
                float x = getPaddingLeft();
                float y = getHeight() - getPaddingBottom() - legendHeight / 2;
                paint.setStyle(Paint.Style.FILL);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setTextSize(dp(10));
                textPaint.setColor(centerTextColor);
                for (int i = 0; i < entries.size(); i++) {
                    paint.setColor(dataSet.getColor(i));
                    canvas.drawRect(x, y - dp(4), x + dp(8), y + dp(4), paint);
                    x += dp(12);
                    String label = entries.get(i).getLabel();
                    if (label != null) {
                        canvas.drawText(label, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
                        x += textPaint.measureText(label);
                    }
                    x += dp(8);
                }
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
        // Only the hole covers the slices here, while the library by default also draws a
        // semi-transparent circle at 55% of the radius around it.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(holeColor);
        canvas.drawCircle(centerX, centerY, radius - ringWidth, paint);
        if (centerText != null) {
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setColor(centerTextColor);
            canvas.drawText(centerText.toString(), centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    /**
     * Rotation here follows the finger and stops on release; the library keeps spinning after a
     * fling by default and highlights a tapped slice, and this stub does neither.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
        if (rotationEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            rotationAngle += angle - touchAngle;
            invalidate();
        }
        touchAngle = angle;
        return true;
    }
}
