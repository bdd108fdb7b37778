/*
 * Base view for the answer side of a hotspot page. It inflates a layout with two how-to labels and
 * a status label, and subclasses report through hasResponse whether a page index has an answer.
 * Both updateView and an unlock go through updateResponseLabel, which swaps which how-to label is
 * visible and sets the status text and colour. Locking does nothing here, and recycleView holds
 * nothing to release.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.LockMode;

public abstract class HotspotAnswerView extends SessionPageView {
    private TextView respondHowToView;
    private TextView responseStatusView;
    private TextView changeResponseHowToView;

    public HotspotAnswerView(Context context) {
        super(context);
        init();
    }

    public HotspotAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotspotAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void updateView(int index) {
        updateResponseLabel(index);
    }

    @Override
    public void recycleView() {}

    @Override
    public void handleLockMode(int index, LockMode mode) {
        if (mode == LockMode.UNLOCKED) {
            updateResponseLabel(index);
        }
    }

    protected abstract boolean hasResponse(int index);

    /**
     * Exactly one of the two how-to labels is visible at a time. With a response, the
     * change-response hint shows with a primary-coloured received status. Without one, the respond
     * hint shows with a standard-coloured not-received status.
     */
    private void updateResponseLabel(int index) {
        if (hasResponse(index)) {
            respondHowToView.setVisibility(GONE);
            changeResponseHowToView.setVisibility(VISIBLE);
            responseStatusView.setText(getContext().getString(R.string.response_received));
            responseStatusView.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            respondHowToView.setVisibility(VISIBLE);
            changeResponseHowToView.setVisibility(GONE);
            responseStatusView.setText(getContext().getString(R.string.response_not_received));
            responseStatusView.setTextColor(getResources().getColor(R.color.text_color_standard));
        }
    }

    private void init() {
        inflate(getContext(), R.layout.hotspot_answer_view, this);
        respondHowToView = findViewById(R.id.hotspot_answer_respond_how_to);
        responseStatusView = findViewById(R.id.hotspot_answer_response_status);
        changeResponseHowToView = findViewById(R.id.hotspot_answer_change_response_how_to);
    }
}
