package com.quataTec.Responseware.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * ViewPager class that can be enabled or disabled from paging using swipe.
 */
public class SwipeViewPager extends ViewPager {

    /**
     * A DOWN followed by an UP within this many milliseconds counts as a click.
     */
    private static final long CLICK_THRESHOLD_MILLIS = 500L;
    /**
     * Zero until the first DOWN; totalClickTime is then the full epoch time, so an UP with no
     * prior DOWN is not a click.
     */
    private long downActionTime = 0;
    private boolean swipeEnabled;
    private OnClickListener onClickListener;
    ArrayList <Rect> exclusionRects = new ArrayList<>();
    Rect rect = new Rect();

    public SwipeViewPager(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // Swiping starts enabled until setSwipeEnabled(false) is called.
        swipeEnabled = true;
    }

    /**
     * Utility method for setting the onClick event for the view pager. OnClickListener
     * is nullable.
     *
     * @param listener the on click listener.
     */
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only allow swiping to switch between pages while swiping is enabled
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // IllegalArgumentException from the pager's touch handling is swallowed and the event
        // treated as not intercepted.
        try {
            if (swipeEnabled) {
                // Measured before the DOWN check, so on an UP it is the time since the last DOWN.
                final long totalClickTime = System.currentTimeMillis() - downActionTime;

                if (onClickListener != null) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // set the time since the down action so that we can keep track of time between up and down
                        downActionTime = System.currentTimeMillis();
                    } else if (totalClickTime < CLICK_THRESHOLD_MILLIS && event.getAction() == MotionEvent.ACTION_UP) {
                        // we interpret this as a click if the click time is below the total click time threshold
                        onClickListener.onClick();
                    }
                }

                // Call super here to make sure that onTouch or onClick will be called
                return super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException ex) {
        }

        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout on Android 10+ fills the list; later layouts with a new size keep
        // the old band.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && exclusionRects.isEmpty()) {
            // A 300 px band centred on the height, e.g. height 1000 gives top 350 and bottom 650;
            // the centre uses the height, not t.
            rect.set(l, (b-t)/2 - 150, r, (b-t)/2 + 150);
            exclusionRects.add(rect);
            //If on Android 10 or above, disable system navigation gesture on swipe around cards
            ApiCompat.setSwipeViewPagerExclusionRects(this, exclusionRects);
        }
    }

    /**
     * Utility method for enabling or disabling paging using swipe.
     *
     * @param enabled boolean paging enabled using swipe.
     */
    public void setSwipeEnabled(final boolean enabled) {
        swipeEnabled = enabled;
    }

    public interface OnClickListener {
        void onClick();
    }
}
