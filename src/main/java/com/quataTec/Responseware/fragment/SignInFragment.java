/*
 * Runs a web-based sign-in: a WebView with caching off and cookies cleared loads the selected
 * region's account URL plus /authenticate/device, and its client watches every finished page. When
 * a page URL ends with /success, the cookies for that URL are stored and account data is loaded.
 * An HTTP 200 reports success with the requested destination to the SignInListener, while any
 * other code, a page load error or an SSL error opens a non-cancelable error dialog whose
 * confirmation reports failure. The listener is called without a null check, so setSignInListener
 * must be called before the user can cancel, confirm or finish. WebView history, the first-load
 * flag and the progress bar visibility are saved across recreation.
 */
package com.quataTec.Responseware.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.SingleLiveEvent;
import com.quataTec.Responseware.activity.NavigationActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.analytics.EventName;
import com.quataTec.Responseware.analytics.EventParameter;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.region.RegionUrlType;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.AccountDataLoader;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.UiUtility;
import com.quataTec.Responseware.utility.signin.SignInDestination;
import com.quataTec.Responseware.utility.signin.SignInListener;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SignInFragment extends BaseFragment implements NavItemFragment,
        CancelConfirmDialogFragment.CancelConfirmDialogCallback {

    /**
     * Keys for the argument bundle and for the values saved in onSaveInstanceState.
     */
    private static final String DESTINATION = "destination";
    private static final String IS_INITIAL_LOAD = "isInitialLoad";
    /**
     * Tag given to the error dialog so onConfirmDialog can tell it apart from other dialogs.
     */
    private static final String SIGN_IN_FAILED_DIALOG_TAG = "signInFailedDialog";
    private static final String IS_PROGRESS_BAR_VISIBLE = "isProgressBarVisible";
    private static final String TAG = SignInFragment.class.getSimpleName();

    /**
     * Path pieces: sign-in starts at signInUrl followed by AUTHENTICATE and DEVICE, and any page
     * ending in SUCCESS marks the end of the web flow.
     */
    private static final String AUTHENTICATE = "/authenticate";
    private static final String DEVICE = "/device";
    private static final String SUCCESS = "/success";

    private WebView webView;
    private ProgressBar progressBar;
    private SignInListener signInListener;
    private SignInDestination signInDestination;
    private String signInUrl;
    private final AccountDataLoader accountDataLoader = new AccountDataLoader();
    /**
     * Fired by the WebView error callbacks; the observer set up in onCreate ignores the Boolean
     * and always shows the failure dialog.
     */
    private final SingleLiveEvent<Boolean> signInFailedShowErrorEvent = new SingleLiveEvent<>();
    /**
     * Becomes true after the first page finishes, so onPageFinished hides the progress bar only
     * once; it is saved and restored so a recreated fragment does not hide it again.
     */
    private boolean isInitialLoad = false;

    /**
     * The destination is handed back to the listener unchanged when sign-in succeeds.
     */
    public static SignInFragment newInstance(SignInDestination destination) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(DESTINATION, destination);
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public int getNavItemId() {
        return R.id.sign_in;
    }

    public void setSignInListener(SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any observer already bound to this fragment is removed first, so a single observer
        // reacts to each event.
        signInFailedShowErrorEvent.removeObservers(this);
        signInFailedShowErrorEvent.observe(this, shouldShowError -> signInFailedShowError());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        progressBar = view.findViewById(R.id.webview_progress_bar);
        webView = view.findViewById(R.id.webview_sign_in);
        // Caching is disabled, and JavaScript, DOM storage and database storage are turned on for
        // the sign-in pages.
        final WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);


        // Custom user agent identifying the app and its version.
        final String userAgent = "Android " + getString(R.string.app_name) + " " +
                "3.38.0.1";
        settings.setUserAgentString(userAgent);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The base URL depends on the region currently chosen in the settings model.
        signInUrl = SettingsDataModel.getInstance().getRegionUrl(RegionUrlType.TURNING_ACCOUNT);

        // Clear cookies so the WebView starts without stored credentials.
        CookieManager.getInstance().removeAllCookies(null);
        // The client must be attached before the first loadUrl so that the first page finish and
        // its errors are seen.
        initializeWebView();
        if (getArguments() != null) {
            signInDestination = (SignInDestination) getArguments().getSerializable(DESTINATION);
        }
        setHasOptionsMenu(true);
        // A fresh start loads the entry URL; a recreation restores WebView history instead of
        // reloading and reapplies the saved progress bar visibility.
        if (savedInstanceState == null) {
            isInitialLoad = false;
            final String url = signInUrl + AUTHENTICATE + DEVICE;
            webView.loadUrl(url);
        } else {
            isInitialLoad = savedInstanceState.getBoolean(IS_INITIAL_LOAD, false);
            webView.restoreState(savedInstanceState);
            setProgressBarShowing(
                    savedInstanceState.getInt(IS_PROGRESS_BAR_VISIBLE, View.GONE));
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.sign_in));
        // Hides the up arrow and keeps the action bar shown; when hosted by NavigationActivity,
        // the drawer indicator is also turned off.
        if (parentActivity.getSupportActionBar() != null) {
            parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            parentActivity.getSupportActionBar().show();
        }
        if (parentActivity instanceof NavigationActivity) {
            ((NavigationActivity) parentActivity).getActionBarDrawerToggle()
                    .setDrawerIndicatorEnabled(false);
        }

        MainApplication.setCurrentScreen(parentActivity, "Sign In");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Orientation stays locked between onStart and onStop, where full-sensor rotation is
        // restored.
        parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    @Override
    public void onStop() {
        parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Pairs with restoreState in onCreateView; the visibility is stored as the raw View
        // constant.
        webView.saveState(bundle);
        bundle.putBoolean(IS_INITIAL_LOAD, isInitialLoad);
        bundle.putInt(IS_PROGRESS_BAR_VISIBLE, progressBar.getVisibility());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        parentActivity.getMenuInflater().inflate(R.menu.action_menu_cancel, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel pops this fragment and then tells the listener; leave opens PersonaActivity. Both
        // fall through to the superclass result.
        if (item.getItemId() == R.id.action_cancel) {
            getFragmentManager().popBackStack();
            signInListener.signInCancelled();
        } else if (item.getItemId() == R.id.action_leave) {
            startActivity(new Intent(parentActivity, PersonaActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfirmDialog(String s) {
        // Only the sign-in failure dialog reaches the listener; its tag is set in
        // signInFailedShowError.
        if (s.equals(SIGN_IN_FAILED_DIALOG_TAG)) {
            signInListener.signInFailed();
        }
    }

    @Override
    public void onCancelDialog(String s) {
        //Not used
    }

    @Override
    public void onNeutralDialog(String s) {
        //Not used
    }

    @Override
    public void onDismissDialog(String s) {
        //Not used
    }

    @Override
    public View onCreateDialogView(String s, LayoutInflater inflater) {
        return null;
    }

    private void initializeWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UiUtility.closeKeyboard(parentActivity);
                if (!isInitialLoad) {
                    // Hide the progress bar once the first page has loaded.
                    isInitialLoad = true;
                    setProgressBarShowing(View.GONE);
                }

                if (url.endsWith(SUCCESS)) //We end up at the cookie page
                {
                    // The progress bar replaces the WebView while the cookies are stored and
                    // account data loads.
                    setProgressBarShowing(View.VISIBLE);
                    MainApplication.getApplication().getCookieStore()
                            .saveAuthenticationCookies(url);

                    // The auth cookies are set, we can now finally make
                    // a network call...
                    accountDataLoader.load(SignInFragment.this, (status) -> onAccountDataLoaded(status));
                }
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode,
                                        final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Logs the error, shows the failure dialog through the event, and records the
                // error code with the failing host and path.
                Loggable.log(Log.DEBUG, TAG, "On Received Error.. errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl);
                signInFailedShowErrorEvent.setValue(true);

                final Bundle parameters = new Bundle();
                parameters.putInt(EventParameter.STATUS_CODE.toString(), errorCode);
                addUrlAnalytic(parameters, failingUrl);
                MainApplication.logAnalyticsEvent(EventName.SIGN_IN_WEB_VIEW_FAILED, parameters);
            }

            @Override
            public void onReceivedSslError(final WebView view,
                                           final SslErrorHandler handler,
                                           final SslError e){
                super.onReceivedSslError(view, handler, e);
                // Unlike page errors, no status code is recorded here, only the host and path of
                // the failing URL.
                signInFailedShowErrorEvent.setValue(true);
                final Bundle parameters = new Bundle();
                addUrlAnalytic(parameters, e.getUrl());
                MainApplication.logAnalyticsEvent(EventName.SIGN_IN_WEB_VIEW_FAILED, parameters);
            }
        });
    }

    /**
     * Only HTTP 200 counts as success; any other code, for example 401, shows the same dialog as a
     * web error.
     */
    private void onAccountDataLoaded(final Integer responseCode) {
        if (responseCode == HttpURLConnection.HTTP_OK) {
            signInSucceeded();
        }
        else {
            signInFailedShowError();
        }
    }

    /**
     * The options menu is removed so cancel and leave are gone behind the dialog. The dialog
     * cannot be dismissed with back or an outside tap, and it is shown on the child manager under
     * the tag checked in onConfirmDialog.
     */
    private void signInFailedShowError() {
        setHasOptionsMenu(false);
        CancelConfirmDialogFragment dialogFragment = CancelConfirmDialogFragment.newInstance(
                getString(R.string.dialog_title_sign_in_timeout_error),
                getString(R.string.dialog_message_sign_in_timeout_error),
                getString(android.R.string.ok), "");
        dialogFragment.setCancelable(false);
        dialogFragment.show(childFragmentManager.get(), SIGN_IN_FAILED_DIALOG_TAG);
    }

    /**
     * Removes the menu, sets the static signed-in flag and passes the stored destination to the
     * listener. The bar ends invisible while the WebView stays hidden, since setProgressBarShowing
     * is not called again.
     */
    private void signInSucceeded() {
        setHasOptionsMenu(false);
        setProgressBarShowing(View.VISIBLE);
        AccountDataModel.isSignedIn = true;
        signInListener.signInSucceeded(signInDestination);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * VISIBLE shows the bar and hides the WebView; any other value, GONE or INVISIBLE alike, hides
     * the bar and shows the WebView.
     */
    private void setProgressBarShowing(final int progressBarVisibility) {
        if (progressBarVisibility == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /* Adds URL details to the passed in bundle */
    private void addUrlAnalytic(final Bundle parameters, final String stringUrl) {
        // On a malformed URL only an error is logged and the bundle gets no host or path; the
        // caller still logs the analytics event.
        URL url;
        try {
            url = new URL(stringUrl);
            parameters.putString(EventParameter.HOST.toString(), url.getHost());
            parameters.putString(EventParameter.PATH.toString(), url.getPath());
        } catch (MalformedURLException e) {
            Loggable.log(Log.ERROR, TAG, "Unable to parse url String into URL object..");
        }
    }
}
