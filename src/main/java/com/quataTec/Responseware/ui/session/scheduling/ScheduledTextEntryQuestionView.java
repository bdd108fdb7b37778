/*
 * Text-entry question view for scheduled sessions that builds the question's content from the
 * question at each position. Scheduled questions carry their content inline, so this view returns
 * no HTML URL and no simplified HTML, and its content-loading hook does nothing; only the full
 * HTML and plain text are supplied, read from the questions view model, which must be set before
 * use.
 */
package com.quataTec.Responseware.ui.session.scheduling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.ui.session.TextEntryQuestionView;

public class ScheduledTextEntryQuestionView extends TextEntryQuestionView {

    private ScheduledQuestionsViewModel scheduledQuestionsViewModel;

    public static ScheduledTextEntryQuestionView newInstance(Context context,
                                                             ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        ScheduledTextEntryQuestionView questionView = new ScheduledTextEntryQuestionView(context);
        questionView.setScheduledQuestionsViewModel(scheduledQuestionsViewModel);
        return questionView;
    }

    public ScheduledTextEntryQuestionView(Context context) {
        super(context);
    }

    public ScheduledTextEntryQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduledTextEntryQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScheduledQuestionsViewModel(ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        this.scheduledQuestionsViewModel = scheduledQuestionsViewModel;
    }

    /**
     * No simplified HTML is given for scheduled questions, so this is always null.
     */
    @Override
    protected String getSimpleQuestionHtml(int position) {
        return null;
    }

    @Override
    protected void loadContent(int position) {
    }

    @Override
    protected String getQuestionHtml(int position) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        if (question != null) {
            // Stored HTML is preferred; without it the plain text is HTML-escaped so it shows
            // literally, e.g. "a < b" becomes "a &lt; b" instead of being read as a tag.
            if (question.getHtml() != null) {
                return question.getHtml();
            } else {
                return TextUtils.htmlEncode(question.getText());
            }
        } else {
            // No question at this index gives null, as does getQuestionText below.
            return null;
        }
    }

    @Override
    protected String getQuestionHtmlUrl(int position) {
        // Always null, since scheduled question content is never fetched from a URL.
        return null;
    }

    @Override
    protected String getQuestionText(int position) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        return question != null ? question.getText() : null;
    }
}
