/*
 * Base screen for a scrolling list of questions, registered as the navigation item with the
 * question_list id. onCreateView inflates the layout and sets up the list, and onStart attaches
 * the subclass's adapter, scrolls to the question being viewed and fills the header text. The
 * three abstract methods supply that adapter, position and text.
 */
package com.quataTec.Responseware.fragment.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;
import com.quataTec.Responseware.ui.session.QuestionListAdapter;

public abstract class QuestionListFragment extends BaseFragment implements QuestionListAdapter.QuestionListListener, NavItemFragment {

    private RecyclerView questionListView;
    private TextView iconHeaderText;

    @Override
    public int getNavItemId() {
        return R.id.question_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_question_list, container, false);

        questionListView = (RecyclerView) view.findViewById(R.id.question_list);
        iconHeaderText = (TextView) view.findViewById(R.id.question_list_icon_header_text);

        // The list's size does not change with its content
        questionListView.setHasFixedSize(true);

        // add a layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        // A LinearLayoutManager built with no orientation lays the items out vertically.
        questionListView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Runs on every start, so coming back to the screen binds the adapter again and scrolls
        // again to the current question. With a null adapter the list and the header are left
        // untouched.
        if (getAdapter() != null) {

            // specify an adapter
            questionListView.setAdapter(getAdapter());

            // scroll to the last current question
            questionListView.scrollToPosition(getQuestionIndexCurrentlyViewed());

            // Copy Icon Header text into Header View of page
            iconHeaderText.setText(getIconHeaderText());

        }

    }

    protected abstract QuestionListAdapter getAdapter();

    /**
     * Adapter position handed to scrollToPosition, counted from zero.
     */
    protected abstract int getQuestionIndexCurrentlyViewed();

    protected abstract String getIconHeaderText();
}
