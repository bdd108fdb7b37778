/*
 * Zoomable image view that draws a response marker and highlighted answer rectangles over its
 * picture. Callers give positions as fractions of the image. setMarker and addCorrectArea turn
 * those fractions into drawable pixel coordinates using the intrinsic size, so a drawable must be
 * set first. onDraw maps the stored coordinates through the current display matrix on every draw,
 * so the overlays follow pan and zoom.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;
import com.quataTec.Responseware.R;

import java.util.ArrayList;

public class HotspotImage extends PhotoView {
    private static final int MARKER_RADIUS = 14;
    private static final int BORDER_WIDTH = 6;
    private static final int SOLID_ALPHA = 255;
    private static final int SEE_THROUGH_ALPHA = 55;

    private Paint markerPaint = new Paint();
    private Paint correctAreaPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private Matrix matrix = new Matrix();
    private RectF adjustedArea = new RectF();

    /**
     * Marker position in drawable pixels, or null when no marker is shown.
     */
    private PointF markerCoord;
    private ArrayList<RectF> correctAreas = new ArrayList<>();

    public HotspotImage(Context context) {
        this(context, null);
    }

    public HotspotImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(context.getResources().getColor(R.color.color_primary));
        outlinePaint.setColor(context.getResources().getColor(R.color.white));
        correctAreaPaint.setColor(context.getResources().getColor(R.color.light_orange));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAlpha(SOLID_ALPHA);
        correctAreaPaint.setStyle(Paint.Style.FILL);
        correctAreaPaint.setAlpha(SEE_THROUGH_ALPHA);
    }

    /**
     * Example: on a 400x300 drawable, fractions 0.5 and 0.25 store the point (200, 75). With no
     * drawable the call is ignored and any previous marker stays.
     */
    public void setMarker(float xFraction, float yFraction) {
        if (getDrawable() != null) {
            markerCoord = new PointF(
                    getDrawable().getIntrinsicWidth() * xFraction,
                    getDrawable().getIntrinsicHeight() * yFraction
            );
            invalidate();
        }
    }

    public void clearMarker() {
        markerCoord = null;
        invalidate();
    }

    /**
     * Stores the rectangle without invalidating, so callers must trigger the redraw. The call is
     * skipped entirely when no drawable is set.
     */
    public void addCorrectArea(float left, float top, float right, float bottom) {
        if (getDrawable() != null) {
            correctAreas.add(new RectF(
                    getDrawable().getIntrinsicWidth() * left,
                    getDrawable().getIntrinsicHeight() * top,
                    getDrawable().getIntrinsicWidth() * right,
                    getDrawable().getIntrinsicHeight() * bottom
            ));
        }
    }

    public void clearCorrectAreas() {
        correctAreas = new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the reused matrix with the current image-to-view transform, turning drawable
        // coordinates into view coordinates.
        getDisplayMatrix(matrix);
        for (RectF correctArea : correctAreas) {
            matrix.mapRect(adjustedArea, correctArea);
            canvas.drawRect(adjustedArea, correctAreaPaint);
            // Stroke width and marker radius scale with zoom, so overlays keep their size relative
            // to the image. At scale 2 the border is 12 px.
            outlinePaint.setStrokeWidth(BORDER_WIDTH * getScale());
            canvas.drawRect(adjustedArea, outlinePaint);
        }
        if (markerCoord != null) {
            float[] mappedCoord = {markerCoord.x, markerCoord.y};
            matrix.mapPoints(mappedCoord);
            outlinePaint.setStrokeWidth(BORDER_WIDTH * getScale());
            // The white stroke is drawn first and the filled marker over it, so only the outer
            // half of the stroke shows, as a ring.
            canvas.drawCircle(mappedCoord[0], mappedCoord[1], MARKER_RADIUS * getScale(), outlinePaint);
            canvas.drawCircle(mappedCoord[0], mappedCoord[1], MARKER_RADIUS * getScale(), markerPaint);
        }
    }
}
