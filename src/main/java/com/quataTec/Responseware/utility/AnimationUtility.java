package com.quataTec.Responseware.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The Animation Utility class is responsible for fading views in and out
 */
public class AnimationUtility {

    private static final long LOADING_DURATION = 500L;

    /**
     * Fade a view in during the given duration by modifying the view's alpha
     *
     * @param view the view to be faded in
     * @param duration the time the fade in will last
     */
    public static void fadeViewIn(final View view, long duration) {
        // Only a GONE view is faded in; a VISIBLE or INVISIBLE view is left untouched, so repeated
        // calls do not restart the fade.
        if (view.getVisibility() == View.GONE) {
            // Alpha is reset to 0 before showing, so the view does not flash at full opacity for
            // one frame.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration).setListener(null);
        }
    }

    /**
     * Fade a view out during the given duration by modifying the view's alpha
     *
     * @param view the view to be faded out
     * @param duration the time the fade out will last
     */
    public static void fadeViewOut(final View view, long duration) {
        // The view ends up GONE whether the fade finishes or is cancelled, so a later fadeViewIn
        // still sees GONE and runs.
        fadeViewOut(view, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fade a view out during the given duration by modifying the view's alpha
     *
     * @param view the view to be faded out
     * @param duration the time the fade out will last
     * @param listener the Animator Listener to be run on animation end
     */
    public static void fadeViewOut(final View view, long duration, Animator.AnimatorListener listener) {
        // Only a VISIBLE view is faded out; the listener is not called at all if the view is
        // already hidden.
        if (view.getVisibility() == View.VISIBLE) {
            view.setAlpha(1f);
            // The listener stays on the view's animator, so later animate() calls on this view
            // will also report to it unless replaced.
            view.animate().alpha(0f).setDuration(duration).setListener(listener);
        }
    }

    /**
     * Transition from content being displayed to content loading
     *
     * @param loadingView the loading icon and text to be faded in
     * @param contentView the content to be hidden
     */
    public static void setLoadingTransition(View loadingView, View contentView) {
        // Content is hidden at once, with no fade, so the two views never show together.
        contentView.setVisibility(View.GONE);
        AnimationUtility.fadeViewIn(loadingView, LOADING_DURATION);
    }

    /**
     * Transition from content loading to content being loaded
     *
     * @param loadingView  the loading icon and text to be hidden
     * @param contentView the content that will be displayed
     */
    public static void setContentLoadedTransition(View loadingView, View contentView) {
        // The loading view is hidden at once, and the content fades in over 500 ms.
        loadingView.setVisibility(View.GONE);
        AnimationUtility.fadeViewIn(contentView, LOADING_DURATION);
    }

}
