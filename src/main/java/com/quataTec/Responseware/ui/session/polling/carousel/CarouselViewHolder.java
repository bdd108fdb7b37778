/*
 * Holds the carousel button looked up once by id in the inflated layout, so each binding reuses it
 * without searching the view again.
 */
package com.quataTec.Responseware.ui.session.polling.carousel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionStateButton;

public class CarouselViewHolder extends RecyclerView.ViewHolder {

    private PollingQuestionStateButton carouselButton;

    public CarouselViewHolder(View view) {
        super(view);
        carouselButton = view.findViewById(R.id.carousel_view_button);
    }

    public PollingQuestionStateButton getCarouselButton() {
        return carouselButton;
    }

}
