/*
 * Binds one attendance record per row of a paged list, reusing the shared vertical list cell
 * layout. Each row shows the session name, its start and end time, the instructor's name, and an
 * absent marker when the record says the user missed the session.
 */
package com.quataTec.Responseware.ui.courses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.courses.AttendanceResult;
import com.quataTec.Responseware.entities.courses.AttendanceSessionStatus;
import com.quataTec.Responseware.ui.OnItemClickListener;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.ui.VerticalListItemViewHolder;
import com.quataTec.Responseware.utility.DateUtility;

public class AttendanceHistoryAdapter extends PagingDataAdapter<VerticalListItemViewHolder, AttendanceResult> {

    public AttendanceHistoryAdapter(View.OnClickListener errorRetryOnClickListener, OnItemClickListener<AttendanceResult> onItemClickListener) {
        super(errorRetryOnClickListener, onItemClickListener);
    }

    @Override
    protected VerticalListItemViewHolder onCreateListItemViewHolder(ViewGroup parent) {
        // The context is inherited from the base adapter, not taken from the parent view here.
        View rowView = LayoutInflater.from(context).inflate(R.layout.vertical_list_item_cell, parent, false);
        return new VerticalListItemViewHolder(rowView);
    }

    @Override
    protected void onBindListItemViewHolder(VerticalListItemViewHolder viewHolder, AttendanceResult item) {
        viewHolder.itemContainer.setTitle(item.getSessionName());
        viewHolder.itemContainer.setFirstBody(context.getString(R.string.date_range,
                DateUtility.getSimpleDateTimeAsString(item.getStartTime()), DateUtility.getSimpleDateTimeAsString(item.getEndTime())));
        viewHolder.itemContainer.setSecondBody(item.getInstructor().getName());
        // The status must be non-null, because equals is called on it.
        if (item.getStatus().equals(AttendanceSessionStatus.ABSENT)) {
            viewHolder.itemContainer.setFooter(context.getString(R.string.attendance_history_absent), R.color.color_primary);
        } else {
            // The footer is reset for every non-absent row, so a reused row never keeps an absent
            // label from an earlier binding.
            viewHolder.itemContainer.setFooter(null, 0);
        }
    }
}
