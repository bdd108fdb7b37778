/*
 * Binds the rows of a question list. Each row shows its one-based number, the subclass's text and
 * an optional tinted status icon, and tapping a row passes its position to the listener.
 * selectedPosition is final, so the highlight cannot move without a new adapter. Every part of a
 * row is set again on each bind, because the RecyclerView reuses rows.
 */
package com.quataTec.Responseware.ui.session;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

import java.util.Locale;

/**
 * Question list rows: number, question text and a status icon, with the selected row
 * highlighted. Subclasses supply the item count, text and icon; an icon id of 0 shows no icon.
 */
public abstract class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the index of the question picked from the list.
     */
    public interface QuestionListListener {
        void onItemClicked(int position);
    }

    private final QuestionListListener listener;
    private final int selectedPosition;

    public QuestionListAdapter(QuestionListListener listener, int selectedPosition) {
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    protected abstract String getQuestionText(int position);
    protected abstract int getIconResourceId(int position);
    protected abstract int getIconColorId(int position);
    protected abstract int getIconDescriptionId(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CellViewHolder cell = (CellViewHolder) holder;
        // Position 0 shows "1". Formatting with the default locale gives that locale's digits.
        cell.number.setText(String.format(Locale.getDefault(), "%d", position + 1));
        cell.text.setText(getQuestionText(position));

        int iconId = getIconResourceId(position);
        if (iconId != 0) {
            cell.icon.setImageResource(iconId);
            int colorId = getIconColorId(position);
            // A color id of 0 clears the tint, so a reused row does not keep the previous row's
            // color.
            if (colorId != 0) {
                cell.icon.setColorFilter(cell.icon.getResources().getColor(colorId));
            } else {
                cell.icon.clearColorFilter();
            }
            int descriptionId = getIconDescriptionId(position);
            // A description id of 0 leaves the icon with no accessibility description.
            cell.icon.setContentDescription(descriptionId != 0 ? cell.icon.getResources().getString(descriptionId) : null);
            cell.icon.setVisibility(View.VISIBLE);
        } else {
            cell.icon.setImageDrawable(null);
            cell.icon.setContentDescription(null);
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            cell.icon.setVisibility(View.INVISIBLE);
        }

        if (position == selectedPosition) {
            cell.itemView.setBackgroundColor(cell.itemView.getResources().getColor(R.color.fragment_question_list_highlight));
        } else {
            // Set explicitly because a recycled row may still carry the highlight.
            cell.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The lambda captures the position at bind time; it is replaced on each bind.
        cell.itemView.setOnClickListener(v -> listener.onItemClicked(position));
    }

    private static class CellViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView text;
        final ImageView icon;

        CellViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.question_list_cell_number);
            text = itemView.findViewById(R.id.question_list_cell_text);
            icon = itemView.findViewById(R.id.question_list_cell_icon);
        }
    }
}
