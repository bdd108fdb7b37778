/*
 * A frame-layout answer button that inflates its own image, label and progress spinner. The owning
 * view sets the label and accessibility text, toggles the selected colours, enables or blocks
 * clicks, and swaps the label for the spinner while a response is pending. It intercepts every
 * touch, so taps reach the listener set on this frame and not its children.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quataTec.Responseware.R;

public class LegacyMultipleChoiceButtonView extends FrameLayout {

    private ImageView answerButtonImageView;
    private TextView answerButtonTextView;
    private ProgressBar answerButtonSpinner;

    // region Constructor
    public LegacyMultipleChoiceButtonView(Context context){
        super(context);
        init();
    }

    public LegacyMultipleChoiceButtonView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init();
    }

    public LegacyMultipleChoiceButtonView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        init();
    }
    // endregion

    // region Binding
    public void setDisplayValue(String displayValue) {

        answerButtonTextView.setText(displayValue);

        // The accessibility description is formatted from a string resource with the display value
        // inserted.
        String contentDescription = getContext().getString(R.string.content_description_legacy_answer_choice_button, displayValue);
        this.setContentDescription(contentDescription);
    }
    // endregion

    // region Selection
    public void setSelection(boolean isSelected){

        // Selected choices use white text and the others use the primary colour; setSelected also
        // updates the view's selected state, which state-based drawables can react to.
        if(isSelected){
            answerButtonTextView.setTextColor(getResources().getColor(android.R.color.white));
        }
        else{
            answerButtonTextView.setTextColor(getResources().getColor(R.color.color_primary));
        }

        this.setSelected(isSelected);
    }
    // endregion

    // region Interaction
    public void enableAnswerChoice(){

        setEnabled(true);
        setClickable(true);
    }

    /**
     * Unlike disableAnswerChoice, this leaves the enabled state unchanged, so only clicking is
     * blocked.
     */
    public void preventClick(){
        this.setClickable(false);
    }

    public void disableAnswerChoice(){

        setEnabled(false);
        setClickable(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning true for every event sends all touches to this view's own handling, so inner
        // children never receive them.
        return true;
    }
    // endregion

    // region Spinner
    public void showSpinner(){

        // The label is set to GONE rather than hidden, so the spinner takes its place; hideSpinner
        // reverses both.
        answerButtonTextView.setVisibility(GONE);
        answerButtonSpinner.setVisibility(VISIBLE);
    }

    public void hideSpinner(){

        answerButtonTextView.setVisibility(VISIBLE);
        answerButtonSpinner.setVisibility(GONE);
    }
    // endregion

    // region Implementation
    private void init(){

        inflate(getContext(), R.layout.legacy_multiple_choice_button_view, this);
        answerButtonImageView = findViewById(R.id.answer_button);
        answerButtonTextView = findViewById(R.id.answer_text);
        answerButtonSpinner = findViewById(R.id.answer_spinner);
    }
    // endregion
}
