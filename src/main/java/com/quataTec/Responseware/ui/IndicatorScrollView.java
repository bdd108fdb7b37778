/*
 * FrameLayout that wraps a NestedScrollView with a floating button that signals more content
 * below. Children added after inflation are routed into the scroll view. Scroll and layout changes
 * both re-check whether the button is shown. Clicking it scrolls to the bottom, or back to the top
 * once the end is reached.
 */
package com.quataTec.Responseware.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quataTec.Responseware.R;

public class IndicatorScrollView extends FrameLayout {
    private NestedScrollView scrollView;
    private FloatingActionButton scrollButton;

    public IndicatorScrollView(Context context) {
        super(context);
        init();
    }

    public IndicatorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // During init the inflated layout itself arrives while scrollView is still null and goes
        // to the FrameLayout; later children, such as those nested in this view in XML, go into
        // the scroll view.
        if (scrollView != null) {
            scrollView.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.indicator_scroll_view, this);

        scrollView = findViewById(R.id.indicator_scroll_view);
        scrollView.setNestedScrollingEnabled(false);
        // The cast picks the NestedScrollView listener overload for the method reference.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChange);
        scrollView.addOnLayoutChangeListener(this::onScrollLayoutChange);

        scrollButton = findViewById(R.id.indicator_scroll_button);
        scrollButton.setOnClickListener(this::onScrollButtonClick);

        // Ensure container starts at top on load
        post(() -> scrollView.scrollTo(0, 0));
    }

    private void updateScrollButton() {
        // Posted to the next message-loop pass so canScrollVertically is checked after the current
        // scroll or layout change has settled; a true result for direction 1 means content remains
        // below.
        post(() -> {
            if (scrollView.canScrollVertically(1)) {
                scrollButton.show();
            } else {
                scrollButton.hide();
            }
        });
    }

    private void onScrollLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateScrollButton();
    }

    private void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateScrollButton();
    }

    private void onScrollButtonClick(View view) {
        if (scrollView.canScrollVertically(1)) {
            View scrollContents = scrollView.getChildAt(0);
            // getChildAt(0) is the scroll view's content child, so its bottom edge is the farthest
            // point to scroll to.
            scrollView.smoothScrollTo(0, scrollContents.getBottom());
        } else {
            scrollView.smoothScrollTo(0, 0);
        }
    }
}
