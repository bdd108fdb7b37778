/*
 * Loads the signed-in user's account as a chain of requests: the user, then the organization's LMS
 * list when the user has an organization, then the user settings. Each step stores its result in
 * AccountDataModel, and the outcome is published on loadResultEvent as a status code, 200 on
 * success or the failing request's code otherwise. A successful load marks the user signed in and
 * fetches the Firebase push token, registering it when it changed, the app version changed or a
 * day has passed. Unload unregisters the last sent token before signing out, and sign-out clears
 * cookies and the account model whatever the server answers.
 */
package com.quataTec.Responseware.model.account;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.SingleLiveEvent;
import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.api.endpoints.PushNotificationEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.entities.account.UserSettings;
import com.quataTec.Responseware.entities.user.LmsList;
import com.quataTec.Responseware.entities.user.Organization;
import com.quataTec.Responseware.entities.user.User;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.SimpleDataUtility;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

/**
 * AccountDataLoader
 *
 * <p>Loads the data for user account.</p>
 */
public class AccountDataLoader {

    /**
     * Simple class name, used as request tag and log tag.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the loader must
     * be built on a Looper thread; it delays token re-fetches.
     */
    private final Handler handler = new Handler();

    // Events to broadcast result of load and unload, respectively.
    private SingleLiveEvent<Integer> loadResultEvent = new SingleLiveEvent<>();
    /**
     * Gets true when sign-out succeeded and false when it failed; local state is cleared in both
     * cases.
     */
    private SingleLiveEvent<Boolean> unloadResultEvent = new SingleLiveEvent<>();

    /**
     * Loads the account data (not refreshing).
     *
     * @param owner LifecycleOwner.
     * @param observer Observer for loadResultEvent.
     */
    public void load(LifecycleOwner owner, Observer<Integer> observer) {
        // The observer is attached before the request starts so the status set by the listener
        // chain reaches it.
        loadResultEvent.observe(owner, observer);
        // Not a refresh: any failure in the chain destroys AccountDataModel.
        ApiGatewayEndpoints.getUser(TAG, new GetUserListener(false));
    }

    /**
     * Loads the account data (refreshing).
     *
     * @param owner LifecycleOwner.
     * @param observer Observer for loadResultEvent.
     */
    public void refresh(LifecycleOwner owner, Observer<Integer> observer) {
        loadResultEvent.observe(owner, observer);
        // Refresh: on failure the previously loaded model is kept and only the status code is
        // sent.
        ApiGatewayEndpoints.getUser(TAG, new GetUserListener(true));
    }

    /**
     * Unloads the account data.
     *
     * @param owner LifecycleOwner.
     * @param observer Observer for unloadResultEvent.
     */
    public void unload(LifecycleOwner owner, Observer<Boolean> observer) {
        unloadResultEvent.observe(owner, observer);
        // An empty last token means nothing is registered, so sign-out follows at once.
        if (!SimpleDataUtility.getLastTokenSent().isEmpty()) {
            try {
                // UnregisterTokenListener signs out after either outcome of the unregister call.
                PushNotificationEndpoints.unregisterToken(TAG, SimpleDataUtility.getLastTokenSent(),
                    new UnregisterTokenListener());
            } catch (Exception e) {
                // If the unregister call throws, the exception is only logged and the sign-out
                // step is not reached.
                Loggable.logException(TAG, e);
            }
        } else
            ApiGatewayEndpoints.signOut(TAG, new SignOutListener());
    }

    /**
     * Registers the push token, first unregistering the previously sent token if it differs.
     */
    public void saveToken(String token) {
        try {
            String lastTokenSent = SimpleDataUtility.getLastTokenSent();
            // Example: last sent "A", new "B" unregisters "A" and registers "B" in its listener;
            // an empty last token or the same token registers directly.
            if (!lastTokenSent.isEmpty() && !lastTokenSent.equals(token)) {
                ResetForRegisterTokenListener resetForRegisterTokenListener =
                    new ResetForRegisterTokenListener();
                // Set after construction and read when the unregister call completes.
                resetForRegisterTokenListener.token = token;
                PushNotificationEndpoints.unregisterToken(TAG, lastTokenSent,
                    resetForRegisterTokenListener);
            }
            else {
                RegisterTokenListener registerTokenListener = new RegisterTokenListener();
                registerTokenListener.token = token;
                PushNotificationEndpoints.registerToken(TAG, token, registerTokenListener);
            }
        }
        catch (Exception e) {
            Loggable.logException(TAG, e);
        }
    }

    /**
     * Gets the firebase push token from the device.
     */
    private void fetchToken() {
        // Asynchronous; the result is handled in onFetchTokenComplete.
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(this::onFetchTokenComplete);
    }

    /**
     * Determines whether the token should be saved based on if the user is signed in and
     * the token has been changed, the application version has changed, or
     * it has been at least one day since the token was last sent.
     *
     * @param token Firebase push token.
     */
    private boolean shouldSaveToken(String token) {
        boolean tokenChanged = !SimpleDataUtility.getLastTokenSent()
            .equals(token);
        boolean tokenVersionChanged = !SimpleDataUtility.getTokenVersion()
            .equals(MainApplication.applicationVersion);
        // Example: same token and version, last sent 25 hours ago, gives at least 24 hours of
        // elapsed millis, so tokenExpired is true and the token is saved.
        boolean tokenExpired = System.currentTimeMillis() - SimpleDataUtility
            .getTimeLastTokenSent() >= TimeUnit.DAYS.toMillis(1);
        // Nothing is saved unless signed in, whatever changed.
        return AccountDataModel.isSignedIn &&
            (tokenChanged || tokenVersionChanged || tokenExpired);
    }

    /**
     * Saves the fetched push token if it should be saved.
     */
    private void onFetchTokenComplete(Task<InstanceIdResult> task) {
        // A failed task or null result is dropped with no retry here.
        if (task.isSuccessful() && task.getResult() != null) {
            String token = task.getResult().getToken();
            if (shouldSaveToken(token))
                saveToken(token);
        }
    }

    private class GetUserListener implements HttpListener<User> {
        /**
         * Carried down the chain so every step handles failure the same way.
         */
        boolean isRefresh;

        GetUserListener(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(User data) {
            AccountDataModel.getInstance().setUser(data);
            Organization organization = data.getOrganization();
            // Without an organization the LMS step is skipped.
            if (organization != null)
                ApiGatewayEndpoints.getLmses(organization.getId(), TAG,
                    new GetLmsesListener(isRefresh));
            else
                ApiGatewayEndpoints.getUserSettings(TAG, new GetUserSettingsListener(isRefresh));
        }

        @Override
        public void onError(HttpException exception) {
            // A failed first load clears the model; a refresh keeps the earlier data.
            if (!isRefresh) {
                AccountDataModel.destroy();
            }
            loadResultEvent.setValue(exception.getStatusCode());
        }
    }

    private class GetLmsesListener implements HttpListener<LmsList> {
        boolean isRefresh;

        GetLmsesListener(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(LmsList data) {
            AccountDataModel.getInstance().setOrganizationLmses(data);
            ApiGatewayEndpoints.getUserSettings(TAG, new GetUserSettingsListener(isRefresh));
        }

        @Override
        public void onError(HttpException exception) {
            if (!isRefresh) {
                AccountDataModel.destroy();
            }
            loadResultEvent.setValue(exception.getStatusCode());
        }
    }

    private class GetUserSettingsListener implements HttpListener<UserSettings> {
        boolean isRefresh;

        GetUserSettingsListener(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(UserSettings data) {
            // Set before fetchToken, because shouldSaveToken requires isSignedIn.
            AccountDataModel.isSignedIn = true;
            AccountDataModel accountDataModel = AccountDataModel.getInstance();
            accountDataModel.setUserSettings(data);
            // Runs only after the settings and any LMS list have been stored.
            accountDataModel.computeCombinedLmsList();
            // 200 marks success, in the same status-code form the error paths send.
            loadResultEvent.setValue(200);
            // The token is fetched only after the whole chain has succeeded.
            fetchToken();
        }

        @Override
        public void onError(HttpException exception) {
            // A 404 is treated as having no settings: a default UserSettings takes the success
            // path.
            if (exception.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND)
                onSuccess(new UserSettings());
            else {
                if (!isRefresh) {
                    AccountDataModel.destroy();
                }
                loadResultEvent.setValue(exception.getStatusCode());
            }
        }
    }

    private class SignOutListener implements HttpListener<String> {
        @Override
        public void onSuccess(String result) {
            // Both outcomes clear cookies and the model; only the sent boolean differs.
            MainApplication.getApplication().getCookieStore().removeAll();
            AccountDataModel.destroy();
            unloadResultEvent.setValue(true);
            // Clearing the last token makes the next sign-in's token count as changed and skip the
            // unregister step.
            SimpleDataUtility.setLastTokenSent("");
        }

        @Override
        public void onError(HttpException exception) {
            MainApplication.getApplication().getCookieStore().removeAll();
            AccountDataModel.destroy();
            unloadResultEvent.setValue(false);
            SimpleDataUtility.setLastTokenSent("");
        }
    }

    private class UnregisterTokenListener implements HttpListener<String> {
        @Override
        public void onSuccess(String result) {
            // Sign-out proceeds whether or not the unregister call succeeded.
            ApiGatewayEndpoints.signOut(TAG, new SignOutListener());
        }

        @Override
        public void onError(HttpException exception) {
            ApiGatewayEndpoints.signOut(TAG, new SignOutListener());
        }
    }

    private class RegisterTokenListener implements HttpListener<String> {
        String token;

        @Override
        public void onSuccess(String result) {
            // These three values are what shouldSaveToken compares against on later fetches.
            SimpleDataUtility.setLastTokenSent(token);
            SimpleDataUtility.setTokenVersion(MainApplication.applicationVersion);
            SimpleDataUtility.setTimeLastTokenSent(System.currentTimeMillis());
        }

        @Override
        public void onError(HttpException exception) {
            // After a minute the token is fetched again and saved only if shouldSaveToken still
            // allows it.
            handler.postDelayed(() -> fetchToken(), TimeUnit.MINUTES.toMillis(1));
        }
    }

    private class ResetForRegisterTokenListener implements HttpListener<String> {
        String token;

        /**
         * The register call can throw; this only logs the exception, with no re-fetch.
         */
        private void registerToken() {
            try {
                RegisterTokenListener registerTokenListener = new RegisterTokenListener();
                registerTokenListener.token = token;
                PushNotificationEndpoints.registerToken(TAG, token, registerTokenListener);
            } catch (Exception e) {
                Loggable.logException(TAG, e);
            }
        }

        @Override
        public void onSuccess(String result) {
            registerToken();
        }

        @Override
        public void onError(HttpException exception) {
            // A 401 or 404 on unregistering the old token still lets the new token be registered.
            boolean isUnauthorized = exception.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
            boolean isNotFound = exception.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND;
            if (isUnauthorized || isNotFound) {
                registerToken();
            } else {
                // Other errors re-fetch after a minute; the last sent token is unchanged, so the
                // same unregister-then-register path runs again.
                handler.postDelayed(() -> fetchToken(), TimeUnit.MINUTES.toMillis(1));
            }
        }
    }
}
