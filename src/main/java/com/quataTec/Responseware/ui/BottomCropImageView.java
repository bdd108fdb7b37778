package com.quataTec.Responseware.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that scales its drawable to fill the view and crops it so the bottom stays visible
 */
public class BottomCropImageView extends AppCompatImageView {
    public BottomCropImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public BottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public BottomCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Matrix matrix = getImageMatrix();
        float scaleFactor, scale;
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();

        // Cross-multiplied aspect comparison avoids division. If the drawable is relatively wider
        // than the view, height drives the scale; otherwise width does, so the image always covers
        // the view.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        // Drawable-space height that maps onto the view height. Example: view 100x200, drawable
        // 400x400: scale 0.5, scaleFactor 400, so the full height shows; with a 50x200 view, scale
        // 0.5 and width 400 overflow.
        scaleFactor = (float) viewHeight / scale;


        // left, top, right, bottom (Params for drawable side without container)
        float visibleWidth = (float) viewWidth / scale;
        float left = (drawableWidth - visibleWidth) / 2;
        RectF drawableSize = new RectF(left, drawableHeight - scaleFactor, left + visibleWidth, drawableHeight);
        // left, top, right, bottom (Params for container)
        RectF containerSize = new RectF(0, 0, viewWidth, viewHeight);
        // Maps only the bottom scaleFactor rows of the drawable onto the view, so any vertical crop
        // removes the top; horizontal overflow is cropped evenly from both sides.
        matrix.setRectToRect(drawableSize, containerSize, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);

        // The matrix is set before the frame changes so the first draw at the new size already
        // uses it; without a drawable the frame is set and no matrix is applied.
        return super.setFrame(l, t, r, b);
    }
}
