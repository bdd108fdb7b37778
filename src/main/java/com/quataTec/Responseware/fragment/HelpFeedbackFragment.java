/*
 * Provides the shared help and feedback screen; subclasses supply only the header text, email
 * subject and recipient. After the activity is created, it tries to read a saved screenshot file.
 * When one exists, it shows the image with a toggle that shows or hides it. Pressing send builds a
 * multi-attachment email intent with the app log always attached and the screenshot added only
 * when it exists and the toggle is checked. The intent is offered through a chooser, and the
 * fragment navigates back if no app can handle it.
 */
package com.quataTec.Responseware.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.ui.ToggleItemView;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.ScreenshotUtility;
import com.quataTec.Responseware.utility.UiUtility;

import java.util.ArrayList;

public abstract class HelpFeedbackFragment extends BaseFragment implements NavItemFragment {

    private static final String EMAIL_MESSAGE_TYPE = "message/rfc822";
    private static final int EMAIL_CLIENT_SELECTOR_REQUEST_CODE = 10;
    public static final String SCREENSHOT_FILE_NAME = "PointSolutions-Screenshot.png";

    private TextInputEditText textInputView;
    private Button sendButton;
    private ToggleItemView includeScreenshot;
    private ImageView screenshotView;
    private TextView feedbackHeader;
    private View screenshotViewContainer;

    /**
     * Set only when the screenshot file could be read, so sending never attaches a screenshot that
     * failed to load.
     */
    private boolean hasScreenshot = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_help_feedback, container, false);

        this.textInputView = fragmentView.findViewById(R.id.help_feedback_input);
        this.sendButton = fragmentView.findViewById(R.id.help_feedback_send_button);
        this.includeScreenshot = fragmentView.findViewById(R.id.help_feedback_checkbox);
        this.screenshotView = fragmentView.findViewById(R.id.help_feedback_screenshot);
        this.feedbackHeader = fragmentView.findViewById(R.id.feedback_header);
        this.screenshotViewContainer = fragmentView.findViewById(R.id.help_feedback_screenshot_container);

        // The message text is read at click time, not when the view is created.
        this.sendButton.setOnClickListener(view -> openEmailClient(this.textInputView.getText().toString()));

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null bitmap leaves the toggle and preview in their layout-defined state and
        // hasScreenshot false.
        Bitmap bitmap = readScreenshot();

        this.feedbackHeader.setText(this.getHeaderText());

        if (bitmap != null) {
            this.hasScreenshot = true;

            Glide.with(this).load(bitmap).into(this.screenshotView);

            this.includeScreenshot.setVisibility(View.VISIBLE);
            // The listener ignores isChecked and flips the container's current visibility on each
            // toggle.
            this.includeScreenshot.setOnToggle((buttonView, isChecked) -> toggleScreenshotVisibility());

            this.screenshotViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public Bitmap readScreenshot() {
        return ScreenshotUtility.readScreenshot(HelpFeedbackFragment.SCREENSHOT_FILE_NAME);
    }

    private void toggleScreenshotVisibility() {
        if (this.screenshotViewContainer.getVisibility() == View.VISIBLE) {
            this.screenshotViewContainer.setVisibility(View.GONE);
        } else {
            this.screenshotViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public void openEmailClient(String emailText) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType(EMAIL_MESSAGE_TYPE);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { this.getEmailRecipient() });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getEmailSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);

        ArrayList<Uri> uris = new ArrayList<>();

        uris.add(Loggable.getUriForLog(this.parentActivity));

        // Both conditions are needed: the toggle state alone does not guarantee that a screenshot
        // was read.
        if (this.includeScreenshot.isChecked() && this.hasScreenshot) {
            uris.add(ScreenshotUtility.getUriForScreenshot(this.parentActivity,
                    HelpFeedbackFragment.SCREENSHOT_FILE_NAME));
        }

        emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
        // Grants read access to the attached content URIs for whichever app the user picks.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivityForResult(Intent.createChooser(emailIntent,
                    getString(R.string.help_feedback_email_client_selector_text)),
                    EMAIL_CLIENT_SELECTOR_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(),
                    getString(R.string.help_feedback_no_email_clients_found_toast_text),
                    Toast.LENGTH_SHORT).show();

            this.parentActivity.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Runs for any request code and result, closing the keyboard on return from the email app.
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        UiUtility.closeKeyboard(this.parentActivity);
    }

    protected abstract String getHeaderText();

    protected abstract String getEmailSubject();

    protected abstract String getEmailRecipient();
}
