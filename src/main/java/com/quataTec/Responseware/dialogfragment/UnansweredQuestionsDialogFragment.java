/*
 * Shows a full-screen, non-cancelable confirmation that lists the unanswered or edited questions
 * of the assigned self-paced test before submission. onCreateView builds the view and buttons, and
 * onActivityCreated fills the list from the SelfPacedDataModel taken from the application's
 * singleton factory. onStart then sets the title and the window size. Submit, cancel and tapping a
 * question all dismiss the dialog; submit and question taps first notify the SubmitTestListener,
 * which must be set beforehand.
 */
package com.quataTec.Responseware.dialogfragment;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.polling.SubmitTestListener;
import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionListAdapter;
import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionListItemDecoration;
import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionListListener;

public class UnansweredQuestionsDialogFragment extends DialogFragment implements PollingQuestionListListener {

	public static final String TAG = UnansweredQuestionsDialogFragment.class.getSimpleName();

	/**
	 * Set by the host through setSubmitTestListener; it must be non-null before submit is pressed
	 * or a question is tapped.
	 */
	private SubmitTestListener submitTestListener;
	private SelfPacedDataModel selfPacedDataModel;

	private View view;
	private RecyclerView mRecyclerView;
	private PollingQuestionListAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;

	public void setSubmitTestListener(SubmitTestListener submitTestListener) {
		this.submitTestListener = submitTestListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.dialog_submit_test_unanswered, container, false);
		mRecyclerView = view.findViewById(R.id.question_list_recyclerview);

		Button submitTestButton = view.findViewById(R.id.submit_test_button);
		submitTestButton.setOnClickListener(v -> {
			submitTestListener.submitClicked();
			dismiss();
		});

		Button cancelSubmitButton = view.findViewById(R.id.cancel_submit_button);
		cancelSubmitButton.setOnClickListener(v -> dismiss());

		// Back presses and outside taps cannot dismiss it, so only the two buttons or a list tap
		// close it.
		this.setCancelable(false);

		Paint divider = new Paint();
		divider.setColor(getResources().getColor(R.color.fragment_question_list_highlight));
		// A 2-pixel stroke in the highlight colour, handed to the item decoration used between
		// list rows.
		divider.setStrokeWidth(2);
		PollingQuestionListItemDecoration dividerItemDecoration = new PollingQuestionListItemDecoration(divider);
		mRecyclerView.addItemDecoration(dividerItemDecoration);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		selfPacedDataModel = MainApplication.singletonFactory.get(SelfPacedDataModel.class);
		// Without an assigned test there is nothing to list, so the dialog closes at once.
		if (selfPacedDataModel.getAssignedTest() != null) {
			final float density = getResources().getDisplayMetrics().density;
			// The screen height in dp. For example 1280 px at density
			// 2.0 gives 640 dp, which is enough room for the list.
			final float dpHeight = getResources().getDisplayMetrics().heightPixels / density;
			// On a short screen, say 600 px at density 2.0, which gives 300 dp, the list is hidden
			// and a warning message takes its place.
			if (dpHeight > 320) {
				mRecyclerView.setHasFixedSize(true);
				mLayoutManager = new LinearLayoutManager(view.getContext());
				mRecyclerView.setLayoutManager(mLayoutManager);
				// The adapter gets this fragment as its listener, so taps on a row come back
				// through onItemClicked.
				mAdapter = new PollingQuestionListAdapter(this, selfPacedDataModel.getUnansweredOrEditedQuestions(), selfPacedDataModel.getQuestionIndexCurrentlyViewed(), true);
				mRecyclerView.setAdapter(mAdapter);
			} else {
				mRecyclerView.setVisibility(View.GONE);
				TextView textView = view.findViewById(R.id.textView);
				textView.setText(R.string.dialog_message_no_list_submit_test_warning);
			}
		} else dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		dialog.setTitle(getString(R.string.submit_test));
		Window window = dialog.getWindow();
		if (window != null)
			window.setLayout(-1, -1);
	}

	@Override
	public void onItemClicked(int position) {
		// The tapped position is forwarded unchanged to the listener, and then the dialog closes.
		submitTestListener.onItemClicked(position);
		dismiss();
	}
}
