/*
 * Tests the courses screens of the main activity against the stub server: the paged course list,
 * one course's chain of loads, its session, history and result lists, and the error and permission
 * screens. Static helpers, also imported by the attendance tests, find the fragment shown in the
 * courses container, wait until it has a view, click rows by their visible text and collect every
 * shown text under a view. Most waits call frame(), which idles the main looper 20 ms so layout
 * and queued work advance between checks. Assertions read both the views and the stub's request
 * log, whose entries tests check for presence and order.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.activity.ReviewActivity;
import com.quataTec.Responseware.activity.SchedulingActivity;
import com.quataTec.Responseware.fragment.courses.AttendanceHistoryFragment;
import com.quataTec.Responseware.fragment.courses.AvailableSessionsFragment;
import com.quataTec.Responseware.fragment.courses.CompletedSessionsFragment;
import com.quataTec.Responseware.fragment.courses.CourseListFragment;
import com.quataTec.Responseware.fragment.courses.SelectedSessionFragment;
import com.quataTec.Responseware.fragment.courses.UpcomingSessionsFragment;
import com.quataTec.Responseware.fragment.courses.SelectedCourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.Model;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursesJobsTest extends StubServerTest {

    /** The fragment shown in the courses screen's container. */
    static Fragment shown(PersonaActivity home) {
        // The courses screen hosts its pages in a child fragment manager; null comes back while
        // the current fragment or its view is missing, so callers can poll before the screen
        // exists.
        Fragment courses = home.getCurrentFragment();
        return courses == null || courses.getView() == null ? null
                : courses.getChildFragmentManager().findFragmentById(R.id.courses_container);
    }

    static <T extends Fragment> T waitShown(PersonaActivity home, Class<T> type) {
        // Both the type and a created view are required, since a fragment can be added before its
        // view is made.
        waitFor(() -> type.isInstance(shown(home)) && shown(home).getView() != null);
        return type.cast(shown(home));
    }

    static PersonaActivity openCourse(String name) throws Exception {
        // Signs in as the standard student account, then walks to the course by name.
        return openCourse(signIn("student@example.edu", "password1"), name);
    }

    /** Drawer, courses, then the course's row. */
    static PersonaActivity openCourse(PersonaActivity home, String name) {
        // Picks the drawer's courses entry directly instead of opening the drawer.
        home.onNavigationItemSelected(home.getMenuItem(R.id.courses));
        RecyclerView list = waitShown(home, CourseListFragment.class).getView().findViewById(R.id.paged_list_content);
        // Rows arrive after the list's first page loads, so the row is polled for rather than read
        // once.
        waitFor(() -> row(list, name) != null);
        row(list, name).performClick();
        return courseLoaded(home);
    }

    /** The course screen once its loads have ended, in its content or its error screen. */
    static PersonaActivity courseLoaded(PersonaActivity home) {
        SelectedCourseFragment course = waitShown(home, SelectedCourseFragment.class);
        // Either outcome counts as loaded; tests that need the content check it themselves.
        waitFor(() -> course.getView().findViewById(R.id.selected_course_content).getVisibility() == View.VISIBLE
                || course.getView().findViewById(R.id.selected_course_error_screen).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The list row whose texts include the text. */
    static View row(RecyclerView list, String text) {
        // Only attached children are scanned, so a row outside the laid-out part of the list is
        // not found and null is returned.
        frame();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when one of its shown texts equals the text exactly, not as a
            // substring.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Lets the next frame's layout run. */
    static boolean frame() {
        // Returns true so it can lead a waitFor condition with && and run on every check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return true;
    }

    static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        // Hidden text views are left out; texts come in depth-first child order, which after()
        // relies on.
        if (v instanceof TextView && v.isShown()) all.add(((TextView) v).getText().toString());
        // The loop condition also stops on views that are not groups, so a leaf adds only its own
        // text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    /**
     * Reads the layout's private listener field by reflection and calls it, starting the same
     * reload a pull gesture would without simulating one; it depends on that private field name.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    @Test
    public void coursesListPagesAndRefreshes() throws Exception {
        PersonaActivity home = signIn("student@example.edu", "password1");
        home.onNavigationItemSelected(home.getMenuItem(R.id.courses));
        Fragment list = waitShown(home, CourseListFragment.class);
        RecyclerView rv = list.getView().findViewById(R.id.paged_list_content);
        // 60 rows with pages of 50 need a second request at offset 50, which the next line checks.
        waitFor(() -> rv.getAdapter().getItemCount() == 60);
        assertTrue(stub.requestLog.contains("GET /courses/student?offset=50&pageSize=50"));
        // The row holds the course code and instructor texts beside the title.
        assertTrue(texts(row(rv, "Introduction to Biology")).containsAll(List.of("BIO-101", "Dr. Ada Byron")));

        Model.Course extra = new Model.Course("Zoology", "ZOO-1");
        extra.roster.add(stub.user("student@example.edu").id);
        // The stub's list gains one course with the student on its roster, so a refresh should
        // grow the list from 60 to 61.
        stub.courseList.add(extra);
        pullToRefresh(list.getView().findViewById(R.id.paged_list_refresh_layout));
        waitFor(() -> rv.getAdapter().getItemCount() == 61);
    }

    @Test
    public void oneCourseChainsItsLoadsAndShowsTheGrades() throws Exception {
        PersonaActivity home = openCourse("Introduction to Biology");
        String id = stub.courses.courseId("Introduction to Biology").toString();
        List<String> log = stub.requestLog;
        // The four loads after the settings request must come in this order; subList's end is
        // exclusive, so settings + 5 takes exactly four entries.
        int settings = log.indexOf("GET /courses/" + id + "/settings");
        assertEquals(List.of("GET /results/participant/courses/" + id + "/overview",
                "GET /scheduling/participant/courses/" + id + "/overview",
                "GET /scheduling/attendance/participant/courses/" + id,
                "GET /results/attendance/student/courses/" + id), log.subList(settings + 1, settings + 5));
        List<String> shownTexts = texts(shown(home).getView());
        // Point totals are shown as earned / possible.
        assertTrue(shownTexts.containsAll(List.of("4 / 6 pts", "2 / 3 pts", "Attendance in progress")));
        // 4 of 6 points is 66.7%, read from the pie chart's content description.
        assertEquals("66.7%", shown(home).getView().findViewById(R.id.selected_course_sessions_pie_chart_front).getContentDescription());
        // Building one string from the three counts makes a failure show all of them at once.
        assertEquals("Available 2, Upcoming 1, Completed 1", "Available " + after(shownTexts, "Available")
                + ", Upcoming " + after(shownTexts, "Upcoming") + ", Completed " + after(shownTexts, "Completed"));
        screenshot(home, "course");
    }

    static String after(List<String> texts, String label) {
        // Returns the text that follows the label in tree order; a missing label gives index -1
        // and so the first text.
        return texts.get(texts.indexOf(label) + 1);
    }

    /**
     * Clicks a course-screen item, waits for the list fragment it puts in the container and
     * returns that list once settled.
     */
    static RecyclerView openRow(PersonaActivity home, int item, Class<? extends Fragment> type) {
        shown(home).getView().findViewById(item).performClick();
        RecyclerView list = waitShown(home, type).getView().findViewById(R.id.paged_list_content);
        // Settled: every row laid out and no loading row left from a page still on its way.
        waitFor(() -> frame() && list.getChildCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount()
                && java.util.stream.IntStream.range(0, list.getChildCount()).noneMatch(i ->
                        list.getChildViewHolder(list.getChildAt(i)) instanceof com.quataTec.Responseware.ui.ProgressItemViewHolder));
        return list;
    }

    @Test
    public void availableAndUpcomingSessionsFilterAndOpenScheduling() throws Exception {
        // Clears every check-in in the stub's attendance records before the course opens.
        stub.course("Introduction to Biology").attendance.forEach(a -> a.checkIns.clear());
        PersonaActivity home = openCourse("Introduction to Biology");
        String settings = "GET /courses/" + stub.courses.courseId("Introduction to Biology") + "/settings";
        RecyclerView available = openRow(home, R.id.selected_course_available_sessions_item, AvailableSessionsFragment.class);
        // Two sessions are open to this participant, and the request log must show the OPEN
        // availability filter.
        assertEquals(2, available.getChildCount());
        row(available, "Quiz 1").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SchedulingActivity.class.getName(), started.getComponent().getClassName());
        // The session id travels as a string extra.
        assertEquals(stub.courseSession("Quiz 1").id.toString(), started.getStringExtra("sessionId"));
        assertTrue(stub.requestLog.stream().anyMatch(r -> r.contains("availabilityFilter=OPEN")));

        // Back returns to the course screen, which is waited on before the next row is opened.
        home.onBackPressed();
        courseLoaded(home);
        RecyclerView upcoming = openRow(home, R.id.selected_course_upcoming_sessions_item, UpcomingSessionsFragment.class);
        assertEquals(1, upcoming.getChildCount());
        assertTrue(texts(upcoming.getChildAt(0)).contains("Quiz 2"));

        // Back from upcoming, the course shows what it loaded, although this participant never
        // checked in; only the return from available sessions reloads it.
        home.onBackPressed();
        courseLoaded(home);
        // Two settings requests: the first open and the reload after returning from available
        // sessions.
        assertEquals(2, java.util.Collections.frequency(stub.requestLog, settings));
    }

    @Test
    public void completedSessionShowsItsResultAndOpensReview() throws Exception {
        PersonaActivity home = openCourse("Introduction to Biology");
        RecyclerView done = openRow(home, R.id.selected_course_completed_sessions_item, CompletedSessionsFragment.class);
        // "4 / 6" and 66.7% are the same score as a ratio and as a percentage.
        assertTrue(texts(row(done, "Quiz 0")).containsAll(List.of("4 / 6", "66.7%")));
        row(done, "Quiz 0").performClick();
        SelectedSessionFragment session = waitShown(home, SelectedSessionFragment.class);
        waitFor(() -> session.getView().findViewById(R.id.selected_session_content).getVisibility() == View.VISIBLE);
        assertTrue(texts(session.getView()).containsAll(List.of("4 / 6 pts", "Correct", "4", "Incorrect", "2", "Questions", "8")));
        assertTrue(session.getView().findViewById(R.id.selected_session_review_questions_item).isShown());
        session.getView().findViewById(R.id.selected_session_review_questions_item).performClick();
        Intent review = shadowOf(home).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        // With a default of true, the assertion passes only when the extra is present and false.
        assertFalse(review.getBooleanExtra("isFlashcardMode", true));
    }

    @Test
    public void attendanceHistoryIsNewestFirst() throws Exception {
        PersonaActivity home = openCourse("Introduction to Biology");
        RecyclerView history = openRow(home, R.id.attendance_history_button_container, AttendanceHistoryFragment.class);
        List<String> titles = new ArrayList<>();
        // The first shown text of each row is taken as its title.
        for (int i = 0; i < history.getChildCount(); i++) titles.add(texts(history.getChildAt(i)).get(0));
        assertEquals(List.of("Lecture 4", "Lecture 3", "Lecture 2", "Lecture 1"), titles);
        // The sort may appear raw or URL-encoded, where %3A is ':' and %3B is ';'.
        assertTrue(stub.requestLog.stream().anyMatch(r -> r.contains("sort=startTime:DESC;endTime:DESC")
                || r.contains("sort=startTime%3ADESC%3BendTime%3ADESC")));
    }

    @Test
    public void noCourseShowsTheNotInACourseScreen() throws Exception {
        PersonaActivity home = signIn("outsider@example.edu", "password3");
        home.onNavigationItemSelected(home.getMenuItem(R.id.courses));
        Fragment list = waitShown(home, CourseListFragment.class);
        // An account on no roster gets the not-added message in place of rows.
        waitFor(() -> texts(list.getView()).contains(home.getString(R.string.not_added_to_course)));
    }

    @Test
    public void courseLoadFailureStopsTheChainAndRetries() throws Exception {
        PersonaActivity home = signIn("student@example.edu", "password1");
        home.onNavigationItemSelected(home.getMenuItem(R.id.courses));
        RecyclerView list = waitShown(home, CourseListFragment.class).getView().findViewById(R.id.paged_list_content);
        waitFor(() -> row(list, "General Chemistry") != null);
        String sam = stub.user("student@example.edu").id;
        Model.Course chem = stub.course("General Chemistry");
        // Taken off the roster before the click, so the course's first load fails.
        chem.roster.remove(sam);
        row(list, "General Chemistry").performClick();
        View course = waitShown(home, SelectedCourseFragment.class).getView();
        waitFor(() -> course.findViewById(R.id.selected_course_error_screen).getVisibility() == View.VISIBLE);
        // No overview request for this course means the chain stopped at the failure.
        assertFalse(stub.requestLog.stream().anyMatch(r -> r.contains(chem.id + "/overview")));

        // Back on the roster before the retry, so the retry succeeds.
        chem.roster.add(sam);
        // The error screen's button may be added after the error screen is visible, so frame()
        // runs until it exists.
        waitFor(() -> frame() && course.findViewById(R.id.message_screen_button) != null);
        course.findViewById(R.id.message_screen_button).performClick();
        waitFor(() -> course.findViewById(R.id.selected_course_content).getVisibility() == View.VISIBLE);
    }

    @Test
    public void permissionsHideGradesAndQuestionReview() throws Exception {
        // With viewContent false on the stub course, the course screen must hide its sessions
        // container and show the cannot-view-grades text.
        stub.course("General Chemistry").viewContent = false;
        PersonaActivity home = openCourse("General Chemistry");
        View course = shown(home).getView();
        assertEquals(View.GONE, course.findViewById(R.id.selected_course_sessions_container).getVisibility());
        assertTrue(texts(course).contains(home.getString(R.string.session_results_can_not_view_grades_text)));

        RecyclerView done = openRow(home, R.id.selected_course_completed_sessions_item, CompletedSessionsFragment.class);
        row(done, "Lab Quiz").performClick();
        View session = waitShown(home, SelectedSessionFragment.class).getView();
        waitFor(() -> session.findViewById(R.id.selected_session_content).getVisibility() == View.VISIBLE);
        // The session still opens, but its review section is hidden.
        assertFalse(session.findViewById(R.id.selected_session_review_section).isShown());
    }

    @Test
    public void unlicensedResultHidesScoresAndLinksToTheAccountPage() throws Exception {
        PersonaActivity home = openCourse(signIn("unlicensed@example.edu", "password2"), "Introduction to Biology");
        RecyclerView done = openRow(home, R.id.selected_course_completed_sessions_item, CompletedSessionsFragment.class);
        // Scores are replaced by dashes, and an unlicensed label is shown.
        assertTrue(texts(row(done, "Quiz 0")).containsAll(List.of("- / -", "- %", home.getString(R.string.session_result_unlicensed))));
        row(done, "Quiz 0").performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The click opens the account page on the stub's base URL in a view intent instead of the
        // session screen.
        assertEquals(stub.baseUrl("api.vendor.example") + "/account", browser.getDataString());
        assertFalse(shown(home) instanceof SelectedSessionFragment);
    }
}
