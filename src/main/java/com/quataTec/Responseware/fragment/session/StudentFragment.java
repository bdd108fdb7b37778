/*
 * Join-session screen: the user enters a session id, which is validated and then sent through two
 * chained requests on the shared PersonaViewModel. The join button can also be fired by the
 * keyboard Done action and by auto-join events. It stores the id and asks for the supported app
 * version. onSupportedVersionResponse then either blocks with an update dialog or loads session
 * info, and onSessionInfoResponse routes to sign-in, user information, a direct join or an error.
 * Both callbacks act only while the view model's joining flag is set. Dialog buttons arrive
 * through the tag-based CancelConfirmDialogCallback methods.
 */
package com.quataTec.Responseware.fragment.session;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quataTec.Responseware.BuildConfig;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.OpenPlayStoreActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.ApplicationVersion;
import com.quataTec.Responseware.entities.session.PromptMode;
import com.quataTec.Responseware.entities.session.SessionApplication;
import com.quataTec.Responseware.entities.session.polling.info.SessionInfoResponse;
import com.quataTec.Responseware.entities.session.polling.join.JoinSessionRequest;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.session.PersonaViewModel;
import com.quataTec.Responseware.utility.StringUtility;
import com.quataTec.Responseware.utility.UiUtility;
import com.quataTec.Responseware.utility.signin.SignInDestination;

import java.net.HttpURLConnection;

public class StudentFragment extends BaseFragment implements CancelConfirmDialogFragment.CancelConfirmDialogCallback {

    /**
     * Tag of the domain-email notice; the confirm and neutral callbacks compare the tag against it
     * to choose their action.
     */
    public static final String CHANGE_EMAIL_DIALOG_TAG = "changeEmailDialog";

    private static final String INVALID_API_ALERT = "invalidApiAlert";

    private static final String UNKNOWN_MESSAGE_DIALOG_TAG = "unknownMessageDialog";

    /**
     * Anchored, so the whole id must match. The empty string also matches, but validateSessionId
     * rejects empty input before this pattern is used.
     */
    private static final String SESSION_ID_REGEX = "^[\\w.,']*$";

    private View warningTextContainer;
    private TextView welcomeTextView;
    private TextInputLayout sessionIdInputLayout;
    private TextInputEditText sessionIdInput;
    private Button joinButton;
    private PersonaActivity parentActivity;
    private PersonaViewModel personaViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a PersonaActivity, or the cast fails; every navigation call below goes
        // through it.
        parentActivity = (PersonaActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_student, container, false);

        warningTextContainer = view.findViewById(R.id.warning_text_container);
        welcomeTextView = (TextView) view.findViewById(R.id.welcome_text);
        joinButton = (Button) view.findViewById(R.id.join_button);
        sessionIdInputLayout = (TextInputLayout) view.findViewById(R.id.session_id_input_layout);
        sessionIdInput = (TextInputEditText) view.findViewById(R.id.session_id_edittext);

        // Force the keyboard to display without the predictive input option
        sessionIdInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        sessionIdInput.requestFocus();

        // setupJoinButton only installs listeners. Those listeners read personaViewModel, which is
        // assigned later, in onActivityCreated.
        checkLmsWarning();
        setupJoinButton();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so the session id, the flags and the loaded data are shared with
        // anything else that gets this class from the same activity.
        personaViewModel = ViewModelProviders.of(parentActivity).get(PersonaViewModel.class);

        // Clears any join left in progress, so responses to an earlier attempt are not acted on
        // until join is pressed again.
        personaViewModel.setIsJoiningSession(false);

        // An auto-join event fills in the input and clicks join, so it goes through the same
        // validation and request chain as a manual join.
        personaViewModel.observeAutoJoinEvent(this, this::onAutoJoinEvent);

        // Update join session text box with sessionId if exists
        if (personaViewModel.getSessionId() != null) {
            sessionIdInput.setText(personaViewModel.getSessionId());
        }

        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);

        navigationViewModel.setTitle(getString(R.string.application_name));

        // Shown only when the account model reports that it should be; showing the notice also
        // marks it as seen.
        if (AccountDataModel.getInstance().shouldDisplayUseDomainEmailNotice()) {
            showUseDomainEmailNotice();
        }

        MainApplication.setCurrentScreen(parentActivity, "Join Session");
    }

    @Override
    public void onResume() {
        super.onResume();
        setWelcomeTextIfAvailable();
    }

    @Override
    public void onConfirmDialog(String dialogTag) {

        if (dialogTag.equals(INVALID_API_ALERT)) {
            startActivity(OpenPlayStoreActivity.createIntent(getContext()));
        } else if (dialogTag.equals(CHANGE_EMAIL_DIALOG_TAG)) {
            changeEmailUpdateEmailNowOption();
        }
    }

    @Override
    public void onCancelDialog(String dialogTag) {

    }

    @Override
    public View onCreateDialogView(String tag, LayoutInflater layoutInflater) {
        return null;
    }

    /**
     * Only the email notice uses the neutral button, which turns the notice off for good.
     */
    @Override
    public void onNeutralDialog(String dialogTag) {
        if (dialogTag.equals(CHANGE_EMAIL_DIALOG_TAG)) {
            changeEmailDontShowAgainOption();
        }
    }

    @Override
    public void onDismissDialog(String dialogTag) {

    }

    private void changeEmailUpdateEmailNowOption() {

        // The dialog is removed only while it is still found under its tag as a
        // CancelConfirmDialogFragment; the account screen opens afterwards.
        Fragment emailUpdateDialog = childFragmentManager.findFragment(CHANGE_EMAIL_DIALOG_TAG);

        if (emailUpdateDialog instanceof CancelConfirmDialogFragment) {
            childFragmentManager.removeFragment(emailUpdateDialog);
        }

        parentActivity.openAccount(true);
    }

    private void changeEmailDontShowAgainOption() {
        // Sets the hide flag, then persists the user settings.
        AccountDataModel.getInstance().getUserSettings().setHideUseDomainEmailNotice(true);
        AccountDataModel.getInstance().saveUserSettings();
    }

    private void showUseDomainEmailNotice() {

        CancelConfirmDialogFragment dialogFragment = CancelConfirmDialogFragment.newInstance(
                null,
                getString(R.string.change_email_persona_dialog_body),
                getString(R.string.change_email_dialog_update_now),
                getString(R.string.change_email_dialog_ask_again_later),
                getString(R.string.change_email_dialog_dont_show_again));
        // Not cancelable, so the user must press a button: confirm opens account settings, neutral
        // hides the notice permanently, and the cancel callback takes no action here.
        dialogFragment.setCancelable(false);
        dialogFragment.show(childFragmentManager.get(), CHANGE_EMAIL_DIALOG_TAG);

        // If we reach this point, don't show the dialog again
        AccountDataModel.getInstance().setHasSeenUseDomainEmailNotice(true);
    }

    private void onAutoJoinEvent(String sessionId) {
        sessionIdInput.setText(sessionId);
        joinButton.performClick();
    }

    private boolean validateSessionId(String sessionId) {

        // Empty input gets the required message and returns at once, so the length and format
        // checks never run on it.
        if (TextUtils.isEmpty(sessionId)) {
            sessionIdInputLayout.setError(getString(R.string.validation_required));
            return false;
        }

        // isValid collects both checks so both of them run. If both fail, the format message is
        // set last and is the one shown.
        boolean isValid = true;
        // The bounds come from integer resources and are inclusive: with bounds 4 and 8, ids of 4
        // to 8 characters pass and 9 fails.
        final int sessionIdMinLength = getResources().getInteger(R.integer.session_id_min_length);
        final int sessionIdMaxLength = getResources().getInteger(R.integer.session_id_max_length);

        if (!(sessionIdMinLength <= sessionId.length() && sessionId.length() <= sessionIdMaxLength)) {
            sessionIdInputLayout.setError(getString(R.string.validation_session_id_length));
            isValid = false;
        }

        // session id may only contain word characters, periods, commas and apostrophes
        if (!sessionId.matches(SESSION_ID_REGEX)) {
            sessionIdInputLayout.setError(getString(R.string.validation_session_id_format));
            isValid = false;
        }

        return isValid;

    }

    /**
     * Only signed-in users get the greeting: the welcome string, a comma and a space, the first
     * name, then the exclamation string. Otherwise the layout's text stays.
     */
    public void setWelcomeTextIfAvailable() {
        if (AccountDataModel.isSignedIn) {
            welcomeTextView.setText(getString(R.string.welcome) + ", " + AccountDataModel.getInstance().getUser().getFirstName() + getString(R.string.exclamation_point));
        }
    }

    public void checkLmsWarning() {
        // Tapping the warning opens the account screen with false, whereas the email notice's
        // update action passes true.
        if (AccountDataModel.getInstance().shouldDisplayLmsWarning()) {

            warningTextContainer.setVisibility(View.VISIBLE);
            warningTextContainer.setOnClickListener(view -> parentActivity.openAccount(false));
        } else {
            warningTextContainer.setVisibility(View.GONE);
        }
    }

    private void setupJoinButton() {
        joinButton.setOnClickListener(view -> {

            // Trimmed before it is validated and stored, so leading or trailing spaces never reach
            // the length check or the request.
            String sessionId = sessionIdInput.getText().toString().trim();

            // Clears the earlier error so that only messages from this attempt are shown.
            sessionIdInputLayout.setError(null);

            if (validateSessionId(sessionId)) {

                // Set before the request so that the response callbacks act on it; the failure
                // branches of onSessionInfoResponse clear it again.
                personaViewModel.setIsJoiningSession(true);
                UiUtility.closeKeyboard(parentActivity);

                personaViewModel.setSessionId(sessionId);

                // first we want to see if the API is supported
                personaViewModel.loadSupportedVersion(this, this::onSupportedVersionResponse);
            }
        });

        sessionIdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action maps to a join click; returning false for other actions
                // lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    joinButton.performClick();
                    return true;
                }

                return false;
            }
        });
    }

    private void onSupportedVersionResponse(ApiResponseEvent<ApplicationVersion> applicationVersionApiResponseEvent) {

        // The version is stored even when no join is in progress; it is acted on only while the
        // joining flag is set.
        ApplicationVersion applicationVersion = applicationVersionApiResponseEvent.getResponse();

        personaViewModel.setApplicationVersion(applicationVersion);

        if (personaViewModel.getIsJoiningSession()) {

            if (applicationVersion != null) {
                // The update dialog appears only in production builds, and only when the installed
                // version is older than the server's minimum. Its confirm opens the store, and the
                // join goes no further.
                if (StringUtility.isAppOutOfDate(MainApplication.applicationVersion, applicationVersion.getMinimumVersion()) && BuildConfig.IS_PROD) {

                    CancelConfirmDialogFragment confirmDialogFragment = CancelConfirmDialogFragment.newInstance(
                            getString(R.string.invalid_api_alert_title),
                            getString(R.string.invalid_api_alert_message),
                            getString(R.string.update_button_text),
                            null);
                    confirmDialogFragment.setCancelable(false);

                    confirmDialogFragment.show(childFragmentManager.get(), INVALID_API_ALERT);

                } else {

                    // now we want to get data about the session
                    personaViewModel.loadSessionInfo(personaViewModel.getSessionId(), this, this::onSessionInfoResponse);
                }
            } else {
                // A missing version does not block joining; session info is still loaded.
                personaViewModel.loadSessionInfo(personaViewModel.getSessionId(), this, this::onSessionInfoResponse);
            }
        }
    }

    private void onSessionInfoResponse(ApiResponseEvent<SessionInfoResponse> sessionInfoResponseApiResponseEvent) {

        // Both the info and a fresh JoinSessionRequest are stored before the joining check, so
        // every response resets any earlier request data.
        SessionInfoResponse sessionInfoResponse = sessionInfoResponseApiResponseEvent.getResponse();

        personaViewModel.setSessionInfo(sessionInfoResponse);
        personaViewModel.setJoinSessionRequest(new JoinSessionRequest());

        if (personaViewModel.getIsJoiningSession()) {

            // Only sessions of the POINTSOLUTIONS application go on. A response for any other
            // application is treated as session not found. A null response falls to its HTTP
            // exception or, when there is none, to a generic dialog.
            if ((sessionInfoResponse != null) && (sessionInfoResponse.getApplication() != null) && (sessionInfoResponse.getApplication().equals(SessionApplication.POINTSOLUTIONS))) {

                if (AccountDataModel.isSignedIn)
                    handleSessionInfoForAuthenticatedUser();
                else
                    handleSessionInfoForGuest();

            } else if (sessionInfoResponse != null) {

                personaViewModel.setIsJoiningSession(false);
                parentActivity.handleSessionNotFound();

            } else if (sessionInfoResponseApiResponseEvent.getHttpException() != null) {
                personaViewModel.setIsJoiningSession(false);
                handleSessionInfoError(sessionInfoResponseApiResponseEvent.getHttpException());
            } else {

                personaViewModel.setIsJoiningSession(false);
                CancelConfirmDialogFragment confirmDialogFragment = CancelConfirmDialogFragment.newInstance(
                        getString(R.string.dialog_title_unknown_message),
                        getString(R.string.dialog_message_unknown_message),
                        getString(android.R.string.ok), null);

                confirmDialogFragment.show(fragmentManager.get(), UNKNOWN_MESSAGE_DIALOG_TAG);
            }
        }
    }

    private void handleSessionInfoError(HttpException httpException) {

        // A 400 and any status not listed show the same generic dialog; only a 404 is reported as
        // session not found.
        switch (httpException.getStatusCode()) {
            case HttpURLConnection.HTTP_BAD_REQUEST:

                CancelConfirmDialogFragment confirmDialogFragment = CancelConfirmDialogFragment.newInstance(
                        getString(R.string.dialog_title_unknown_message),
                        getString(R.string.dialog_message_unknown_message),
                        getString(android.R.string.ok), null);

                confirmDialogFragment.show(fragmentManager.get(), UNKNOWN_MESSAGE_DIALOG_TAG);
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                parentActivity.handleSessionNotFound();
                break;
            default:
                confirmDialogFragment = CancelConfirmDialogFragment.newInstance(
                        getString(R.string.dialog_title_unknown_message),
                        getString(R.string.dialog_message_unknown_message),
                        getString(android.R.string.ok), null);

                confirmDialogFragment.show(fragmentManager.get(), UNKNOWN_MESSAGE_DIALOG_TAG);
        }
    }

    private void handleSessionInfoForAuthenticatedUser() {

        // A signed-in user whose session hides the user-id prompt joins directly. Otherwise the
        // stored session info is changed before user information opens.
        if (personaViewModel.getSessionInfo().getUserId() == PromptMode.HIDDEN) {
            parentActivity.joinSession();
        } else {

            // only the user id is prompted, the other fields are hidden
            personaViewModel.getSessionInfo().setFirstName(PromptMode.HIDDEN);
            personaViewModel.getSessionInfo().setLastName(PromptMode.HIDDEN);
            personaViewModel.getSessionInfo().setEmail(PromptMode.HIDDEN);

            parentActivity.openUserInformation();

        }
    }

    private void handleSessionInfoForGuest() {

        // needInfo is true when any of the four prompts is not HIDDEN: a session that prompts only
        // for email still needs the user-information screen.
        boolean needInfo = (personaViewModel.getSessionInfo().getFirstName() != PromptMode.HIDDEN) ||
                (personaViewModel.getSessionInfo().getLastName() != PromptMode.HIDDEN) ||
                (personaViewModel.getSessionInfo().getEmail() != PromptMode.HIDDEN) ||
                (personaViewModel.getSessionInfo().getUserId() != PromptMode.HIDDEN);

        // Required login takes precedence over needInfo. After sign-in the user goes to user
        // information when the user id is prompted, and otherwise straight to the session.
        if (personaViewModel.getSessionInfo().isRequireLogin()) {

            if (personaViewModel.getSessionInfo().getUserId() != PromptMode.HIDDEN) {
                parentActivity.openSignIn(SignInDestination.USER_INFORMATION);
            } else {
                parentActivity.openSignIn(SignInDestination.SESSION);
            }
        } else if (needInfo) {
            parentActivity.openUserInformation();
        } else {
            // Let's join session
            parentActivity.joinSession();
        }
    }
}
