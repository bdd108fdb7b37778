/*
 * Shows a page's question as HTML in a web view, or a no-content layout when there is no HTML to
 * show. When a page has a question URL but its HTML is not loaded yet, the simple HTML is shown
 * first and the subclass's loadContent is asked to fetch the rest; otherwise the loaded HTML is
 * shown directly. The plain question text, when present, becomes the web view's content
 * description. Recycling and lock changes do nothing here.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.ui.SessionWebView;
import com.quataTec.Responseware.utility.SimpleHtmlUtility;

public abstract class TextEntryQuestionView extends SessionPageView {
    private SessionWebView webView;
    private View noContentLayout;

    public TextEntryQuestionView(final Context context) {
        super(context);
        init();
    }

    public TextEntryQuestionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextEntryQuestionView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void updateView(final int page) {
        final String questionUrl = getQuestionHtmlUrl(page);
        final String questionHtml = getQuestionHtml(page);
        final String questionText = getQuestionText(page);

        // Only a URL with no HTML yet starts a load; a page with neither a URL nor HTML shows the
        // no-content layout through showQuestion(null).
        if (questionUrl != null && questionHtml == null) {
            downloadContent(page);
        } else {
            showQuestion(questionHtml);
        }

        // Set only when present; it is what accessibility services read for the web view.
        if (questionText != null) {
            webView.setContentDescription(questionText);
        }
    }

    protected abstract String getQuestionHtmlUrl(int page);
    protected abstract String getSimpleQuestionHtml(int page);
    protected abstract String getQuestionHtml(int page);
    protected abstract String getQuestionText(int page);
    protected abstract void loadContent(int page);

    /**
     * Protected, so subclasses can show HTML themselves. The HTML is wrapped by SimpleHtmlUtility
     * before loading; null switches to the no-content layout.
     */
    protected void showQuestion(final String questionHtml) {
        if (questionHtml != null) {
            webView.setVisibility(VISIBLE);
            noContentLayout.setVisibility(GONE);
            final String wrappedQuestion = SimpleHtmlUtility.wrapHtml(getContext(), questionHtml);
            webView.loadData(wrappedQuestion);
        } else {
            // Hide the web view and show the no-content layout
            webView.setVisibility(GONE);
            noContentLayout.setVisibility(VISIBLE);
        }
    }

    private void downloadContent(final int page) {
        // The simple HTML fills the view while loadContent runs; if it is null the no-content
        // layout shows instead.
        showQuestion(getSimpleQuestionHtml(page));
        loadContent(page);
    }

    @Override
    public void recycleView() {}

    @Override
    public void handleLockMode(final int page, final LockMode lockMode) {}

    private void init() {
        // Inflate the layout
        inflate(getContext(), R.layout.text_entry_question_view, this);

        // Find views
        webView = findViewById(R.id.text_entry_question_web_view);
        noContentLayout = findViewById(R.id.no_content_layout);
    }
}
