/*
 * Lets the signed-in user change their first and last name, email, custom ID and password.
 * onCreate copies the current values and per-field edit permissions from AccountDataModel, and
 * onCreateView hides cards for fields that cannot be edited, fills the fields and wires a live
 * password checklist. On save, field text is compared with those copied values: an email-only
 * change goes straight to updateUserEmail, while any other change runs the validators, which write
 * accepted values into EditProfileViewModel before updateUser is called. A non-cancellable spinner
 * dialog is shown before each request and dismissed in the callbacks; onAfterUpdateUser chains an
 * email update when the email also changed.
 */
package com.quataTec.Responseware.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.user.User;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.account.EditProfileViewModel;
import com.quataTec.Responseware.ui.ListItemView;
import com.quataTec.Responseware.utility.UiUtility;

import java.net.HttpURLConnection;

public class EditProfileFragment extends BaseFragment implements NavItemFragment,
        CancelConfirmDialogFragment.CancelConfirmDialogCallback {
    /**
     * Tag under which the spinner is both shown and dismissed; onCreateDialogView matches it to
     * supply the spinner layout.
     */
    private static String PROGRESS_SPINNER_DIALOG_TAG = "progressSpinnerDialogTag";
    private static final String UNKNOWN_MESSAGE_DIALOG_TAG = "unknownMessageDialog";

    /**
     * Text limit for names and custom ID; lengths from 1 to 255 pass, since 256 itself is rejected
     * by the >= checks.
     */
    private static int INPUT_EDIT_MAX_LENGTH = 256;
    private static int PASSWORD_MIN_LENGTH = 8;

    /**
     * Values as loaded in onCreate; save compares field text against these to decide what changed.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String customId;

    private TextInputEditText firstnameEdit;
    private TextInputEditText lastnameEdit;
    private TextInputEditText emailEdit;
    private TextInputEditText customIdEdit;

    private TextInputLayout customIdEditLayout;

    private TextInputEditText currentPasswordEdit;
    private TextInputEditText newPasswordEdit;
    private TextInputEditText confirmNewPasswordEdit;

    /**
     * All stay false when no user is loaded, which hides every editable card in onCreateView.
     */
    private boolean isFirstNameEditable;
    private boolean isLastNameEditable;
    private boolean isEmailEditable;
    private boolean isCustomIdEditable;
    private boolean isPasswordEditable;

    private ListItemView lowercaseValidation;
    private ListItemView uppercaseValidation;
    private ListItemView numberValidation;
    private ListItemView charactersValidation;
    private ListItemView matchesValidation;

    private User user;

    private EditProfileViewModel editProfileViewModel;

    /**
     * This is a factory method to create new instances of this fragment.
     *
     * @return A new instance of fragment EditProfileFragment.
     */
    public static EditProfileFragment newInstance() {
        Bundle bundleArgs = new Bundle();
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(bundleArgs);
        return fragment;
    }

    @Override
    public int getNavItemId() {
        return R.id.account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user may be null, in which case the snapshot fields stay null and every edit flag
        // stays false.
        this.user = AccountDataModel.getInstance().getUser();

        if (this.user != null) {
            this.firstName = this.user.getFirstName();
            this.lastName = this.user.getLastName();
            this.email = this.user.getEmail();
            this.customId = this.user.getCustomId();

            this.isEmailEditable = this.user.getEditableFields().getEmail();
            this.isFirstNameEditable = this.user.getEditableFields().getFirstName();
            this.isLastNameEditable = this.user.getEditableFields().getLastName();
            this.isCustomIdEditable = this.user.getEditableFields().getCustomId();
            this.isPasswordEditable = this.user.getEditableFields().getPassword();
        }

        setHasOptionsMenu(true);

        // Scoped to this fragment, so its pending values belong to this screen only.
        this.editProfileViewModel = MainApplication.viewModelFactory.get(EditProfileViewModel.class, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity so the title set here is the one the hosting activity shows.
        NavigationViewModel navigationModel =
                MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationModel.setTitle(getString(R.string.edit_profile));

        MainApplication.setCurrentScreen(parentActivity, "Edit Profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        this.firstnameEdit = fragmentView.findViewById(R.id.first_name_edit_text);
        this.lastnameEdit = fragmentView.findViewById(R.id.last_name_edit_text);
        this.emailEdit = fragmentView.findViewById(R.id.email_address_edit_text);
        this.customIdEdit = fragmentView.findViewById(R.id.user_id_edit_text);

        this.lowercaseValidation = fragmentView.findViewById(R.id.validation_lowercase);
        this.uppercaseValidation = fragmentView.findViewById(R.id.validation_uppercase);
        this.numberValidation = fragmentView.findViewById(R.id.validation_number);
        this.charactersValidation = fragmentView.findViewById(R.id.validation_characters);
        this.matchesValidation = fragmentView.findViewById(R.id.validation_matches);

        this.currentPasswordEdit = fragmentView.findViewById(R.id.current_password_edit_text);
        this.newPasswordEdit = fragmentView.findViewById(R.id.new_password_edit_text);
        this.confirmNewPasswordEdit = fragmentView.findViewById(R.id.confirm_new_password_edit_text);

        this.customIdEditLayout = fragmentView.findViewById(R.id.user_id_input_layout);

        // If neither email nor custom ID is editable the whole details card goes; if only custom
        // ID is editable, just the email row goes.
        if (!this.isEmailEditable) {
            if (!this.isCustomIdEditable) {
                fragmentView.findViewById(R.id.edit_profile_details_card).setVisibility(View.GONE);
            } else {
                fragmentView.findViewById(R.id.email_address_input_layout).setVisibility(View.GONE);
            }
        }

        // The name card is hidden when either name is not editable, so both names must be editable
        // for it to show.
        if (!this.isLastNameEditable || !this.isFirstNameEditable) {
            fragmentView.findViewById(R.id.edit_profile_name_card).setVisibility(View.GONE);
        }

        if (!this.isPasswordEditable) {
            fragmentView.findViewById(R.id.edit_profile_password_card).setVisibility(View.GONE);
        }

        // The profile icon is tinted at runtime with the on-surface color before it is set on the
        // image view.
        Drawable icon = getResources().getDrawable(R.drawable.ic_profile_user);
        icon.setTint(getResources().getColor(R.color.color_on_surface));

        ImageView profileIconView = fragmentView.findViewById(R.id.profile_icon_view);
        profileIconView.setImageDrawable(icon);

        // Both calls rely on the views bound above, so they must run after the findViewById
        // lookups.
        this.initializeViews();
        setPasswordValidationListeners();

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        parentActivity.getMenuInflater().inflate(R.menu.action_menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any other menu item falls through to the superclass untouched; save also falls through
        // after its work.
        if (item.getItemId() == R.id.action_save) {
            UiUtility.closeKeyboard(this.parentActivity);

            // A field counts as changed when its text differs from the loaded value; a null loaded
            // name against an empty field still counts as a change, because equals(null) is false.
            boolean updateNames = this.firstnameEdit.getText() != null &&
                    !this.firstnameEdit.getText().toString().equals(this.firstName);

            updateNames = updateNames || this.lastnameEdit.getText() != null &&
                    !this.lastnameEdit.getText().toString().equals(this.lastName);

            // A null custom ID is compared as an empty string, so an empty field with no stored ID
            // is not a change.
            boolean updateCustomId = this.customIdEdit.getText() != null &&
                    !this.customIdEdit.getText().toString().equals(this.customId == null ? "" : this.customId);

            // The password counts as edited if any of the three password fields holds text.
            boolean updatePassword = this.currentPasswordEdit.getText() != null &&
                    !this.currentPasswordEdit.getText().toString().isEmpty();

            updatePassword = updatePassword || this.newPasswordEdit.getText() != null &&
                    !this.newPasswordEdit.getText().toString().isEmpty();

            updatePassword = updatePassword || this.confirmNewPasswordEdit.getText() != null &&
                    !this.confirmNewPasswordEdit.getText().toString().isEmpty();

            boolean updateEmail = this.emailEdit.getText() != null &&
                    !this.emailEdit.getText().toString().equals(this.email);

            // With nothing changed, saving just navigates back.
            if (!updateNames && !updateCustomId && !updatePassword && !updateEmail) {
                parentActivity.onBackPressed();
            } else if (!updateNames && !updateCustomId && !updatePassword) {
                this.showLoadingSpinner();

                this.editProfileViewModel.setUpdatedEmail(this.emailEdit.getText().toString());
                this.editProfileViewModel.updateUserEmail(this, this::onAfterUpdateEmail);
            } else if (this.validateFirstName() && this.validateLastName() && this.validateCustomId() &&
                    this.validatePassword()) {
                this.showLoadingSpinner();

                this.editProfileViewModel.updateUser(this, this::onAfterUpdateUser);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each character is counted in at most one class (lower, upper, digit), and the four checklist
     * icons are updated as a side effect. For example, "Abcdefg1" has length 8, meeting
     * PASSWORD_MIN_LENGTH, plus lower, upper and digit characters, so it returns true; "abc" only
     * lights the lowercase row. A null password leaves all four false.
     */
    private boolean checkPasswordCriteria(String password) {
        boolean hasCharacters = false;
        boolean hasLowerCase = false;
        boolean hasUpperCase = false;
        boolean hasNumber = false;

        if (password != null) {
            hasCharacters = password.length() >= PASSWORD_MIN_LENGTH;

            for (int i = 0; i < password.length(); i++) {
                if (Character.isLowerCase(password.charAt(i))) {
                    hasLowerCase = true;
                } else if (Character.isUpperCase(password.charAt(i))){
                    hasUpperCase = true;
                } else if (Character.isDigit(password.charAt(i))) {
                    hasNumber = true;
                }
            }
        }

        // Met criteria show a solid green check; unmet ones show a minus icon with color argument
        // 0.
        if (hasLowerCase) {
            this.lowercaseValidation
                    .setIcon(R.drawable.ic_check_circle_solid, R.color.light_green);
        } else {
            this.lowercaseValidation.setIcon(R.drawable.ic_minus_circle, 0);
        }

        if (hasUpperCase) {
            this.uppercaseValidation
                    .setIcon(R.drawable.ic_check_circle_solid, R.color.light_green);
        } else {
            this.uppercaseValidation.setIcon(R.drawable.ic_minus_circle, 0);
        }

        if (hasNumber) {
            this.numberValidation
                    .setIcon(R.drawable.ic_check_circle_solid, R.color.light_green);
        } else {
            this.numberValidation.setIcon(R.drawable.ic_minus_circle, 0);
        }

        if (hasCharacters) {
            this.charactersValidation
                    .setIcon(R.drawable.ic_check_circle_solid, R.color.light_green);
        } else {
            this.charactersValidation.setIcon(R.drawable.ic_minus_circle, 0);
        }

        return hasLowerCase && hasUpperCase && hasNumber && hasCharacters;
    }

    /**
     * The comparison is exact and case-sensitive; password must be non-null. Two empty strings
     * count as a match, so clearing both fields shows the green check.
     */
    private boolean checkPasswordsMatch(String password, String confirmPassword) {
        if (password.equals(confirmPassword)) {
            this.matchesValidation
                    .setIcon(R.drawable.ic_check_circle_solid, R.color.light_green);
            return true;
        }

        this.matchesValidation.setIcon(R.drawable.ic_minus_circle, 0);

        return false;
    }

    /**
     * Only afterTextChanged does work. Typing in the new-password field re-runs both the criteria
     * and match checks, while typing in the confirm field re-runs only the match check.
     */
    private void setPasswordValidationListeners() {
        this.newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    checkPasswordCriteria(s.toString());
                    if (confirmNewPasswordEdit.getText() != null) {
                        checkPasswordsMatch(s.toString(), confirmNewPasswordEdit.getText().toString());
                    }
                }
            }
        });

        this.confirmNewPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && newPasswordEdit.getText() != null) {
                    checkPasswordsMatch(newPasswordEdit.getText().toString(), s.toString());
                }
            }
        });
    }

    private void initializeViews() {
        this.firstnameEdit.setText(this.firstName);

        this.lastnameEdit.setText(this.lastName);

        this.emailEdit.setText(this.email);
        // The custom ID row is shown only when the organization supplies a label, which then
        // becomes the field's hint. The custom ID text is filled in either way.
        this.customIdEdit.setText(this.customId);
        if (this.user != null && this.user.getOrganization() != null &&
                this.user.getOrganization().getCustomIdLabel() != null) {
            this.customIdEditLayout.setVisibility(View.VISIBLE);
            this.customIdEditLayout.setHint(this.user.getOrganization().getCustomIdLabel());
        }

        // Every checklist row starts as a minus icon tinted with the on-surface color until the
        // user types a new password.
        this.lowercaseValidation
                .setIcon(R.drawable.ic_minus_circle, R.color.color_on_surface);
        this.uppercaseValidation
                .setIcon(R.drawable.ic_minus_circle, R.color.color_on_surface);
        this.numberValidation
                .setIcon(R.drawable.ic_minus_circle, R.color.color_on_surface);
        this.charactersValidation
                .setIcon(R.drawable.ic_minus_circle, R.color.color_on_surface);
        this.matchesValidation
                .setIcon(R.drawable.ic_minus_circle, R.color.color_on_surface);
    }

    /**
     * The view-model value is reset to null first, so a non-editable or rejected name leaves
     * nothing pending. Accepted text is 1 to 255 characters; for example, 256 characters sets the
     * error and returns false.
     */
    private boolean validateFirstName() {
        this.editProfileViewModel.setFirstname(null);

        if (this.isFirstNameEditable) {
            if ((this.firstnameEdit.getText() == null) ||
                    (this.firstnameEdit.getText().length() <= 0) ||
                    (this.firstnameEdit.getText().length() >= INPUT_EDIT_MAX_LENGTH)) {
                this.firstnameEdit.setError(getString(R.string.profile_edit_first_name_error));
                return false;
            } else {
                this.editProfileViewModel.setFirstname(this.firstnameEdit.getText().toString());
            }
        }

        return true;
    }

    /**
     * Same rules as validateFirstName, applied to the last name field and the view model's last
     * name.
     */
    private boolean validateLastName() {
        this.editProfileViewModel.setLastname(null);

        if (this.isLastNameEditable) {
            if ((this.lastnameEdit.getText() == null) ||
                    (this.lastnameEdit.getText().length() <= 0) ||
                    (this.lastnameEdit.getText().length() >= INPUT_EDIT_MAX_LENGTH)) {
                this.lastnameEdit.setError(getString(R.string.profile_edit_last_name_error));
                return false;

            } else {
                this.editProfileViewModel.setLastname(this.lastnameEdit.getText().toString());
                return true;
            }
        }

        return true;
    }

    /**
     * This method returns true in every case. Editable text under 256 characters, including empty,
     * is stored in the view model; otherwise the value stays null.
     */
    private boolean validateCustomId() {
        this.editProfileViewModel.setCustomId(null);

        if (this.isCustomIdEditable) {
            if (this.customIdEdit.getText() != null &&
                    this.customIdEdit.getText().length() < INPUT_EDIT_MAX_LENGTH) {
                this.editProfileViewModel.setCustomId(this.customIdEdit.getText().toString());
                return true;
            }
        }

        return true;
    }

    /**
     * Only acts when at least one password field has text, and then checks in order: current
     * password present, new password present, new password meets the criteria, confirm present,
     * confirm matches. The first failing check puts its error on that field and returns false.
     * Both passwords are written to the view model only after every check passes.
     */
    private boolean validatePassword() {
        this.editProfileViewModel.setPreviousPassword(null);

        this.editProfileViewModel.setNewPassword(null);

        if (this.isPasswordEditable) {
            boolean passwordEdited = (this.currentPasswordEdit.getText() != null &&
                    this.currentPasswordEdit.getText().length() > 0);

            passwordEdited = passwordEdited || (this.newPasswordEdit.getText() != null &&
                    this.newPasswordEdit.getText().length() > 0);

            passwordEdited = passwordEdited || (this.confirmNewPasswordEdit.getText() != null &&
                    this.confirmNewPasswordEdit.getText().length() > 0);

            if (passwordEdited) {
                if (this.currentPasswordEdit.getText() == null ||
                        this.currentPasswordEdit.getText().length() <= 0) {
                    this.currentPasswordEdit
                            .setError(getString(R.string.profile_edit_current_password_empty_error));
                    return false;
                }

                String previousPassword = this.currentPasswordEdit.getText().toString();

                if (this.newPasswordEdit.getText() == null ||
                        this.newPasswordEdit.getText().length() <= 0) {
                    this.newPasswordEdit
                            .setError(getString(R.string.profile_edit_new_password_error));
                    return false;
                }

                String newPassword = this.newPasswordEdit.getText().toString();

                // An empty new password and one failing the criteria share the same error string;
                // the checklist icons show which rule failed.
                if (!checkPasswordCriteria(newPassword)) {
                    this.newPasswordEdit
                            .setError(getString(R.string.profile_edit_new_password_error));
                    return false;
                }

                if (this.confirmNewPasswordEdit.getText() == null ||
                        this.confirmNewPasswordEdit.getText().length() <= 0) {
                    this.confirmNewPasswordEdit
                            .setError(getString(R.string.profile_edit_confirm_new_password_error));
                    return false;
                }

                if (!checkPasswordsMatch(newPassword, this.confirmNewPasswordEdit.getText().toString())) {
                    this.confirmNewPasswordEdit
                            .setError(getString(R.string.profile_edit_confirm_new_password_error));
                    return false;
                }

                this.editProfileViewModel.setPreviousPassword(previousPassword);
                this.editProfileViewModel.setNewPassword(newPassword);
                return true;
            }
        }

        return true;
    }

    /**
     * The dialog gets no text of its own; its content comes from onCreateDialogView for this tag.
     * It cannot be cancelled, so each request callback must dismiss it through the same child
     * manager.
     */
    private void showLoadingSpinner() {
        CancelConfirmDialogFragment spinnerDialog = CancelConfirmDialogFragment.newInstance(null, null, null, null);
        spinnerDialog.setCancelable(false);
        spinnerDialog.show(this.childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);
    }

    /**
     * This screen takes no action on dialog button or dismiss events.
     */
    @Override
    public void onConfirmDialog(String dialogTag) {

    }

    @Override
    public void onCancelDialog(String dialogTag) {

    }

    @Override
    public View onCreateDialogView(String dialogTag, LayoutInflater inflater) {
        // Only the spinner needs a custom view; other tags return null.
        if (dialogTag.equals(PROGRESS_SPINNER_DIALOG_TAG)) {
            return inflater.inflate(R.layout.progress_dialog, null);
        } else {
            return null;
        }
    }

    @Override
    public void onDismissDialog(String dialogTag) {

    }

    @Override
    public void onNeutralDialog(String dialogTag) {

    }

    /**
     * Handles both an email-only save and the second step chained from onAfterUpdateUser, so the
     * spinner is dismissed here in either path. A null response keeps the user on the screen with
     * an error on the email field.
     */
    private void onAfterUpdateEmail(ApiResponseEvent<String> event) {
        UiUtility.closeKeyboard(parentActivity);

        CancelConfirmDialogFragment.dismiss(this.childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);

        if (event.getResponse() != null) {
            // The message includes the email held in the view model, which was set just before the
            // request.
            CancelConfirmDialogFragment infoDialog = CancelConfirmDialogFragment
                    .newInstance("", getString(R.string.account_email_update_success,
                            this.editProfileViewModel.getUpdatedEmail()),
                            getString(android.R.string.ok), "");
            infoDialog.setCancelable(false);
            // This dialog is shown on fragmentManager rather than the child manager, and back
            // navigation follows immediately; its tag is a constant defined on AccountFragment.
            infoDialog.show(this.fragmentManager.get(),
                    AccountFragment.EDIT_PROFILE_EMAIL_SENT_DIALOG_TAG);

            parentActivity.onBackPressed();
        } else {
            this.emailEdit.setError(getString(R.string.profile_edit_email_error));
            return;
        }
    }

    /**
     * On success with a changed email, the spinner is left up and the email request is chained, so
     * onAfterUpdateEmail finishes the flow. On success with no email change, it shows the
     * account-updated dialog and navigates back. On failure, a 403 marks the current password as
     * incorrect and any other error shows a generic dialog.
     */
    private void onAfterUpdateUser(ApiResponseEvent<String> userEvent) {
        if (userEvent.getResponse() != null) {
            // The email change is re-checked here against the loaded value, since the save step
            // only routed email-only changes to updateUserEmail.
            boolean emailChanged = this.emailEdit.getText() != null &&
                    !this.emailEdit.getText().toString().equals(this.email);

            if (emailChanged) {
                this.editProfileViewModel.setUpdatedEmail(this.emailEdit.getText().toString());
                this.editProfileViewModel.updateUserEmail(this,
                        this::onAfterUpdateEmail);
                return;
            }

            CancelConfirmDialogFragment.dismiss(this.childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);

            CancelConfirmDialogFragment infoDialog = CancelConfirmDialogFragment
                    .newInstance("", getString(R.string.account_updated),
                            getString(android.R.string.ok), "");
            infoDialog.setCancelable(false);
            infoDialog.show(this.fragmentManager.get(),
                    AccountFragment.EDIT_PROFILE_SUCCESS_DIALOG_TAG);

            UiUtility.closeKeyboard(this.parentActivity);
            this.parentActivity.onBackPressed();

            return;
        }

        // Any failure dismisses the spinner, since that dialog cannot be cancelled.
        CancelConfirmDialogFragment.dismiss(this.childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);

        // The HTTP exception may be absent, for example on a failure without a status code, so it
        // is null-checked before its status is read.
        if (userEvent.getHttpException() != null && userEvent.getHttpException().getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            this.currentPasswordEdit.setError(getString(R.string.profile_edit_current_password_incorrect_error));
            return;
        }

        CancelConfirmDialogFragment unknownMessageDialog = CancelConfirmDialogFragment.
                newInstance(getString(R.string.dialog_title_unknown_message),
                        getString(R.string.dialog_message_unknown_message),
                        getString(android.R.string.ok), "");

        unknownMessageDialog.setCancelable(false);
        unknownMessageDialog.show(this.fragmentManager.get(), UNKNOWN_MESSAGE_DIALOG_TAG);

    }
}
