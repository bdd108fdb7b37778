/*
 * Runs the screen for a live polling session. It copies the session, device and user ids and the
 * messaging mode from the launch intent into the shared PollingDataModel, then listens for events
 * from that model and from SelfPacedDataModel. It swaps fragments in the main container as the
 * session state changes. From onStart to onStop it listens for local unauthorized-HTTP broadcasts,
 * and onStart also starts WebSocketService unless a session-closed event is pending. Incoming chat
 * messages raise an unread badge and can post a notification. Leaving, a closed session and an
 * unauthorized response all run cleanup, which stops the service and destroys the session models.
 */
package com.quataTec.Responseware.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.analytics.EventName;
import com.quataTec.Responseware.analytics.EventParameter;
import com.quataTec.Responseware.api.cookie.PersistentCookieStore;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.messaging.ChatMessage;
import com.quataTec.Responseware.entities.messaging.ParticipantMessage;
import com.quataTec.Responseware.entities.messaging.PresenterPrivateMessage;
import com.quataTec.Responseware.entities.messaging.PresenterSessionMessage;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.polling.SessionClosedReason;
import com.quataTec.Responseware.entities.session.polling.info.MessagingMode;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.fragment.session.polling.InformationFragment;
import com.quataTec.Responseware.fragment.session.polling.MessagingFragment;
import com.quataTec.Responseware.fragment.session.polling.PollingFragment;
import com.quataTec.Responseware.fragment.session.polling.PollingQuestionListFragment;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.service.WebSocketService;
import com.quataTec.Responseware.utility.AnimationUtility;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.NotificationUtility;
import com.quataTec.Responseware.utility.PreferencesUtility;
import com.quataTec.Responseware.utility.UiUtility;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the callback for every CancelConfirmDialogFragment it shows, and onConfirmDialog
 * tells them apart by fragment tag.
 */
public class PollingActivity extends NavigationActivity implements CancelConfirmDialogFragment.CancelConfirmDialogCallback {
    /**
     * Extra keys shared by createIntent and onCreate. SHOW_MESSAGING is set only on notification
     * intents built by alertIncomingMessage.
     */
    private static final String SESSION_ID = "sessionId";
    private static final String DEVICE_ID = "deviceId";
    private static final String USER_ID = "userId";
    private static final String MESSAGING_MODE = "messagingMode";
    private static final String SHOW_MESSAGING = "showMessaging";
    /**
     * Key for the session state saved across recreation, which onCreate compares with the model's
     * current state.
     */
    private static final String SAVED_SESSION_STATE = "savedSessionState";

    /**
     * Fragment tags; onConfirmDialog matches them, and showStateFragment looks up
     * POLLING_OPEN_DIALOG to avoid stacking a second copy.
     */
    private static final String POLLING_OPEN_DIALOG = "pollingOpenDialog";
    private static final String ALERT_MESSAGE_DIALOG_TAG = "alertMessageDialog";
    private static final String SHOW_RESET_SESSION_DIALOG = "showResetSessionDialog";
    private static final String LEAVE_SESSION_DIALOG = "leaveSessionDialog";

    private static final String TIME_LAST_STOPPED = "timeLastStopped";

    private PollingDataModel pollingDataModel;
    private SelfPacedDataModel selfPacedDataModel;

    /**
     * Held so that showStateFragment can dismiss the polling-open prompt once it switches to the
     * home fragment.
     */
    private CancelConfirmDialogFragment pollingOpenDialogFragment;

    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;

    private Snackbar snackbar;
    /**
     * Starts at construction time and is replaced by the value saved in onSaveInstanceState on
     * recreation. handleHttpUnauthorized only reads it for analytics.
     */
    private long timeLastStopped = System.currentTimeMillis();

    /**
     * The messaging mode is stored as a Serializable extra and read back with a cast in onCreate.
     */
    public static Intent createIntent(Context context, String sessionId, String deviceId, String userId, MessagingMode messagingMode) {
        Intent intent = new Intent(context, PollingActivity.class);
        intent.putExtra(SESSION_ID, sessionId);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(MESSAGING_MODE, messagingMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The models come from the application-wide singleton factory, so fragments see the same
        // instances. cleanup destroys them when the session ends.
        pollingDataModel = MainApplication.singletonFactory.get(PollingDataModel.class);
        selfPacedDataModel = MainApplication.singletonFactory.get(SelfPacedDataModel.class);

        // Observers are tied to this activity's lifecycle, so each handler below runs only through
        // these registrations.
        pollingDataModel.observeShowStateChangeEvent(this, this::onShowStateChangeEvent);
        pollingDataModel.observeResetSessionEvent(this, this::onResetSessionEvent);
        pollingDataModel.observeSessionClosedEvent(this, this::onSessionClosedEvent);
        pollingDataModel.observeShowSnackBarEvent(this, this::onShowSnackBarEvent);
        pollingDataModel.observeTestAlertEvent(this, this::onTestAlertEvent);
        pollingDataModel.observeMessageAdded(this, this::onMessageAdded);

        selfPacedDataModel.observeSubmitSelfPacedResponsesEvent(this, this::onSubmitSelfPacedResponsesEvent);

        // With no extras, the model keeps whatever ids it already held.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pollingDataModel.setSessionId(extras.getString(SESSION_ID));
            pollingDataModel.setDeviceId(extras.getString(DEVICE_ID));
            pollingDataModel.setUserId(extras.getString(USER_ID));
            pollingDataModel.setMessagingMode((MessagingMode) extras.getSerializable(MESSAGING_MODE));
        }

        // True only while the session is self-paced and the final test has not been submitted. For
        // example, PRESENTATION_POLLING gives false, as does SELF_PACED_POLLING after the final
        // submit.
        boolean hasLoadedTestViaWebsocket = pollingDataModel.getSessionState() == BundleMessageType.SELF_PACED_POLLING && !selfPacedDataModel.isFinalSubmit();

        // A null bundle means a fresh start rather than recreation after a configuration change or
        // process restore.
        if (savedInstanceState == null) {
            // A null session state means no state bundle has arrived yet. The loading screen stays
            // up until onShowStateChangeEvent runs setContentLoadedTransition.
            if (pollingDataModel.getSessionState() == null) {
                AnimationUtility.setLoadingTransition(loadingScreen, mainContainer);
            }

            setHome(new PollingFragment());

            // Passing null as the previous state makes updateView dispatch a state change whenever
            // the model already knows a state. A still-null state dispatches nothing and waits for
            // the model.
            updateView(null, hasLoadedTestViaWebsocket);
        } else {
            // On recreation the saved state is compared with the current one, so the view is
            // redrawn only if the state moved while the activity was gone.
            BundleMessageType savedState = (BundleMessageType) savedInstanceState.getSerializable(SAVED_SESSION_STATE);
            timeLastStopped = savedInstanceState.getLong(TIME_LAST_STOPPED);
            updateView(savedState, hasLoadedTestViaWebsocket);
        }

        // Restores the badge from the model's count. A count of zero leaves the badge text
        // untouched.
        if (pollingDataModel.getUnreadMessagesCount() != 0) {
            getMessagingBadgeTextView().setText(String.format(Locale.getDefault(),"%d", pollingDataModel.getUnreadMessagesCount()));
        }

        // The receiver is only built here; it is registered in onStart and unregistered in onStop.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.quataTec.Responseware.BroadCastActions.HTTP_UNAUTHORIZED");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("com.quataTec.Responseware.BroadCastActions.HTTP_UNAUTHORIZED")) {
                        handleHttpUnauthorized();
                    }
                }
            }
        };

        // Information and messaging are always offered. The question list starts hidden and is
        // toggled later by updatePageTitle.
        navigationMenu.findItem(R.id.information).setVisible(true);
        navigationMenu.findItem(R.id.messaging).setVisible(true);
        navigationMenu.findItem(R.id.question_list).setVisible(false);
        navigationMenu.findItem(R.id.home).setVisible(false);

        setKeepScreenOn();
    }

    /**
     * Dispatches a show-state event only when the state differs from the one passed in. For
     * example, saved PRESENTATION_POLLING against current SELF_PACED_POLLING dispatches, and when
     * the test was loaded over the websocket it also dispatches the assigned-test change.
     */
    private void updateView(BundleMessageType bundleMessageType, boolean hasLoadedTestViaWebsocket) {
        if (bundleMessageType != pollingDataModel.getSessionState()) {
            pollingDataModel.dispatchShowStateChangeEvent();

            if (hasLoadedTestViaWebsocket) {
                selfPacedDataModel.dispatchAssignedTestChangedEvent();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // SecurityException or IllegalStateException from registering or starting the service is
        // logged and turned into a WEBSOCKET_DISCONNECTED session close, which leads to
        // PersonaActivity.
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

            // The socket service is not started while a session-closed event is still waiting to
            // be delivered.
            if (!pollingDataModel.hasPendingSessionClosedEvent()) {
                WebSocketService.startService(this);
            }

            updatePageTitle(getCurrentFragment(), false);

        } catch (SecurityException | IllegalStateException exception) {
            Loggable.logException(TAG, exception);
            pollingDataModel.dispatchSessionClosedEvent(SessionClosedReason.WEBSOCKET_DISCONNECTED);
        }

    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, so unauthorized broadcasts are ignored while the
        // activity is stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SAVED_SESSION_STATE, pollingDataModel.getSessionState());
        // The save time is stored under TIME_LAST_STOPPED, so after recreation the analytics
        // duration counts from this moment.
        outState.putLong(TIME_LAST_STOPPED, System.currentTimeMillis());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first. On an empty back stack (the home page) it asks before
        // leaving instead of finishing. Otherwise it pops one page and re-evaluates the state
        // fragment.
        if(isDrawerOpen()) {
            closeDrawer();
        } else if(fragmentManager.get().getBackStackEntryCount() == 0) {
            showLeaveSessionDialog();
        } else {
            super.onBackPressed();

            // After the pop, showStateFragment may swap a now-invalid question list back to home.
            showStateFragment(false);
        }
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();

        updatePageTitle(getCurrentFragment(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Notification taps arrive here with SHOW_MESSAGING set, and the messaging item is checked
        // before the page opens.
        if(intent.getBooleanExtra(SHOW_MESSAGING, false)) {
            checkMenuItemById(R.id.messaging);
            openMessaging();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The superclass result is returned unchanged; this override only adds the page switch for
        // the three session pages.
        boolean selectRequested = super.onNavigationItemSelected(item);

        int id = item.getItemId();

        if(id == R.id.messaging) {
            openMessaging();
        } else if(id == R.id.information) {
            openInformation();
        } else if (id == R.id.question_list) {
            openQuestionList();
        }

        return selectRequested;
    }

    /**
     * Confirming goes to onConfirmDialog with LEAVE_SESSION_DIALOG, which calls leaveSession.
     */
    public void showLeaveSessionDialog() {
        CancelConfirmDialogFragment.newInstance(
                getString(R.string.dialog_title_leave_session),
                getString(R.string.dialog_message_leave_session),
                getString(R.string.leave),
                getString(android.R.string.cancel)).show(fragmentManager.get(), LEAVE_SESSION_DIALOG);
    }

    public void launchPersonaActivity(SessionClosedReason sessionClosedReason) {
        // Models and service are torn down before PersonaActivity starts, so nothing from this
        // session survives into the next one.
        cleanup();
        Intent intent = PersonaActivity.createIntent(this, sessionClosedReason);
        startActivity(intent);
    }

    private boolean isMessagingFragmentVisible() {
        Fragment fragment = fragmentManager.findFragment(MessagingFragment.TAG);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Reads the model's last session message. If the messaging page is visible, the message is
     * handed to it. Otherwise the badge goes up, and a notification is posted only when both the
     * "all" preference and the type's own preference are true, each defaulting to false. For
     * example, a ParticipantMessage with all=true and participant_to_group=false bumps the badge
     * but posts nothing. Unknown message types only bump the badge.
     */
    private void onMessageAdded(Boolean added) {
        ChatMessage chatMessage = pollingDataModel.getLastSessionMessage();

        if (chatMessage != null) {

            if (isMessagingFragmentVisible()) {
                // This cast relies on the visible messaging fragment also being the current
                // fragment.
                MessagingFragment fragment = (MessagingFragment)getCurrentFragment();
                fragment.onMessageAdded();
            } else {
                showMessagingBadge();

                if (chatMessage instanceof ParticipantMessage) {
                    if (!PreferencesUtility.getBoolean(getString(R.string.preference_key_messaging_all), false) ||
                            !PreferencesUtility.getBoolean(getString(R.string.preference_key_messaging_participant_to_group), false)) {
                        return;
                    }
                } else if (chatMessage instanceof PresenterSessionMessage) {
                    if (!PreferencesUtility.getBoolean(getString(R.string.preference_key_messaging_all), false) ||
                            !PreferencesUtility.getBoolean(getString(R.string.preference_key_messaging_presenter_to_group), false)) {
                        return;
                    }
                } else if (chatMessage instanceof PresenterPrivateMessage) {
                    if (!PreferencesUtility.getBoolean(getString(R.string.preference_key_messaging_all), false) ||
                            !PreferencesUtility.getBoolean(getString(R.string.preference_key_messaging_presenter_to_participant), false)) {
                        return;
                    }
                } else {
                    return;
                }

                alertIncomingMessage(chatMessage);
            }
        }
    }

    /**
     * Success and error are handled the same way, so a failed leave request still tears down the
     * session and exits. PollingActivity.super.onBackPressed skips this class's override, which
     * would otherwise reopen the leave dialog on the empty back stack.
     */
    private void leaveSession() {
        StudentPollingEndpoints.leaveSession(TAG, new HttpListener<String>() {
            @Override
            public void onSuccess(String response) {
                cleanup();
                PollingActivity.super.onBackPressed();
            }

            @Override
            public void onError(HttpException httpException) {
                cleanup();
                PollingActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Non-cancelable, with only an OK button. onConfirmDialog has no branch for this tag, so
     * confirming only closes the dialog.
     */
    private void onResetSessionEvent(Boolean showReset) {
        CancelConfirmDialogFragment resetDialog = CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_session_reset),
                getString(R.string.dialog_message_session_reset),
                getString(android.R.string.ok),
                null);

        resetDialog.setCancelable(false);
        resetDialog.show(fragmentManager.get(), SHOW_RESET_SESSION_DIALOG);
    }

    private void onSessionClosedEvent(SessionClosedReason sessionClosedReason) {
        launchPersonaActivity(sessionClosedReason);
    }

    private void openInformation() {
        // Replacing only when a different page is showing avoids stacking duplicate entries on the
        // back stack.
        if(!(getCurrentFragment() instanceof InformationFragment)) {
            InformationFragment informationFragment = new InformationFragment();
            fragmentManager.replaceFragment(R.id.main_container, informationFragment, true);
        }
    }

    private void openMessaging() {
        if(!(getCurrentFragment() instanceof MessagingFragment)) {
            MessagingFragment messagingFragment = new MessagingFragment();
            fragmentManager.replaceFragment(R.id.main_container, messagingFragment, MessagingFragment.TAG, true);
            // Opening messaging counts as reading everything, so the unread count and badge text
            // are cleared.
            pollingDataModel.setUnreadMessagesCount(0);
            getMessagingBadgeTextView().setText("");
        }
    }

    private TextView getMessagingBadgeTextView() {
        // The badge is a TextView inside the messaging menu item's action view.
        return ((TextView) navigationMenu.findItem(R.id.messaging).getActionView().findViewById(R.id.badge_text_view));
    }

    private void alertIncomingMessage(ChatMessage chatMessage) {
        // The tap target is this activity with SHOW_MESSAGING set, which onNewIntent turns into
        // opening the messaging page.
        Intent resultIntent = new Intent(this, PollingActivity.class);
        resultIntent.putExtra(SHOW_MESSAGING, true);
        PendingIntent resultPendingIntent = NotificationUtility.getPendingIntent(this, resultIntent);
        NotificationUtility.showAlertNotification(this, resultPendingIntent,
                chatMessage.getMessageHeader(), chatMessage.getMessage());
    }

    private void showMessagingBadge() {
        // The increment happens before the text is set, so the first unseen message shows 1.
        pollingDataModel.incrementUnreadMessagesCount();
        getMessagingBadgeTextView().setText(String.format(Locale.getDefault(),"%d", pollingDataModel.getUnreadMessagesCount()));
    }

    private void openQuestionList() {
        if(!(getCurrentFragment() instanceof PollingQuestionListFragment)) {
            PollingQuestionListFragment questionListFragment = PollingQuestionListFragment.newInstance();
            fragmentManager.replaceFragment(R.id.main_container, questionListFragment, true);
        }
    }

    /**
     * The presentation and test items are mutually exclusive and follow isPresentationMode. The
     * question list is shown only for an unfinished self-paced session with an assigned test. The
     * title and checked item follow the fragment type, and forceHome treats any fragment as home.
     */
    private void updatePageTitle(Fragment fragment, boolean forceHome) {
        MenuItem presentationMenuItem = getMenuItem(R.id.presentation);
        MenuItem testMenuItem = getMenuItem(R.id.test);

        presentationMenuItem.setVisible(pollingDataModel.isPresentationMode());
        testMenuItem.setVisible(!pollingDataModel.isPresentationMode());
        getMenuItem(R.id.question_list).setVisible(pollingDataModel.getSessionState() == BundleMessageType.SELF_PACED_POLLING && !selfPacedDataModel.isFinalSubmit() && selfPacedDataModel.getAssignedTest() != null);

        if(fragment instanceof PollingFragment || forceHome) {
            if(pollingDataModel.isPresentationMode()) {
                checkMenuItemById(R.id.presentation);
                navigationViewModel.setTitle(getString(R.string.polling_title));
            } else {
                checkMenuItemById(R.id.test);
                navigationViewModel.setTitle(getString(R.string.test));
            }
        } else if(fragment instanceof MessagingFragment) {
            navigationViewModel.setTitle(getString(R.string.fragment_session_menu_messaging_item));
            checkMenuItemById(R.id.messaging);
        } else if(fragment instanceof InformationFragment) {
            navigationViewModel.setTitle(getString(R.string.information));
            checkMenuItemById(R.id.information);
        } else if(fragment instanceof PollingQuestionListFragment) {
            navigationViewModel.setTitle(getString(R.string.fragment_session_menu_question_list_item));
            checkMenuItemById(R.id.question_list);
        }
    }

    /**
     * The response queue is cleared only when the submission result carries a non-null response,
     * so failed submissions stay queued.
     */
    private void onSubmitSelfPacedResponsesEvent(Boolean submit) {
        selfPacedDataModel.submitSelfPacedResponses(this, responseEvent -> {
            if(responseEvent.getResponse() != null) {
                selfPacedDataModel.clearResponseQueue();
            }
        });
    }

    /**
     * Attempts automatic sign-in when signed out but an authentication cookie is stored. A
     * leftover non-UNLOCKED lock mode is reported with a toast and reset. Self-paced content loads
     * once per model. The loading screen then ends and the state fragment is shown.
     */
    private void onShowStateChangeEvent(Boolean show) {
        PersistentCookieStore persistentCookieStore = MainApplication.getApplication().getCookieStore();

        if(!AccountDataModel.isSignedIn && persistentCookieStore.hasTurningAuthenticationCookie()) {
            performAutomaticSignIn();
        }

        if(pollingDataModel.getLockMode() != null && pollingDataModel.getLockMode() != LockMode.UNLOCKED) {
            Toast.makeText(this, R.string.error_submitting_previous_answer, Toast.LENGTH_SHORT).show();
            pollingDataModel.setLockMode(LockMode.UNLOCKED);
        }

        if(!pollingDataModel.isPresentationMode() && !selfPacedDataModel.getHasLoadedContent()) {
            selfPacedDataModel.loadContent(this);
            selfPacedDataModel.setHasLoadedContent(true);
        }

        AnimationUtility.setContentLoadedTransition(loadingScreen, mainContainer);
        showStateFragment(false);
    }

    /**
     * secondsUntilReconnect is passed to the reconnect text. A null value means the connection
     * recovered and the snackbar is dismissed. This only applies in presentation mode.
     */
    private void onShowSnackBarEvent(Integer secondsUntilReconnect) {
        // The snackbar is created on the first countdown value and reused afterwards. For example,
        // 5 creates and shows it, 4 updates the text, null dismisses it, and a later 3 shows it
        // again because it is no longer shown or queued. Outside presentation mode all values are
        // ignored.
        if (pollingDataModel.isPresentationMode()) {
            if (snackbar != null) {
                if (secondsUntilReconnect != null) {
                    if (!snackbar.isShownOrQueued()) {
                        snackbar.show();
                    }
                    snackbar.setText(getString(R.string.unable_to_reconnect, secondsUntilReconnect));
                } else {
                    snackbar.dismiss();
                }
            } else {
                if (secondsUntilReconnect != null) {
                    snackbar = Snackbar.make(findViewById(R.id.main_container), getString(R.string.unable_to_reconnect, secondsUntilReconnect), Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                }
            }
        }
    }

    /**
     * The message text comes straight from the event, and the OK-only dialog has no confirm branch
     * in onConfirmDialog.
     */
    private void onTestAlertEvent(String message) {
        CancelConfirmDialogFragment.newInstance(
                getString(R.string.alert_message_dialog_title),
                message,
                getString(android.R.string.ok), null).show(
                fragmentManager.get(),
                ALERT_MESSAGE_DIALOG_TAG);
    }

    protected void showStateFragment(boolean forceHome) {
        BundleMessageType state = pollingDataModel.getSessionState();
        Fragment fragment = getCurrentFragment();
        // Home is forced on request, or when the question list is showing but the session is no
        // longer self-paced. For example, the question list under PRESENTATION_POLLING returns to
        // home.
        boolean homeFragment = forceHome || ((fragment instanceof PollingQuestionListFragment) && state != BundleMessageType.SELF_PACED_POLLING);
        // The polling-open prompt applies only to the two active polling states.
        boolean showDialog = state == BundleMessageType.PRESENTATION_POLLING || state == BundleMessageType.SELF_PACED_POLLING;

        // The branches are checked in order. An already-visible PollingFragment refreshes itself,
        // a required home swap comes next, and only on any other page can the prompt appear. Both
        // of the first two branches clear the prompt flag.
        if (fragment instanceof PollingFragment) {
            ((PollingFragment)getCurrentFragment()).showStateFragment();
            pollingDataModel.setPromptPollingOpen(false);
            UiUtility.closeKeyboard(this);
        } else if (homeFragment) {
            setHome(new PollingFragment());
            pollingDataModel.setPromptPollingOpen(false);
        } else if (showDialog && pollingDataModel.isPromptPollingOpen() && fragmentManager.get().findFragmentByTag(POLLING_OPEN_DIALOG) == null) {
            pollingOpenDialogFragment = CancelConfirmDialogFragment.newInstance(
                    getString(R.string.polling_open_title),
                    getString(R.string.polling_open_presentation_text),
                    getString(android.R.string.ok),
                    getString(R.string.dismiss_button_text));

            pollingOpenDialogFragment.show(fragmentManager.get(), POLLING_OPEN_DIALOG);
        }

        // Going home makes the prompt pointless, so any prompt still attached is dismissed.
        if (homeFragment && pollingOpenDialogFragment != null && pollingOpenDialogFragment.isAdded()) {
            pollingOpenDialogFragment.dismiss();
        }

        // Passes the fragment that was current before any swap, with homeFragment forcing the home
        // title in that case.
        updatePageTitle(fragment, homeFragment);
    }

    private void handleHttpUnauthorized() {
        Bundle bundle = new Bundle();
        // toMinutes truncates. For example, 150000 ms since the last stop is logged as 2 minutes.
        long minutesSinceStopped = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - timeLastStopped);
        long minutesSinceMessage = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - pollingDataModel.getTimeLastMessageReceived());
        bundle.putLong(EventParameter.MINUTES_SINCE_LAST_STOPPED.toString(), minutesSinceStopped);
        bundle.putLong(EventParameter.MINUTES_SINCE_LAST_MESSAGE.toString(), minutesSinceMessage);
        MainApplication.logAnalyticsEvent(EventName.KICKED_FROM_SESSION, bundle);

        launchPersonaActivity(SessionClosedReason.UNAUTHORIZED);
    }

    private void cleanup() {
        // The socket service is stopped before the models are destroyed.
        WebSocketService.stopService(this);
        MainApplication.singletonFactory.destroy(SelfPacedDataModel.class);
        MainApplication.singletonFactory.destroy(PresentationDataModel.class);
        MainApplication.singletonFactory.destroy(PollingDataModel.class);
        UiUtility.closeKeyboard(this);
    }

    @Override
    public void onConfirmDialog(String tag) {
        if(tag.equals(POLLING_OPEN_DIALOG)) {
            showStateFragment(true);
        } else if(tag.equals(LEAVE_SESSION_DIALOG)) {
            leaveSession();
        } else if (tag.equals("retrySubmitDialogTag") && getCurrentFragment() instanceof PollingFragment) {
            ((PollingFragment)getCurrentFragment()).submitFinalTest();
        }
    }

    /**
     * The remaining dialog callbacks do nothing here for any tag.
     */
    @Override
    public void onNeutralDialog(String tag) {

    }

    @Override
    public void onDismissDialog(String tag) {}

    @Override
    public void onCancelDialog(String tag) {}

    @Override
    public View onCreateDialogView(String tag, LayoutInflater inflater) {
        // No custom dialog view is supplied for any tag.
        return null;
    }
}
