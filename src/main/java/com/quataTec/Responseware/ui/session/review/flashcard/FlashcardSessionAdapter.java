/*
 * Pages through flashcards by mapping each pager position to a question index and creating a
 * FlashcardSessionPageFragment for that index.
 */
package com.quataTec.Responseware.ui.session.review.flashcard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quataTec.Responseware.fragment.session.review.flashcard.FlashcardSessionPageFragment;

import java.util.ArrayList;

public class FlashcardSessionAdapter extends FragmentStatePagerAdapter {


    private ArrayList<Integer> questionIndexMap;

    public FlashcardSessionAdapter(FragmentManager fm, ArrayList<Integer> questionIndexMap) {
        super(fm);
        this.questionIndexMap = questionIndexMap;
    }

    @Override
    public int getCount() {
        return questionIndexMap.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not the question index; with a map of [4, 0, 2], position 1 builds the
        // page for question 0.
        return FlashcardSessionPageFragment.newInstance(questionIndexMap.get(position));
    }

}
