/*
 * Hosts the review of one session, in flashcard or plain mode, inside the navigation shell
 * inherited from NavigationActivity. Callers build the launch intent with createIntent. onCreate
 * reads the session id, name and mode from it, hands them to a ReviewSessionViewModel and shows
 * ReviewFragment as the home screen. Review progress (current question index, flashcard side and
 * order options, index map) is kept in the view model, written to the saved-instance bundle and
 * read back on recreation. The drawer can open the question list, and showFlashcardGuide shows a
 * guide overlay in flashcard mode until the user has tapped it away once.
 */
package com.quataTec.Responseware.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.review.FlashcardOrderOption;
import com.quataTec.Responseware.entities.session.review.FlashcardSideFirstOption;
import com.quataTec.Responseware.fragment.session.review.ReviewFragment;
import com.quataTec.Responseware.fragment.session.review.ReviewQuestionListFragment;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.utility.SimpleDataUtility;

import java.util.ArrayList;
import java.util.UUID;

public class ReviewActivity extends NavigationActivity {
    /**
     * Launch-intent extra keys; createIntent writes them and onCreate reads them, so both must use
     * the same constants.
     */
    private static final String SESSION_ID = "sessionId";
    private static final String SESSION_NAME = "sessionName";
    private static final String IS_FLASHCARD_MODE = "isFlashcardMode";

    /**
     * Bundle keys for the view model state that onSaveInstanceState writes and onCreate reads
     * back.
     */
    private static final String QUESTION_INDEX_CURRENTLY_VIEWED = "questionIndexCurrentlyViewed";
    private static final String FLASHCARD_SIDE_FIRST_OPTION = "flashcardSideFirstOption";
    private static final String FLASHCARD_ORDER_OPTION = "flashcardOrderOption";
    private static final String QUESTION_INDEX_MAP = "questionIndexMap";

    private ReviewSessionViewModel reviewSessionViewModel;

    private UUID sessionId;
    private String sessionName;
    private boolean isFlashcardMode;

    /**
     * The UUID is stored as a Serializable extra, which is why onCreate reads it back with
     * getSerializableExtra and a cast.
     */
    public static Intent createIntent(Context context, UUID sessionId, String sessionName, boolean isFlashcardMode)
    {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra(SESSION_ID, sessionId);
        intent.putExtra(SESSION_NAME, sessionName);
        intent.putExtra(IS_FLASHCARD_MODE, isFlashcardMode);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // In the drawer only the review entry stays visible; home, information, messaging and
        // question list are hidden.
        navigationMenu.findItem(R.id.home).setVisible(false);
        navigationMenu.findItem(R.id.information).setVisible(false);
        navigationMenu.findItem(R.id.messaging).setVisible(false);
        navigationMenu.findItem(R.id.question_list).setVisible(false);
        navigationMenu.findItem(R.id.review).setVisible(true);

        // The check on getSessionId below skips setup when this view model already holds a
        // session.
        reviewSessionViewModel = MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, this);

        Intent intent = getIntent();

        if(intent != null)
        {
            // Missing extras leave sessionId and sessionName null and the mode false; a null
            // sessionId skips all setup below.
            sessionId = (UUID) intent.getSerializableExtra(SESSION_ID);
            sessionName = intent.getStringExtra(SESSION_NAME);
            isFlashcardMode = intent.getBooleanExtra(IS_FLASHCARD_MODE, false);
        }

        if(savedInstanceState != null)
        {
            // The index falls back to 0 when absent, while getSerializable returns null for a
            // missing key, so the options and index map may be set to null.
            reviewSessionViewModel.setQuestionIndexCurrentlyViewed(savedInstanceState.getInt(QUESTION_INDEX_CURRENTLY_VIEWED, 0));
            reviewSessionViewModel.setFlashcardSideFirstOption((FlashcardSideFirstOption) savedInstanceState.getSerializable(FLASHCARD_SIDE_FIRST_OPTION));
            reviewSessionViewModel.setFlashcardOrderOption((FlashcardOrderOption) savedInstanceState.getSerializable(FLASHCARD_ORDER_OPTION));
            reviewSessionViewModel.setQuestionIndexMap((ArrayList<Integer>) savedInstanceState.getSerializable(QUESTION_INDEX_MAP));
        }

        // Setup runs only for a launched session whose id the view model does not yet hold. A
        // fresh launch adds a new ReviewFragment with setHome; a recreation from saved state calls
        // openHome instead of making another one.
        if ((sessionId != null) && (reviewSessionViewModel.getSessionId() == null))
        {
            reviewSessionViewModel.setSessionId(sessionId);
            reviewSessionViewModel.setIsFlashcardMode(isFlashcardMode);

            navigationViewModel.setTitle(sessionName);
            navigationViewModel.setHomeMenuItemTitle(sessionName);

            if (savedInstanceState == null)
            {
                setHome(ReviewFragment.newInstance());
            }
            else
                openHome();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle data)
    {
        // These four values match the keys read in onCreate; the index map comes back there
        // through a cast to ArrayList<Integer>.
        data.putInt(QUESTION_INDEX_CURRENTLY_VIEWED, reviewSessionViewModel.getQuestionIndexCurrentlyViewed());
        data.putSerializable(FLASHCARD_ORDER_OPTION, reviewSessionViewModel.getFlashcardOrderOption());
        data.putSerializable(FLASHCARD_SIDE_FIRST_OPTION, reviewSessionViewModel.getFlashcardSideFirstOption());
        data.putSerializable(QUESTION_INDEX_MAP, reviewSessionViewModel.getQuestionIndexMap());

        super.onSaveInstanceState(data);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem)
    {
        // The base class handles the shared drawer items first, and its result is returned
        // unchanged; this activity only adds the question list item.
        boolean result = super.onNavigationItemSelected(menuItem);

        int id = menuItem.getItemId();
        if (id == R.id.question_list)
            openQuestionList();

        return result;
    }

    private void openQuestionList()
    {
        // Skips the swap when the list is already on screen, so a repeat tap does not replace it
        // with a fresh copy.
        if (!(getCurrentFragment() instanceof ReviewQuestionListFragment))
        {
            ReviewQuestionListFragment fragment = ReviewQuestionListFragment.newInstance();
            fragmentManager.replaceFragment(R.id.main_container, fragment, true);
        }
    }

    /**
     * Acts only in flashcard mode and while the stored flag says the guide is unseen. The overlay
     * locks the screen to portrait. Tapping it hides it, removes its listener, gives rotation back
     * to the user and sets the flag, so later calls do nothing.
     */
    public void showFlashcardGuide()
    {
        if (reviewSessionViewModel.getIsFlashcardMode() && !SimpleDataUtility.getHasSeenFlashcardGuide())
        {
            final View view = findViewById(R.id.flashcard_guide_overlay);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                view.setVisibility(View.GONE);
                view.setOnClickListener(null);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                SimpleDataUtility.setHasSeenFlashcardGuide(true);
            });
            // disables auto screen rotation on this activity
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
