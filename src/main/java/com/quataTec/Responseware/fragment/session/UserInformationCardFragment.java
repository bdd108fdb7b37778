/*
 * Shows a card of text fields for first name, last name, email and user ID, and keeps a
 * UserInformationViewModel in step with what the user types. Each field is made visible only when
 * the view model's prompt mode for it is not HIDDEN, and its hint says whether it is required or
 * optional. Views are bound in onCreateView, and onActivityCreated then picks the view model,
 * fills in saved values, attaches text watchers and sets up the last field. The host calls
 * setSubmitListener and validateAllRequiredFields, and pressing Done on the last visible field
 * fires that submit listener.
 */
package com.quataTec.Responseware.fragment.session;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.entities.session.PromptMode;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.session.PersonaViewModel;
import com.quataTec.Responseware.model.session.UserInformationViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;

public class UserInformationCardFragment extends BaseFragment {
    private UserInformationViewModel viewModel;
    private TextInputLayout firstNamePromptLayout, lastNamePromptLayout, emailPromptLayout, userIdPromptLayout;
    /**
     * lastField is overwritten by each showPrompt call that is not HIDDEN, in the order first
     * name, last name, email, user ID. It therefore ends up as the last of those fields that was
     * shown.
     */
    private TextInputEditText firstNamePrompt, lastNamePrompt, emailPrompt, userIdPrompt, lastField;
    /**
     * This may stay null, in which case the Done action on the last field is not consumed here.
     */
    private OnClickListener submitListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_information_card, container, false);

        firstNamePrompt = view.findViewById(R.id.first_name_edit_text);
        lastNamePrompt = view.findViewById(R.id.last_name_edit_text);
        emailPrompt = view.findViewById(R.id.email_address_edit_text);
        userIdPrompt = view.findViewById(R.id.user_id_edit_text);

        firstNamePromptLayout = view.findViewById(R.id.first_name_input_layout);
        lastNamePromptLayout = view.findViewById(R.id.last_name_input_layout);
        emailPromptLayout = view.findViewById(R.id.email_address_input_layout);
        userIdPromptLayout = view.findViewById(R.id.user_id_input_layout);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inside PersonaActivity the view model is the activity-scoped PersonaViewModel. In any
        // other host it is the ScheduledSessionViewModel from the application factory. Both are
        // used only through the UserInformationViewModel type.
        if (parentActivity instanceof PersonaActivity) {
            viewModel = ViewModelProviders.of(parentActivity).get(PersonaViewModel.class);
        } else {
            viewModel = MainApplication.viewModelFactory.get(ScheduledSessionViewModel.class,
                    parentActivity);
        }

        // When nobody is signed in, the name and email prompts are set up from the view model.
        // When signed in they are not made visible here, and the user's custom ID is copied into
        // the view model instead. A null custom ID keeps whatever user ID the view model already
        // had.
        if (!AccountDataModel.isSignedIn) {
            showPrompt(firstNamePromptLayout, firstNamePrompt, viewModel.getFirstName(),
                    viewModel.getFirstNamePrompt(), R.string.join_first_name_prompt);
            showPrompt(lastNamePromptLayout, lastNamePrompt, viewModel.getLastName(),
                    viewModel.getLastNamePrompt(), R.string.join_last_name_prompt);
            showPrompt(emailPromptLayout, emailPrompt, viewModel.getEmail(),
                    viewModel.getEmailPrompt(), R.string.join_email_prompt);
        } else {
            String userCustomId = AccountDataModel.getInstance().getUser().getCustomId();

            if (userCustomId != null) {
                viewModel.setUserId(userCustomId);
            }
        }

        // The user ID prompt is set up in both branches. This runs after setUserId so that a
        // signed-in user's custom ID is shown in the field.
        showPrompt(userIdPromptLayout, userIdPrompt, viewModel.getUserId(),
                viewModel.getUserIdPrompt(), R.string.join_user_id_prompt);

        // Watchers are attached only after showPrompt has filled in saved values, so the prefill
        // itself does not call the view model setters.
        addTextWatchers();
        // This must run after every showPrompt call, because those calls decide which field
        // lastField points to.
        adjustLastField();
    }

    public void setSubmitListener(OnClickListener submitListener) {
        this.submitListener = submitListener;
    }

    private void showPrompt(TextInputLayout layout, TextInputEditText field, String promptValue,
                            PromptMode promptMode, int stringResourceId) {
        // A HIDDEN field is left at the visibility it was inflated with. It is not recorded as
        // lastField, and addTextWatchers later uses that visibility to skip it.
        if (promptMode != PromptMode.HIDDEN) {
            lastField = field;

            // Any mode other than REQUIRED is labelled optional. The word is then formatted into
            // the field's hint string resource.
            String requirement = promptMode == PromptMode.REQUIRED ? getString(R.string.required)
                    : getString(R.string.optional);

            layout.setVisibility(View.VISIBLE);
            field.setVisibility(View.VISIBLE);
            layout.setHint(getString(stringResourceId, requirement));

            // A null saved value leaves the field as it was inflated.
            if (promptValue != null) {
                field.setText(promptValue);
            }
        }
    }

    /**
     * Whether a field gets a watcher depends only on its current visibility. In practice those are
     * the fields showPrompt made visible.
     */
    private void addTextWatchers() {
        if (firstNamePrompt.getVisibility() == View.VISIBLE) {
            firstNamePrompt.addTextChangedListener(new FirstNameTextWatcher());
        }

        if (lastNamePrompt.getVisibility() == View.VISIBLE) {
            lastNamePrompt.addTextChangedListener(new LastNameTextWatcher());
        }

        if (emailPrompt.getVisibility() == View.VISIBLE) {
            emailPrompt.addTextChangedListener(new EmailTextWatcher());
        }

        if (userIdPrompt.getVisibility() == View.VISIBLE) {
            userIdPrompt.addTextChangedListener(new UserIdTextWatcher());
        }
    }

    /**
     * When not signed in, first name, last name and email are checked with short-circuit &&.
     * Checking stops at the first failure, so only that field shows an error. For example, if
     * first name and email are both required and empty, only first name is marked until it is
     * filled. The user ID is checked only if everything before it passed. When signed in, only the
     * user ID is checked.
     */
    public boolean validateAllRequiredFields() {
        boolean validationSuccess = true;

        if (!AccountDataModel.isSignedIn) {
            validationSuccess = validateRequiredField(firstNamePrompt.getText(), firstNamePromptLayout,
                    viewModel.getFirstNamePrompt()) &&
                    validateRequiredField(lastNamePrompt.getText(), lastNamePromptLayout, viewModel.getLastNamePrompt()) &&
                    validateRequiredField(emailPrompt.getText(), emailPromptLayout, viewModel.getEmailPrompt());
        }

        return validationSuccess && validateRequiredField(userIdPrompt.getText(), userIdPromptLayout,
                viewModel.getUserIdPrompt());
    }

    /**
     * A field fails only when its mode is REQUIRED and the raw field text has length zero. A field
     * holding only spaces passes, even though the watcher stores it trimmed to empty. The error
     * stays until the field's watcher clears it on the next edit.
     */
    private boolean validateRequiredField(Editable text, TextInputLayout layout, PromptMode promptMode) {
        if (promptMode == PromptMode.REQUIRED && text.length() == 0) {
            layout.setError(getString(R.string.validation_required));

            return false;
        }

        return true;
    }

    private void adjustLastField() {
        // The last field's keyboard action becomes Done instead of moving to a next field.
        lastField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        lastField.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the Done action. Any other action, or a missing listener,
            // returns false so the default handling applies. The listener is called with a null
            // view, so it must not rely on its argument.
            if (actionId == EditorInfo.IME_ACTION_DONE && submitListener != null) {
                submitListener.onClick(null);

                return true;
            }

            return false;
        });
    }

    /**
     * Like the other three watchers, only afterTextChanged does work. It clears the field's
     * validation error on each edit and stores the trimmed text, so the view model never sees
     * leading or trailing spaces.
     */
    private class FirstNameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // unused
        }

        @Override
        public void afterTextChanged(Editable s) {
            firstNamePromptLayout.setError(null);
            viewModel.setFirstName(s.toString().trim());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // unused
        }
    }

    private class LastNameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // unused
        }

        @Override
        public void afterTextChanged(Editable s) {
            lastNamePromptLayout.setError(null);
            viewModel.setLastName(s.toString().trim());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // unused
        }
    }

    private class EmailTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // unused
        }

        @Override
        public void afterTextChanged(Editable s) {
            emailPromptLayout.setError(null);
            viewModel.setEmail(s.toString().trim());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // unused
        }
    }

    private class UserIdTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // unused
        }

        @Override
        public void afterTextChanged(Editable s) {
            userIdPromptLayout.setError(null);
            viewModel.setUserId(s.toString().trim());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // unused
        }
    }
}
