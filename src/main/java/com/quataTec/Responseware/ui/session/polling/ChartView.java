/*
 * Draws a vertical bar chart of ChartValues, one bar per entry with a value label above and the
 * entry's label below. bindResults clears earlier data, lays out bar rectangles and text points
 * from the view's current size, then builds paints, which need the rectangles for their gradients,
 * and redraws; onSizeChanged repeats the bind so the layout follows the real size. Bars scale by
 * percent when the first entry has one, else by count. onDraw only reads the prepared lists, which
 * share indexes with chartValues.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.polling.review.ChartValues;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

    /**
     * Null until the first bind; each list below is rebuilt with one item per entry, in the same
     * order.
     */
    private List<ChartValues> chartValues;
    private List<Paint> mBarPaints = new ArrayList<>();
    private List<Paint> mGradientPaints = new ArrayList<>();
    private Paint mBorderPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();
    private List<Rect> mBarRects = new ArrayList<>();
    private List<Point> mLabelPoints = new ArrayList<>();
    private List<Point> mAxisPoints = new ArrayList<>();
    /**
     * Null until a percent-based bind; later binds clear it rather than null it, and clearOldData
     * allows for the null.
     */
    private List<String> mFormattedPercents;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chartValues != null) {
            for (int i = 0; i < chartValues.size(); i++) {
                // Each bar is painted in three layers: solid colour, the shading gradient over it,
                // then the black outline.
                canvas.drawRect(mBarRects.get(i), mBarPaints.get(i));
                canvas.drawRect(mBarRects.get(i), mGradientPaints.get(i));
                canvas.drawRect(mBarRects.get(i), mBorderPaint);

                if (resultsPercentBased()) {
                    canvas.drawText(mFormattedPercents.get(i),
                                    mLabelPoints.get(i).x,
                                    mLabelPoints.get(i).y,
                                    mTextPaint);
                } else {
                    // Do not display charted results for pieces of data that
                    // were empty (count is null)
                    Integer currentChartValueCount = chartValues.get(i).getCount();

                    if (currentChartValueCount != null) {
                        canvas.drawText(currentChartValueCount.toString(),
                                        mLabelPoints.get(i).x,
                                        mLabelPoints.get(i).y,
                                        mTextPaint);
                    }
                }

                // The text paint is centre-aligned, so labels are centred on each bar's x
                // coordinate.
                canvas.drawText(chartValues.get(i).getLabel(),
                                mAxisPoints.get(i).x,
                                mAxisPoints.get(i).y,
                                mTextPaint);
            }
        }
    }

    private void clearOldData() {
        mBarPaints.clear();
        mGradientPaints.clear();
        mBarRects.clear();
        mLabelPoints.clear();
        mAxisPoints.clear();

        if (mFormattedPercents != null) {
            mFormattedPercents.clear();
        }
    }

    public void bindResults(List<ChartValues> chartValues) {
        clearOldData();
        // Rectangles must come before paints because each gradient spans its bar's top to bottom;
        // generateChartRects also builds the text points and percent strings.
        this.chartValues = chartValues;
        generateChartRects();
        setPaints();
        invalidate();
    }

    private void setPaints() {
        if (chartValues != null) {
            int color1 = getResources().getColor(R.color.chart_white_transparent);
            int color2 = getResources().getColor(R.color.chart_black_transparent);

            for (int i = 0; i < chartValues.size(); i++) {
                List<Integer> colorRgb = chartValues.get(i).getColor();

                Paint bar_paint = new Paint();
                Paint gradient_paint = new Paint();

                bar_paint.setStyle(Paint.Style.FILL);
                // The first three entries of getColor are used as red, green and blue, fully
                // opaque.
                bar_paint.setColor(Color.argb(255,
                                         colorRgb.get(0),
                                         colorRgb.get(1),
                                         colorRgb.get(2)));

                mBarPaints.add(bar_paint);

                gradient_paint.setStyle(Paint.Style.FILL);
                // Vertical gradient from chart_white_transparent at the bar's top to
                // chart_black_transparent at its bottom, clamped outside that span; drawn over the
                // fill it shades the bar.
                gradient_paint.setShader(new LinearGradient(mBarRects.get(i).centerX(),
                                                            mBarRects.get(i).top,
                                                            mBarRects.get(i).centerX(),
                                                            mBarRects.get(i).bottom,
                                                            color1,
                                                            color2,
                                                            Shader.TileMode.CLAMP));

                mGradientPaints.add(gradient_paint);
            }

            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(getResources().getDimension(R.dimen.chart_view_border_size));
            mBorderPaint.setColor(Color.BLACK);

            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setColor(getResources().getColor(R.color.text_color_standard));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.chart_view_text_size));
        }
    }

    private boolean resultsPercentBased() {
        // The first entry alone decides the mode: if it has a percent, every bar and label is
        // treated as percent-based.
        return chartValues != null && !chartValues.isEmpty() && chartValues.get(0).getPercent() != null;
    }

    private int getTallestResult() {
        // Returns the index of the largest non-null value, or -1 for a null or empty list or when
        // every value is null. Ties keep the first index since the comparison is strict, and a
        // value of 0 still beats the -1 start. Example: counts 3, null, 7, 7 give index 2.
        int tallest = -1;

        if (chartValues != null) {
            double tallestDouble = -1;

            for (int i = 0; i < chartValues.size(); i++) {
                if (resultsPercentBased()) {
                    Double currentPercent = chartValues.get(i).getPercent();

                    if (currentPercent != null && currentPercent > tallestDouble) {
                        tallestDouble = currentPercent;
                        tallest = i;
                    }
                } else {
                    Integer currentCount = chartValues.get(i).getCount();

                    if (currentCount != null && currentCount > tallestDouble) {
                        tallestDouble = currentCount;
                        tallest = i;
                    }
                }
            }
        }

        return tallest;
    }

    private void generateChartRects() {
        if (chartValues != null) {
            // One text line plus large padding; this is the height kept free above and below the
            // bars.
            int textHeightWithPadding = getResources().getDimensionPixelSize(R.dimen.chart_view_text_size)
                                        + getResources().getDimensionPixelSize(R.dimen.chart_view_text_padding_large);
            int startLeft = getPaddingLeft();
            int endRight = getWidth() - getPaddingRight();
            int startTop = getPaddingTop();
            int endBottom = getHeight() - getPaddingBottom();
            int usableWidth = endRight - startLeft;
            int usableHeight = endBottom - startTop;
            int barWidth;

            // Divide the usable width into bar widths
            if (chartValues.size() < 3) {
                // Integer division; with 900px usable width, 1 or 2 entries get 900/5 = 180px
                // bars, and 4 entries get 900/7 = 128px.
                barWidth = usableWidth / 5;
            } else {
                barWidth = usableWidth / ((chartValues.size() * 2) - 1);
            }

            // Leave room above and below usable space for text drawn on bars
            usableHeight = usableHeight - (textHeightWithPadding * 2);

            double tallestResultDouble = -1;

            if (getTallestResult() != -1) {
                if (resultsPercentBased()) {
                    tallestResultDouble = chartValues.get(getTallestResult()).getPercent();
                } else {
                    tallestResultDouble = chartValues.get(getTallestResult()).getCount();
                }
            }

            // Generate the bar rect for each result
            for (int i = 0; i < chartValues.size(); i++) {
                int left;
                int right;
                int top;
                // All bars share one baseline, one text height above the bottom padding, leaving
                // room for the axis labels.
                int bottom = endBottom - textHeightWithPadding;

                // Create new rect and find spot to place it
                Rect bar = new Rect();
                // Centres are spread evenly at (i+1)*usableWidth/(n+1): with 900px and 4 entries
                // that is x = 180, 360, 540, 720, each bar barWidth wide around its centre.
                int spaceBetweenBars = usableWidth / (chartValues.size() + 1);
                int middleOfBar = (i + 1) * spaceBetweenBars;
                left = middleOfBar - (barWidth / 2);
                right = middleOfBar + (barWidth / 2);

                // The default is a 1px-high bar, kept when the tallest value is not positive.
                top = bottom - 1;

                // Required to avoid divide by zero error
                if (tallestResultDouble > 0) {
                    double currentResultDouble;

                    if (resultsPercentBased()) {
                        currentResultDouble = chartValues.get(i).getPercent();
                    } else {
                        Integer currentCount = chartValues.get(i).getCount();
                        currentResultDouble = currentCount != null ? currentCount : 0;
                    }

                    // Example: usableHeight 400, tallest 0.5 and this bar 0.25 give a ratio of 0.5
                    // and a 200px bar; the tallest bar gets the full usableHeight, leaving one
                    // text height above it for its label.
                    double resultPercentOfHighest = currentResultDouble / tallestResultDouble;

                    // A zero result keeps the 1px bar
                    if (resultPercentOfHighest != 0f) {
                        top = bottom - ((int) (usableHeight * resultPercentOfHighest));
                    }
                }

                // Align rectangle to bottom leaving room for text at top
                bar.set(left, top, right, bottom);

                mBarRects.add(bar);
            }

            generateTextCoordinates();
        }
    }

    private void generateTextCoordinates() {
        if (chartValues != null && mBarRects != null) {
            int textSize = getResources().getDimensionPixelSize(R.dimen.chart_view_text_size);
            int textPaddingMedium = getResources().getDimensionPixelOffset(R.dimen.chart_view_text_padding_medium);
            int textPaddingSmall = getResources().getDimensionPixelOffset(R.dimen.chart_view_text_padding_small);

            for (int i = 0; i < chartValues.size(); i++) {
                Point labelPoint = new Point();
                Point axisPoint = new Point();

                // The value label's baseline sits medium padding above the bar top; the axis
                // label's baseline sits one text size plus small padding below the bar bottom.
                labelPoint.set(mBarRects.get(i).centerX(),
                               mBarRects.get(i).top - textPaddingMedium);

                mLabelPoints.add(labelPoint);

                axisPoint.set(mBarRects.get(i).centerX(),
                              mBarRects.get(i).bottom + textSize + textPaddingSmall);

                mAxisPoints.add(axisPoint);
            }

            if (resultsPercentBased()) {
                generatePercentDataLabels();
            }
        }
    }

    private void generatePercentDataLabels() {
        if (chartValues != null) {
            mFormattedPercents = new ArrayList<>();

            final String formattedPercentValue = getResources().getString(R.string.chart_percent_value);

            // For each result let's create a percentage string to draw
            for (int i = 0; i < chartValues.size(); i++) {
                final double currentPercent = chartValues.get(i).getPercent();
                // The stored percent is multiplied by 100 and rounded, so 0.456 gives 46, which
                // then fills the chart_percent_value format.
                final int percentIntValue = (int) Math.round(currentPercent * 100);

                mFormattedPercents.add(String.format(formattedPercentValue,
                                                    percentIntValue));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // If we have already been bound with data we can regenerate rects
        if (chartValues != null) {
            // Layout uses getWidth and getHeight, which are 0 before the first layout, so
            // rebinding here redoes the geometry at the new size; with no data bound there is
            // nothing to redo.
            bindResults(chartValues);
        }
    }
}
