// Stand-in for PhotoView's OnPhotoTapListener, written for this project from its callers.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Told about taps on a PhotoView's drawable.
 */
public interface OnPhotoTapListener {
    /**
     * x and y are fractions (0 to 1) of the drawable's width and height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
