package com.quataTec.Responseware.ui.session.scheduling;

import android.content.Context;
import android.util.AttributeSet;

import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.ui.session.HotspotAnswerView;

/**
 * Hotspot response
 * Usage: Activities should call newInstance instead of calling the constructor.
 */
public class ScheduledHotspotAnswerView extends HotspotAnswerView {
    /**
     * Left null by the constructors; newInstance or the setter must supply it before hasResponse
     * runs, or that call throws.
     */
    private ScheduledQuestionsViewModel scheduledQuestionsViewModel;

    /**
     * Initialization
     * @param context Context
     */
    public static ScheduledHotspotAnswerView newInstance(Context context,
                                                         ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        // Built with the single-argument constructor, so the view model is attached only through
        // the setter below.
        ScheduledHotspotAnswerView view = new ScheduledHotspotAnswerView(context);
        view.setScheduledQuestionsViewModel(scheduledQuestionsViewModel);
        return view;
    }

    /**
     * Response view for scheduled session
     * @param context Context
     */
    public ScheduledHotspotAnswerView(Context context) {
        super(context);
    }

    /**
     * Response view for scheduled session
     * @param context Context
     * @param attrs AttributeSet
     */
    public ScheduledHotspotAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Response view for scheduled session
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public ScheduledHotspotAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScheduledQuestionsViewModel(ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        this.scheduledQuestionsViewModel = scheduledQuestionsViewModel;
    }

    @Override
    protected boolean hasResponse(int index) {
        // A missing question, a question with no response, or a response with no point all count
        // as unanswered.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);
        return question != null &&
               question.getResponse() != null &&
               question.getResponse().getPointResponse() != null;
    }
}
