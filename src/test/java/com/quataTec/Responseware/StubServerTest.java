package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.fragment.LandingFragment;
import com.quataTec.Responseware.model.account.AccountDataModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stub server of stubs/server, fresh for each test:
 * a clean app state, the launch walk, the browser's part of sign-in.
 */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StubServerTest {
    /**
     * Every activity built through build() is kept here, so each test's activities are torn down
     * after it. It is static because the helpers are static.
     */
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        reset();
        // A new stub per test, so no server state carries over.
        stub = new StubServer();
        stub.start();
    }

    /** Activities left resumed would keep their broadcast receivers in the static LocalBroadcastManager. */
    @After
    public void stopStub() throws Exception {
        for (ActivityController<?> controller : BUILT) {
            try {
                // Walks the normal end of life so that receivers registered in onResume and
                // onStart are removed.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        BUILT.clear();
        // Cleared again after teardown, since destroy callbacks can write static state.
        reset();
        stub.shutdown();
    }

    /** Static app state outlives a test in one JVM; this puts back a new process's. */
    private static void reset() throws ReflectiveOperationException {
        // A new process starts ProcessLifecycleOwner with no activity counted; the sandbox keeps its singleton.
        Object process = ProcessLifecycleOwner.get();
        // Private fields of the lifecycle library: a rename there makes getDeclaredField throw.
        // Counters go to 0 and the *Sent flags to true, the state of a process with no activity
        // started.
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field f = process.getClass().getDeclaredField(counter);
            f.setAccessible(true);
            f.set(process, counter.endsWith("Sent") ? (Object) true : (Object) 0);
        }
        MainApplication.inSession = false;
        AccountDataModel.destroy();
        MainApplication.singletonFactory = new SingletonFactoryImpl();
        // FileProvider keeps the files folder of the test that used it first.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A process restart: static state goes, stored preferences and files stay. */
    protected static void restart() throws Exception {
        reset();
        // Runs the application's start-up again against the kept preferences and files.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Runs the main looper until the condition holds; the app's network calls answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 30 s, since the answers come from real threads.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            // Runs only tasks already due. The paused looper's clock is not advanced here, unlike
            // in waitDrawn.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives the network threads time to answer before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set. The loop still runs until the condition holds or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 30 s");
    }

    protected static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        BUILT.add(controller);
        // setup() takes the activity through create, start, resume and visible.
        return controller.setup().get();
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
        // Position 1 is the first stub region.
        spinner.setSelection(1);
        activity.findViewById(R.id.regions_set_button).performClick();
        waitFor(() -> current(activity) instanceof LandingFragment);
        return activity;
    }

    /** Builds the activity the app started last from this one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the next recorded start is for another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    /**
     * The browser's part of the sign-in page shown by SignInFragment's WebView: loads the page,
     * posts its form, hands the cookies to the webkit CookieManager and reports the success page.
     */
    protected static void browserSignsIn(FragmentActivity activity, String email, String password) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.webview_sign_in);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Redirects are not followed, so the 302 and its Set-Cookie headers are read directly.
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
                // The app reads the session from CookieManager under the success URL.
                CookieManager.getInstance().setCookie(success, cookie);
            }
        }
        // The WebView loads nothing here. The app's client is told the success page finished, as
        // the browser would report it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, success);
    }

    /** Landing page, sign in as the given user, and the home screen the app opens. */
    protected static PersonaActivity signIn(String email, String password) throws Exception {
        LaunchActivity launch = launchWithRegion();
        launch.findViewById(R.id.signInButton).performClick();
        browserSignsIn(launch, email, password);
        // Both the signed-in flag and the start of the home screen are awaited. The flag alone can
        // come before the start.
        waitFor(() -> AccountDataModel.isSignedIn && shadowOf(launch).peekNextStartedActivity() != null);
        return follow(launch, PersonaActivity.class);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the app's dialog shown under the tag. */
    protected static void pressDialog(FragmentManager manager, String tag, int which) {
        // A dialog fragment is only attached after a looper pass. Idling again afterwards runs
        // what the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a new intent to an activity built here, as Android does for a running one. */
    protected static void deliver(Activity activity, Intent intent) {
        for (ActivityController<?> controller : BUILT) {
            if (controller.get() == activity) {
                // Only activities built through build() are found. For any other, the intent is
                // dropped and only the looper runs.
                controller.newIntent(intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void drainStartedActivities() {
        // The empty body is the point: each call removes one recorded start until none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Writes the activity's window to target/screens/NAME.png. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // Bitmap creation fails for a zero size, which a view has before its first layout, so each
        // side is at least 1 pixel.
        Bitmap drawn = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Cut-outs (outlined text field labels) clear pixels; a screen shows the window background there.
        Bitmap bitmap = Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888);
        // The draw goes onto the window background colour, so cleared pixels look as they do on a
        // device.
        bitmap.eraseColor(ContextCompat.getColor(activity, R.color.color_background));
        new Canvas(bitmap).drawBitmap(drawn, 0, 0, null);
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
