package com.quataTec.Responseware.ui.courses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.courses.ParticipantState;
import com.quataTec.Responseware.entities.courses.Session;
import com.quataTec.Responseware.ui.OnItemClickListener;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.ui.VerticalListItemViewHolder;
import com.quataTec.Responseware.utility.DateUtility;

/**
 * Shows sessions with a close time when open and a start time otherwise.
 */
public class SessionsAdapter extends PagingDataAdapter<VerticalListItemViewHolder, Session> {

    public SessionsAdapter(View.OnClickListener errorRetryOnClickListener, OnItemClickListener<Session> onItemClickListener) {
        super(errorRetryOnClickListener, onItemClickListener);
    }

    @Override
    protected VerticalListItemViewHolder onCreateListItemViewHolder(ViewGroup parent) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.vertical_list_item_cell, parent, false);
        return new VerticalListItemViewHolder(rowView);
    }

    @Override
    protected void onBindListItemViewHolder(VerticalListItemViewHolder viewHolder, Session item) {
        viewHolder.itemContainer.setTitle(item.getName());

        // Any state other than OPEN is treated as not yet started and shows the start date.
        if (item.getSessionState() == SessionInfoState.OPEN) {
            // Formatted through the application context rather than the adapter context.
            String detailText = MainApplication.getApplication().getString(R.string.time_closes,
                    DateUtility.getSimpleDateTimeAsString(item.getEndDate()));
            viewHolder.itemContainer.setFirstBody(detailText);

            // The dot marks open sessions the participant has not yet entered.
            if (item.getParticipantState() == ParticipantState.IN_PROGRESS) {
                viewHolder.itemContainer.hideDot();
            } else {
                viewHolder.itemContainer.showDot();
            }
        } else {
            // The dot is not reset on this branch, so a recycled holder keeps whatever dot state
            // it last had.
            String detailText = MainApplication.getApplication().getString(R.string.time_starts,
                    DateUtility.getSimpleDateTimeAsString(item.getStartDate()));
            viewHolder.itemContainer.setFirstBody(detailText);
        }
    }
}
