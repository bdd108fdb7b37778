/*
 * RecyclerView holder that looks up the list item cell once in its constructor and exposes it as
 * itemContainer for binding.
 */
package com.quataTec.Responseware.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

public class HorizontalListItemViewHolder extends RecyclerView.ViewHolder {
    public ListItemView itemContainer;
    public HorizontalListItemViewHolder(View view) {
        super(view);
        itemContainer = view.findViewById(R.id.horizontal_list_item_cell);
    }
}
