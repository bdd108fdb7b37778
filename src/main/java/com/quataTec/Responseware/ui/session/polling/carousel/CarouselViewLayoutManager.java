package com.quataTec.Responseware.ui.session.polling.carousel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that tells its carousel when scrolling stops, so the carousel can snap to
 * and select the centered button.
 */
public class CarouselViewLayoutManager extends LinearLayoutManager {

    private CarouselView carouselView;

    public CarouselViewLayoutManager(Context context, int orientation, boolean reverseLayout, CarouselView carouselView) {
        super(context, orientation, reverseLayout);

        this.carouselView = carouselView;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // scrolling has stopped and the recycler view is now idle,
        // so let the CarouselView settle on the button under its center
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            carouselView.onScrollStopped();
        }
    }

}
