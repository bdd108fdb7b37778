/*
 * Diff rules for paged items: two rows are the same item when their ids are equal, and need
 * rebinding when equals reports a difference.
 */
package com.quataTec.Responseware.ui;

import androidx.recyclerview.widget.DiffUtil;

import com.quataTec.Responseware.entities.paging.PagedItem;

public class PagingDiffCallback<T extends PagedItem> extends DiffUtil.ItemCallback<T> {
    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(T oldItem, T newItem) {
        return oldItem.equals(newItem);
    }
}
