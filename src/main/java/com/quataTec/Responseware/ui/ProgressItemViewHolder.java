/*
 * Holder for the trailing paging row, looking up its progress bar, error container and retry
 * button once, so the adapter can switch between the loading and failure displays.
 */
package com.quataTec.Responseware.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

public class ProgressItemViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public Button retryButton;
    public View errorContainer;

    public ProgressItemViewHolder(View view) {
        super(view);
        progressBar = view.findViewById(R.id.progress_item_cell_bar);
        errorContainer = view.findViewById(R.id.progress_item_cell_error_container);
        retryButton = view.findViewById(R.id.progress_item_cell_retry_button);
    }
}
