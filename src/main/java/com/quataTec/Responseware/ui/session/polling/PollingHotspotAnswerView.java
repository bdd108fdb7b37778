/*
 * A hotspot answer view for polling that judges whether a response exists from the presentation
 * model's current question. newInstance attaches that model after construction, and the override
 * depends on it.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;

import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.ui.session.HotspotAnswerView;

public class PollingHotspotAnswerView extends HotspotAnswerView {

    // region Fields
    private PresentationDataModel presentationDataModel;
    // endregion

    // region Creator
    public static PollingHotspotAnswerView newInstance(Context context, PresentationDataModel presentationDataModel) {

        PollingHotspotAnswerView view = new PollingHotspotAnswerView(context);
        view.setPresentationDataModel(presentationDataModel);

        return view;
    }
    // endregion

    // region Constructor
    public PollingHotspotAnswerView(Context context){
        super(context);
    }

    public PollingHotspotAnswerView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public PollingHotspotAnswerView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }
    // endregion

    // region Initialization
    public void setPresentationDataModel(PresentationDataModel presentationDataModel) {
        this.presentationDataModel = presentationDataModel;
    }
    // endregion

    // region Attribute Retrieval
    @Override
    protected boolean hasResponse(int questionPosition) {

        // The position argument is ignored. The result is true only when a current question exists
        // and it holds a hotspot response, and the model must already be set.
        return presentationDataModel.getQuestion() != null && presentationDataModel.getQuestion().getHotspotResponse() != null;
    }
    // endregion
}
