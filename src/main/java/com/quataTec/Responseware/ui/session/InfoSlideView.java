/*
 * Base view for an informational slide that takes no answer. A single web view shows the
 * subclass's HTML for a page index, wrapped and optionally centred, and the plain question text
 * becomes its content description. Lock changes and recycling do nothing, since there is nothing
 * to tap.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.util.AttributeSet;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.ui.SessionWebView;
import com.quataTec.Responseware.utility.SimpleHtmlUtility;

public abstract class InfoSlideView extends SessionPageView {
    private SessionWebView webView;

    public InfoSlideView(Context context) {
        super(context);
        init();
    }

    public InfoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected abstract String getQuestionHtml(int index);
    protected abstract String getQuestionText(int index);
    protected abstract boolean isCentered();

    @Override
    public void updateView(int index) {
        String htmlData = getQuestionHtml(index);
        String questionText = getQuestionText(index);

        // Null HTML or null text leaves the previous content or description in place.
        if (htmlData != null) {
            String wrappedHtml = SimpleHtmlUtility.wrapHtml(getContext(), htmlData, isCentered());
            webView.loadData(wrappedHtml);
        }
        if (questionText != null) {
            webView.setContentDescription(questionText);
        }
    }

    @Override
    public void recycleView() {}

    private void init() {
        inflate(getContext(), R.layout.info_slide_view, this);
        webView = findViewById(R.id.info_slide_web_view);
    }

    @Override
    public void handleLockMode(int index, LockMode mode) {}
}
