/*
 * Drives the attendance check-in flow under Robolectric. A dialog activity starts a permission
 * activity and then a check-in activity for results, and each child's result code is handed back
 * by hand before the next step runs. Static helpers build each started activity from the intent
 * its parent queued, feed GPS fixes through the shadowed location manager, and read which dialog
 * fragment the dialog activity shows. Tests assert the code that each server answer, permission
 * choice or inaccurate fix yields, and what the stub server recorded. Location permission and the
 * GPS provider are switched on before each test, and some tests revoke them.
 */
package com.quataTec.Responseware;

import static com.quataTec.Responseware.CoursesJobsTest.frame;
import static com.quataTec.Responseware.CoursesJobsTest.openCourse;
import static com.quataTec.Responseware.CoursesJobsTest.shown;
import static com.quataTec.Responseware.CoursesJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quataTec.Responseware.activity.AttendanceCheckInActivity;
import com.quataTec.Responseware.activity.AttendanceDialogActivity;
import com.quataTec.Responseware.activity.AttendancePermissionActivity;
import com.quataTec.Responseware.activity.PersonaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.UUID;


@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest extends StubServerTest {
    /**
     * Base coordinates that tests offset in latitude to land near or far. One degree of latitude
     * spans roughly 111 km, so 0.0002 degrees is about 22 m and 0.01 degrees about 1.1 km.
     */
    private static final double LAT = 40.7128, LON = -74.0060;

    @Before
    public void grantLocation() {
        // Granted before every test so the permission step can finish by itself; the denial test
        // revokes it first. Enabling the GPS provider lets simulated fixes reach the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Builds the activity the given one started for a result; runs it until it finishes when asked. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // setup() takes the activity through create, start and resume to visible, so its onCreate
        // work has already begun when this returns.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The last intent started for a result for that activity class (Robolectric lists every start). */
    static Intent started(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult started;
        // Pops requests off the shadow's queue and drops those for other classes until one names
        // the wanted class; any request dropped here is gone for later calls.
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (!type.getName().equals(started.intent.getComponent().getClassName()));
        return started.intent;
    }

    /** Hands a finished activity's result back to the activity that started it. */
    static int deliver(Activity from, Activity finished) {
        // frame() always returns true but first idles the main looper 20 ms, so each check moves
        // the app forward before finishing is tested.
        waitFor(() -> frame() && finished.isFinishing());
        int code = shadowOf(finished).getResultCode();
        // The finished activity's own intent lets the shadow find the request it answers; no data
        // intent is passed, so only the code reaches the parent.
        shadowOf(from).receiveResult(finished.getIntent(), code, null);
        // Runs the parent's result handling and anything it posts, so a dialog or next start that
        // follows the code is already in place.
        shadowOf(Looper.getMainLooper()).idle();
        return code;
    }

    static void fix(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idling delivers the simulated fix to listeners registered on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog activity as the app opens it (from a course screen, so not the task's root). */
    static Activity dialog(UUID courseId, boolean locationBased) {
        ActivityController<AttendanceDialogActivity> c = Robolectric.buildActivity(AttendanceDialogActivity.class,
                AttendanceDialogActivity.createIntent(RuntimeEnvironment.getApplication(), courseId, locationBased)).create();
        // Set between create and start, so the flag already holds when the activity starts and
        // resumes.
        shadowOf(c.get()).setIsTaskRoot(false);
        return c.start().resume().visible().get();
    }

    /** Runs the flow past the permission step; returns the check-in activity it starts. */
    static Activity checkIn(Activity dialog) {
        // 1002 is the code the permission activity returns once permission is held; the check-in
        // request is only queued after that result is delivered.
        assertEquals(1002, deliver(dialog, next(dialog, AttendancePermissionActivity.class)));
        return next(dialog, AttendanceCheckInActivity.class);
    }

    static String shownDialog(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // Returns the tag of the first dialog fragment found, or null when none is shown;
            // tests compare it with the dialog activity's tag constants.
            if (f instanceof DialogFragment) return f.getTag();
        }
        return null;
    }

    /**
     * button1 is the platform id of an alert dialog's positive button; idling afterwards runs the
     * work the click posts.
     */
    static void confirm(DialogFragment dialog) {
        ((Button) dialog.getDialog().findViewById(android.R.id.button1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkInFromTheCourseScreenWithALocation() throws Exception {
        PersonaActivity home = openCourse("Introduction to Biology");
        // The course screen's confirm dialog sits in the shown fragment's child manager under the
        // tag "checkInDialog"; confirming it starts the dialog activity.
        confirm((DialogFragment) shown(home).getChildFragmentManager().findFragmentByTag("checkInDialog"));
        Intent started = started(home, AttendanceDialogActivity.class);
        // Rebuilt from the extras the course screen put on its intent, so the dialog gets the same
        // course and location setting.
        Activity dialog = dialog((UUID) started.getSerializableExtra("courseId"), started.getBooleanExtra("isLocationBased", false));
        assertEquals(1002, deliver(dialog, next(dialog, AttendancePermissionActivity.class)));
        ActivityController<AttendanceCheckInActivity> checkIn = Robolectric.buildActivity(AttendanceCheckInActivity.class,
                started(dialog, AttendanceCheckInActivity.class)).setup();
        // The device turns while the location lookup is pending.
        RuntimeEnvironment.setQualifiers("+land");
        // Recreates the check-in activity for landscape before any fix arrives, so the recreated
        // instance must still receive it.
        checkIn.configurationChange();
        // About 22 m from the base point with 20 m accuracy; the test expects this to count as a
        // successful check-in, code 1003.
        fix(LAT + 0.0002, LON, 20);
        assertEquals(1003, deliver(dialog, checkIn.get()));
        confirm((DialogFragment) ((FragmentActivity) dialog).getSupportFragmentManager().findFragmentByTag(AttendanceDialogActivity.CHECK_IN_DIALOG_SUCCESS));
        // Confirming the success dialog finishes the dialog activity with COMPLETED, which the
        // course screen then receives.
        assertEquals(AttendanceDialogActivity.COMPLETED, deliver(home, dialog));
        waitFor(() -> texts(shown(home).getView()).contains(home.getString(R.string.attendance_checked_in)));
        // The stub keeps the participant's status on the course's attendance record at index 3,
        // keyed by user id.
        assertEquals("PRESENT", stub.course("Introduction to Biology").attendance.get(3).status.get(stub.user("student@example.edu").id));
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
        // The queue of result requests was emptied just before, so the next assertion sees only
        // what this click starts.
        home.findViewById(R.id.attendance_check_in_container).performClick();
        assertNull("the checked-in row starts no second check-in", shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void eachServerAnswerGivesItsResultCode() throws Exception {
        signIn("student@example.edu", "password1");
        UUID bio = stub.courses.courseId("Introduction to Biology");
        Activity dialog = dialog(bio, true);
        Activity checkIn = checkIn(dialog);
        // 0.01 degrees of latitude is about 1.1 km off, which the test expects the check-in to
        // report as out of range.
        fix(LAT + 0.01, LON, 20);
        assertEquals("out of range", 1004, deliver(dialog, checkIn));
        assertEquals(AttendanceDialogActivity.CHECK_IN_RETRY_DIALOG, shownDialog(dialog));

        // Without location the check-in sends none, and the stub's 400 answer maps to 1006.
        dialog = dialog(bio, false);
        assertEquals("400, no location sent", 1006, deliver(dialog, checkIn(dialog)));
        dialog = dialog(stub.courses.courseId("Seminar 01"), false);
        assertEquals("no open session", 1007, deliver(dialog, checkIn(dialog)));
        assertEquals(AttendanceDialogActivity.CHECK_IN_NOT_OPEN_DIALOG, shownDialog(dialog));
        // An empty roster makes the stub answer 404 for this course, which maps to 1005.
        stub.course("General Chemistry").roster.clear();
        dialog = dialog(stub.courses.courseId("General Chemistry"), false);
        assertEquals("404, other", 1005, deliver(dialog, checkIn(dialog)));
    }

    @Test
    public void deniedPermissionAndAFixNeverUnder100Metres() throws Exception {
        signIn("student@example.edu", "password1");
        // List.remove drops the first matching entry only; with it gone, the closing assertion
        // that no POST was made covers the check-in's requests.
        stub.requestLog.remove("POST /account/authenticate/device"); // the browser's sign-in form, not the app
        UUID bio = stub.courses.courseId("Introduction to Biology");
        // Denied before the dialog opens, so the permission activity stays open and waits for the
        // request result instead of finishing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity dialog = dialog(bio, true);
        Activity permission = next(dialog, AttendancePermissionActivity.class);
        assertFalse(permission.isFinishing());
        // Fine location denied with coarse granted still yields 1001, the denied code, so coarse
        // alone does not let the flow go on.
        permission.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1001, deliver(dialog, permission));
        assertEquals(AttendanceDialogActivity.CHECK_IN_PERMISSION_DENIED_DIALOG, shownDialog(dialog));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dialog = dialog(bio, true);
        Activity checkIn = checkIn(dialog);
        // 150 m accuracy is above the 100 m bound the test name refers to; the check-in stays open
        // waiting for a better fix.
        fix(LAT, LON, 150);
        assertFalse(checkIn.isFinishing());
        // Advances the main looper's clock 30 s so delayed work in the check-in runs; it then ends
        // with 1006 and, per the last assertion, posts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1006, deliver(dialog, checkIn));
        assertFalse(stub.requestLog.stream().anyMatch(r -> r.startsWith("POST")));
    }
}
