/*
 * Supplies an information slide's HTML and text to the shared info slide view from the
 * presentation data model's current question, ignoring the page number.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;

import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.ui.session.InfoSlideView;

public class PollingInfoSlideView extends InfoSlideView{

    private PresentationDataModel presentationDataModel;

    /**
     * Injects the presentation data model. Both getters dereference it, so it must be set before
     * the base view asks for content.
     */
    public static PollingInfoSlideView newInstance(Context context, PresentationDataModel presentationDataModel) {
        PollingInfoSlideView view = new PollingInfoSlideView(context);
        view.setPresentationDataModel(presentationDataModel);

        return view;
    }

    public PollingInfoSlideView(Context context) {
        super(context);
    }

    public PollingInfoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PollingInfoSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresentationDataModel(PresentationDataModel presentationDataModel) {
        this.presentationDataModel = presentationDataModel;
    }

    /**
     * Returns null when no question is current, and the text getter below does the same.
     */
    @Override
    protected String getQuestionHtml(int pageNumber) {
        if (presentationDataModel.getQuestion() != null) {
            return presentationDataModel.getQuestion().getHtml();
        }

        return null;
    }

    @Override
    protected String getQuestionText(int pageNumber) {
        if (presentationDataModel.getQuestion() != null) {
            return presentationDataModel.getQuestion().getText();
        }

        return null;
    }

    @Override
    protected boolean isCentered(){
        return false;
    }
}
