/*
 * Draws a divider with the supplied Paint under every currently attached child of the
 * RecyclerView. Each divider is drawn after the children, so it sits on top of them, and it spans
 * the parent's width inside its left and right padding.
 */
package com.quataTec.Responseware.ui.session.polling.questionlist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PollingQuestionListItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;

    public PollingQuestionListItemDecoration(Paint mPaint) {
        super();
        this.mPaint = mPaint;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin places the line below the child's margin rather than across
            // the child.
            final int bottom = child.getBottom() + params.bottomMargin;
            float y = (float) bottom;
            c.drawLine(left, y, right, y, mPaint);
        }
    }
}
