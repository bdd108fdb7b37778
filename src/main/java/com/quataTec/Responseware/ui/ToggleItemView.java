package com.quataTec.Responseware.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.utility.PreferencesUtility;

/**
 * A simple toggle item view can store a set of preferences to either true or false. This toggle
 * item view acts as a toggle button with callbacks a custom bindings to some static data.
 */
public class ToggleItemView extends FrameLayout {

    private TextView titleText;
    private TextView bodyText;
    private SwitchCompat toggleButton;
    private CompoundButton.OnCheckedChangeListener onToggle;

    // a preference name that can be stored in the shared preferences utility
    private String preferenceName;

    public ToggleItemView(@NonNull Context context) {
        super(context);

        // Built from code there is no preference, so the switch starts unchecked and nothing is
        // stored.
        init(0, false, null, null);
    }

    public ToggleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        final TypedArray attributes =
            context.obtainStyledAttributes(attrs, R.styleable.ToggleItemView);

        // if the preference is defined, the initial value is read with
        // PreferencesUtility.getBoolean(preference name, default value). Also, if the preference
        // name is defined, this value will be saved automatically to the shared preferences every
        // time the toggle value is updated with the value it is set to.
        int preference = attributes.getResourceId(R.styleable.ToggleItemView_preference, 0);
        String title = attributes.getString(R.styleable.ToggleItemView_title);
        String body = attributes.getString(R.styleable.ToggleItemView_body);

        // the default value is used when no value has been stored for the preference.
        boolean defaultValue = attributes.getBoolean(R.styleable.ToggleItemView_defaultValue,
            false);

        // TypedArray must be recycled after reading; every value needed is copied out above.
        attributes.recycle();

        init(preference, defaultValue, title, body);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The switch is a child view and does not follow the parent's enabled state by itself.
        super.setEnabled(enabled);

        toggleButton.setEnabled(enabled);
    }

    /**
     * Initialization for the toggle item view. This will read the preference, or use the
     * default value in the case that the preference is 0 (not found). This will
     * also set title and body if needed.
     *
     * @param preference resource id for the preference name.
     * @param defaultValue default value if the preference is not found.
     */
    private void init(int preference, boolean defaultValue, String title, String body) {
        inflate(getContext(), R.layout.toggle_item_view, this);

        titleText = findViewById(R.id.toggle_item_view_title);
        bodyText = findViewById(R.id.toggle_item_view_body);
        toggleButton = findViewById(R.id.toggle_item_view_button);

        // Title and body are set before the listener is attached, and this also gives the switch
        // its content description.
        setTitle(title);
        setBody(body);

        if (preference != 0) {
            // get the preference name from the resources
            preferenceName = getResources().getString(preference);

            // read the stored value for the preference name, falling back
            // to the default value if it has not been set.
            toggleButton.setChecked(PreferencesUtility.getBoolean(preferenceName, defaultValue));
        } else {
            toggleButton.setChecked(defaultValue);
        }

        // Attached last so only later changes, from the user or from setChecked, are saved and
        // reported.
        toggleButton.setOnCheckedChangeListener(this::internalOnToggle);
    }

    /**
     * Set the title text of the toggle item view.
     *
     * @param text Text to be set as the title text.
     */
    public void setTitle(String text) {
        setText(titleText, text);

        // sets the content description to be the title text
        toggleButton.setContentDescription(text);
    }

    /**
     * Set the body text of the toggle item view.
     *
     * @param text Text to be set as the body text.
     */
    public void setBody(String text) {
        setText(bodyText, text);
    }

    /**
     * Set the checked value for the toggle button.
     *
     * @param checked The value to be set as the checked value.
     */
    public void setChecked(boolean checked) {
        // Also fires internalOnToggle, so the preference is written and onToggle called when the
        // value changes.
        toggleButton.setChecked(checked);
    }

    /**
     * Get the current checked value for the toggle item view.
     *
     * @return Current value for the toggle button.
     */
    public boolean isChecked() {
        return toggleButton.isChecked();
    }

    /**
     * Utility method for setting the on toggle event for this item view. This will be called
     * when the toggle button changes values.
     *
     * @param listener the on toggle listener.
     */
    public void setOnToggle(CompoundButton.OnCheckedChangeListener listener) {
        onToggle = listener;
    }

    /**
     * OnToggle is called when the user toggles the state of the switch. The new state is stored
     * for the preference, if one is set, and then passed on to the on toggle listener.
     * @param buttonView the toggle button.
     * @param isChecked is checked or not.
     */
    private void internalOnToggle(CompoundButton buttonView, boolean isChecked) {
        // we set the preference here i.e. PreferencesUtility.putBoolean()
        if (preferenceName != null && !preferenceName.isEmpty()) {
            PreferencesUtility.putBoolean(preferenceName, isChecked);
        }

        // we can still use the on toggle for more callbacks. We invoke this here with the
        // change to value so that we can do something like enabling/disabling dependent variables.
        if (onToggle != null) {
            onToggle.onCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     * Set the text for a given text view with the following text.
     *
     * @param view Text view to bind the text to.
     * @param text The text for this text view.
     */
    private void setText(TextView view, String text) {
        // Null only if the inflated layout lacks that id; then the text is silently ignored.
        if (view != null) {
            // if the text is null or empty, there is no title to be shown
            if (text == null || text.isEmpty()) {
                view.setVisibility(GONE);
            } else {
                // initialize the view
                view.setText(text);
                view.setVisibility(VISIBLE);
            }
        }
    }
}
