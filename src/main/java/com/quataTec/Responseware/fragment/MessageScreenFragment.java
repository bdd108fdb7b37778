/*
 * Shows a reusable message screen: HTML text, an optional image, an optional action button and an
 * optional countdown until retry. newInstance packs the four values into the argument bundle,
 * onCreate reads them back, and onCreateView shows each optional part only when its value is set.
 * The button click and the end of the countdown both call onMessageScreenCallback on the parent
 * fragment, if the parent implements MessageScreenCallback. onDestroy cancels the timer and clears
 * the callback.
 */
package com.quataTec.Responseware.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quataTec.Responseware.R;

import java.util.Locale;

public class MessageScreenFragment extends BaseFragment
{
    private String                  messageText;
    private int                     imageId;
    private String                  buttonText;
    private long                    timeUntilRetry;

    private MessageScreenCallback   callback;
    private CountDownTimer          timer;

    private static final String MESSAGE_TEXT = "messageText";
    private static final String IMAGE_ID = "imageId";
    private static final String BUTTON_TEXT = "buttonText";
    private static final String TIME_UNTIL_RETRY = "timeUntilRetry";

    /**
     * The system recreates fragments through this no-argument constructor, which is why every
     * input travels in the argument bundle instead of constructor parameters.
     */
    public MessageScreenFragment()
    {
        // Required empty public constructor
    }

    /**
     * Factory method to create and set up instance of this fragment.
     * @return New instance of fragment.
     */
    public static MessageScreenFragment newInstance(
            @NonNull String messageText,
            @DrawableRes int imageId,
            @Nullable String buttonText,
            long timeUntilRetry)
    {
        // Stored as arguments, the values survive the fragment being recreated. A null buttonText
        // is stored as null and later keeps the button hidden.
        Bundle args = new Bundle();
        args.putString(MESSAGE_TEXT, messageText);
        args.putInt(IMAGE_ID, imageId);
        args.putString(BUTTON_TEXT, buttonText);
        args.putLong(TIME_UNTIL_RETRY, timeUntilRetry);
        MessageScreenFragment fragment = new MessageScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: image 0, no button text and
        // timeUntilRetry 0. So the image, button and countdown all stay hidden.
        if (args != null)
        {
            messageText = args.getString(MESSAGE_TEXT);
            imageId = args.getInt(IMAGE_ID);
            buttonText = args.getString(BUTTON_TEXT);
            timeUntilRetry = args.getLong(TIME_UNTIL_RETRY);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (timer != null)
        {
            timer.cancel();
        }
        callback = null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_message_screen, container, false);
        ImageView image = rootView.findViewById(R.id.message_screen_image);
        TextView message = rootView.findViewById(R.id.message_screen_message);
        Button button = rootView.findViewById(R.id.message_screen_button);
        View retryScreen = rootView.findViewById(R.id.message_screen_countdown);
        TextView hours = rootView.findViewById(R.id.message_screen_countdown_hours);
        TextView minutes = rootView.findViewById(R.id.message_screen_countdown_minutes);
        TextView seconds = rootView.findViewById(R.id.message_screen_countdown_seconds);
        // parentFragment comes from BaseFragment. A host such as a paged list fragment receives
        // the button and timer events; a parent that does not implement the interface receives
        // none.
        if (parentFragment instanceof MessageScreenCallback)
        {
            callback = (MessageScreenCallback) parentFragment;
        }

        // An id of 0 means no image, so the view is made visible only when a drawable id is given.
        if (imageId != 0)
        {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(imageId);
        }
        message.setText(Html.fromHtml(messageText));

        if (buttonText != null)
        {
            button.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            button.setOnClickListener(view ->
                {
                    // callback is null when the parent does not implement the interface, or after
                    // onDestroy has cleared it.
                    if (callback != null)
                    {
                        callback.onMessageScreenCallback();
                    }
                });
        }

        // timeUntilRetry is in milliseconds, as CountDownTimer expects. A value of 0 leaves the
        // countdown hidden and starts no timer.
        if (timeUntilRetry != 0)
        {
            retryScreen.setVisibility(View.VISIBLE);
            // Ticks once per second. The timer is kept in a field so that onDestroy can cancel it.
            timer = new CountDownTimer(timeUntilRetry, 1000)
            {
                @Override
                public void onTick(
                        long millisUntilFinished)
                {
                    // Example: 3725500 ms left gives 3725 s, 62 min and 1 h, shown as 01, 02 and
                    // 05. Hours wrap at 24, so a wait of a day or more shows only the remainder.
                    long secondsLeft = millisUntilFinished / 1000;
                    long minutesLeft = secondsLeft / 60;
                    long hoursLeft = minutesLeft / 60;
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                    hours.setText(String.format(Locale.ENGLISH, "%02d", hoursLeft % 24));
                    minutes.setText(String.format(Locale.ENGLISH, "%02d", minutesLeft % 60));
                    seconds.setText(String.format(Locale.ENGLISH, "%02d", secondsLeft % 60));
                }

                @Override
                public void onFinish()
                {
                    // The end of the countdown fires the same callback as the button, so the
                    // parent can run its retry.
                    if (callback != null)
                    {
                        callback.onMessageScreenCallback();
                    }
                }
            }
            .start();
        }

        return rootView;
    }

    /**
     * Callback for button clicks
     */
    public interface MessageScreenCallback
    {
        /**
         * Called both when the button is clicked and when the retry countdown reaches zero.
         */
        void onMessageScreenCallback();
    }
}
