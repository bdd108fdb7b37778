package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quataTec.Responseware.entities.session.LockMode;

/**
 * Base of the question and answer views shown on a session page. The index passed to each method
 * is the page's question index (polling passes -1 for the presentation question).
 */
public abstract class SessionPageView extends FrameLayout {
    /**
     * Taken from the runtime class, so each concrete view logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    public SessionPageView(Context context) {
        super(context);
    }

    public SessionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SessionPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the view to the question at the index.
     */
    public abstract void updateView(int index);

    /**
     * Releases what a bind left behind before the view is reused for another page.
     */
    public abstract void recycleView();

    /**
     * Applies a lock mode without a full rebind.
     */
    public abstract void handleLockMode(int index, LockMode mode);
}
