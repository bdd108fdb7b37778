package com.quataTec.Responseware.ui.session.scheduling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.ui.session.InfoSlideView;

/**
 * Question view in a session.
 * Usage: Activities should call newInstance instead of calling the constructor.
 */
public class ScheduledInfoSlideView extends InfoSlideView {
    /**
     * Must be set through newInstance or the setter; the question getters dereference it without a
     * null check.
     */
    private ScheduledQuestionsViewModel scheduledQuestionsViewModel;

    /**
     * Initialization for an InfoSlideView under scheduled environment.
     * Using newInstance to make sure ScheduledQuestionsViewModel is not null.
     * @param context Context
     */
    public static ScheduledInfoSlideView newInstance(Context context,
                                                     ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        ScheduledInfoSlideView view = new ScheduledInfoSlideView(context);
        view.setScheduledQuestionsViewModel(scheduledQuestionsViewModel);
        return view;
    }

    /**
     * Info slide view for scheduled session
     * @param context Context
     */
    public ScheduledInfoSlideView(Context context) {
        super(context);
    }

    /**
     * Info slide view for scheduled session
     * @param context Context
     * @param attrs AttributeSet
     */
    public ScheduledInfoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Info slide view for scheduled session
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public ScheduledInfoSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScheduledQuestionsViewModel(ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        this.scheduledQuestionsViewModel = scheduledQuestionsViewModel;
    }

    /**
     * Returns the question in html format.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getQuestionHtml(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        // Prefers stored HTML; plain text is escaped so it renders literally. A missing question
        // yields null.
        return question != null ?
                question.getHtml() != null ? question.getHtml() : TextUtils.htmlEncode(question.getText()) : null;
    }

    /**
     * Returns the question in plain format.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getQuestionText(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        // Null when no question exists at this index.
        return question != null ? question.getText() : null;
    }

    @Override
    protected boolean isCentered() {
        // Info slides are laid out from the top, not centered.
        return false;
    }
}
