package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.fragment.LandingFragment;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.account.SettingsDataModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the jobs tests share: a clean app state, the launch walk, the browser's part of sign-in. */
public abstract class JobsTestSupport extends StubServerTest {

    /** Static app state outlives a test in one JVM; the app's own destroy methods reset it. */
    @Before
    public void cleanAppState() throws Exception {
        AccountDataModel.destroy();
        MainApplication.singletonFactory.destroy(SettingsDataModel.class);
        MainApplication.inSession = false;
        // FileProvider keeps the files folder of the test that used it first.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static final List<ActivityController<?>> BUILT = new ArrayList<>();

    /** Activities left resumed would keep their broadcast receivers in the static LocalBroadcastManager. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : BUILT) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        BUILT.clear();
        AccountDataModel.destroy();
        MainApplication.singletonFactory.destroy(SettingsDataModel.class);
    }

    protected static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        BUILT.add(controller);
        return controller.setup().get();
    }

    /** A process restart: static state goes, stored preferences and files stay. */
    protected void restart() throws Exception {
        cleanAppState();
        RuntimeEnvironment.getApplication().onCreate();
    }

    protected static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    protected static LaunchActivity launch() {
        return build(LaunchActivity.class, null);
    }

    /** First run: picks the first stub region and returns at the landing page. */
    protected static LaunchActivity launchWithRegion() {
        LaunchActivity activity = launch();
        Spinner spinner = activity.findViewById(R.id.regions_spinner);
        waitFor(() -> spinner.getAdapter() != null);
        spinner.setSelection(1);
        activity.findViewById(R.id.regions_set_button).performClick();
        waitFor(() -> current(activity) instanceof LandingFragment);
        return activity;
    }

    /** Builds the activity the app started last from this one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    /**
     * The browser's part of the sign-in page shown by SignInFragment's WebView: loads the page,
     * posts its form, hands the cookies to the webkit CookieManager and reports the success page.
     */
    protected static void browserSignsIn(FragmentActivity activity, String email, String password) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.webview_sign_in);
        String url = shadowOf(webView).getLastLoadedUrl();
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        try (Response page = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
        }
        String success;
        try (Response post = client.newCall(new Request.Builder().url(url).post(new FormBody.Builder()
                .add("email", email).add("password", password).build()).build()).execute()) {
            assertEquals(302, post.code());
            success = post.request().url().resolve(post.header("Location")).toString();
            for (String cookie : post.headers("Set-Cookie")) {
                CookieManager.getInstance().setCookie(success, cookie);
            }
        }
        shadowOf(webView).getWebViewClient().onPageFinished(webView, success);
    }

    /** Landing page, sign in as the given user, and the home screen the app opens. */
    protected PersonaActivity signIn(String email, String password) throws Exception {
        LaunchActivity launch = launchWithRegion();
        launch.findViewById(R.id.signInButton).performClick();
        browserSignsIn(launch, email, password);
        waitFor(() -> AccountDataModel.isSignedIn && shadowOf(launch).peekNextStartedActivity() != null);
        return follow(launch, PersonaActivity.class);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the app's dialog shown under the tag. */
    protected static void pressDialog(androidx.fragment.app.FragmentManager manager, String tag, int which) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) manager.findFragmentByTag(tag);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Hands a new intent to an activity built here, as Android does for a running one. */
    protected static void deliver(Activity activity, Intent intent) {
        for (ActivityController<?> controller : BUILT) {
            if (controller.get() == activity) {
                controller.newIntent(intent);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static void drainStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    protected static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
