/*
 * Shows a question's response status, the user's response with a clear button, and the review
 * answer, all from subclass data. updateView sets the status line, with the anonymous case checked
 * first. It shows the response and the clear button only when a response exists, and ends with
 * updateCorrectAnswer. handleLockMode rebinds everything on UNLOCKED and otherwise only disables
 * clearing. recycleView removes the clear listener before the view is reused.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.LockMode;

/**
 * Response summary below a question: whether a response was received, the user's response with a
 * clear button, and in review the correct answer and accepted range. Subclasses supply the data.
 */
public abstract class QuestionResponseView extends SessionPageView {
    private TextView statusView;
    private View responseContainer;
    private TextView responseValueView;
    private Button clearButton;
    private View correctAnswerContainer;
    private TextView correctAnswerValuesView;
    private View rangeContainer;
    private TextView rangeValuesView;

    public QuestionResponseView(Context context) {
        super(context);
        init();
    }

    public QuestionResponseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuestionResponseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected abstract boolean hasResponses(int position);
    protected abstract String getResponseText(int position);
    protected abstract String getCorrectResponseText(int position);
    protected abstract String getRangeMin(int position);
    protected abstract String getRangeMax(int position);
    protected abstract boolean showClear(int position);
    protected abstract boolean showAnonymous(int position);
    protected abstract boolean showUserResponse(int position);
    protected abstract void onClear(int position);

    @Override
    public void updateView(int position) {
        boolean hasResponses = hasResponses(position);
        // The anonymous label takes priority: an anonymous poll shows it even when a response
        // exists.
        if (showAnonymous(position)) {
            statusView.setText(R.string.polled_anonymously);
            statusView.setTextColor(getResources().getColor(R.color.text_color_standard));
        } else if (hasResponses) {
            statusView.setText(R.string.response_received);
            statusView.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            statusView.setText(R.string.response_not_received);
            statusView.setTextColor(getResources().getColor(R.color.text_color_standard));
        }

        // Both conditions must hold. When the response is hidden its text is also set to empty, so
        // a reused view keeps no old response.
        boolean showResponse = hasResponses && showUserResponse(position);
        responseValueView.setText(showResponse ? getResponseText(position) : "");
        responseContainer.setVisibility(showResponse ? VISIBLE : GONE);

        // Clearing needs an existing response; for example, hasResponses false with showClear true
        // hides the button.
        if (hasResponses && showClear(position)) {
            clearButton.setOnClickListener(v -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                onClear(position);
            });
            // Re-enabled here because any lock mode other than UNLOCKED disables it.
            clearButton.setEnabled(true);
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setOnClickListener(null);
            clearButton.setVisibility(GONE);
        }

        updateCorrectAnswer(position);
    }

    /**
     * Shows the correct answer and the accepted range when there are any, hides them otherwise.
     */
    public void updateCorrectAnswer(int position) {
        String correctText = getCorrectResponseText(position);
        correctAnswerValuesView.setText(correctText);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the container.
        correctAnswerContainer.setVisibility(TextUtils.isEmpty(correctText) ? GONE : VISIBLE);

        String min = getRangeMin(position);
        String max = getRangeMax(position);
        // Both bounds are needed. A min of "1" and a max of "5" show "1 - 5", while a missing max
        // hides the whole range.
        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            rangeValuesView.setText(min + " - " + max);
            rangeContainer.setVisibility(VISIBLE);
        } else {
            rangeContainer.setVisibility(GONE);
        }
    }

    @Override
    public void recycleView() {
        // The clear button is the only view here that this class gives a listener.
        clearButton.setOnClickListener(null);
    }

    /**
     * An unlock follows a submit or clear, so the response is shown again; otherwise clearing is
     * blocked.
     */
    @Override
    public void handleLockMode(int position, LockMode mode) {
        if (mode == LockMode.UNLOCKED) {
            updateView(position);
        } else {
            // Only the clear button changes, and it stays disabled until the next updateView.
            clearButton.setEnabled(false);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.question_response_view, this);
        statusView = findViewById(R.id.question_response_status);
        responseContainer = findViewById(R.id.question_response_container);
        responseValueView = findViewById(R.id.question_response_value);
        clearButton = findViewById(R.id.question_response_clear_button);
        correctAnswerContainer = findViewById(R.id.question_response_correct_answer_container);
        correctAnswerValuesView = findViewById(R.id.question_response_correct_answer_values);
        rangeContainer = findViewById(R.id.question_response_range_container);
        rangeValuesView = findViewById(R.id.question_response_range_values);
    }
}
