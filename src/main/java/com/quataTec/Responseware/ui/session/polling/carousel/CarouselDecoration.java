/*
 * Insets the carousel's first item on its left and its last item on its right by half the parent
 * width minus half a selected button. Without these insets the end buttons could not scroll to the
 * center. Items in between get no offset.
 */
package com.quataTec.Responseware.ui.session.polling.carousel;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

public class CarouselDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        Context context = parent.getContext();

        if (context != null) {
            // Dimensions are read as floats and truncated to whole pixels before halving.
            int size = (int) context.getResources().getDimension(R.dimen.carousel_button_selected);

            // add padding to the first and last elements of the carousel as we're left-positioning each button
            if (parent.getChildAdapterPosition(view) == 0) {
                // For example, a parent 1080 px wide with a 120 px selected button gives 540 - 60
                // = 480 px of left inset on the first item.
                outRect.set(parent.getWidth() / 2 - size / 2, 0, 0, 0);
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, parent.getWidth() / 2 - size / 2, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

}
