/*
 * Base activity that hosts a toolbar, a navigation drawer and one main fragment container, and
 * routes drawer picks either to a fragment swap, to the home screen, or to an action deferred
 * until the drawer has closed. NavigationViewModel holds the shared page state: the checked menu
 * item id (0 meaning none), the page title, the home item's title, question-list visibility and
 * navigation events, all observed in onCreate. AccountDataModel decides, through its signed-in
 * flag and user, which header fields and menu items are visible. Back handling, drawer callbacks
 * and the settings-item badge (location permission and location settings) are kept in step across
 * the lifecycle.
 */
package com.quataTec.Responseware.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.user.User;
import com.quataTec.Responseware.entities.user.UserRole;
import com.quataTec.Responseware.fragment.AccountFragment;
import com.quataTec.Responseware.fragment.HelpFeedbackFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;
import com.quataTec.Responseware.fragment.ReportProblemFragment;
import com.quataTec.Responseware.fragment.SendIdeaFragment;
import com.quataTec.Responseware.fragment.SignInFragment;
import com.quataTec.Responseware.fragment.about.AboutFragment;
import com.quataTec.Responseware.fragment.courses.CoursesFragment;
import com.quataTec.Responseware.fragment.session.UserInformationFragment;
import com.quataTec.Responseware.fragment.session.review.ReviewFragment;
import com.quataTec.Responseware.fragment.session.scheduling.SchedulingFragment;
import com.quataTec.Responseware.fragment.settings.SettingsFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.service.WebSocketService;
import com.quataTec.Responseware.ui.ImageMenuItemActionView;
import com.quataTec.Responseware.utility.AnimationUtility;
import com.quataTec.Responseware.utility.ScreenshotUtility;
import com.quataTec.Responseware.utility.UiUtility;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Behaviour varies by concrete subclass through instanceof checks on PollingActivity,
 * SchedulingActivity, ReviewActivity and PersonaActivity, which decide menu titles, menu
 * visibility and whether the WebSocketService is stopped.
 */
abstract public class NavigationActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, DrawerLayout.DrawerListener {

    /**
     * Obtained from the application's factory in onCreate before any observer or menu check runs,
     * so every method below that reads or stores the checked item id depends on it being set
     * first.
     */
    protected NavigationViewModel navigationViewModel;

    /**
     * Opened with ACTION_VIEW by openCannyLinkInBrowser when the send_idea drawer item is picked
     * and the drawer has finished closing.
     */
    private static final String CANNY_LINK = "https://ideas.example/point-solutions";

    private DrawerLayout drawerLayout;
    //app bar
    protected ProgressBar progressBar;
    //page content
    protected View mainContainer;
    /**
     * Shown and faded out over 300 ms before a help or feedback fragment is swapped in when a
     * screenshot was written; onPause cancels any running animation on it.
     */
    protected FrameLayout mainContainerOverlay;

    /**
     * Created in onCreate and registered as a drawer listener; its state is synced in onCreate and
     * onPostCreate, and configuration changes are forwarded to it.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;

    protected View loadingScreen;

    /**
     * Only set on API 36 and above; registered in onCreate and unregistered and cleared in
     * onDestroy.
     */
    private OnBackInvokedCallback backInvokedCallback;

    // Feedback item picked in the drawer, opened once the drawer finishes closing; 0 when none.
    private int pendingDrawerItemId = 0;

    //navigation
    private NavigationView navigationView;

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToggle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //layout
        setContentView(R.layout.activity_navigation);

        //view model
        navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, this);

        //progress bar
        progressBar = findViewById(R.id.progressBar);

        // Action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Tapping the toolbar's navigation icon goes to onClick, which opens the drawer if it is
        // closed.
        toolbar.setNavigationOnClickListener(this);
        setSupportActionBar(toolbar);

        //main container
        mainContainer = findViewById(R.id.main_container);

        mainContainerOverlay = findViewById(R.id.main_container_overlay);

        loadingScreen = findViewById(R.id.loading_screen);

        //drawer
        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.navigation_view);
        // Every menu lookup in this class goes through navigationMenu, so it has to be captured
        // before setupDrawer and the checked-item restore further down.
        navigationMenu = navigationView.getMenu();

        //toggle
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // Two listeners are added: the toggle animates the hamburger icon, and this activity
        // receives onDrawerOpened and onDrawerClosed, which run the badge refresh and the deferred
        // drawer actions.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        drawerLayout.addDrawerListener(this);

        //nav view
        navigationView.setNavigationItemSelectedListener(this);
        actionBarDrawerToggle.syncState();

        // Listen for when account changes
        AccountDataModel.getInstance().observeUpdateNavBarEvent(this, event->{
            // Tied to this activity's lifecycle, so header refreshes stop when the activity is
            // destroyed.
            showAccount();
        });

        //reset user info
        setupDrawer();

        // A non-zero stored id is applied again to the freshly inflated menu, which both checks
        // the item and sets the page title from it.
        if (navigationViewModel.hasCheckedMenuItemId()) {
            checkMenuItemById(navigationViewModel.getCheckedMenuItemId());
        }

        //view model
        navigationViewModel.observeTitle(this, this::onPageTitleChanged);
        navigationViewModel.observeHomeMenuItemTitle(this, this::onHomeMenuItemTitleChanged);
        navigationViewModel.observeIsQuestionListVisible(this, this::onIsQuestionListVisibleChanged);
        // Navigation events carry a menu item id and are sent through the same selection path as a
        // drawer tap.
        navigationViewModel.observeNavigationEvent(this, this::onNavigationEvent);

        // Back navigation

        if (Build.VERSION.SDK_INT >= 36) {
            backInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    handleBackPressCommon();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_OVERLAY, backInvokedCallback
            );
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every subclass except PollingActivity stops the WebSocketService when it starts.
        if (!(this instanceof PollingActivity)) {
            WebSocketService.stopService(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Update settings badge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Refreshed on each resume so that a permission or location-setting change made while
            // the activity was in the background shows on the badge.
            updateSettingsItemBadge();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        mainContainerOverlay.animate().cancel();

    }

    /**
     * The title changes only when the new title is non-null, an action bar exists, its current
     * title is non-null and the two differ; a null current title therefore blocks every update
     * through this path.
     */
    private void onPageTitleChanged(CharSequence title) {
        if (title != null && getSupportActionBar() != null && getSupportActionBar().getTitle()!= null
                && !title.equals(getSupportActionBar().getTitle())) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Visibility is read back from the view model rather than from the observed value passed in.
     */
    private void onIsQuestionListVisibleChanged(Boolean isQuestionListVisible) {
        navigationMenu.findItem(R.id.question_list).setVisible(navigationViewModel.isQuestionListVisible());
    }

    /**
     * Renames the schedule item in SchedulingActivity or the review item in ReviewActivity, then
     * checks the item that matches the current fragment, which also resets the title to the
     * renamed text.
     */
    private void onHomeMenuItemTitleChanged(CharSequence homeMenuItemTitle) {
        if (this instanceof SchedulingActivity) {
            navigationMenu.findItem(R.id.schedule).setTitle(navigationViewModel.getHomeMenuItemTitle());
        } else if (this instanceof ReviewActivity) {
            navigationMenu.findItem(R.id.review).setTitle(navigationViewModel.getHomeMenuItemTitle());
        }
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SchedulingFragment) {
            checkMenuItemById(R.id.schedule);
        } else if (fragment instanceof ReviewFragment) {
            checkMenuItemById(R.id.review);
        }
    }

    /**
     * A null event is ignored; otherwise the id must belong to the navigation menu, because the
     * found item is checked and selected without a null check.
     */
    private void onNavigationEvent(Integer navigationEvent) {
        if (navigationEvent != null) {
            MenuItem menuItem = navigationMenu.findItem(navigationEvent);
            checkMenuItem(menuItem);
            onNavigationItemSelected(menuItem);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    /**
     * After each back stack change the drawer item for the fragment in the main container is
     * checked; the title is updated only when that fragment has no child back stack entries, so a
     * nested page keeps the title it set.
     */
    @Override
    public void onBackStackChanged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

        if (fragment != null) {

            MenuItem menuItem = getMenuItemByFragment(fragment);

            checkMenuItem(menuItem);

            if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
                updateTitle(menuItem);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressCommon();
    }

    /**
     * Shared back handling: closes the drawer if open, otherwise performs the default back action.
     */
    private void handleBackPressCommon() {
        // Close the drawer if open
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            // With the drawer closed, the platform's default back handling runs.
            super.onBackPressed();
        }
    }

    /**
     * Unregisters the back callback registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // API 36 UnsubScribe
        if (Build.VERSION.SDK_INT >= 36 && backInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
            backInvokedCallback = null;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle's indicator matches the new configuration.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Needs a non-null user from AccountDataModel. The name is built as first name, a space, then
     * last name, so "Ada" and "Lovelace" show as "Ada Lovelace". INSTRUCTOR shows the instructor
     * label and any other role the participant label; the three header fields and the account item
     * are then made visible, which hideAccount reverses.
     */
    public void showAccount() {
        View accountHeader = getAccountHeader();
        User user = AccountDataModel.getInstance().getUser();

        //full name
        TextView fullNameTextView = accountHeader.findViewById(R.id.full_name);
        fullNameTextView.setText(user.getFirstName());
        fullNameTextView.append(" " + user.getLastName());

        //email
        ((TextView) accountHeader.findViewById(R.id.email)).setText(user.getEmail());

        //role
        TextView roleTextTextView = accountHeader.findViewById(R.id.role);

        if (user.getRole() == UserRole.INSTRUCTOR) {
            roleTextTextView.setText(getString(R.string.instructor));
        } else {
            roleTextTextView.setText(getString(R.string.participant));
        }

        accountHeader.findViewById(R.id.full_name).setVisibility(View.VISIBLE);
        accountHeader.findViewById(R.id.email).setVisibility(View.VISIBLE);
        accountHeader.findViewById(R.id.role).setVisibility(View.VISIBLE);

        getAccountMenuItem().setVisible(true);
    }



    public View getAccountHeader() {
        // Header 0 is reused when present; a header is inflated only when the navigation view has
        // none, so repeated calls do not stack duplicate headers.
        View view = navigationView.getHeaderView(0);
        if (view == null) {
            view = navigationView.inflateHeaderView(R.layout.navigation_header_layout);
        }
        return view;
    }

    public void hideAccount() {
        View accountHeader = getAccountHeader();

        accountHeader.findViewById(R.id.full_name).setVisibility(View.GONE);
        accountHeader.findViewById(R.id.email).setVisibility(View.GONE);
        accountHeader.findViewById(R.id.role).setVisibility(View.GONE);

        getAccountMenuItem().setVisible(false);
    }

    public void checkHomeMenuItem() {
        checkMenuItemById(R.id.home);
    }

    public void uncheckMenuItemById(int menuItemId) {
        navigationMenu.findItem(menuItemId).setChecked(false);
    }

    public void checkMenuItemById(int menuItemId) {
        MenuItem menuItem = navigationMenu.findItem(menuItemId);

        checkMenuItem(menuItem);
        updateTitle(menuItem);
    }

    /**
     * Unchecks the previously stored item (skipped when the stored id is 0), checks the new one
     * and stores its id; unlike checkMenuItemById, it leaves the title alone.
     */
    public void checkMenuItem(MenuItem menuItem) {
        if (navigationViewModel.getCheckedMenuItemId() != 0) {
            uncheckMenuItemById(navigationViewModel.getCheckedMenuItemId());
        }
        menuItem.setChecked(true);
        navigationViewModel.setCheckedMenuItemId(menuItem.getItemId());
    }

    public MenuItem getMenuItem(int menuItemId) {
        return navigationMenu.findItem(menuItemId);
    }

    /**
     * Home, schedule and review all open home; presentation and test open home and then ask
     * PollingActivity for its state page; report_problem and send_idea only record a pending id.
     * Returning true marks the item as the selected one in the NavigationView.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.home:
            case R.id.schedule:
            case R.id.review:
                openHome();
                break;
            case R.id.presentation:
            case R.id.test:
                openHome();
                //indicate that we want to go to the presentation fragment in the home activity
                ((PollingActivity) this).showStateFragment(true);
                break;
            case R.id.courses:
                // Report-problem and send-idea open nothing here; onDrawerClosed opens them after
                // the drawer finishes closing, keyed off the pending id stored for them.
                openCourses();
                break;
            case R.id.account:
                openAccount(false);
                break;
            case R.id.settings:

                openSettings();
                break;
            case R.id.about:
                openAbout();
                break;
            case R.id.report_problem:
                //open once drawer is closed
                pendingDrawerItemId = menuItem.getItemId();
                break;
            case R.id.send_idea:
                //open once drawer is closed
                pendingDrawerItemId = menuItem.getItemId();
                break;
            default:
        }

        // Close the drawer after opening either fragment
        closeDrawer();

        // Close the keyboard so it doesn't linger
        UiUtility.closeKeyboard(this);

        //set the title if its not already checked
        if (navigationViewModel.getCheckedMenuItemId() != menuItem.getItemId()) {
            navigationViewModel.setCheckedMenuItemId(menuItem.getItemId());
            updateTitle(menuItem);
        }
        return true;
    }

    /**
     * On API 23 and above, opening the drawer refreshes the settings badge and, when the settings
     * page is showing, its location-not-enabled card.
     */
    @Override
    public void onDrawerOpened(View drawerView) {

        // Update location services enabled card
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateSettingsItemBadge();

            // If settings fragment is present, update the location not enabled card
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof SettingsFragment) {
                ((SettingsFragment) fragment).updateLocationNotEnabledCardView();
            }

        }

        UiUtility.closeKeyboard(this);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The pending id is stored in onNavigationItemSelected before closeDrawer, so it is
        // already set when the close finishes. It is cleared here, so a later drawer close,
        // including a plain swipe, does not open the page again.
        int pendingItemId = pendingDrawerItemId;
        pendingDrawerItemId = 0;
        // Report-problem opens a fragment with a screenshot of the current page, while send-idea
        // leaves the app for CANNY_LINK in a browser.
        if (pendingItemId == R.id.report_problem) {
            openReportProblem();
        } else if (pendingItemId == R.id.send_idea) {
            openCannyLinkInBrowser();

        }
}

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {}

    /**
     * Home sets the application name as the title; sign_in, sign_out, report_problem and send_idea
     * leave the title unchanged; any other item's menu title becomes the page title.
     */
    private void updateTitle(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.home) {
            navigationViewModel.setTitle(getString(R.string.application_name));
        } else if (itemId != R.id.sign_in && itemId != R.id.sign_out && itemId != R.id.report_problem && itemId != R.id.send_idea) {
            navigationViewModel.setTitle(menuItem.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        // Only opens the drawer; a tap while it is already open does nothing here.
        if (!isDrawerOpen()) {
            openDrawer();

            // Close the keyboard so it doesn't lingers
            UiUtility.closeKeyboard(this);
        }
    }

    /**
     * Defaults to the home item. Unless the fragment is SignInFragment or UserInformationFragment,
     * it also hides the up arrow, unlocks the drawer and restores the hamburger indicator. A
     * NavItemFragment supplies its own item id; a null fragment returns home with none of these
     * side effects.
     */
    private MenuItem getMenuItemByFragment(Fragment fragment) {
        MenuItem menuItem = getMenuItem(R.id.home);

        if (fragment != null) {
            if (!(fragment instanceof SignInFragment) && !(fragment instanceof UserInformationFragment)) {
                ActionBar actionBar = getSupportActionBar();

                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            }

            //determine which item is checked based on the current fragment
            if (fragment instanceof NavItemFragment) {
                menuItem = getMenuItem(((NavItemFragment) fragment).getNavItemId());
            }
        }

        return menuItem;
    }

    private void setupDrawer() {
        // Branches on the static signed-in flag, so this must run again whenever that flag
        // changes, as handleAccountData does.
        if (AccountDataModel.isSignedIn) {
            enableSignOut();
        } else {
            enableSignIn();
        }
    }

    private void openCourses() {
        // Skipped when a CoursesFragment is already shown, so picking the current page again does
        // not replace it with a new instance; the account, settings and about openers follow the
        // same rule.
        if (!(getCurrentFragment() instanceof CoursesFragment)) {
            CoursesFragment fragment = CoursesFragment.newInstance();
            fragmentManager.replaceFragment(R.id.main_container, fragment, true);
        }
    }

    public void openAccount(boolean isRegistering) {
        if (!(getCurrentFragment() instanceof AccountFragment)) {
            AccountFragment fragment = AccountFragment.newInstance(isRegistering);
            fragmentManager.replaceFragment(R.id.main_container, fragment, true);
        }
    }

    private void openSettings() {
        if (!(getCurrentFragment() instanceof SettingsFragment)) {
            SettingsFragment fragment = SettingsFragment.newInstance();
            fragmentManager.replaceFragment(R.id.main_container, fragment, true);
        }
    }

    private void openAbout() {
        if (!(getCurrentFragment() instanceof AboutFragment)) {
            AboutFragment fragment = AboutFragment.newInstance();
            fragmentManager.replaceFragment(R.id.main_container, fragment, true);
        }
    }

    /**
     * getCurrentFragment must return a fragment here, because it is dereferenced. A screenshot of
     * its view is written unless it is SendIdeaFragment or has no view, and whether a file came
     * back decides if the swap is animated.
     */
    private void openReportProblem() {
        Fragment currentFragment = getCurrentFragment();

        if (!(currentFragment instanceof ReportProblemFragment)) {
            File file = null;
            if (!(currentFragment instanceof SendIdeaFragment) && currentFragment.getView() != null) {
                file = ScreenshotUtility.writeScreenshot(currentFragment.getView(), "PointSolutions-Screenshot.png");
            }
            ReportProblemFragment fragment = ReportProblemFragment.newInstance();

            showHelpFeedbackFragment(fragment, file != null);
        }
    }

    private void openSendIdea() {
        Fragment currentFragment = getCurrentFragment();

        if (!(currentFragment instanceof SendIdeaFragment)) {
            File file = null;
            if (!(currentFragment instanceof ReportProblemFragment) && currentFragment.getView() != null) {
                file = ScreenshotUtility.writeScreenshot(currentFragment.getView(), "PointSolutions-Screenshot.png");
            }
            SendIdeaFragment fragment = SendIdeaFragment.newInstance();
            showHelpFeedbackFragment(fragment, file != null);
        }
    }

    /**
     * With a screenshot, the overlay is made visible and faded out over 300 ms. Both the end and
     * the cancel callback replace the fragment and hide the overlay, so a stopped fade still lands
     * on the new page. Without one, the swap happens at once.
     */
    private void showHelpFeedbackFragment(HelpFeedbackFragment fragment, boolean animateScreenshot) {
        if (animateScreenshot) {
            mainContainerOverlay.setVisibility(View.VISIBLE);
            AnimationUtility.fadeViewOut(mainContainerOverlay, 300, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fragmentManager.replaceFragment(R.id.main_container, fragment, true);
                    mainContainerOverlay.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    fragmentManager.replaceFragment(R.id.main_container, fragment, true);
                    mainContainerOverlay.setVisibility(View.GONE);

                }
            });
        } else {
            fragmentManager.replaceFragment(R.id.main_container, fragment, true);
        }
    }

    private void openCannyLinkInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CANNY_LINK));
        startActivity(intent);
    }

    /**
     * Assigned in onCreate from the navigation view; protected so subclasses can look up and
     * change drawer items.
     */
    protected Menu navigationMenu;

    private MenuItem getAccountMenuItem() {
        return navigationMenu.findItem(R.id.account);
    }
    private MenuItem getSignInMenuItem() {
        return navigationMenu.findItem(R.id.sign_in);
    }
    private MenuItem getSignOutMenuItem() {
        return navigationMenu.findItem(R.id.sign_out);
    }

    /**
     * Signed-out layout: header fields, account, courses and sign-out are hidden, and sign-in is
     * shown only in PersonaActivity.
     */
    protected void enableSignIn() {

        hideAccount();

        //disable menu items
        getMenuItem(R.id.courses).setVisible(false);

        //enable menu items
        getSignOutMenuItem().setVisible(false);
        getSignInMenuItem().setVisible(this instanceof PersonaActivity);
    }

    /**
     * Signed-in layout: courses and sign-out are shown only in PersonaActivity, and sign-in is
     * always hidden; a signed-in non-persona activity therefore shows neither sign-in nor
     * sign-out.
     */
    protected void enableSignOut() {
        showAccount();

        // must be on a persona course
        boolean isPersona = this instanceof PersonaActivity;

        //enable menu items
        if (isPersona) {
            getMenuItem(R.id.courses).setVisible(true);

        } else {
            getMenuItem(R.id.courses).setVisible(false);
        }

        //disable menu items
        getSignInMenuItem().setVisible(false);
        getSignOutMenuItem().setVisible(isPersona);
    }

    /**
     * Refreshes the profile if the account page is open, reapplies sign-in or sign-out visibility,
     * then checks the item for the current fragment and sets the title from it.
     */
    protected void handleAccountData() {
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof AccountFragment) {
            ((AccountFragment)fragment).updateProfile();
        }

        setupDrawer();

        MenuItem menuItem = getMenuItemByFragment(fragment);

        checkMenuItem(menuItem);
        updateTitle(menuItem);
    }

    /**
     * Signed out, the badge is hidden. Signed in without fine location permission, it is shown.
     * With permission, an asynchronous location-settings check runs and the badge keeps its
     * previous visibility until the task reports back.
     */
    protected void updateSettingsItemBadge() {
        ImageMenuItemActionView actionView = (ImageMenuItemActionView) navigationMenu.findItem(R.id.settings).getActionView();

        if (AccountDataModel.isSignedIn) {
            //if permissions are not granted, show badge
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                actionView.setVisibility(View.VISIBLE);
            } else {
                // The request (10 s interval, 5 s fastest, high accuracy) is only used to ask
                // whether device settings satisfy it; failure shows the badge and success hides
                // it.
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setInterval(10000);
                locationRequest.setFastestInterval(5000);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

                //if locations is not enabled, show badge
                task.addOnFailureListener(e -> actionView.setVisibility(View.VISIBLE));
                task.addOnSuccessListener((OnSuccessListener<LocationSettingsResponse>) result -> actionView.setVisibility(View.GONE));
            }
        } else {
            actionView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onAccountDataLoaded(Integer statusCode) {
        super.onAccountDataLoaded(statusCode);

        // Only HTTP 200 refreshes the drawer and the title; any other status reaches only the base
        // class handling.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            handleAccountData();
        }
    }
}
