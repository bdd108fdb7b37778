/*
 * Runs scheduled-session flows in SchedulingActivity against the stub server: joining as a guest,
 * answering each question type, paging, commenting, clearing, the question list, submitting and
 * the error screens. Helpers reach into the question pager's RecyclerView for a page's item view.
 * They read the session and questions view models from the app's factory, keyed by the activity,
 * so waits check saved state and lock mode rather than time. Stub model objects are set up before
 * a test and read afterwards to confirm what the app sent. Answer steps mostly wait on saved()
 * before moving on.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.activity.SchedulingActivity;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.fragment.session.scheduling.ScheduledJoinFragment;
import com.quataTec.Responseware.fragment.session.scheduling.ScheduledSessionFragment;
import com.quataTec.Responseware.fragment.session.scheduling.SchedulingQuestionListFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.ui.session.HotspotImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.Model;

@RunWith(RobolectricTestRunner.class)
public class SchedulingJobsTest extends JobsTestBase {

    private SchedulingActivity open(Model.CourseSession s) {
        return open(s.id.toString());
    }

    private static SchedulingActivity open(String id) {
        // setup() takes the activity to resumed and visible; the intent carries only the session
        // id string, which need not be a valid id.
        return Robolectric.buildActivity(SchedulingActivity.class,
                SchedulingActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
    }

    /** Waits for the message screen with the given text. */
    private static void shows(SchedulingActivity a, int message) {
        String text = a.getString(message);
        // The message view is read only after the fragment's view exists; comparing the full text
        // tells the message screens apart.
        waitFor(() -> child(a) instanceof MessageScreenFragment && child(a).getView() != null
                && text.equals(((TextView) child(a).getView().findViewById(R.id.message_screen_message)).getText().toString()));
    }

    private static int count(View v, String description) {
        // Counts shown views whose content description equals the text; String.valueOf turns a
        // missing description into "null", so such views never match a real label.
        int n = v.isShown() && description.contentEquals(String.valueOf(v.getContentDescription())) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), description);
        }
        return n;
    }

    private SchedulingActivity joinedAsGuest(Model.CourseSession s) throws Exception {
        // region() runs before the activity opens.
        region();
        SchedulingActivity a = open(s);
        // A guest first sees the join form, where the first name is the only field filled in.
        waitFor(() -> child(a) instanceof ScheduledJoinFragment);
        ((EditText) a.findViewById(R.id.first_name_edit_text)).setText("Gina");
        a.findViewById(R.id.footer_next_button).performClick();
        waitFor(() -> child(a) instanceof ScheduledSessionFragment);
        return a;
    }

    private static View page(SchedulingActivity a, int i) {
        // The view pager holds its pages in an inner RecyclerView, which find locates under the
        // pager view.
        RecyclerView rv = find(a.findViewById(R.id.scheduled_session_view_pager), RecyclerView.class);
        // A view holder for position i exists only once that page is bound, so the page is waited
        // for before its item view is read.
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static ScheduledQuestionsViewModel questions(SchedulingActivity a) {
        // The factory lookup keyed by the activity gives the questions view model the tests read
        // indexes and answers from.
        return MainApplication.viewModelFactory.get(ScheduledQuestionsViewModel.class, a);
    }

    /** Waits until the app has the answer to question i saved and its controls unlocked again. */
    private static void saved(SchedulingActivity a, int i, boolean answered) {
        ScheduledSessionViewModel session = MainApplication.viewModelFactory.get(ScheduledSessionViewModel.class, a);
        Question q = questions(a).getQuestionByIndex(i);
        // All four must hold together: the answer flag matches, there is no session error, session
        // info has loaded and controls are unlocked.
        waitFor(() -> q.getHasSubmittedResponse() == answered && session.getSessionError() == null
                && session.getSessionInfo() != null && LockMode.UNLOCKED == lock(a, session));
    }

    private static LockMode lock(SchedulingActivity a, ScheduledSessionViewModel session) {
        // A one-element array lets the lambda write the mode; null is returned when the observer
        // is not called during observeLockControls.
        LockMode[] mode = new LockMode[1];
        session.observeLockControls(a, m -> mode[0] = m);
        return mode[0];
    }

    /**
     * The click goes to the inner accessibility view inside the button's view.
     */
    private static void tap(View page, int button) {
        page.findViewById(button).findViewById(R.id.multiple_choice_button_accessibility).performClick();
    }

    private static boolean selected(View page, int button) {
        return page.findViewById(button).findViewById(R.id.multiple_choice_button_accessibility).isSelected();
    }

    private static void next(SchedulingActivity a, int expected) {
        a.findViewById(R.id.footer_next_button).performClick();
        // The Next click counts as done only when the viewed index reaches expected.
        waitFor(() -> questions(a).getQuestionIndexCurrentlyViewed() == expected);
    }

    /**
     * Sets the text and then sends it with the page's send button.
     */
    private static void type(View page, String text) {
        ((EditText) page.findViewById(R.id.text_entry_answer_input)).setText(text);
        page.findViewById(R.id.text_entry_answer_send_button).performClick();
    }

    private static void confirm() {
        // The latest dialog must be showing, not only created, before its positive button is
        // clicked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void comment(SchedulingActivity a, String text) {
        // Opens page 0's comment dialog, so comments in these tests go to the first question.
        page(a, 0).findViewById(R.id.multiple_choice_question_comment_button).performClick();
        // Waits until the latest dialog has its input field, which tells it apart from other
        // dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_input) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_input)).setText(text);
        confirm();
    }

    @Test
    public void opensFromACoursesOpenSession() throws Exception {
        signIn("student@example.edu");
        // Launching through LaunchActivity lands on the main activity for the signed-in account.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        PersonaActivity home = started(PersonaActivity.class);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.courses));
        click(home.findViewById(R.id.main_container), "Introduction to Biology");
        click(home.findViewById(R.id.main_container), "Available");
        click(home.findViewById(R.id.main_container), "Quiz 1");
        SchedulingActivity a = started(SchedulingActivity.class);
        waitFor(() -> child(a) instanceof ScheduledSessionFragment);
        // Opening the session joined the student as a participant on the stub.
        assertTrue(stub.courseSession("Quiz 1").participants.containsKey(stub.user("student@example.edu").id));
    }

    @Test
    public void guestJoinsByIdWithUserInformation() throws Exception {
        Model.CourseSession quiz = stub.courseSession("Quiz 1");
        joinedAsGuest(quiz);
        // The guest's first name reaches the stub's only participant.
        assertEquals("Gina", quiz.participants.values().iterator().next().firstName);
    }

    @Test
    public void answersEachTypeThroughItsLoader() throws Exception {
        Model.CourseSession quiz = stub.courseSession("Quiz 1");
        SchedulingActivity a = joinedAsGuest(quiz);
        Model.SParticipant p = quiz.participants.values().iterator().next();
        tap(page(a, 0), R.id.multiple_choice_question_button_one);
        saved(a, 0, true);
        // The comment is saved on the question's response, and the wait reads it back from the
        // view model.
        comment(a, "It makes ATP");
        waitFor(() -> "It makes ATP".equals(questions(a).getQuestionByIndex(0).getResponse().getCommentResponse()));
        next(a, 1);
        tap(page(a, 1), R.id.multiple_choice_question_button_one);
        saved(a, 1, true);
        // A second tap on question 1 adds a choice, so the stub ends with two.
        tap(page(a, 1), R.id.multiple_choice_question_button_three);
        next(a, 2);
        tap(page(a, 2), R.id.multiple_choice_question_button_one);
        saved(a, 2, true);
        tap(page(a, 2), R.id.multiple_choice_question_button_two);
        // Waits until the stub's first stored choice for question 2 is its second answer, the one
        // just tapped.
        waitFor(() -> quiz.questions.get(2).answers.get(1).id.equals(p.responses.get(quiz.questions.get(2).id).choices.get(0)));
        saved(a, 2, true);
        assertFalse("a changed answer replaces the first", selected(page(a, 2), R.id.multiple_choice_question_button_one));
        assertTrue(selected(page(a, 2), R.id.multiple_choice_question_button_two));
        // Exactly one shown view carries that answer's description.
        assertEquals("each button names its answer", 1, count(page(a, 2), "Answer choice B: False"));
        next(a, 3);
        // Question 3 moves on without a saved() wait; its stored choice is checked at the end.
        tap(page(a, 3), R.id.multiple_choice_question_button_four);
        next(a, 4);
        type(page(a, 4), "Mitochondria");
        saved(a, 4, true);
        next(a, 5);
        type(page(a, 5), "206");
        saved(a, 5, true);
        next(a, 6);
        HotspotImage image = find(page(a, 6), HotspotImage.class);
        waitFor(() -> image.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the image centre form one tap; the stub then stores x
        // near 0.5, checked within 0.05.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        saved(a, 6, true);
        // Looks up the stub's stored response for question i by its id.
        java.util.function.IntFunction<Model.SResponse> r = i -> p.responses.get(quiz.questions.get(i).id);
        assertEquals("It makes ATP", r.apply(0).comment);
        assertEquals(2, r.apply(1).choices.size());
        assertEquals(List.of(quiz.questions.get(2).answers.get(1).id), r.apply(2).choices);
        assertEquals(quiz.questions.get(3).answers.get(3).id, r.apply(3).choices.get(0));
        assertEquals("Mitochondria", r.apply(4).text);
        // 206 typed as text is stored as the number 206.0.
        assertEquals(206.0, r.apply(5).numeric, 0);
        assertEquals(0.5, r.apply(6).x, 0.05);
    }

    @Test
    public void aFailedImageIsRetriedOnlyWhileItsPageIsShown() throws Exception {
        Model.CourseSession quiz = stub.courseSession("Quiz 1");
        String image = quiz.questions.get(6).imageUrl;
        quiz.questions.clear();
        for (int i = 0; i < 12; i++) {
            // Twelve hotspot questions with the same target rectangle replace the session's
            // questions.
            Model.SQuestion spot = new Model.SQuestion("HOT_SPOT", "SINGLE_ANSWER", "Spot " + i);
            spot.rect = new float[]{0.4f, 0.4f, 0.6f, 0.6f};
            // Only the first page's image name is changed, so that image fails to load.
            spot.imageUrl = i == 0 ? image.replace("hotspot.png", "missing.png") : image;
            quiz.questions.add(spot);
        }
        SchedulingActivity a = joinedAsGuest(quiz);
        page(a, 0);
        // The first page's image fails; its page view, reused for a later page, shows that page's
        // image past the retry time.
        for (int i = 1; i < 12; i++) {
            next(a, i);
            // Four seconds per page, 44 s across the eleven moves, lets any delayed retry run
            // while a later page is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            HotspotImage spot = find(page(a, i), HotspotImage.class);
            waitFor(() -> spot.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aStoredAnswerComesBackWholeOnAPageViewThatHadAShorterLimit() throws Exception {
        Model.CourseSession quiz = stub.courseSession("Quiz 1");
        quiz.questions.clear();
        for (int i = 0; i < 12; i++) {
            Model.SQuestion word = new Model.SQuestion("SHORT_ANSWER", "SHORT_ANSWER", "Word " + i);
            // Question 0 accepts 200 characters and every other question 3, so a page view reused
            // from another question has a shorter limit.
            word.maxLength = i == 0 ? 200 : 3;
            quiz.questions.add(word);
        }
        SchedulingActivity a = joinedAsGuest(quiz);
        type(page(a, 0), "Mitochondria");
        saved(a, 0, true);
        // Goes forward to question 11, then back through 10 to 0 in eleven steps.
        for (int i = 1; i < 12; i++) next(a, i);
        for (int i = 10; i >= 0; i--) {
            a.findViewById(R.id.footer_prev_button).performClick();
            int expected = i;
            waitFor(() -> questions(a).getQuestionIndexCurrentlyViewed() == expected);
        }
        // "Mitochondria" has 12 characters, so a limit of 3 left on the view would cut it to
        // "Mit".
        assertEquals("Mitochondria", ((EditText) page(a, 0).findViewById(R.id.text_entry_answer_input)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesThroughTheQuestions() throws Exception {
        SchedulingActivity a = joinedAsGuest(stub.courseSession("Quiz 1"));
        TextView nextButton = a.findViewById(R.id.footer_next_button);
        page(a, 0);
        // On the first question the previous button is hidden and the next button reads Next.
        assertEquals(View.GONE, a.findViewById(R.id.footer_prev_button).getVisibility());
        assertEquals("Next", nextButton.getText().toString());
        screenshot(a, "scheduled-question");
        for (int i = 1; i < 8; i++) next(a, i);
        // Index 7 is the last of the eight questions, where the button reads Submit.
        assertEquals("Submit", nextButton.getText().toString());
        a.findViewById(R.id.footer_prev_button).performClick();
        waitFor(() -> questions(a).getQuestionIndexCurrentlyViewed() == 6);
    }

    @Test
    public void clearsAResponseAndAComment() throws Exception {
        Model.CourseSession quiz = stub.courseSession("Quiz 1");
        SchedulingActivity a = joinedAsGuest(quiz);
        Model.SParticipant p = quiz.participants.values().iterator().next();
        comment(a, "First thought");
        // Waits for the stub to hold the comment before clearing it.
        waitFor(() -> p.responses.get(quiz.questions.get(0).id) != null && p.responses.get(quiz.questions.get(0).id).comment != null);
        // Sending an empty comment clears it, leaving null on the stub.
        comment(a, "");
        waitFor(() -> p.responses.get(quiz.questions.get(0).id).comment == null);
        next(a, 1);
        tap(page(a, 1), R.id.multiple_choice_question_button_two);
        saved(a, 1, true);
        page(a, 1).findViewById(R.id.question_response_clear_button).performClick();
        // After the clear the answer flag is false and the stub's choices are null.
        saved(a, 1, false);
        assertNull(p.responses.get(quiz.questions.get(1).id).choices);
    }

    @Test
    public void questionListShowsAnsweredStatesAndOpensAQuestion() throws Exception {
        SchedulingActivity a = joinedAsGuest(stub.courseSession("Quiz 1"));
        tap(page(a, 0), R.id.multiple_choice_question_button_one);
        saved(a, 0, true);
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.question_list));
        // Waits for the list fragment and exactly one Answered row, for the first question.
        waitFor(() -> a.getCurrentFragment() instanceof SchedulingQuestionListFragment && count(a.findViewById(R.id.main_container), "Answered") == 1);
        // Counts only rows laid out on screen, four after the first.
        assertEquals("the rows on screen after the first", 4, count(a.findViewById(R.id.main_container), "Unanswered"));
        click(a.findViewById(R.id.main_container), "The human heart");
        // That row's text picks question index 2, and the pager opens on it.
        waitFor(() -> child(a) instanceof ScheduledSessionFragment && questions(a).getQuestionIndexCurrentlyViewed() == 2);
    }

    @Test
    public void submitsTheSession() throws Exception {
        Model.CourseSession quiz = stub.courseSession("Quiz 1");
        SchedulingActivity a = joinedAsGuest(quiz);
        // Moves to question 4, whose text is then set but not sent; leaving the page must save it.
        for (int i = 1; i < 5; i++) next(a, i);
        ((EditText) page(a, 4).findViewById(R.id.text_entry_answer_input)).setText("mitochondria");
        for (int i = 5; i < 8; i++) next(a, i);
        // Next on the last question submits once the confirm dialog is accepted.
        a.findViewById(R.id.footer_next_button).performClick();
        confirm();
        shows(a, R.string.scheduled_session_thank_you_message);
        Model.SParticipant p = quiz.participants.values().iterator().next();
        assertTrue(p.submitted);
        assertEquals("text typed but not sent is saved on leaving its page", "mitochondria", p.responses.get(quiz.questions.get(4).id).text);
    }

    @Test
    public void sessionErrorsShowTheirScreens() throws Exception {
        region();
        // A string that is not an id shows the generic error, a random id shows not found, and a
        // closed session shows the closed message.
        shows(open("not-a-session-id"), R.string.generic_error_message);
        shows(open(java.util.UUID.randomUUID().toString()), R.string.scheduled_session_not_found_message);
        shows(open(stub.courseSession("Quiz 0")), R.string.scheduled_session_closed_message);

        Model.CourseSession quiz = stub.courseSession("Quiz 1");
        SchedulingActivity a = open(quiz);
        waitFor(() -> child(a) instanceof ScheduledJoinFragment);
        ((EditText) a.findViewById(R.id.first_name_edit_text)).setText("Gina");
        // End is moved into the past after the join form shows, so the join is refused as closed;
        // it is then set one day ahead (86,400,000 ms) for the next part.
        quiz.end = new java.util.Date(System.currentTimeMillis() - 1000);
        a.findViewById(R.id.footer_next_button).performClick();
        shows(a, R.string.scheduled_session_closed_message);
        quiz.end = new java.util.Date(System.currentTimeMillis() + 86400000L);

        SchedulingActivity b = joinedAsGuest(quiz);
        // Marked submitted on the stub only, so saving the next answer shows the thank-you screen.
        quiz.participants.values().iterator().next().submitted = true;
        tap(page(b, 0), R.id.multiple_choice_question_button_one);
        shows(b, R.string.scheduled_session_thank_you_message);
        b.findViewById(R.id.message_screen_button).performClick();
        // The thank-you screen's button finishes the activity.
        waitFor(b::isFinishing);

        // An account outside the course's roster gets the not-in-roster message.
        signIn("outsider@example.edu");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        started(PersonaActivity.class);
        shows(open(stub.courseSession("Homework 1")), R.string.participant_not_in_roster_error_message);
    }

    @Test
    public void leavingWithAnswersPendingAsksFirst() throws Exception {
        SchedulingActivity a = joinedAsGuest(stub.courseSession("Quiz 1"));
        // Back with the session open asks first; the negative button keeps the activity.
        a.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        // Back again, then the positive button, finishes it.
        confirm();
        waitFor(a::isFinishing);
    }
}
