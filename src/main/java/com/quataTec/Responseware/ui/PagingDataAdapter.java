/*
 * PagedListAdapter base that shows paged items plus an optional trailing row for paging state.
 * While the next page is loading or has failed, one extra row is appended and bound as a spinner
 * or as an error with retry. setPagingState keeps RecyclerView notifications in step as that row
 * appears, disappears or changes. Subclasses only create and bind ordinary item holders, and the
 * adapter wires item clicks to the listener.
 */
package com.quataTec.Responseware.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.PagingState;
import com.quataTec.Responseware.entities.paging.PagedItem;

public abstract class PagingDataAdapter<ListItemViewHolder extends RecyclerView.ViewHolder,
        ListItem extends PagedItem> extends PagedListAdapter<ListItem, RecyclerView.ViewHolder> {
    private static final int TYPE_PROGRESS = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created.
     */
    protected Context context;
    private PagingState pagingState;
    private OnItemClickListener<ListItem> onClickItem;
    private View.OnClickListener onRetry;

    public PagingDataAdapter(View.OnClickListener onRetry, OnItemClickListener<ListItem> onClick) {
        super(new PagingDiffCallback<>());
        this.onRetry = onRetry;
        this.onClickItem = onClick;
    }

    public void setPagingState(PagingState state) {
        // The extra row is checked before and after the change, and getItemCount already reflects
        // the new state when notifying; with 10 items, going from LOADING_NEXT to null drops the
        // count from 11 to 10, and position 10, the old extra row, is removed.
        PagingState previousState = pagingState;
        boolean hadExtraRow = hasExtraRow();
        pagingState = state;
        boolean hasExtraRow = hasExtraRow();

        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                notifyItemRemoved(getItemCount());
            } else {
                // With 10 items, going from null to FAILED_NEXT makes the count 11 and inserts
                // position 10.
                notifyItemInserted(getItemCount() - 1);
            }
        } else if (hasExtraRow && previousState != state) {
            // Switching between LOADING_NEXT and FAILED_NEXT rebinds the last row to swap the
            // spinner and the error view.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    protected abstract ListItemViewHolder onCreateListItemViewHolder(ViewGroup parent);

    protected abstract void onBindListItemViewHolder(ListItemViewHolder holder, ListItem item);

    @Override
    public int getItemViewType(int position) {
        if (hasExtraRow() && position == getItemCount() - 1) {
            return TYPE_PROGRESS;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row sits after all paged items, so every lower position maps straight onto
        // getItem.
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_PROGRESS) {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_item_cell, parent, false);
            return new ProgressItemViewHolder(view);
        } else {
            return onCreateListItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any other holder is cast to the subclass holder type; null items, such as unloaded
        // placeholders, are left unbound.
        if (pagingState != null && holder instanceof ProgressItemViewHolder) {
            onBindProgressItemViewHolder((ProgressItemViewHolder) holder);
        } else {
            ListItem item = getItem(position);
            if (item != null) {
                if (onClickItem != null) {
                    // The listener is set again on each bind so a recycled holder reports its
                    // current item.
                    holder.itemView.setOnClickListener(view -> onClickItem.onClick(item));
                }
                onBindListItemViewHolder((ListItemViewHolder) holder, item);
            }
        }
    }

    private boolean hasExtraRow() {
        return pagingState != null &&
                (pagingState == PagingState.LOADING_NEXT ||
                        pagingState == PagingState.FAILED_NEXT);
    }

    private void onBindProgressItemViewHolder(ProgressItemViewHolder holder) {
        holder.retryButton.setOnClickListener(onRetry);
        if (pagingState == PagingState.FAILED_NEXT) {
            holder.progressBar.setVisibility(View.GONE);
            holder.errorContainer.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.errorContainer.setVisibility(View.GONE);
        }
    }
}
