/*
 * Helpers for showing and hiding the soft keyboard and for building progress dialogs, all through
 * system services of the given Context or Activity.
 */
package com.quataTec.Responseware.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtility {

    /**
     * Hides the keyboard using the focused view's window token, and does nothing when the activity
     * is null or nothing has focus.
     */
    public static void closeKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            hideKeyboardFrom(activity, activity.getCurrentFocus().getWindowToken());
        }
    }

    public static void hideKeyboardFrom(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Requires the activity to have some focused view, but requests the keyboard for hasFocusView;
     * SHOW_IMPLICIT marks the request as not made directly by the user.
     */
    public static void openKeyboard(Activity activity, View hasFocusView) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(hasFocusView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns the dialog configured but not shown, so the caller must call show. Indeterminate
     * means a spinner with no progress value.
     */
    public static ProgressDialog createProgressDialog(Context context, String message, boolean isCancelable) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(isCancelable);
        progress.setIndeterminate(true);

        return progress;
    }
}
