/*
 * Builds the app settings screen: region, keep-screen-awake, messaging notification toggles, theme
 * choice and a warning card for unavailable location. onCreate takes the shared SettingsDataModel,
 * onCreateView wires each view to a private handler, and onResume refreshes the location card from
 * the runtime permission and an asynchronous Play services settings check. The region row doubles
 * as a hidden switch: a touch held five seconds flips a stored endpoint flag, and
 * didPerformLongClick then stops the click from opening RegionsFragment. Turning messaging on can
 * be reverted at once on API 33+ when POST_NOTIFICATIONS is not granted.
 */
package com.quataTec.Responseware.fragment.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.BaseActivity;
import com.quataTec.Responseware.activity.PollingActivity;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;
import com.quataTec.Responseware.fragment.RegionsFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.ui.ListItemView;
import com.quataTec.Responseware.ui.ToggleItemView;
import com.quataTec.Responseware.utility.PreferencesUtility;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppSettingsFragment extends BaseFragment implements NavItemFragment {
    /**
     * The card view and the messaging toggles are fields because onResume and the toggle handlers
     * update them after onCreateView returns.
     */
    private CardView locationNotEnabledCardView;
    private ToggleItemView messagingNotificationItem;
    private ToggleItemView participantToGroupItem;
    private ToggleItemView presenterToGroupItem;
    private ToggleItemView presenterToParticipantItem;
    private View themeCard;
    private RadioGroup themeRadioGroup;

    private SettingsDataModel settingsDataModel;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the same instance must be used to post and to remove changeRegions.
     */
    private final Handler handler = new Handler();
    /**
     * Written by the delayed runnable and by onRegionLongClick, read by the click listener; all
     * three run on the handler's looper thread.
     */
    private AtomicBoolean didPerformLongClick = new AtomicBoolean(false);

    /* Side effect to allow easy endpoint switching */
    private final Runnable changeRegions = () -> {
        Toast.makeText(parentActivity, "Region Endpoint Changed!", Toast.LENGTH_SHORT).show();

        // Reads then writes the opposite value, so each completed five-second hold flips the flag:
        // false becomes true, and a second hold restores false.
        boolean previousVal = PreferencesUtility.getBoolean(getString(R.string.preference_key_region_endpoint), false);
        PreferencesUtility.putBoolean(getString(R.string.preference_key_region_endpoint), !previousVal);

        // to be checked in the onTouch method so we dont perform Click behaviour when
        // changing endpoints
        didPerformLongClick.set(true);
    };

    public static AppSettingsFragment newInstance() {
        Bundle args = new Bundle();
        AppSettingsFragment fragment = new AppSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavItemId() {
        return R.id.settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsDataModel = SettingsDataModel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_app_settings, container, false);

        ListItemView regionItem = rootView.findViewById(R.id.settings_region);
        // The row shows the current region's display name once, at view creation.
        regionItem.setFirstBody(this.settingsDataModel.getRegion().getDisplayName());
        // Touch and click listeners are both set; the touch listener returns false, so the click
        // listener still runs on release and reads the flag set during the hold.
        regionItem.setOnTouchListener(this::onRegionLongClick);

        regionItem.setOnClickListener(v -> {
            if (!didPerformLongClick.get())
                showRegionsFragment();
        });
        // Keeps the row clickable and focusable so the click listener fires after the touch
        // listener passes the event on.
        regionItem.setClickable(true);
        regionItem.setFocusable(true);

        ToggleItemView keepScreenAwakeItem = rootView.findViewById(R.id.settings_keep_screen_awake);
        keepScreenAwakeItem.setOnToggle(this::onToggleKeepScreenAwake);

        messagingNotificationItem = rootView.findViewById(R.id.settings_messaging_notifications_all);
        messagingNotificationItem.setOnToggle(this::onToggleMessagingNotifications);

        participantToGroupItem = rootView.findViewById(R.id.settings_messaging_notifications_participant_to_group);

        presenterToGroupItem = rootView.findViewById(R.id.settings_messaging_notifications_presenter_to_group);

        presenterToParticipantItem = rootView.findViewById(R.id.settings_messaging_notifications_presenter_to_participant);

        //Theme
        themeCard = rootView.findViewById(R.id.settings_theme_card);
        themeRadioGroup = rootView.findViewById(R.id.settings_theme_radio_group);
        locationNotEnabledCardView = rootView.findViewById(R.id.location_not_enabled_card_view);

        // Below API 23 the theme listener is never attached and the theme card is never made
        // visible here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener is attached before initThemePreference, so the initial check() also
            // runs onThemeSettingChanged; its previous/new comparison keeps that from rewriting a
            // stored light or dark choice.
            themeRadioGroup.setOnCheckedChangeListener(this::onThemeSettingChanged);
            initDefaultThemeText();
            initThemePreference();
            themeCard.setVisibility(View.VISIBLE);
        }


        //disable all but message notifications when messaging off
        messagingNotificationItem.setTitle(messagingNotificationItem.isChecked() ? getString(R.string.on) : getString(R.string.off));
        // The three sub-toggles are only enabled when the master toggle is on; their checked state
        // is not changed here.
        participantToGroupItem.setEnabled(messagingNotificationItem.isChecked());
        presenterToGroupItem.setEnabled(messagingNotificationItem.isChecked());
        presenterToParticipantItem.setEnabled(messagingNotificationItem.isChecked());

        //show request Notification permission popup on android 13 and above
        if (messagingNotificationItem.isChecked())
            showNotificationReqRationale();

        return rootView;
    }

    /**
     * Update location Permission and Location Services Status.
     * If location Permission is not granted or location Services is not on
     * then show location services not on message
     */
    public void updateLocationNotEnabledCardView(){
        // Not signed in hides the card without checking permission or settings.
        if(AccountDataModel.isSignedIn) {
            //show if location permission not granted
            if (ContextCompat.checkSelfPermission(parentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                // Without fine location permission the card shows at once and no settings check is
                // made.
                locationNotEnabledCardView.setVisibility(View.VISIBLE);
            } else { //if location permission granted
                // The request only describes what to test, high accuracy at 10000 ms with a 5000
                // ms fastest interval; checkLocationSettings compares it with device settings and
                // no updates are requested.
                LocationRequest mLocationRequest = new LocationRequest();
                mLocationRequest.setInterval(10000);
                mLocationRequest.setFastestInterval(5000);
                mLocationRequest.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);
                SettingsClient client = LocationServices.getSettingsClient(parentActivity);
                //listener if location settings not on
                Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
                // Play services runs these listeners on the main thread; the card stays in its
                // current state until one of them fires.
                task.addOnFailureListener(e -> locationNotEnabledCardView.setVisibility(View.VISIBLE));
                //listener if location settings on
                task.addOnSuccessListener(locationSettingsResponse -> locationNotEnabledCardView.setVisibility(View.GONE));
            }
        }else{//if not signed in
            locationNotEnabledCardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the toolbar title through the shared navigation view model and reports the screen
        // name "Settings".
        NavigationViewModel navigationViewModel =
                MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.navigation_drawer_settings));
        MainApplication.setCurrentScreen(parentActivity, "Settings");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateLocationNotEnabledCardView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes any handler calls from changing regions when the screen isn't active
        handler.removeCallbacks(changeRegions);
    }

    private void onToggleKeepScreenAwake(CompoundButton buttonView, boolean isChecked) {
        // Only a PollingActivity host reacts to the toggle, and isChecked is not passed on.
        if (parentActivity instanceof PollingActivity) {
            parentActivity.setKeepScreenOn();
        }
    }

    private void showRegionsFragment() {
        //when in polling on in a session
        if (parentActivity instanceof PollingActivity || AccountDataModel.getInstance().isSignedIn) {
            //show region not changeable
            CancelConfirmDialogFragment f = CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_region_not_in_session), getString(R.string.dialog_message_region_not_in_session), getString(android.R.string.ok), "");
            // A single OK button with an empty fourth argument; setCancelable(false) means the
            // dialog closes only through its button.
            f.setCancelable(false);
            f.show(fragmentManager.get());
        } else {
            //only when not in polling activity and not signed in
                RegionsFragment regionsFragment = RegionsFragment.newInstance(true,false);
                // Reached only when the host is not a PollingActivity and no one is signed in; the
                // regions list replaces this fragment in settings_container.
                fragmentManager.replaceFragment(R.id.settings_container, regionsFragment, true);
        }
    }

    /**
     * Serves as both tap and hidden long-press detector: ACTION_DOWN arms a 5-second timer (5 *
     * 1000 = 5000 ms) that flips the region endpoint flag, and ACTION_UP cancels it. Returning
     * false leaves the event to the view, so the click listener set in onCreateView handles the
     * release.
     */
    private boolean onRegionLongClick(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Start a timer of 5 seconds
            handler.postDelayed(changeRegions, TimeUnit.SECONDS.toMillis(5));
            // Cleared on every new press, after posting; the runnable cannot run before this line,
            // so a flag left true from an earlier hold never blocks the next tap.
            didPerformLongClick.set(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // if the action is release button, remove all the runnable from handler
            handler.removeCallbacks(changeRegions);
            // The click listener skips the regions screen after the timer fired, so a long press
            // only toggles the endpoint. ACTION_CANCEL is not handled here, so a cancelled gesture
            // leaves the timer pending until onStop.
        }
        return false;
    }

    /**
     * Switching the master toggle sets both the enabled and the checked state of all three
     * sub-toggles, so turning it on checks every one of them.
     */
    private void onToggleMessagingNotifications(CompoundButton buttonView, boolean isChecked) {
        messagingNotificationItem.setTitle(isChecked ? getString(R.string.on) : getString(R.string.off));
        participantToGroupItem.setEnabled(isChecked);
        presenterToGroupItem.setEnabled(isChecked);
        presenterToParticipantItem.setEnabled(isChecked);
        participantToGroupItem.setChecked(isChecked);
        presenterToGroupItem.setChecked(isChecked);
        presenterToParticipantItem.setChecked(isChecked);

        //show request Notification permission popup on android 13 and above
        if (isChecked)
            showNotificationReqRationale();
    }

    private void showNotificationReqRationale() {
        // requireActivity throws if the fragment is not attached; hosts that are not a
        // BaseActivity skip the permission check entirely.
        if (requireActivity() instanceof BaseActivity){
            if (!areNotificationsPermissionGranted()) {
                ((BaseActivity) requireActivity()).showAlertForNotifications();
                // After showing the alert, the master and sub-toggles are forced off and the off
                // state is stored.
                toggleNotifications(false);
            }
        }
    }

    /**
     * Unlike onToggleMessagingNotifications, this also sets the master toggle and writes
     * preference_key_messaging_all.
     */
    private void toggleNotifications(boolean isEnabled){
        messagingNotificationItem.setChecked(isEnabled);
        PreferencesUtility.putBoolean(getString(R.string.preference_key_messaging_all), isEnabled);
        messagingNotificationItem.setTitle(isEnabled ? getString(R.string.on) : getString(R.string.off));
        participantToGroupItem.setEnabled(isEnabled);
        presenterToGroupItem.setEnabled(isEnabled);
        presenterToParticipantItem.setEnabled(isEnabled);
        participantToGroupItem.setChecked(isEnabled);
        presenterToGroupItem.setChecked(isEnabled);
        presenterToParticipantItem.setChecked(isEnabled);
    }

    /**
     * @return true if default notification permission is enabled or if device does not need it for default notifications before api 33
     */
    private boolean areNotificationsPermissionGranted(){
        // TIRAMISU is API 33, the first level with a POST_NOTIFICATIONS runtime permission;
        // earlier devices count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED);
        }else{
            return true;
        }
    }

    private void initDefaultThemeText() {
        // Dynamically set the default button name
        RadioButton defaultRadioButton = themeRadioGroup.findViewById(R.id.settings_theme_default_button);
        // The label depends on the app-wide default: MODE_NIGHT_AUTO_BATTERY shows the battery
        // saver text, any other value the system default text.
        if (defaultRadioButton != null) {
            if (MainApplication.DEFAULT_THEME_MODE == AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY) {
                defaultRadioButton.setText(getString(R.string.theme_set_by_battery_saver));
            } else {
                defaultRadioButton.setText(getString(R.string.theme_system_default));
            }
        }
    }

    private void initThemePreference() {
        // A value other than NIGHT_NO or NIGHT_YES, such as MODE_NIGHT_AUTO_BATTERY stored as the
        // default, selects the default button.
        int theme = PreferencesUtility.getInt(getString(R.string.preference_key_theme), MainApplication.DEFAULT_THEME_MODE);
        switch (theme) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                themeRadioGroup.check(R.id.settings_theme_light_button);
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                themeRadioGroup.check(R.id.settings_theme_dark_button);
                break;
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
            default:
                themeRadioGroup.check(R.id.settings_theme_default_button);
                break;
        }
       }

    private void onThemeSettingChanged(RadioGroup radioGroup, int checkedId) {
        int previousTheme = PreferencesUtility.getInt(getString(R.string.preference_key_theme), MainApplication.DEFAULT_THEME_MODE);
        // The default button maps back to DEFAULT_THEME_MODE, not to a fixed mode; for example,
        // choosing dark while light is stored gives newTheme MODE_NIGHT_YES.
        int newTheme = MainApplication.DEFAULT_THEME_MODE;
        if (checkedId == R.id.settings_theme_light_button) {
            newTheme = AppCompatDelegate.MODE_NIGHT_NO;
        } else if (checkedId == R.id.settings_theme_dark_button) {
            newTheme = AppCompatDelegate.MODE_NIGHT_YES;
        }

        // Storing and applying only on a real change avoids re-applying the night mode when the
        // selection matches the stored value.
        if (previousTheme != newTheme) {
            PreferencesUtility.putInt(getString(R.string.preference_key_theme), newTheme);
            AppCompatDelegate.setDefaultNightMode(newTheme);
        }
    }
}
