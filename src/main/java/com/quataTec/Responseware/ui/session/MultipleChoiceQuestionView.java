/*
 * Binds one multiple choice question page from data a subclass supplies through the abstract
 * getters, and passes taps back through onSubmit and onShowCommentDialog. updateView loads the
 * question, fills one button per answer and hides the rest, and sets up the comment button. It
 * then calls updateAnswerStates to apply selection, review marks and enabling. handleLockMode and
 * updateCorrectAnswers change only the state of buttons on a page that is already bound, so
 * updateView must run first for the same question. recycleView removes the click listeners before
 * the view is reused.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.widget.Button;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.ui.SessionWebView;
import com.quataTec.Responseware.utility.SimpleHtmlUtility;

import java.util.ArrayList;

/**
 * Multiple choice question page: the question HTML, up to ten answer buttons and a comment
 * button. Subclasses supply the question data and handle submits.
 */
public abstract class MultipleChoiceQuestionView extends SessionPageView {
    private SessionWebView webView;
    private Button commentButton;
    /**
     * Filled once in init with the ten layout buttons in answer order. Button i shows answer i,
     * and the size of this list caps how many answers can appear.
     */
    private final ArrayList<MultipleChoiceButtonView> buttons = new ArrayList<>();

    public MultipleChoiceQuestionView(Context context) {
        super(context);
        init();
    }

    public MultipleChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleChoiceQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected abstract String getQuestionHtml(int questionPosition);
    protected abstract String getQuestionText(int questionPosition);
    protected abstract int getNumberOfAnswers(int questionPosition);
    protected abstract String getAnswerHtml(int questionPosition, int answerPosition);
    protected abstract String getAnswerText(int questionPosition, int answerPosition);
    protected abstract String getAnswerDisplayText(int questionPosition, int answerPosition);
    protected abstract boolean isSelectedAnswer(int questionPosition, int answerPosition);
    protected abstract boolean isPendingAnswer(int questionPosition, int answerPosition);
    protected abstract Boolean isCorrectAnswer(int questionPosition, int answerPosition);
    protected abstract boolean isFirstResponseOnly(int questionPosition);
    protected abstract boolean isReview();
    protected abstract void onSubmit(int questionPosition, int answerPosition);
    protected abstract String getCommentLabel(int questionPosition);
    protected abstract void onShowCommentDialog(int questionPosition);

    @Override
    public void updateView(int questionPosition) {
        String html = getQuestionHtml(questionPosition);
        if (html != null) {
            webView.loadData(SimpleHtmlUtility.wrapHtml(getContext(), html));
        }
        String text = getQuestionText(questionPosition);
        if (text != null) {
            webView.setContentDescription(text);
        }

        int answerCount = getAnswerCount(questionPosition);
        // Loops over all ten buttons, not just the answers, so buttons left over from a page with
        // more answers get hidden. With 4 answers, buttons 0 to 3 are bound and buttons 4 to 9 are
        // set to GONE.
        for (int i = 0; i < buttons.size(); i++) {
            MultipleChoiceButtonView button = buttons.get(i);
            if (i < answerCount) {
                // Copied into a final local so the click lambda captures this answer's index
                // rather than the loop variable.
                final int answerPosition = i;
                button.loadContent(getAnswerHtml(questionPosition, i));
                button.setBulletText(getAnswerDisplayText(questionPosition, i));
                button.setOnClickListener(v -> onSubmit(questionPosition, answerPosition));
                button.setVisibility(VISIBLE);
            } else {
                button.setVisibility(GONE);
            }
        }

        String commentLabel = getCommentLabel(questionPosition);
        // A null or empty label hides the button and clears its listener, so a reused view cannot
        // open a dialog for another question.
        if (!TextUtils.isEmpty(commentLabel)) {
            commentButton.setText(commentLabel);
            commentButton.setOnClickListener(v -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                onShowCommentDialog(questionPosition);
            });
            commentButton.setVisibility(VISIBLE);
        } else {
            commentButton.setOnClickListener(null);
            commentButton.setVisibility(GONE);
        }

        // Runs last so that selection, enabling and content descriptions match the answers just
        // bound.
        updateAnswerStates(questionPosition);
    }

    /**
     * Re-reads the correct answers, e.g. when review data arrives after the page was bound.
     */
    public void updateCorrectAnswers(int questionPosition) {
        // Uses the same capped count as updateView, so only visible buttons are touched. Enabled
        // and clickable states are left as they are.
        int answerCount = getAnswerCount(questionPosition);
        for (int i = 0; i < answerCount; i++) {
            buttons.get(i).setSelected(isSelectedAnswer(questionPosition, i), isReview(), isCorrectAnswer(questionPosition, i));
            updateContentDescription(questionPosition, i);
        }
    }

    @Override
    public void recycleView() {
        // Clears the listener on every button, hidden ones included, so no lambda holding an old
        // question index survives reuse.
        for (MultipleChoiceButtonView button : buttons) {
            button.setOnClickListener(null);
        }
        commentButton.setOnClickListener(null);
    }

    /**
     * UNLOCKED shows the saved selection again; PENDING only blocks taps; LOCKED disables the
     * answers and shows a spinner on each answer whose change is still being sent.
     */
    @Override
    public void handleLockMode(int questionPosition, LockMode mode) {
        int answerCount = getAnswerCount(questionPosition);
        // Any other mode, including null, changes nothing.
        if (mode == LockMode.UNLOCKED) {
            updateAnswerStates(questionPosition);
        } else if (mode == LockMode.PENDING) {
            for (int i = 0; i < answerCount; i++) {
                // PENDING leaves enabling and selection untouched, so the answers look the same
                // but ignore taps.
                buttons.get(i).setClickable(false);
            }
        } else if (mode == LockMode.LOCKED) {
            for (int i = 0; i < answerCount; i++) {
                MultipleChoiceButtonView button = buttons.get(i);
                button.setEnabled(false);
                // Only updateAnswerStates, reached through UNLOCKED or a rebind, enables these
                // buttons again and clears their spinners.
                button.setPending(isPendingAnswer(questionPosition, i));
            }
        }
    }

    private void updateAnswerStates(int questionPosition) {
        int answerCount = getAnswerCount(questionPosition);
        boolean review = isReview();
        // True if any shown answer is selected. Answers beyond the ten buttons are not counted.
        boolean answered = false;
        for (int i = 0; i < answerCount; i++) {
            answered |= isSelectedAnswer(questionPosition, i);
        }
        // A first-response-only question cannot be changed once answered; review is read-only.
        boolean locked = isFirstResponseOnly(questionPosition) && answered;
        for (int i = 0; i < answerCount; i++) {
            MultipleChoiceButtonView button = buttons.get(i);
            button.setSelected(isSelectedAnswer(questionPosition, i), review, isCorrectAnswer(questionPosition, i));
            // Clears any spinner left over from a LOCKED mode.
            button.setPending(false);
            button.setEnabled(!locked);
            // Enabled and clickable differ here. In review an unlocked answer stays enabled but
            // cannot be tapped, while a locked answer is both disabled and unclickable.
            button.setClickable(!locked && !review);
            updateContentDescription(questionPosition, i);
        }
    }

    private void updateContentDescription(int questionPosition, int answerPosition) {
        int descriptionId = R.string.content_description_answer_choice_button;
        // Outside review, correct is forced to null, so the plain description is used even when
        // the subclass knows the correct answer.
        Boolean correct = isReview() ? isCorrectAnswer(questionPosition, answerPosition) : null;
        if (correct != null) {
            descriptionId = correct ? R.string.content_description_answer_choice_button_correct : R.string.content_description_answer_choice_button_incorrect;
        }
        // The string resource takes two arguments: the bullet display text first, then the
        // answer's plain text.
        buttons.get(answerPosition).setContentDescription(getContext().getString(descriptionId,
                getAnswerDisplayText(questionPosition, answerPosition), getAnswerText(questionPosition, answerPosition)));
    }

    /**
     * The layout has ten buttons; further answers are not shown.
     */
    private int getAnswerCount(int questionPosition) {
        // With 12 answers this returns 10, so answers 11 and 12 are never bound. With 3 answers it
        // returns 3.
        return Math.min(getNumberOfAnswers(questionPosition), buttons.size());
    }

    private void init() {
        inflate(getContext(), R.layout.multiple_choice_question_view, this);
        webView = findViewById(R.id.multiple_choice_question_web_view);
        commentButton = findViewById(R.id.multiple_choice_question_comment_button);
        // Added in order, one to ten; this order is the answer index used by every other method.
        buttons.add(findViewById(R.id.multiple_choice_question_button_one));
        buttons.add(findViewById(R.id.multiple_choice_question_button_two));
        buttons.add(findViewById(R.id.multiple_choice_question_button_three));
        buttons.add(findViewById(R.id.multiple_choice_question_button_four));
        buttons.add(findViewById(R.id.multiple_choice_question_button_five));
        buttons.add(findViewById(R.id.multiple_choice_question_button_six));
        buttons.add(findViewById(R.id.multiple_choice_question_button_seven));
        buttons.add(findViewById(R.id.multiple_choice_question_button_eight));
        buttons.add(findViewById(R.id.multiple_choice_question_button_nine));
        buttons.add(findViewById(R.id.multiple_choice_question_button_ten));
    }
}
