package com.quataTec.Responseware.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quataTec.Responseware.R;

import java.util.ArrayList;

/**
 * ViewPager2 Wrapper that exposes setOnClickListener and custom exclusion rectangles
 */
public class SwipeViewPager2 extends FrameLayout {

    /**
     * Inflated from R.layout.swipe_view_pager2 in init; every other method forwards to it, so it
     * must not be used before a constructor finishes.
     */
    private ViewPager2 viewPager;
    private static final long CLICK_THRESHOLD_MILLIS = 500L;
    /**
     * Zero until the first DOWN, so an UP arriving without a DOWN is far past the threshold and
     * not a click.
     */
    private long downActionTime = 0;
    private OnClickListener onClickListener;
    ArrayList<Rect> exclusionRects = new ArrayList<>();
    Rect rect = new Rect();

    public SwipeViewPager2(@NonNull Context context) {
        super(context);
        init();
    }

    public SwipeViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Utility method for setting the onClick event for the view pager. OnClickListener is
     * nullable.
     *
     * @param listener the on click listener.
     */
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only allow swiping to switch between pages while user input is enabled
        return viewPager.isUserInputEnabled() && super.onTouchEvent(ev);
    }

    /**
     * Same click detection as SwipeViewPager, but gated on the inner pager's user input flag
     * rather than a local field.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // IllegalArgumentException raised during touch handling is dropped and the event reported
        // as not intercepted.
        try {
            if (viewPager.isUserInputEnabled()) {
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
        // The band is built once; later layouts with a different size do not move it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && exclusionRects.isEmpty()) {
            // A 300 px strip around the vertical centre, e.g. height 800 gives top 250 and bottom
            // 550; it spans left to right in parent coordinates.
            rect.set(l, (b-t)/2 - 150, r, (b-t)/2 + 150);
            exclusionRects.add(rect);
            //If on Android 10 or above, disable system navigation gesture on swipe around cards
            ApiCompat.setSwipeViewPager2ExclusionRects(this, exclusionRects);
        }
    }

    public void setUserInputEnabled(boolean enabled) {
        viewPager.setUserInputEnabled(enabled);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setOffscreenPageLimit(int pages) {
        viewPager.setOffscreenPageLimit(pages);
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.unregisterOnPageChangeCallback(callback);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Despite the name, applies the change right away; smoothScroll still decides whether it
     * animates.
     */
    public void setCurrentItemImmediate(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        // Posted to the pager's queue so the change happens after the current pass, such as a
        // pending adapter update or layout.
        viewPager.postDelayed(() -> viewPager.setCurrentItem(position, smoothScroll), 0);
    }

    private void init() {
        inflate(getContext(), R.layout.swipe_view_pager2, this);
        viewPager = findViewById(R.id.swipe_view_pager);
    }

    public interface OnClickListener {
        void onClick();
    }
}
