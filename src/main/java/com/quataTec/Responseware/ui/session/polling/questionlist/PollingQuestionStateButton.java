/*
 * A Button whose background drawable can react to two custom drawable states, answered and edited.
 * setAnswered and setEdited store a flag and call refreshDrawableState, which leads back into
 * onCreateDrawableState; that method merges in the matching custom states. setAnswered also swaps
 * the text colour, so the number stays readable on either background.
 */
package com.quataTec.Responseware.ui.session.polling.questionlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.quataTec.Responseware.R;

public class PollingQuestionStateButton extends AppCompatButton {
    private boolean mIsAnswered = false;
    private boolean mIsEdited = false;

    private static final int[] STATE_ANSWERED = { R.attr.stateAnswered };
    private static final int[] STATE_EDITED = { R.attr.stateEdited };

    public PollingQuestionStateButton(Context context, AttributeSet attrs){
        super(context, attrs);
        Drawable buttonDrawable = getResources().getDrawable(R.drawable.question_state_button);
        buttonDrawable.setLevel(1);
        this.setBackground(buttonDrawable);
    }

    public void setAnswered(boolean isAnswered) {
        mIsAnswered = isAnswered;
        if (isAnswered) {
            this.setTextColor(getResources().getColor(R.color.color_surface));
        }else{
            this.setTextColor(getResources().getColor(R.color.color_primary));
        }
        refreshDrawableState();
    }

    public void setEdited(boolean isEdited) {
        mIsEdited = isEdited;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {

        // Two extra slots are reserved because at most two custom states, answered and edited, may
        // be merged in below.
        int[] drawableState =  super.onCreateDrawableState(extraSpace + 2);
        if (mIsAnswered) {
            mergeDrawableStates(drawableState, STATE_ANSWERED);
        }
        if (mIsEdited) {
            mergeDrawableStates(drawableState, STATE_EDITED);
        }
        return drawableState;
    }
}
