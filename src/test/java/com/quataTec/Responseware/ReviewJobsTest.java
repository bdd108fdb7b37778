/*
 * Opens the review screen for a stubbed completed session and exercises its two modes: paging
 * through questions with answers, and flashcards. review signs in and builds the activity from the
 * intent the app itself creates. waitIn polls until the fragment inside the review container has
 * the wanted type and a view. The tests then drive that fragment through clicks, pager moves and
 * the review view model. The class runs with Robolectric's native graphics mode.
 */
package com.quataTec.Responseware;

import static com.quataTec.Responseware.CoursesJobsTest.frame;
import static com.quataTec.Responseware.CoursesJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.quataTec.Responseware.activity.ReviewActivity;
import com.quataTec.Responseware.fragment.session.review.completed.CompletedSessionFragment;
import com.quataTec.Responseware.fragment.session.review.flashcard.FlashcardHotspotAnswerFragment;
import com.quataTec.Responseware.fragment.session.review.flashcard.FlashcardOptionsFragment;
import com.quataTec.Responseware.fragment.session.review.flashcard.FlashcardSessionFragment;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewJobsTest extends StubServerTest {

    /** ReviewActivity with the intent SelectedSessionFragment builds for Quiz 0. */
    ReviewActivity review(boolean flashcards) throws Exception {
        signIn("student@example.edu", "password1");
        Intent intent = ReviewActivity.createIntent(RuntimeEnvironment.getApplication(), stub.courseSession("Quiz 0").id, "Quiz 0", flashcards);
        return Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
    }

    /**
     * Two levels down: the activity's current fragment, then its child in review_main_container.
     * Returns null while the activity has no current fragment yet, so waitIn can keep polling.
     */
    static Fragment inReview(ReviewActivity a) {
        Fragment review = a.getCurrentFragment();
        return review == null ? null : review.getChildFragmentManager().findFragmentById(R.id.review_main_container);
    }

    static <T extends Fragment> T waitIn(ReviewActivity a, Class<T> type) {
        // frame() runs on every poll before the checks. The fragment must also have its view,
        // because callers look up views in it right away.
        waitFor(() -> frame() && type.isInstance(inReview(a)) && inReview(a).getView() != null);
        return type.cast(inReview(a));
    }

    /** Every fragment under the given one. */
    static List<Fragment> all(Fragment f) {
        // Recurses through child fragment managers, listing the given fragment first, so fragments
        // nested inside pager pages are found.
        List<Fragment> list = new ArrayList<>(List.of(f));
        f.getChildFragmentManager().getFragments().forEach(c -> list.addAll(all(c)));
        return list;
    }

    @Test
    public void reviewPagesThroughEveryQuestionWithAnswers() throws Exception {
        ReviewActivity a = review(false);
        CompletedSessionFragment done = waitIn(a, CompletedSessionFragment.class);
        ViewPager2 pager = done.getView().findViewById(R.id.completed_session_view_pager).findViewById(R.id.swipe_view_pager);
        // Eight pages, so the loop below visits indices 0 to 7.
        assertEquals("every question, info slide and Likert included", 8, pager.getAdapter().getItemCount());
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            // Moves without smooth scrolling, advances a frame, and then gathers that page's texts
            // into one set for all pages.
            pager.setCurrentItem(i, false);
            frame();
            seen.addAll(texts(pager));
        }
        assertTrue("own and correct answers", seen.containsAll(List.of("Your Answer", "nucleus", "Answer", "mitochondria, mitochondrion", "206")));
        // The questions were fetched as one page of up to 100, starting at offset 0.
        assertTrue(stub.requestLog.stream().anyMatch(r -> r.endsWith("/questions?offset=0&pageSize=100")));
    }

    @Test
    public void flashcardsAnswerFirstFlipAndHotspotCard() throws Exception {
        ReviewActivity a = review(true);
        waitIn(a, FlashcardOptionsFragment.class);
        a.findViewById(R.id.flashcard_options_answer_side_first).performClick();
        a.findViewById(R.id.footer_next_button).performClick();
        FlashcardSessionFragment session = waitIn(a, FlashcardSessionFragment.class);
        a.findViewById(R.id.flashcard_guide_overlay).performClick();
        ViewPager cards = session.getView().findViewById(R.id.flashcard_session_view_pager);
        // Six cards against eight review pages, so the card indices run from 0 to 5.
        assertEquals("only questions with a key", 6, cards.getAdapter().getCount());
        assertTrue("the correct answers under the review page's label", texts(cards.getChildAt(0)).containsAll(List.of("Answer", "Mitochondria")));
        screenshot(a, "flashcard");

        // A click on the pager flips the front card; one second of main-looper time passes before
        // the texts are read again.
        cards.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("flipped to the question", texts(cards.getChildAt(0)).contains("Mitochondria"));
        // Moves to the last card and searches every nested fragment for a visible hotspot answer
        // fragment.
        cards.setCurrentItem(5, false);
        waitFor(() -> frame() && all(session).stream().anyMatch(f -> f instanceof FlashcardHotspotAnswerFragment && f.isVisible()));
    }

    @Test
    public void questionFirstInRandomOrder() throws Exception {
        ReviewActivity a = review(true);
        waitIn(a, FlashcardOptionsFragment.class);
        a.findViewById(R.id.flashcard_options_random_order).performClick();
        a.findViewById(R.id.footer_next_button).performClick();
        FlashcardSessionFragment session = waitIn(a, FlashcardSessionFragment.class);
        ReviewSessionViewModel model = MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, a);
        // Random order must still be a permutation of the six card indices; comparing sets ignores
        // the order itself.
        assertEquals(Set.of(0, 1, 2, 3, 4, 5), new HashSet<>(model.getQuestionIndexMap()));
        ViewPager cards = session.getView().findViewById(R.id.flashcard_session_view_pager);
        // Answer side first was not picked here, so the first card shows no "Answer" label.
        assertFalse("question side first", texts(cards.getChildAt(0)).contains("Answer"));
    }
}
