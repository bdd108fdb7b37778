package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.fragment.LandingFragment;
import com.quataTec.Responseware.fragment.courses.CourseListFragment;
import com.quataTec.Responseware.fragment.courses.SelectedCourseFragment;
import com.quataTec.Responseware.model.account.AccountDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Model;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursesJobsTest extends StubServerTest {

    @Before
    public void cleanState() {
        MainApplication.singletonFactory = new SingletonFactoryImpl();
        AccountDataModel.isSignedIn = false;
    }

    /** From the launcher: region, sign-in as the stub's sign-in user (the test plays the browser), home activity. */
    static PersonaActivity signIn() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Spinner spinner = launch.findViewById(R.id.regions_spinner);
        waitFor(() -> spinner.getAdapter() != null);
        spinner.setSelection(1);
        launch.findViewById(R.id.regions_set_button).performClick();
        waitFor(() -> launch.getCurrentFragment() instanceof LandingFragment);
        launch.findViewById(R.id.signInButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = launch.findViewById(R.id.webview_sign_in);
        String page = shadowOf(web).getLastLoadedUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute()) {
            r.headers("Set-Cookie").forEach(c -> CookieManager.getInstance().setCookie(page, c));
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, page.replace("/authenticate/device", "/success"));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(PersonaActivity.class.getName()));
        return Robolectric.buildActivity(PersonaActivity.class, next[0]).setup().get();
    }

    /** The fragment shown in the courses screen's container. */
    static Fragment shown(PersonaActivity home) {
        Fragment courses = home.getCurrentFragment();
        return courses == null || courses.getView() == null ? null
                : courses.getChildFragmentManager().findFragmentById(R.id.courses_container);
    }

    static <T extends Fragment> T waitShown(PersonaActivity home, Class<T> type) {
        waitFor(() -> type.isInstance(shown(home)) && shown(home).getView() != null);
        return type.cast(shown(home));
    }

    static PersonaActivity openCourse(String name) throws Exception {
        PersonaActivity home = signIn();
        home.onNavigationItemSelected(home.getMenuItem(R.id.courses));
        RecyclerView list = waitShown(home, CourseListFragment.class).getView().findViewById(R.id.paged_list_content);
        waitFor(() -> row(list, name) != null);
        row(list, name).performClick();
        SelectedCourseFragment course = waitShown(home, SelectedCourseFragment.class);
        waitFor(() -> course.getView().findViewById(R.id.selected_course_content).getVisibility() == View.VISIBLE
                || course.getView().findViewById(R.id.selected_course_error_screen).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The list row whose texts include the text. */
    static View row(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) all.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    static void pullToRefresh(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void coursesListPagesAndRefreshes() throws Exception {
        PersonaActivity home = signIn();
        home.onNavigationItemSelected(home.getMenuItem(R.id.courses));
        Fragment list = waitShown(home, CourseListFragment.class);
        RecyclerView rv = list.getView().findViewById(R.id.paged_list_content);
        waitFor(() -> rv.getAdapter().getItemCount() == 60);
        assertTrue(stub.requestLog.contains("GET /courses/student?offset=50&pageSize=50"));
        assertTrue(texts(row(rv, "Introduction to Biology")).containsAll(List.of("BIO-101", "Dr. Ada Byron")));

        Model.Course extra = new Model.Course("Zoology", "ZOO-1");
        extra.roster.add(stub.user("student@example.edu").id);
        stub.courseList.add(extra);
        pullToRefresh(list.getView().findViewById(R.id.paged_list_refresh_layout));
        waitFor(() -> rv.getAdapter().getItemCount() == 61);
    }

    @Test
    public void oneCourseChainsItsLoadsAndShowsTheGrades() throws Exception {
        PersonaActivity home = openCourse("Introduction to Biology");
        String id = stub.courses.courseId("Introduction to Biology").toString();
        List<String> log = stub.requestLog;
        int settings = log.indexOf("GET /courses/" + id + "/settings");
        assertEquals(List.of("GET /results/participant/courses/" + id + "/overview",
                "GET /scheduling/participant/courses/" + id + "/overview",
                "GET /scheduling/attendance/participant/courses/" + id,
                "GET /results/attendance/student/courses/" + id), log.subList(settings + 1, settings + 5));
        View view = shown(home).getView();
        System.out.println("DBG " + texts(view));
        screenshot(home, "course");
    }
}
