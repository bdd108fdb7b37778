/*
 * Shows the polling session's chat list and lets the participant send a message either to everyone
 * or to the presenter, chosen with a two-tab toggle. Views are wired in onCreateView, but the
 * message list, adapter and mode checks wait for onActivityCreated, which fetches the shared
 * PollingDataModel; later lifecycle and callback methods rely on both having run. After a send
 * succeeds, updateMessagingData appends a local copy to the list the model returns, and
 * onMessageAdded announces the last index of the list held here. The model's messaging mode and
 * feedback-allowed flag decide whether the input row and toggle are shown, and FEEDBACK_ONLY pins
 * the selection to the presenter tab.
 */
package com.quataTec.Responseware.fragment.session.polling;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.entities.messaging.ChatMessage;
import com.quataTec.Responseware.entities.messaging.MessagingType;
import com.quataTec.Responseware.entities.session.polling.info.MessagingMode;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.ui.messaging.MessagingAdapter;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.MessagingUtility;
import com.quataTec.Responseware.utility.UiUtility;

import java.util.ArrayList;

/**
 * This fragment is for holding information about Messaging of polling session.
 */
public class MessagingFragment extends BaseFragment implements TextWatcher, TabLayout.OnTabSelectedListener {

    public static final String TAG = "MessagingFragment";

    /**
     * Bundle key under which selectedTab survives recreation; it is written in onSaveInstanceState
     * and read back in onCreate.
     */
    private static final String SELECTED_TAB = "selectedTab";

    /**
     * Tab positions compared against TabLayout positions: 0 is the first tab (everyone) and 1 the
     * second (presenter).
     */
    private static final int TO_ALL = 0;
    private static final int TO_PRESENTER = 1;

    private ImageView disabledMessagingIcon;
    private TextView noMessagesTextView;
    private TextView disabledTextView;

    private TextInputLayout messageEditTextLayout;
    private TextInputEditText messageEditText;
    private TabLayout messagingToggle;
    private RecyclerView recyclerView;

    private PollingDataModel pollingDataModel;
    private View sendButton;

    /**
     * List the adapter displays, assigned in onActivityCreated; until then it is null, so
     * onMessageAdded and hideEmptyListMessageView must not run earlier.
     */
    private ArrayList<ChatMessage> messages;
    private MessagingAdapter messagingAdapter;

    /**
     * Remembered tab index: TO_ALL by default, restored from saved state, and forced to
     * TO_PRESENTER in feedback-only mode.
     */
    private int selectedTab = TO_ALL;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to TO_ALL when the bundle has no saved entry.
            selectedTab = savedInstanceState.getInt(SELECTED_TAB, TO_ALL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View containerView = inflater.inflate(R.layout.fragment_messaging, container, false);
        noMessagesTextView = containerView.findViewById(R.id.no_messages_text);
        sendButton = containerView.findViewById(R.id.send_button);

        recyclerView = containerView.findViewById(R.id.messaging_recycler_view);
        disabledTextView = containerView.findViewById(R.id.messaging_disabled_textview);
        disabledMessagingIcon = containerView.findViewById(R.id.disabled_messaging_icon);
        messageEditTextLayout = containerView.findViewById(R.id.message_edit_text_layout);
        messageEditText = containerView.findViewById(R.id.message_edit_text);
        // Sets the input type to the no-suggestions flag so the keyboard offers no word
        // suggestions for chat text.
        messageEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        messagingToggle = containerView.findViewById(R.id.messaging_toggle);
        messagingToggle.addOnTabSelectedListener(this);

        // The field starts empty, so sending stays disabled until afterTextChanged sees text.
        sendButton.setEnabled(false);
        // sendMessage picks the recipient from whichever tab is selected at click time.
        sendButton.setOnClickListener((view) -> {
            sendMessage(messageEditText);
        });
        messageEditText.addTextChangedListener(this);
        return containerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pollingDataModel = MainApplication.singletonFactory.get(PollingDataModel.class);
        // Input is hidden while messaging is disabled or the session is still waiting;
        // onAllowFeedbackChanged can show it again later.
        if (pollingDataModel.getMessagingMode() == MessagingMode.DISABLED
            || pollingDataModel.getSessionState() == BundleMessageType.WAITING) {
            hideMessageInput();
        }

        messages = pollingDataModel.getSessionMessages();
        // Only hides the empty-state views when the list already has messages; otherwise they keep
        // their layout visibility.
        hideEmptyListMessageView();
        messagingAdapter = new MessagingAdapter(parentActivity, messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messagingAdapter);
        // When the list's bottom edge moves up, for example from 1800 to 1100 px as a keyboard
        // opens, the newest message is scrolled back into view 100 ms later; a growing layout does
        // not trigger this.
        recyclerView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom < oldBottom) {
                recyclerView.postDelayed(() ->
                    recyclerView.scrollToPosition(messages.size() - 1), 100);
            }
        });
        // Starts the list at its newest message.
        recyclerView.scrollToPosition(messages.size() - 1);

        // In FEEDBACK_ONLY the toggle's first child is treated as the tab strip and its first
        // child as the everyone tab, which is made unclickable and disabled so only the presenter
        // tab can be used.
        if (pollingDataModel.getMessagingMode() == MessagingMode.FEEDBACK_ONLY) {
            ((LinearLayout) messagingToggle.getChildAt(0)).getChildAt(0).setClickable(false);
            ((LinearLayout) messagingToggle.getChildAt(0)).getChildAt(0).setEnabled(false);
        }

        // Both observers are tied to this fragment as lifecycle owner, so they stop with it.
        pollingDataModel.observeMessagesClearedEvent(this, this::onMessagesClearedEvent);
        pollingDataModel.observeAllowFeedbackChange(this, this::onAllowFeedbackChanged);
        MainApplication.setCurrentScreen(parentActivity, "Messaging");
    }

    @Override
    public void onStart() {
        super.onStart();
        NotificationManager notificationManager = (NotificationManager)
                parentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels the posted notification with id 0 whenever this screen becomes visible.
            notificationManager.cancel(0);
        }
        // Feedback-only mode overrides any restored tab so the presenter tab is the one selected
        // below.
        if (pollingDataModel.getMessagingMode() == MessagingMode.FEEDBACK_ONLY) {
            selectedTab = TO_PRESENTER;
        }
        messagingToggle.getTabAt(selectedTab).select();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the tab choice is in the bundle that onCreate later reads.
        outState.putInt(SELECTED_TAB, selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is closed as the views go away so it does not stay open over the next
        // screen.
        UiUtility.closeKeyboard(parentActivity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editableText) {
        // Send is enabled exactly when the field holds at least one character; whitespace alone
        // counts as text.
        if (editableText.toString().length() == 0) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // In FEEDBACK_ONLY any selection, such as a tap on the everyone tab, is redirected to the
        // presenter tab; the select call re-enters this method, which takes the same branch.
        if (pollingDataModel.getMessagingMode() == MessagingMode.FEEDBACK_ONLY) {
            selectedTab = TO_PRESENTER;
            messagingToggle.getTabAt(TO_PRESENTER).select();
        } else {
            // Otherwise the tapped tab's position is stored so it can be saved and restored.
            selectedTab = tab.getPosition();
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Assumes the new message was appended at the end: with 5 messages the insert is announced at
     * position 4 and the list scrolls smoothly there.
     */
    public void onMessageAdded() {
        int position = messages.size() - 1;
        messagingAdapter.notifyItemInserted(position);
        recyclerView.smoothScrollToPosition(position);
        hideEmptyListMessageView();
    }

    /**
     * The event value is not used; the whole list is redrawn and the empty-state text and icon are
     * shown again.
     */
    private void onMessagesClearedEvent(Boolean ignored) {
        messagingAdapter.notifyDataSetChanged();
        noMessagesTextView.setVisibility(View.VISIBLE);
        disabledMessagingIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Input is shown only when messaging is not disabled and the flag is true; a null flag counts
     * as false and hides it.
     */
    private void onAllowFeedbackChanged(Boolean allowFeedback) {
        if (pollingDataModel.getMessagingMode() != MessagingMode.DISABLED
            && allowFeedback != null
            && allowFeedback) {
            showMessageInput();
        } else {
            hideMessageInput();
        }
    }

    /**
     * Checks which tab is selected and sends the message to that recipient.
     */
    private void sendMessage(EditText editText) {
        // Reads the toggle's live selection rather than the selectedTab field.
        if (messagingToggle.getSelectedTabPosition() == TO_ALL) {
            sendToAll(editText);
        } else {
            sendToPresenter(editText);
        }
    }

    /**
     * Empty text sends nothing; on success the local copy is rebuilt from the field's contents at
     * reply time.
     */
    private void sendToPresenter(EditText editText) {
        if (editText.getText().length() > 0) {
            ChatMessage chatMessage = new ChatMessage(editText.getText().toString());
            try {
                StudentPollingEndpoints.sendPresenterMessage(chatMessage, TAG, new HttpListener<ChatMessage>() {
                    @Override
                    public void onSuccess(@NonNull ChatMessage ignored) {
                        // The echoed message is ignored; updateMessagingData builds the local
                        // entry with a presenter header.
                        updateMessagingData(MessagingType.PRESENTER);
                    }

                    @Override
                    public void onError(@NonNull HttpException exception) {
                        Toast.makeText(parentActivity,
                            parentActivity.getResources().getString(R.string.message_not_received),
                            Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JsonProcessingException exception) {
                // Log the error.
                Loggable.logException(TAG, exception);

                // Let the user know that the message wasn't delivered.
                Toast.makeText(parentActivity,
                    parentActivity.getResources().getString(R.string.message_not_received),
                    Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as sendToPresenter, but through the session endpoint and with a participant header
     * on the local entry.
     */
    private void sendToAll(EditText editText) {
        if (editText.getText().length() > 0) {
            ChatMessage chatMessage = new ChatMessage(editText.getText().toString());
            try {
                StudentPollingEndpoints.sendSessionMessage(chatMessage, TAG, new HttpListener<ChatMessage>() {
                    @Override
                    public void onSuccess(@NonNull ChatMessage response) {
                        updateMessagingData(MessagingType.PARTICIPANT);
                    }

                    @Override
                    public void onError(@NonNull HttpException exception) {
                        Toast.makeText(parentActivity,
                                getString(R.string.message_not_received),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JsonProcessingException exception) {
                // Log the error.
                Loggable.logException(TAG, exception);

                // Let the user know that the message wasn't delivered.
                Toast.makeText(parentActivity,
                        getString(R.string.message_not_received),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the disabled notice and the empty-state views whatever the list holds, hides the whole
     * input row and toggle, and closes the keyboard.
     */
    private void hideMessageInput() {
        disabledTextView.setVisibility(View.VISIBLE);
        disabledMessagingIcon.setVisibility(View.VISIBLE);
        noMessagesTextView.setVisibility(View.VISIBLE);
        messageEditTextLayout.setVisibility(View.GONE);
        messageEditText.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        messagingToggle.setVisibility(View.GONE);
        UiUtility.closeKeyboard(getActivity());
    }

    /**
     * The empty-state views stay visible if there are still no messages, because
     * hideEmptyListMessageView only hides them.
     */
    private void showMessageInput() {
        disabledTextView.setVisibility(View.GONE);
        hideEmptyListMessageView();
        messageEditTextLayout.setVisibility(View.VISIBLE);
        messageEditText.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        messagingToggle.setVisibility(View.VISIBLE);
    }

    /**
     * The local entry is marked MYSELF, given a header naming the recipient type, appended and
     * announced; clearing the field afterwards fires afterTextChanged, which disables send again.
     */
    private void updateMessagingData(MessagingType type) {
        Editable editText = messageEditText.getText();
        ChatMessage chatMessage = new ChatMessage(editText.toString());
        chatMessage.setMessagingType(MessagingType.MYSELF);
        chatMessage.setMessageHeader(MessagingUtility.buildOutgoingMessageHeader(parentActivity, type));
        pollingDataModel.getSessionMessages().add(chatMessage);
        onMessageAdded();
        hideEmptyListMessageView();
        editText.clear();
    }

    /**
     * Only ever hides the empty-state views; onMessagesClearedEvent and hideMessageInput are what
     * show them again.
     */
    private void hideEmptyListMessageView() {
        if (messages.size() > 0) {
            noMessagesTextView.setVisibility(View.GONE);
            disabledMessagingIcon.setVisibility(View.GONE);
        }
    }
}
