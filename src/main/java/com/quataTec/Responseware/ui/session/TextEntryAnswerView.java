/*
 * Shows one page's typed answer with a Send button and a status label, and keeps them in step with
 * the page's stored answer, submission state and lock mode. updateView binds a page: it sets the
 * input type and length limit, loads the stored text, installs listeners bound to that page, then
 * refreshes the label, the button and the input. Each edit goes through AnswerInputTextWatcher,
 * which may rewrite numeric text and then hands the field's text to the page listener, which
 * stores it with setAnswerText. Send formats numeric text and passes it to onSubmit. recycleView
 * drops both listeners.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.utility.StringUtility;
import com.quataTec.Responseware.utility.UiUtility;

public abstract class TextEntryAnswerView extends SessionPageView {
    protected final String TAG = getClass().getSimpleName();

    // UI objects
    private TextInputEditText answerInput;
    private ProgressBar sendButtonSpinner;
    private View sendButton;
    private TextView responseLabel;

    // Text listeners
    private TextChangedListener textChangedListener;
    private TextSubmittedListener textSubmittedListener;
    /**
     * One watcher is added to the input in init and reused for every page; each bind only changes
     * its numeric flag and the listener it forwards to.
     */
    private final AnswerInputTextWatcher answerInputTextWatcher = new AnswerInputTextWatcher();

    public TextEntryAnswerView(final Context context) {
        super(context);
        init();
    }

    public TextEntryAnswerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextEntryAnswerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void updateView(final int page) {
        // All per-page values are read up front from the abstract accessors, so the rest of the
        // bind works from one snapshot of the page.
        final String answer = getAnswerText(page);
        final boolean isNumeric = isNumeric(page);
        final boolean editingMode = hasResponses(page);
        final boolean firstResponseOnly = isFirstResponseOnly(page);
        final boolean isSubmitted = isSubmitted(page);
        final int maxLength = getMaxLength(page);

        // The flag must be set before setInputText, because loading the stored text runs the
        // watcher, and its numeric clean-up applies only while the flag is on.
        answerInputTextWatcher.setIsNumeric(isNumeric);
        // setOnClickListener replaces the previous handler, so each bind leaves exactly one
        // handler, holding this page's numeric flag.
        sendButton.setOnClickListener((view) -> submitAnswer(isNumeric));
        // The text is set before the new listeners are installed, so loading a stored answer still
        // fires any listener left from a previous bind, with that listener's page. The page's
        // length limit comes first, so the stored answer is not cut to the previous page's limit.
        setInputType(isNumeric, maxLength);
        setInputText(answer);
        setTextChangedListener((text) -> handleTextChanged(page, null, text));
        setTextSubmittedListener((text) -> handleTextSubmitted(page, text));
        // A null lock mode takes the unlocked branch in both updaters below.
        updateResponseLabel(editingMode, isSubmitted);
        // The button is updated before the input because updateInputState reads
        // sendButton.isEnabled() to decide whether to focus the field.
        updateSendButtonState(null, isNumeric, isSubmitted);
        updateInputState(null, firstResponseOnly, isSubmitted);
    }

    /**
     * Page accessors supplied by subclasses; setAnswerText receives each edit and onSubmit each
     * sent answer, always with the page the listener was bound to.
     */
    protected abstract String getAnswerText(int page);
    protected abstract boolean isNumeric(int page);
    protected abstract boolean isFirstResponseOnly(int page);
    protected abstract boolean isSubmitted(int page);
    protected abstract boolean hasResponses(int page);
    protected abstract int getMaxLength(int page);
    protected abstract void setAnswerText(int page, String answer);
    protected abstract void onSubmit(int page, String answer);

    @Override
    public void recycleView() {
        // Clearing both listeners stops later text changes and Send clicks from reaching the last
        // bound page; submitAnswer does nothing while the submit listener is null.
        setTextChangedListener(null);
        setTextSubmittedListener(null);
    }

    @Override
    public void handleLockMode(final int page, final LockMode lockMode) {
        // Reads the page's state afresh and reapplies label, button and input without touching the
        // text, so a lock change keeps whatever the user typed.
        final boolean numeric = isNumeric(page);
        final boolean firstResponseOnly = isFirstResponseOnly(page);
        final boolean hasResponse = hasResponses(page);
        final boolean isSubmitted = isSubmitted(page);

        updateResponseLabel(hasResponse, isSubmitted);
        updateSendButtonState(lockMode, numeric, isSubmitted);
        updateInputState(lockMode, firstResponseOnly, isSubmitted);
    }

    /**
     * The text is stored first so that isSubmitted and hasResponses already reflect it when the
     * button and label are refreshed. A null mode puts the button in its unlocked branch.
     */
    private void handleTextChanged(final int page, final LockMode mode, final String text) {
        setAnswerText(page, text);
        updateSendButtonState(mode, isNumeric(page), isSubmitted(page));
        updateResponseLabel(hasResponses(page), isSubmitted(page));
    }

    private void handleTextSubmitted(final int page, final String text) {
        onSubmit(page, text);
    }

    private void setTextChangedListener(final TextChangedListener listener) {
        textChangedListener = listener;
    }

    private void setTextSubmittedListener(final TextSubmittedListener listener) {
        textSubmittedListener = listener;
    }

    /**
     * Manages the states of the Send button - visible, hidden, or busy
     */
    private void updateSendButtonState(final LockMode mode,
                               final boolean isNumeric,
                               final boolean isSubmitted) {
        // Null means no lock mode was given, as from binds and edits, and is handled like
        // UNLOCKED; this branch also hides the spinner a lock may have shown.
        if (mode == null || mode == LockMode.UNLOCKED) {
            // Example, while not submitted: on a numeric page "-" disables the button, while "" or
            // "-3" enable it; on a text page any content enables it.
            final boolean numericReady = isNumeric && !getInputText().equals("-");

            // Grey out the button after something was submitted, or while a numeric entry is only "-"
            sendButton.setEnabled(!isSubmitted && (numericReady || getInputText().isEmpty() || !isNumeric));
            sendButton.setClickable(true);
            sendButton.setVisibility(View.VISIBLE);
            sendButtonSpinner.setVisibility(View.GONE);
        }
        else if (mode == LockMode.PENDING) {
            // PENDING only disables the button; its visibility and the spinner stay as the
            // previous state left them.
            sendButton.setEnabled(false);
            sendButton.setClickable(false);
        } else { // Not pending or unlocked, so locked flagged
            // Any other mode swaps the button for the spinner; the button's enabled state is left
            // unchanged.
            sendButton.setVisibility(View.GONE);
            sendButtonSpinner.setVisibility(View.VISIBLE);
        }
    }

    private void updateResponseLabel(final boolean editingMode, final boolean isSubmitted) {
        // editingMode comes from hasResponses, so a page with no responses always shows the
        // not-received text whatever the field holds.
        if (editingMode) {
            // If the submitted response isn't blank...
            if (isSubmitted && !getInputText().isEmpty()) {
                responseLabel.setText(getContext().getString(R.string.response_received));
                responseLabel.setTextColor(getResources().getColor(R.color.color_primary));
            }
            else { // Not submitted yet, or the response is blank
                responseLabel.setText(getContext().getString(R.string.response_edited));
                responseLabel.setTextColor(getResources().getColor(R.color.light_orange));
            }
        } else {
            responseLabel.setText(getContext().getString(R.string.response_not_received));
            responseLabel.setTextColor(getResources().getColor(R.color.text_color_standard));
        }

        // The label is made visible on every call, whichever text it got.
        responseLabel.setVisibility(View.VISIBLE);
    }

    private void updateInputState(final LockMode mode,
                                  final boolean firstResponseOnly,
                                  final boolean isSubmitted) {
        if (mode == null || mode == LockMode.UNLOCKED) {
            // A first-response-only page locks its input once submitted; otherwise the input stays
            // editable after sending so the answer can be changed.
            answerInput.setEnabled(!(firstResponseOnly && isSubmitted));
            answerInput.setClickable(true);

            // Focus moves only when the button, set just before, is enabled and there is text, so
            // a submitted answer or an empty field is not given focus.
            if (sendButton.isEnabled()
                    && !getInputText().isEmpty()) {
                // Focus the input and move the cursor to the end of the text
                answerInput.requestFocus();
                answerInput.setSelection(getInputText().length());
            }
        }
        else if (mode == LockMode.PENDING) {
            // PENDING only blocks clicks on the field; its enabled state is kept.
            answerInput.setClickable(false);
        } else { // Not pending and not unlocked, so flagged to lock
            answerInput.setEnabled(false);
        }
    }

    private void setInputType(final boolean isNumeric, final int maxLength) {
        if (isNumeric) {
            // Numeric input allows a sign and a decimal point, which the watcher's "." and "-."
            // handling relies on.
            answerInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            answerInput.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        }

        answerInput.setMinLines(1);
        answerInput.setMaxLines(getResources().getInteger(R.integer.text_entry_input_max_lines));

        // setFilters replaces any filters on the field with just this limit. TextView applies
        // filters to setText as well, so a stored answer longer than maxLength is cut when loaded,
        // and a limit of 0 lets no text in.
        answerInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
    }

    private String getInputText() {
        // getText() can be null, so callers get an empty string instead and can compare without
        // null checks.
        if(answerInput.getText() != null) {
            return answerInput.getText().toString();
        }

        return "";
    }

    private void setInputText(final String text) {
        answerInput.setText(text);
    }

    private void submitAnswer(final boolean isNumeric) {
        // Acts only between a bind that installed the submit listener and the recycleView that
        // clears it.
        if (textSubmittedListener != null) {
            UiUtility.hideKeyboardFrom(getContext(), answerInput.getWindowToken());

            answerInput.clearFocus();

            // Tactile feedback that the button has been pressed
            sendButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            if (isNumeric) {
                // Insure the inputted number is properly formatted before sending it out
                final String formattedNumberString = StringUtility.formatNumberString(getInputText());
                // Writing the formatted text back runs the watcher, so setAnswerText stores the
                // formatted value before onSubmit receives it.
                setInputText(formattedNumberString);

                textSubmittedListener.onTextSubmitted(formattedNumberString);
            } else {
                textSubmittedListener.onTextSubmitted(getInputText());
            }
        }
    }

    private void init() {
        // Inflate the layout
        inflate(getContext(), R.layout.text_entry_answer_view, this);

        // Find views
        sendButton = findViewById(R.id.text_entry_answer_send_button);
        answerInput = findViewById(R.id.text_entry_answer_input);
        sendButtonSpinner = findViewById(R.id.text_entry_answer_send_button_spinner);
        responseLabel = findViewById(R.id.text_entry_answer_response_status);

        // Set up listeners
        answerInput.addTextChangedListener(answerInputTextWatcher);
        // Gaining focus, including through updateInputState's requestFocus, gives a key-press
        // haptic.
        answerInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                answerInput.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        });
    }

    /**
     * Page-bound callbacks, set by updateView and cleared by recycleView.
     */
    private interface TextChangedListener {
        void onTextChanged(String text);
    }

    private interface TextSubmittedListener {
        void onTextSubmitted(String text);
    }

    private class AnswerInputTextWatcher implements TextWatcher {

        /**
         * Set on each bind; while false, afterTextChanged only forwards the text.
         */
        private boolean isNumeric;

        public void setIsNumeric(boolean isNumeric) {
            this.isNumeric = isNumeric;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

        @Override
        public void afterTextChanged(final Editable s) {
            // setText inside this method re-enters it with the new text, so the listener runs in
            // the nested call and again when this call finishes, both times reading the field's
            // current text. Example: typing "." becomes "0." and the page stores "0.".
            if (isNumeric) {
                final String text = s.toString();

                // trim also drops trailing spaces, so " 5 " becomes "5".
                if (text.startsWith(" ")) { // Trim leading whitespace
                    answerInput.setText(text.trim());
                }
                else if (text.equals(".")) { // Auto-format the decimal point
                    answerInput.setText("0.");
                }
                else if (text.equals("-.")) { // Auto-format the decimal point
                    answerInput.setText("-0.");
                }
            }

            // Pass on the text changed event
            if (textChangedListener != null) {
                textChangedListener.onTextChanged(getInputText());
            }
        }
    }
}
