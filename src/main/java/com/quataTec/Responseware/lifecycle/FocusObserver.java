/*
 * Reports the app's foreground state to the polling server once this observer is added to a
 * Lifecycle: ON_START sends an AppFocus of true and ON_STOP sends false, both through
 * StudentPollingEndpoints.focus. Responses are ignored, so a failed report is neither retried nor
 * surfaced, and the next lifecycle transition simply sends the next state.
 */
package com.quataTec.Responseware.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.entities.session.polling.AppFocus;
import com.quataTec.Responseware.utility.Loggable;

/**
 * Focus observer.
 *
 */
public class FocusObserver implements LifecycleObserver {

    /**
     * Simple class name, passed as the request tag and used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Called when the app returns into focus.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onFocusGained() {
        try {
            // Both callbacks are empty, so whatever the server answers, nothing changes locally.
            StudentPollingEndpoints.focus(TAG, new AppFocus(true), new HttpListener<String>() {
                @Override
                public void onSuccess(String result) {}

                @Override
                public void onError(HttpException exception) {}
            });
        }
        catch (JsonProcessingException e) {
            // The focus call can throw this; it is only logged, so no report goes out for this
            // transition.
            Loggable.logException(TAG, e);
        }
    }

    /**
     * Called when the app loses focus.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onFocusLost() {
        try {
            // Mirrors onFocusGained with false; its results are also discarded.
            StudentPollingEndpoints.focus(TAG, new AppFocus(false), new HttpListener<String>() {
                @Override
                public void onSuccess(String result) {}

                @Override
                public void onError(HttpException exception) {}
            });
        }
        catch (JsonProcessingException e) {
            Loggable.logException(TAG, e);
        }
    }
}
