/*
 * A scrolling strip of question buttons that settles the button nearest its center into the middle
 * and reports that button's question as selected. When scrolling goes idle, onScrollStopped finds
 * the child under the center, or the nearest child within 24 px. It scrolls that child to the
 * middle and selects it, which also moves the slide pager. A tap only scrolls the tapped button
 * toward the center, and selection then comes from onScrollStopped. setCurrentQuestionIndex works
 * the other way: it selects without moving the pager and jumps the list to the index. The adapter
 * and layout manager must be CarouselViewAdapter and CarouselViewLayoutManager, because both are
 * cast.
 */
package com.quataTec.Responseware.ui.session.polling.carousel;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

public class CarouselView extends RecyclerView {

    /**
     * The selection this view last settled on or was given; it is shared by the click, scroll-stop
     * and programmatic paths.
     */
    private int currentQuestionIndex = 0;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Probes one pixel at a time outward on each side, up to 24 px. Both counters end one past
     * their hit distance, so comparing them is fair. For example, a hit at 3 px on the left
     * (offset 4) beats one at 5 px on the right (offset 6). Ties go to the right, and null is
     * returned if neither side finds a child.
     */
    private View findNearestChild(float x, float y) {
        int leftOffset = 1;
        int rightOffset = 1;
        View leftChild = null;
        View rightChild = null;

        // attempt to find a child slightly to the left of these coords
        while (leftChild == null && leftOffset < 25) {
            leftChild = findChildViewUnder(x - leftOffset, y);
            leftOffset++;
        }

        // attempt to find a child slightly to the right of these coords
        while (rightChild == null && rightOffset < 25) {
            rightChild = findChildViewUnder(x + rightOffset, y);
            rightOffset++;
        }

        // the smaller offset gives us the closest child
        return leftOffset < rightOffset ? leftChild : rightChild;
    }

    public void setCurrentQuestionIndex(int newQuestionIndex) {
        int selectedItemPosition = 0;
        currentQuestionIndex = newQuestionIndex;

        CarouselViewAdapter adapter = (CarouselViewAdapter) getAdapter();

        adapter.setSelectedIndex(currentQuestionIndex, false);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(point);
        }
        // This offset puts the left edge of a selected-size button at the display's center,
        // measured on the display width rather than this view's width. For example, a 1080 px
        // display with a 120 px button gives 540 - 60 = 480. If no window manager is found,
        // point.x stays 0 and the offset is negative.
        selectedItemPosition = (int) ((point.x / 2) - getResources().getDimension(R.dimen.carousel_button_selected) / 2);

        CarouselViewLayoutManager layoutManager = (CarouselViewLayoutManager) getLayoutManager();
        layoutManager.scrollToPositionWithOffset(newQuestionIndex, selectedItemPosition);

        getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the pixels to scroll so the button's left edge lands at the view center less half a
     * selected button. When the button is not the current one, its x is first reduced by the
     * standard left margin. For example, width 1000 and size 100 give center 450; a button at x
     * 700 with margin 10 gives 450 - 690 = -240, and the method returns 240.
     */
    private int figureScrollByToCenter(View newSelectedButton) {
        int position = getChildAdapterPosition(newSelectedButton);
        float clickPosition = newSelectedButton.getX();
        double center = 0;
        double scrollByVal = 0;

        if (currentQuestionIndex != position) {
            center = (getWidth() / 2d) - (getResources().getDimension(R.dimen.carousel_button_selected) / 2d);
            scrollByVal = center - (clickPosition - getResources().getDimension(R.dimen.carousel_button_margin_left_standard));
        } else {
            center = (getWidth() / 2d) - (getResources().getDimension(R.dimen.carousel_button_selected) / 2d);
            scrollByVal = center - (clickPosition);
        }

        return -(int) scrollByVal;
    }


    public void onScrollStopped() {
        int xPos = getWidth() / 2;
        int yPos = getHeight() / 2;

        View child = findChildViewUnder(xPos, yPos);

        // no question state button under the center
        if (child == null) {
            child = findNearestChild(xPos, yPos);
        }

        if (child != null) {
            int position = getChildAdapterPosition(child);
            int scrollBy = figureScrollByToCenter(child);

            // update the UI
            ((CarouselViewAdapter) getAdapter()).setSelectedIndex(position, true);
            getAdapter().notifyDataSetChanged();

            // Corrections of 2 px or less are skipped, so a button that is already nearly centered
            // does not start another small scroll.
            if (scrollBy > 2 || scrollBy < -2) {
                smoothScrollBy(scrollBy, 0);
            }

            //make sure we don't flip pages if we aren't on a new one
            if (position != NO_POSITION && currentQuestionIndex != position) {
                currentQuestionIndex = position;
                ((CarouselViewAdapter) getAdapter()).setSelectedIndex(currentQuestionIndex, true);
            }
        }
    }

    /**
     * Only scrolls here; selection follows when the scroll goes idle and onScrollStopped runs.
     * With a zero offset no scroll is started.
     */
    public void onChildClicked(View newSelectedButton) {
        int scrollBy = figureScrollByToCenter(newSelectedButton);

        if (scrollBy != 0) {
            smoothScrollBy(scrollBy, 0);
        }
    }
}
