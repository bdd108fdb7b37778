/*
 * A single multiple-choice answer. It combines a bordered button with a lettered bullet, an HTML
 * body in a web view, a pending spinner and a correctness icon. An overlay view takes the
 * accessibility description and clicks. Touches are watched in onInterceptTouchEvent to play a
 * press-scale animation and fire a click while children still receive them. setSelected drives the
 * selected, review and correct states of the border and bullet together and picks matching text
 * and icon colours.
 */
package com.quataTec.Responseware.ui.session;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.ui.SessionWebView;
import com.quataTec.Responseware.ui.TestableProgressBar;
import com.quataTec.Responseware.utility.SimpleHtmlUtility;

public class MultipleChoiceButtonView extends FrameLayout {
    private MultipleChoiceButtonBorder button;
    private MultipleChoiceButtonBullet bulletContainer;
    private TextView bulletTextView;
    private SessionWebView webView;
    private TestableProgressBar spinner;
    private ImageView correctnessIcon;
    /**
     * Overlay view that receives the description, click listener, and selected, enabled and
     * clickable state in place of this frame.
     */
    private View accessibility;

    public MultipleChoiceButtonView(Context context) {
        super(context);
        init();
    }

    public MultipleChoiceButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleChoiceButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Press feedback runs only when both the border and the bullet are clickable; setClickable
        // sets the two together.
        if (button.isClickable() && bulletContainer.isClickable()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    playDownAnimation();
                    break;
                // A cancelled or outside touch only restores the unpressed scale.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    playUpAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                    playUpAnimation();
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    performClick();
                    break;
            }
        }

        // Never intercepts, so the web view and other children still get the whole gesture.
        return false;
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        accessibility.setContentDescription(contentDescription);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        accessibility.setOnClickListener(l);
    }

    /**
     * Wraps without any centring choice. Null HTML leaves the web view unchanged.
     */
    public void loadContent(String htmlData) {
        if (htmlData != null) {
            String wrappedHtml = SimpleHtmlUtility.wrapHtml(getContext(), htmlData);
            webView.loadData(wrappedHtml);
        }
    }

    public void setBulletText(String text) {
        bulletTextView.setText(text);
    }

    /**
     * isCorrect is a nullable Boolean: null means correctness is unknown, and the border and
     * bullet then treat it as not correct.
     */
    public void setSelected(boolean selected, boolean isReview, Boolean isCorrect) {
        accessibility.setSelected(selected);
        button.setSelected(selected);
        button.setIsReview(isReview);
        button.setIsCorrect(isCorrect != null && isCorrect);
        bulletContainer.setSelected(selected);
        bulletContainer.setIsReview(isReview);
        bulletContainer.setIsCorrect(isCorrect != null && isCorrect);

        // The bullet letter and spinner turn white when this choice is selected, or when it is
        // shown as correct in review; otherwise they use the standard text colour. Example:
        // unselected in review with isCorrect true makes the inner condition true, so the else
        // branch paints them white.
        if (!selected && !(isReview && isCorrect != null && isCorrect)) {
            bulletTextView.setTextColor(getResources().getColor(R.color.text_color_standard));
            // The spinner may have no indeterminate drawable, and tinting is skipped in that case.
            if (spinner.getIndeterminateDrawable() != null) {
                spinner.getIndeterminateDrawable().setTint(getResources().getColor(R.color.text_color_standard));
            }
        } else {
            bulletTextView.setTextColor(getResources().getColor(android.R.color.white));
            if (spinner.getIndeterminateDrawable() != null) {
                spinner.getIndeterminateDrawable().setTint(getResources().getColor(android.R.color.white));
            }
        }

        // The icon appears only in review with a known result: a green check for correct, a grey
        // cross for wrong. Null correctness hides it, as answer mode does.
        if (isReview && isCorrect != null) {
            if (isCorrect) {
                correctnessIcon.setImageResource(R.drawable.ic_check_circle_solid);
                correctnessIcon.setColorFilter(getResources().getColor(R.color.light_green));
            } else {
                correctnessIcon.setImageResource(R.drawable.ic_circle_times);
                correctnessIcon.setColorFilter(getResources().getColor(R.color.outline_grey));
            }

            correctnessIcon.setVisibility(VISIBLE);
        } else {
            correctnessIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        accessibility.setEnabled(enabled);
        button.setEnabled(enabled);
        bulletContainer.setEnabled(enabled);
    }

    @Override
    public void setClickable(boolean clickable) {
        accessibility.setClickable(clickable);
        button.setClickable(clickable);
        bulletContainer.setClickable(clickable);
    }

    public void setPending(boolean isPending) {
        // The spinner and the bullet letter take turns occupying the same spot.
        if (isPending) {
            bulletTextView.setVisibility(GONE);
            spinner.setVisibility(VISIBLE);
        } else {
            bulletTextView.setVisibility(VISIBLE);
            spinner.setVisibility(GONE);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.multiple_choice_button_view, this);
        button = findViewById(R.id.multiple_choice_button);
        bulletContainer = findViewById(R.id.multiple_choice_button_bullet_container);
        bulletTextView = findViewById(R.id.multiple_choice_button_bullet_text);
        webView = findViewById(R.id.multiple_choice_button_web_view);
        spinner = findViewById(R.id.multiple_choice_button_spinner);
        correctnessIcon = findViewById(R.id.multiple_choice_button_correctness_icon);
        accessibility = findViewById(R.id.multiple_choice_button_accessibility);

        webView.setShouldOverrideUrlLoading(false);
    }

    /**
     * Shrinks the whole view to 95% over 75 ms. Each call builds a new animator set that starts
     * from the current scale, and playUpAnimation brings it back to full size the same way.
     */
    private void playDownAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 0.95f);
        animatorX.setDuration(75);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 0.95f);
        animatorY.setDuration(75);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    private void playUpAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f);
        animatorX.setDuration(75);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1f);
        animatorY.setDuration(75);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }
}
