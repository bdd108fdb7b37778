/*
 * Bullet holder for a choice button that exposes review and correct as drawable states alongside
 * the standard ones, letting its state-list background change with them. The setters record a flag
 * and request a drawable state refresh, which rebuilds the state array through
 * onCreateDrawableState.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quataTec.Responseware.R;

public class MultipleChoiceButtonBullet extends FrameLayout {
    private final static int[] STATE_CORRECT = {R.attr.stateCorrect};
    private final static int[] STATE_REVIEW = {R.attr.stateReview};

    private boolean isReview = false;
    private boolean isCorrect = false;

    public MultipleChoiceButtonBullet(Context context) {
        super(context);
        init();
    }

    public MultipleChoiceButtonBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleChoiceButtonBullet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.multiple_choice_button_bullet);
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
        // Each active flag needs its own free slot in the array super returns, or
        // mergeDrawableStates would have no room to add that state. For example, review alone adds
        // one slot and review plus correct adds two.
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
