package com.quataTec.Responseware.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Wrapper class for the progress bar widget that drops the indeterminate drawable when the
 * animator duration scale is 0, so no infinite animation runs while animations are disabled.
 */
public class TestableProgressBar extends ProgressBar {
    public TestableProgressBar(Context context) {
        super(context);
    }

    public TestableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The platform constructor may call this before any subclass field exists; the check uses only
     * getContext, so it works then too.
     */
    @Override
    public void setIndeterminateDrawable(Drawable d) {
        // If the animation is going to be disabled via the configs,
        // do not setup an indeterminate drawable
        d = hideIndeterminateDrawable() ? null : d;

        super.setIndeterminateDrawable(d);
    }

    private boolean hideIndeterminateDrawable() {
        // A duration scale of 0 means the animation will be disabled.
        float scale = Settings.Global.getFloat(
            getContext().getContentResolver(),
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f);

        // Exact comparison: only a scale of exactly 0 hides the drawable; small nonzero scales
        // keep it.
        return scale == 0;
    }
}
