package com.quataTec.Responseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.LandingFragment;
import com.quataTec.Responseware.fragment.RegionsFragment;
import com.quataTec.Responseware.fragment.SignInFragment;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.ui.tutorial.TutorialPagerAdapter;
import com.quataTec.Responseware.utility.AnimationUtility;
import com.quataTec.Responseware.utility.SimpleDataUtility;
import com.quataTec.Responseware.utility.signin.SignInDestination;
import com.quataTec.Responseware.utility.signin.SignInListener;

import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * Launcher. Shows the region choice on first run, then the landing page, and opens the home
 * activity for guests or signed-in users. Stays under the home activity so sign-out can return here.
 */
public class LaunchActivity extends BaseActivity implements SignInListener {

    private static final String IS_LOCATION_BASED = "isLocationBased";
    private static final String COURSE_ID = "courseId";

    private View mainContainer;
    private View loadingScreen;

    public static Intent createIntent(Context context, boolean isLocationBased) {
        return createIntent(context, isLocationBased, null);
    }

    /**
     * With a course id, the home activity is opened with an attendance check-in for that course
     * once the user is signed in.
     */
    public static Intent createIntent(Context context, boolean isLocationBased, UUID courseId) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra(IS_LOCATION_BASED, isLocationBased);
        // A null course id is stored as a null extra, so launchHomeActivity later takes the plain
        // path.
        intent.putExtra(COURSE_ID, courseId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        setSupportActionBar(findViewById(R.id.toolbar));
        mainContainer = findViewById(R.id.main_container);
        loadingScreen = findViewById(R.id.loading_screen);

        // Only on a fresh start: after recreation the fragment manager restores the current
        // screen, and sign-in and tutorial steps must not run again.
        if (savedInstanceState == null) {
            // Without a region every server address is unset, so it must be chosen first.
            if (SettingsDataModel.getInstance().getRegion() == null) {
                setHome(RegionsFragment.newInstance(false, false));
            } else {
                showLandingPage();
                // A signed-in user goes straight on, with the landing page left underneath for
                // sign-out.
                if (AccountDataModel.isSignedIn) {
                    launchHomeActivity();
                } else if (MainApplication.getApplication().getCookieStore().hasTurningAuthenticationCookie()) {
                    // A stored authentication cookie lets the session be restored without asking;
                    // the loading screen covers the landing page until onAccountDataLoaded.
                    AnimationUtility.setLoadingTransition(loadingScreen, mainContainer);
                    performAutomaticSignIn();
                }
            }

            int lastSeenTutorialVersion = SimpleDataUtility.getLastSeenTutorialVersion();
            // The tutorial is shown only when a newer version exists, and the version is saved at
            // once, so it appears a single time even if the user leaves it early.
            if (lastSeenTutorialVersion < TutorialPagerAdapter.getLatestVersion()) {
                startActivity(TutorialActivity.createIntent(this, lastSeenTutorialVersion));
                SimpleDataUtility.setLastSeenTutorialVersion(TutorialPagerAdapter.getLatestVersion());
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Attached on every attach, including after recreation, so sign-in results always reach
        // this activity.
        if (fragment instanceof SignInFragment) {
            ((SignInFragment) fragment).setSignInListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shown by the settings screen acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onAccountDataLoaded(Integer statusCode) {
        super.onAccountDataLoaded(statusCode);
        // The loading screen is removed for any status; anything other than 200 leaves the user on
        // the landing page.
        AnimationUtility.setContentLoadedTransition(loadingScreen, mainContainer);
        if (statusCode == HttpURLConnection.HTTP_OK) {
            launchHomeActivity();
        }
    }

    public void showLandingPage() {
        setHome(new LandingFragment());
    }

    /**
     * Opens the home activity; a pending attendance check-in is passed on once, and only when
     * signed in.
     */
    public void launchHomeActivity() {
        UUID courseId = (UUID) getIntent().getSerializableExtra(COURSE_ID);
        Intent intent;
        // Guests get the plain home activity and the course id stays in the intent until a
        // signed-in launch.
        if (courseId != null && AccountDataModel.isSignedIn) {
            intent = PersonaActivity.createIntent(this, courseId, getIntent().getBooleanExtra(IS_LOCATION_BASED, false), true);
            // Removed after use so a later launch, such as signing in again after sign-out, does
            // not repeat the check-in.
            getIntent().removeExtra(COURSE_ID);
        } else {
            intent = new Intent(this, PersonaActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void signInSucceeded(SignInDestination destination) {
        // Back to the landing page first, so returning here after sign-out does not show sign-in.
        openHome();
        launchHomeActivity();
    }

    @Override
    public void signInFailed() {
        // Returns to the landing page so the user can try again.
        openHome();
    }

    @Override
    public void signInCancelled() {
        // SignInFragment has already popped itself.
    }
}
