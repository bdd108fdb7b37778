/*
 * Robolectric tests that drive the real activities against a stub server and check both the
 * screens and the stub's state. Most tests sign in the stub student through the inherited signIn
 * helper and act through menu items, fields or broadcasts. They then wait for asynchronous work
 * with waitFor before asserting. The stub's request log and user records show what was sent, so
 * the tests check request counts or paths to prove that a call did or did not happen.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.fragment.AccountFragment;
import com.quataTec.Responseware.fragment.session.StudentFragment;
import com.quataTec.Responseware.model.account.AccountDataLoader;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.utility.SimpleDataUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Model;

/** Jobs 3, 4, 6, 7 and 8: sign-in, automatic sign-in, sign-out, account and profile, edit profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StubServerTest {

    /**
     * Reads the first body text of a list item row, the layout the account screen rows use.
     */
    private static String body(android.view.View row) {
        return ((TextView) row.findViewById(R.id.list_item_view_body_first)).getText().toString();
    }

    @Test
    public void signInLoadsTheUserAndShowsHomeSignedIn() throws Exception {
        PersonaActivity home = signIn("student@example.edu", "password1");
        TextView name = home.getAccountHeader().findViewById(R.id.full_name);
        assertEquals("Sam Student", name.getText().toString());
        assertTrue(home.getMenuItem(R.id.sign_out).isVisible());
        assertTrue(home.getMenuItem(R.id.courses).isVisible());
        // The stub account is expected to yield exactly two computed LMS entries.
        assertEquals(2, AccountDataModel.getInstance().getComputedLmsList().size());
        assertTrue(MainApplication.getApplication().getCookieStore().hasTurningAuthenticationCookie());
    }

    @Test
    public void storedCookieSignsInWithoutThePage() throws Exception {
        signIn("student@example.edu", "password1");
        drainStartedActivities();
        // restart followed by launch starts the app again with the cookie kept from the first
        // sign-in.
        restart();
        // Requests before this index belong to the first sign-in; only the later ones are checked
        // for /authenticate.
        int before = stub.requestLog.size();
        LaunchActivity launch = launch();
        waitFor(() -> AccountDataModel.isSignedIn);
        // Runs the posted main-thread work so the launch activity starts its next activity before
        // follow looks for it.
        ShadowLooper.idleMainLooper();
        PersonaActivity home = follow(launch, PersonaActivity.class);
        assertEquals("Sam", AccountDataModel.getInstance().getUser().getFirstName());
        assertTrue(home.getMenuItem(R.id.sign_out).isVisible());
        assertFalse(stub.requestLog.subList(before, stub.requestLog.size()).stream().anyMatch(r -> r.contains("/authenticate")));
    }

    @Test
    public void signOutUnregistersTokenSignsOutAndReturnsToLaunch() throws Exception {
        PersonaActivity home = signIn("student@example.edu", "password1");
        // Saving the token sends it to the stub. Waiting on the last token sent ensures
        // registration finished before sign-out, so the stub holds exactly one token.
        new AccountDataLoader().saveToken("push-token-1");
        waitFor(() -> "push-token-1".equals(SimpleDataUtility.getLastTokenSent()));
        assertEquals(1, stub.account.pushTokens.size());

        home.onNavigationItemSelected(home.getMenuItem(R.id.sign_out));
        waitFor(home::isFinishing);
        // An empty token list shows that sign-out unregistered the token on the stub.
        assertTrue(stub.account.pushTokens.isEmpty());
        assertTrue(stub.requestLog.contains("GET /authentication/signOut"));
        assertFalse(AccountDataModel.isSignedIn);
        assertFalse(MainApplication.getApplication().getCookieStore().hasTurningAuthenticationCookie());
        assertTrue(MainApplication.getApplication().getCookieStore().getCookies().isEmpty());
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void unauthorizedBroadcastSignsOutExceptOnTheJoinScreens() throws Exception {
        PersonaActivity home = signIn("student@example.edu", "password1");
        Intent unauthorized = new Intent("com.quataTec.Responseware.BroadCastActions.HTTP_UNAUTHORIZED");
        LocalBroadcastManager.getInstance(home).sendBroadcast(unauthorized);
        ShadowLooper.idleMainLooper();
        assertTrue("the join screen keeps the user signed in", AccountDataModel.isSignedIn);

        // openAccount(false) moves away from the join screen, so the second broadcast is expected
        // to sign the user out.
        home.openAccount(false);
        ShadowLooper.idleMainLooper();
        // the screen's own reload first: a 401 during it can be overtaken by it (left as the code has it)
        waitFor(() -> home.findViewById(R.id.account_refresh_layout) != null
                && !((SwipeRefreshLayout) home.findViewById(R.id.account_refresh_layout)).isRefreshing());
        LocalBroadcastManager.getInstance(home).sendBroadcast(unauthorized);
        // This sign-out happens in place: the home activity stays open and shows the sign-in item
        // again, unlike the menu sign-out, which finishes it.
        waitFor(() -> !AccountDataModel.isSignedIn && home.getMenuItem(R.id.sign_in).isVisible());
        assertTrue(stub.requestLog.contains("GET /authentication/signOut"));
        assertFalse(MainApplication.getApplication().getCookieStore().hasTurningAuthenticationCookie());
        assertFalse(home.isFinishing());
    }

    @Test
    public void accountAndProfileShowTheStubUser() throws Exception {
        PersonaActivity home = signIn("student@example.edu", "password1");
        home.onNavigationItemSelected(home.getMenuItem(R.id.account));
        waitFor(() -> home.findViewById(R.id.account_lms_list) != null
                && ((android.view.ViewGroup) home.findViewById(R.id.account_lms_list)).getChildCount() == 2);
        assertTrue(current(home) instanceof AccountFragment);
        assertEquals("student@example.edu", body(home.findViewById(R.id.account_user_email)));
        assertEquals("S1234567", body(home.findViewById(R.id.account_custom_id)));
        // The mobile id shown is the first eight characters of the stub user's id, upper-cased; an
        // id starting with abcdef12 shows ABCDEF12.
        assertEquals(stub.user("student@example.edu").id.substring(0, 8).toUpperCase(),
                body(home.findViewById(R.id.account_mobile_id)));
        android.view.ViewGroup lmses = home.findViewById(R.id.account_lms_list);
        assertEquals("sstudent", body(lmses.getChildAt(0)));
        // The second LMS entry is not linked, so its row shows the not-connected label.
        assertEquals(home.getString(R.string.lms_not_connected), body(lmses.getChildAt(1)));
    }

    private PersonaActivity openEditProfile() throws Exception {
        PersonaActivity home = signIn("student@example.edu", "password1");
        home.openAccount(false);
        // Waits for the account screen's email row so the edit menu item exists before it is
        // clicked.
        waitFor(() -> home.findViewById(R.id.account_user_email) != null);
        shadowOf(home).clickMenuItem(R.id.action_edit);
        waitFor(() -> home.findViewById(R.id.first_name_edit_text) != null);
        return home;
    }

    private static EditText field(PersonaActivity home, int id) {
        return home.findViewById(id);
    }

    @Test
    public void editProfileSavesNamesAndEmailOnTheStub() throws Exception {
        Model.User sam = stub.user("student@example.edu");
        PersonaActivity home = openEditProfile();
        field(home, R.id.first_name_edit_text).setText("Samuel");
        field(home, R.id.email_address_edit_text).setText("sam@example.edu");
        shadowOf(home).clickMenuItem(R.id.action_save);
        // Waiting on the stub's email ensures the email update reached the stub; the first name is
        // then checked on the same stub record.
        waitFor(() -> "sam@example.edu".equals(sam.email));
        assertEquals("Samuel", sam.firstName);
        waitFor(() -> home.findViewById(R.id.account_user_info) != null && ((TextView) home.findViewById(R.id.account_user_info)
                .findViewById(R.id.list_item_view_title)).getText().toString().equals("Samuel Student"));
        // The positive button dismisses the email notice dialog before the header name is read.
        pressDialog(current(home).getChildFragmentManager(), AccountFragment.EDIT_PROFILE_EMAIL_SENT_DIALOG_TAG, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Samuel Student", ((TextView) home.getAccountHeader().findViewById(R.id.full_name)).getText().toString());
    }

    @Test
    public void savingAnUnchangedProfileWithoutACustomIdSendsNothing() throws Exception {
        // With no custom id and no edits, saving returns to the account screen, and no PUT to the
        // users endpoint may appear in the log.
        stub.user("student@example.edu").customId = null;
        PersonaActivity home = openEditProfile();
        shadowOf(home).clickMenuItem(R.id.action_save);
        waitFor(() -> current(home) instanceof AccountFragment);
        ShadowLooper.idleMainLooper();
        assertFalse(stub.requestLog.stream().anyMatch(r -> r.startsWith("PUT /account-api/users")));
    }

    @Test
    public void editProfileRejectsBadEmailAndUnmatchedPassword() throws Exception {
        Model.User sam = stub.user("student@example.edu");
        PersonaActivity home = openEditProfile();
        EditText email = field(home, R.id.email_address_edit_text);
        // Both a malformed address and an empty one must set the email error. Clearing the error
        // first lets waitFor see the new one.
        for (String bad : new String[]{"not-an-email", ""}) {
            email.setError(null);
            email.setText(bad);
            shadowOf(home).clickMenuItem(R.id.action_save);
            waitFor(() -> email.getError() != null);
            assertEquals(home.getString(R.string.profile_edit_email_error), email.getError().toString());
        }
        // The stub's email is unchanged, so neither bad address was sent.
        assertEquals("student@example.edu", sam.email);

        email.setText("student@example.edu");
        // The request count recorded here must stay the same through both failed saves below.
        int before = stub.requestLog.size();
        field(home, R.id.current_password_edit_text).setText("password1");
        field(home, R.id.new_password_edit_text).setText("Newpass123");
        EditText confirm = field(home, R.id.confirm_new_password_edit_text);
        // The confirmation differs from the new password by one character, so the confirm field
        // gets the mismatch error.
        confirm.setText("Newpass124");
        shadowOf(home).clickMenuItem(R.id.action_save);
        assertEquals(home.getString(R.string.profile_edit_confirm_new_password_error), confirm.getError().toString());
        // "weak" makes the new password field report its own validation error.
        field(home, R.id.new_password_edit_text).setText("weak");
        shadowOf(home).clickMenuItem(R.id.action_save);
        assertEquals(home.getString(R.string.profile_edit_new_password_error),
                field(home, R.id.new_password_edit_text).getError().toString());
        ShadowLooper.idleMainLooper();
        assertEquals("no update call", before, stub.requestLog.size());
    }

    @Test
    public void emailNoticeDontShowAgainIsStoredOnTheStub() throws Exception {
        PersonaActivity home = signIn("outsider@example.edu", "password3");
        Fragment student = current(home);
        // Per the test name, the neutral button of the change email dialog is the don't-show-again
        // choice, which the stub stores as a user setting.
        pressDialog(student.getChildFragmentManager(), StudentFragment.CHANGE_EMAIL_DIALOG_TAG, DialogInterface.BUTTON_NEUTRAL);
        Model.User olly = stub.user("outsider@example.edu");
        // Boolean.TRUE.equals makes a missing or non-boolean value count as not stored.
        waitFor(() -> olly.settings != null && Boolean.TRUE.equals(olly.settings.get("hideUseDomainEmailNotice")));
    }
}
