/*
 * Builds a three-button alert dialog from strings stored in its arguments, then reports each
 * button press and the dismissal to a callback, identified by the dialog tag. All newInstance
 * overloads funnel into one factory that fills the Bundle, and onCreateDialog reads it back each
 * time the dialog is built. The callback target is the parent fragment if it implements
 * CancelConfirmDialogCallback, otherwise the host activity. That target may also supply a custom
 * content view, which replaces the HTML message. When such a view exists and input was requested,
 * the keyboard is forced open on creation and hidden before any button callback runs.
 */
package com.quataTec.Responseware.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.utility.UiUtility;

public class CancelConfirmDialogFragment extends DialogFragment {

    /**
     * Bundle keys for the arguments; the dialog reads its texts from the argument Bundle rather
     * than from constructor values.
     */
    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String CONFIRM = "CONFIRM";
    private static final String NEUTRAL = "NEUTRAL";
    private static final String CANCEL = "CANCEL";
    private static final String HAS_INPUT = "HAS_INPUT";

    private String title;
    private String message;
    private String confirm;
    private String neutral;
    private String cancel;
    private boolean hasInput;

    /**
     * The custom content view returned by the callback, or null; the button handlers check it to
     * decide whether to hide the keyboard.
     */
    private View view;

    public static CancelConfirmDialogFragment newInstance(String title, String message, String confirm, String cancel) {
        return newInstance(title, message, confirm, cancel, false);
    }

    public static CancelConfirmDialogFragment newInstance(String title, String message, String confirm, String cancel, boolean hasInput) {
        return newInstance(title, message, confirm, cancel, null, hasInput);
    }

    public static CancelConfirmDialogFragment newInstance(String title, String message, String confirm, String cancel, String neutral) {
        return newInstance(title, message, confirm, cancel, neutral, false);
    }

    /**
     * Stores every value in the argument Bundle, including a null neutral label. onCreateDialog
     * reads that label back as an empty string, because Bundle.getString returns the default for a
     * null value.
     */
    public static CancelConfirmDialogFragment newInstance(String title, String message, String confirm, String cancel, String neutral, boolean hasInput) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(CONFIRM, confirm);
        args.putString(NEUTRAL, neutral);
        args.putString(CANCEL, cancel);
        args.putBoolean(HAS_INPUT, hasInput);

        CancelConfirmDialogFragment fragment = new CancelConfirmDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        // Uses the simple class name as the tag, which is also the fallback tag the handlers
        // report when getTag is null; two dialogs shown this way share the same tag.
        super.show(fragmentManager, getClass().getSimpleName());
    }

    /**
     * The tag must belong to a CancelConfirmDialogFragment because the found fragment is cast; a
     * missing or not-added fragment is left alone.
     */
    public static void dismiss(FragmentManager fragmentManager, String tag) {
        CancelConfirmDialogFragment cancelConfirmDialogFragment = (CancelConfirmDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (cancelConfirmDialogFragment != null && cancelConfirmDialogFragment.isAdded()) {
            cancelConfirmDialogFragment.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the fields keep their current values, which are null on a fresh
        // instance.
        if (getArguments() != null) {
            title = getArguments().getString(TITLE, "");
            message = getArguments().getString(MESSAGE, "");
            confirm = getArguments().getString(CONFIRM, "");
            neutral = getArguments().getString(NEUTRAL, "");
            cancel = getArguments().getString(CANCEL, "");
            hasInput = getArguments().getBoolean(HAS_INPUT, false);
        }

        // The view is requested before the builder is set up, so whether it exists decides between
        // setView and an HTML-rendered message.
        view = handleCreateView();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Style_AlertDialog);

        if (view != null) builder.setView(view);
        else builder.setMessage(Html.fromHtml(message));

        builder.setTitle(title)
                .setPositiveButton(confirm, this::handleConfirm)
                .setNeutralButton(neutral, this::handleNeutral)
                .setNegativeButton(cancel, this::handleCancel);

        AlertDialog dialog = builder.create();

        // The keyboard is only forced open when a custom view exists and hasInput is true; a plain
        // message dialog never gets it.
        if (view != null && hasInput)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, then the callback is told the dialog is gone; this runs after button
        // presses as well as other dismissals.
        super.onDismiss(dialog);
        handleDismiss(dialog);
    }

    /* Internal Methods */

    private View handleCreateView() {
        // The parent fragment wins over the activity, so a fragment host gets the view request and
        // events even when its activity also implements the callback.
        String dialogTag = getTag() != null ? getTag() : getClass().getSimpleName();

        if (getParentFragment() instanceof CancelConfirmDialogCallback)
            return ((CancelConfirmDialogCallback) getParentFragment()).onCreateDialogView(dialogTag, getParentFragment().getLayoutInflater());
        else if (getActivity() instanceof CancelConfirmDialogCallback)
            return ((CancelConfirmDialogCallback) getActivity()).onCreateDialogView(dialogTag, getActivity().getLayoutInflater());

        return null;
    }

    private void handleDismiss(DialogInterface dialog) {
        String dialogTag = getTag() != null ? getTag() : getClass().getSimpleName();

        if (getParentFragment() instanceof CancelConfirmDialogCallback)
            ((CancelConfirmDialogCallback) getParentFragment()).onDismissDialog(dialogTag);
        else if (getActivity() instanceof CancelConfirmDialogCallback)
            ((CancelConfirmDialogCallback) getActivity()).onDismissDialog(dialogTag);
    }

    private void handleConfirm(DialogInterface dialog, int which) {
        String dialogTag = getTag() != null ? getTag() : getClass().getSimpleName();

        // The keyboard is hidden through the custom view's window token before the callback is
        // notified.
        if (view != null && hasInput)
            UiUtility.hideKeyboardFrom(getActivity(), view.getWindowToken());

        if (getParentFragment() instanceof CancelConfirmDialogCallback)
            ((CancelConfirmDialogCallback) getParentFragment()).onConfirmDialog(dialogTag);
        else if (getActivity() instanceof CancelConfirmDialogCallback)
            ((CancelConfirmDialogCallback) getActivity()).onConfirmDialog(dialogTag);
    }

    private void handleNeutral(DialogInterface dialog, int which) {
        String dialogTag = getTag() != null ? getTag() : getClass().getSimpleName();

        if (view != null && hasInput)
            UiUtility.hideKeyboardFrom(getActivity(), view.getWindowToken());

        if (getParentFragment() instanceof CancelConfirmDialogCallback)
            ((CancelConfirmDialogCallback) getParentFragment()).onNeutralDialog(dialogTag);
        else if (getActivity() instanceof CancelConfirmDialogCallback)
            ((CancelConfirmDialogCallback) getActivity()).onNeutralDialog(dialogTag);
    }

    private void handleCancel(DialogInterface dialog, int which) {
        String dialogTag = getTag() != null ? getTag() : getClass().getSimpleName();

        if (view != null && hasInput)
            UiUtility.hideKeyboardFrom(getActivity(), view.getWindowToken());

        if (getParentFragment() instanceof CancelConfirmDialogCallback)
            ((CancelConfirmDialogCallback) getParentFragment()).onCancelDialog(dialogTag);
        else if (getActivity() instanceof CancelConfirmDialogCallback)
            ((CancelConfirmDialogCallback) getActivity()).onCancelDialog(dialogTag);
    }

    /* Interfaces */

    public interface CancelConfirmDialogCallback {
        void onConfirmDialog(String tag);

        void onNeutralDialog(String tag);

        void onCancelDialog(String tag);

        void onDismissDialog(String tag);

        View onCreateDialogView(String tag, LayoutInflater inflater);
    }

}
