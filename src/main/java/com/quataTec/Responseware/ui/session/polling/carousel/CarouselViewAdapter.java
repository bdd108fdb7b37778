/*
 * Binds one numbered state button per question, marks it answered or edited, and sizes it as
 * selected or standard by comparing its position with selectedIndex. Clicks are forwarded to the
 * carousel view, which centers the button. setSelectedIndex stores the selection and can push it
 * to the test fragment, but it does not rebind. Callers therefore call notifyDataSetChanged
 * afterward, as CarouselView does. The question list is held by reference, so the item count
 * follows that list's current size.
 */
package com.quataTec.Responseware.ui.session.polling.carousel;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.fragment.session.polling.TestFragment;
import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionStateButton;

import java.util.List;
import java.util.Locale;

public class CarouselViewAdapter extends RecyclerView.Adapter<CarouselViewHolder> {

    private CarouselView carouselView;
    private TestFragment testFragment;
    private List<Question> questions;

    /**
     * Starts at 0, so the first button is drawn selected before any call to setSelectedIndex.
     */
    private int selectedIndex;

    public CarouselViewAdapter(TestFragment testFragment, CarouselView carouselView, List<Question> questions) {
        this.testFragment = testFragment;
        this.carouselView = carouselView;
        this.questions = questions;
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.question_state_button, parent, false);

        return new CarouselViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CarouselViewHolder holder, int position) {
        // Position must lie within the question list; the list is indexed directly.
        Question question = questions.get(position);
        PollingQuestionStateButton carouselButton = holder.getCarouselButton();
        // Both branches below set width, height and all three margins on these params, because a
        // recycled holder keeps whatever size its previous binding gave it.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getCarouselButton().getLayoutParams();
        Context context = carouselButton.getContext();

        // button numbers start at 1
        carouselButton.setText(String.format(Locale.getDefault(), "%d", (position + 1)));
        carouselButton.setAnswered(question.hasResponses());
        carouselButton.setEdited(question.hasEditedTextResponse());

        // the size and margin dimensions depend on whether this is the selected position
        if (position == selectedIndex) {
            // the selected button uses the selected dimensions
            params.width = (int) context.getResources().getDimension(R.dimen.carousel_button_selected);
            params.height = (int) context.getResources().getDimension(R.dimen.carousel_button_selected);

            params.topMargin = (int) context.getResources().getDimension(R.dimen.carousel_button_margin_top_selected);
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.carousel_button_margin_left_selected);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.carousel_button_margin_right_selected);

            carouselButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.carousel_button_text_size_selected));
        } else {
            // anything other than selected is the same size (standard, as defined by dimens)
            params.width = (int) context.getResources().getDimension(R.dimen.carousel_button_standard);
            params.height = (int) context.getResources().getDimension(R.dimen.carousel_button_standard);

            params.topMargin = (int) context.getResources().getDimension(R.dimen.carousel_button_margin_top_standard);
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.carousel_button_margin_left_standard);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.carousel_button_margin_right_standard);

            carouselButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.carousel_button_text_size));
        }

        // update the carousel to center the newly selected child
        carouselButton.setOnClickListener(click -> {
            carouselView.onChildClicked(click);
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /*
     * Stores the selected index and optionally moves the slide pager to it
     */
    public void setSelectedIndex(int index, boolean updateSlidePager) {
        selectedIndex = index;

        if (updateSlidePager) {
            testFragment.setQuestion(index, true);
        }
    }

}
