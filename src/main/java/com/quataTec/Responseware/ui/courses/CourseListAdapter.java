/*
 * Shows one course per row of a paged list in the shared vertical list cell, with the course name,
 * section code and instructor names. Click and retry handling are passed straight to the base
 * adapter.
 */
package com.quataTec.Responseware.ui.courses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.courses.Course;
import com.quataTec.Responseware.ui.OnItemClickListener;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.ui.VerticalListItemViewHolder;

public class CourseListAdapter extends PagingDataAdapter<VerticalListItemViewHolder, Course> {

    /**
     * Overwritten with the parent's context each time a row view is created.
     */
    private Context context;

    public CourseListAdapter(View.OnClickListener errorRetryOnClickListener, OnItemClickListener<Course> onItemClickListener) {
        super(errorRetryOnClickListener, onItemClickListener);
    }

    @Override
    protected VerticalListItemViewHolder onCreateListItemViewHolder(ViewGroup parent) {
        // Taken from the parent view so the inflater matches the list's theme.
        context = parent.getContext();
        View rowView = LayoutInflater.from(context).inflate(R.layout.vertical_list_item_cell, parent, false);
        return new VerticalListItemViewHolder(rowView);
    }

    @Override
    protected void onBindListItemViewHolder(VerticalListItemViewHolder viewHolder, Course item) {
        // No footer is set, so course rows use only the title and two body lines.
        viewHolder.itemContainer.setTitle(item.getName());
        viewHolder.itemContainer.setFirstBody(item.getSectionCode());
        viewHolder.itemContainer.setSecondBody(item.getInstructorNames());
    }
}
