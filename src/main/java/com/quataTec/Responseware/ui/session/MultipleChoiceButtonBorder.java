/*
 * Background container for a choice button that adds two custom drawable states, review and
 * correct, so its state-list background can style those cases. Each setter stores a flag and calls
 * refreshDrawableState. That makes the framework call onCreateDrawableState again to rebuild the
 * state array.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quataTec.Responseware.R;

public class MultipleChoiceButtonBorder extends LinearLayout {
    private final static int[] STATE_CORRECT = {R.attr.stateCorrect};
    private final static int[] STATE_REVIEW = {R.attr.stateReview};

    private boolean isReview = false;
    private boolean isCorrect = false;

    public MultipleChoiceButtonBorder(Context context) {
        super(context);
        init();
    }

    public MultipleChoiceButtonBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleChoiceButtonBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.multiple_choice_button_border);
    }

    public void setIsReview(boolean isReview) {
        this.isReview = isReview;
        refreshDrawableState();
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Extra slots must be reserved before calling super, because mergeDrawableStates writes
        // into the free space of the returned array. Each set flag needs one slot, so with both
        // flags on, two are added.
        if(isReview) {
            extraSpace++;
        }
        if(isCorrect) {
            extraSpace++;
        }
        final int[] drawableState = super.onCreateDrawableState(extraSpace);
        if (isReview) {
            mergeDrawableStates(drawableState, STATE_REVIEW);
        }
        if (isCorrect) {
            mergeDrawableStates(drawableState, STATE_CORRECT);
        }
        return drawableState;
    }
}
