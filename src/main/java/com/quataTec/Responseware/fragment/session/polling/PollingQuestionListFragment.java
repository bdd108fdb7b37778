package com.quataTec.Responseware.fragment.session.polling;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionListAdapter;
import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionListItemDecoration;
import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionListListener;

import java.util.ArrayList;

/**
 * This class is responsible for the view where the user can see all of the question in the session
 * and navigate throughout them
 */
public class PollingQuestionListFragment extends BaseFragment implements PollingQuestionListListener {

    public static String TAG = "PollingQuestionListFragment";
    private RecyclerView recyclerView;
    private PollingQuestionListAdapter questionListAdapter;
    private SelfPacedDataModel selfPacedDataModel;

    /**
     * The method responsible for return a new instance of PollingQuestionListFragment
     *
     * @return a new instance of PollingQuestionListFragment
     */
    public static PollingQuestionListFragment newInstance() {
        final Bundle args = new Bundle();
        final PollingQuestionListFragment fragment = new PollingQuestionListFragment();
        // An empty arguments bundle is attached so the fragment has arguments, even though none
        // are read.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_polling_question_list,container,false);

        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.question_list_recyclerview);
        // A fixed size is declared because the item count does not change once the adapter is set.
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(container.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        //Constructs the list item decoration.
        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.fragment_question_list_highlight));
        // The paint is handed to the item decoration, which draws the highlight using its colour
        // and a 2-pixel stroke.
        paint.setStrokeWidth(2.0f);
        recyclerView.addItemDecoration(new PollingQuestionListItemDecoration(paint));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selfPacedDataModel = MainApplication.singletonFactory.get(SelfPacedDataModel.class);

        displayQuestions();

        // Updates the list of questions whenever a new test is assigned
        selfPacedDataModel.observeAssignedTestChangedEvent(this, event -> displayQuestions());

        MainApplication.setCurrentScreen(parentActivity, "Self Paced Question List");
    }

    @Override
    public void onItemClicked(int position) {
        selfPacedDataModel.setQuestionListIndexSelected(position);
        // The chosen index is stored in the model before the back stack is cleared, so the screen
        // returned to can read it.
        fragmentManager.popAllBackStack();
    }

    /**
     * Creates new view adapter with the new question list and updates the view
     */
    private void displayQuestions() {
        // A new adapter is built each time a test is assigned, and nothing is shown while no test
        // is assigned.
        if (null == selfPacedDataModel.getAssignedTest()) {
            return;
        }
        // The cast requires getQuestions to return an ArrayList; any other List type throws
        // ClassCastException.
        final ArrayList<Question> questions = (ArrayList<Question>)selfPacedDataModel.getAssignedTest().getQuestions();

        questionListAdapter = new PollingQuestionListAdapter(this, questions,
                selfPacedDataModel.getQuestionIndexCurrentlyViewed(), false);

        recyclerView.setAdapter(questionListAdapter);
        // Scrolls so the question being viewed is visible when the list opens.
        recyclerView.scrollToPosition(selfPacedDataModel.getQuestionIndexCurrentlyViewed());
    }
}
