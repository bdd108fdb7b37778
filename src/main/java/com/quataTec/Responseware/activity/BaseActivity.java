package com.quataTec.Responseware.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.model.account.AccountDataLoader;
import com.quataTec.Responseware.ui.ApiCompat;
import com.quataTec.Responseware.ui.FragmentManagerWrapper;
import com.quataTec.Responseware.utility.PreferencesUtility;

/**
 * Base of every app activity: wraps the fragment manager, manages the fragment in main_container
 * (when the layout has one) and runs the cookie-based automatic sign-in.
 */
public abstract class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    private static final int NOTIFICATIONS_PERMISSION_REQUEST_CODE = 600;

    /**
     * Also used as the HTTP request tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected FragmentManagerWrapper fragmentManager;
    /**
     * One loader per activity, reused for every automatic sign-in.
     */
    protected AccountDataLoader accountDataLoader = new AccountDataLoader();
    /**
     * Guards against a second load while one is running; only onAccountDataLoaded clears it.
     */
    protected boolean isPerformingAutomaticSignIn = false;

    // One observer instance, so repeated loads do not stack observers on the load event.
    private final Observer<Integer> accountDataObserver = this::onAccountDataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before setHome, openHome or getCurrentFragment,
        // because the wrapper only exists from here on.
        fragmentManager = new FragmentManagerWrapper(getSupportFragmentManager());
        fragmentManager.get().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removed here to match the add in onCreate, so a destroyed activity stops getting back
        // stack callbacks.
        fragmentManager.get().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
        // Subclasses with navigation UI react here; the base has nothing to update.
    }

    /**
     * Back first pops the current fragment's own back stack (e.g. edit profile in account, legal
     * in about), then the activity's.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // Only the child back stack is checked, so a fragment without child entries leaves back to
        // the activity.
        if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public Fragment getCurrentFragment() {
        return fragmentManager.findFragment(R.id.main_container);
    }

    /**
     * Clears the back stack and makes the fragment the root of main_container.
     */
    protected void setHome(Fragment fragment) {
        // Popping first means back from the new root leaves the activity instead of bringing
        // earlier screens back.
        fragmentManager.popAllBackStack();
        fragmentManager.replaceFragment(R.id.main_container, fragment);
    }

    /**
     * Returns to the root fragment by popping the whole back stack.
     */
    public void openHome() {
        fragmentManager.popAllBackStack();
    }

    public void setKeepScreenOn() {
        // The screen is kept on when the preference was never set.
        if (PreferencesUtility.getBoolean(getString(R.string.preference_key_keep_screen_awake), true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Notifications need a runtime permission from Android 13 (API 33).
     */
    protected void requestNotificationsPermission() {
        // Below API 33 notifications need no runtime permission, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ApiCompat.checkBasePermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    NOTIFICATIONS_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Explains that notifications are not allowed and offers the app's system settings page.
     */
    public void showAlertForNotifications() {
        // The settings button opens this app's own details page, built from its package name,
        // where notifications can be turned on.
        new AlertDialog.Builder(this, R.style.Style_AlertDialog)
                .setTitle(R.string.allow_notifications_alert_title)
                .setMessage(R.string.allow_notifications_alert_message)
                .setPositiveButton(R.string.navigation_drawer_settings, (dialog, which) ->
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Reloads the account from the stored authentication cookies; the result arrives in
     * onAccountDataLoaded.
     */
    protected void performAutomaticSignIn() {
        // A repeated call while a load is running is dropped, so only one result arrives.
        if (!isPerformingAutomaticSignIn) {
            isPerformingAutomaticSignIn = true;
            accountDataLoader.load(this, accountDataObserver);
        }
    }

    /**
     * @param statusCode 200 when the account is loaded and the user is signed in.
     */
    protected void onAccountDataLoaded(Integer statusCode) {
        // Subclasses that override this must call super, otherwise the flag stays set and later
        // automatic sign-ins are ignored.
        isPerformingAutomaticSignIn = false;
    }
}
