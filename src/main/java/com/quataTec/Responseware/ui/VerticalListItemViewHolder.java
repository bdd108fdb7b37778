package com.quataTec.Responseware.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

/**
 * Holds the views for a vertical list item.  This is a class so we can reuse.
 */
public class VerticalListItemViewHolder extends RecyclerView.ViewHolder {

    public ListItemView itemContainer;

    public VerticalListItemViewHolder(@NonNull View itemView) {
        super(itemView);
        // Looked up once here so binding reuses the view instead of searching on every bind.
        itemContainer = itemView.findViewById(R.id.vertical_list_item_cell);
    }
}
