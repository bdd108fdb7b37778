/*
 * Shared helpers for the job tests. They store a region and sign in against the stub server, wait
 * for an activity the app started, click the clickable view around some visible text, and search
 * view trees by text or by type. signIn calls region first, so the settings already hold a region
 * when the authentication cookies are saved. started and click both use waitFor to wait until
 * their target exists before acting on it.
 */
package com.quataTec.Responseware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quataTec.Responseware.entities.region.Region;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.utility.JsonUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shared set-up of the scheduling and push job tests. */
public abstract class JobsTestBase extends StubServerTest {
    /** Stores the stub's first region as RegionsFragment does. */
    protected void region() throws Exception {
        // Reads the stub's region list straight over HTTP with Jackson, not through the app's own
        // networking.
        JsonNode regions = new ObjectMapper().readTree(new URL(stub.baseUrl("api.vendor.example") + "/api/region").openStream());
        // Takes the first entry of the "regions" array and serialises it back to a string so
        // JsonUtility can map it onto Region.
        SettingsDataModel.getInstance().setRegion(JsonUtility.convertToObject(regions.get("regions").get(0).toString(), Region.class), true);
    }

    /** Puts the stub's A_T cookie into the app's store as the app's sign-in code does. */
    protected void signIn(String email) throws Exception {
        region();
        // Sets the stub's account state to this user before the authenticate request below is
        // made.
        stub.account.signInUser = stub.user(email);
        String base = stub.baseUrl("api.vendor.example");
        // Clearing the default handler means this connection neither sends the app's cookies nor
        // files the response's cookies there; the saved handler is put back after the loop.
        CookieHandler app = CookieHandler.getDefault();
        CookieHandler.setDefault(null);
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/account/authenticate/device").openConnection();
        // The response must carry at least one Set-Cookie header: with none, get returns null and
        // the loop throws.
        for (String cookie : c.getHeaderFields().get("Set-Cookie")) {
            // Each cookie is filed under the /account/success URL, which is the URL handed to the
            // app's cookie store below.
            android.webkit.CookieManager.getInstance().setCookie(base + "/account/success", cookie);
        }
        CookieHandler.setDefault(app);
        MainApplication.getApplication().getCookieStore().saveAuthenticationCookies(base + "/account/success");
    }

    /** Builds the next activity the app started of the given class, as Android would. */
    protected static <T extends Activity> T started(Class<T> type) {
        // A one-element array lets the lambda write the match, since lambdas can only capture
        // effectively final locals.
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other classes
            // are dropped while this waits.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(type.getName())) intent[0] = i;
            return intent[0] != null;
        });
        // setup takes the activity through creation up to resumed and visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Clicks the clickable view holding the text, as a tap on it would. */
    protected static void click(View root, String text) {
        // The same array trick holds the match found inside the lambda.
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = text(root, text)) != null);
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first, parent before children: returns the first shown TextView whose text contains
     * the substring, or null. Buttons are TextViews, so searching "Join" also matches a "Join
     * session" button.
     */
    protected static TextView text(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return (TextView) v;
        // Checking instanceof in the loop condition means a plain view skips the loop and yields
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Same depth-first search, matching by class; the root is tested first, so find(root,
     * View.class) returns root itself.
     */
    protected static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Gets the fragment in the activity's main_container, then the one nested in its
     * scheduling_main_container. The result is null if either level is empty.
     */
    protected static Fragment child(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return f == null ? null : f.getChildFragmentManager().findFragmentById(R.id.scheduling_main_container);
    }
}
