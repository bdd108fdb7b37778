/*
 * Creates and binds the session pages. It inflates one shared page layout and lets a subclass
 * build the holder for each view type. Binding updates the question view and, when present, the
 * answer view. A LockMode payload goes to handleLockMode on both views. Recycling asks both views
 * to remove their listeners.
 */
package com.quataTec.Responseware.ui.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.LockMode;

import java.util.List;

/**
 * Pager adapter with one session page per question. Subclasses give the item count, the view
 * type (0 multiple choice, 1 text entry, 2 hotspot, 3 info slide) and build the page views.
 * A LockMode passed to notifyItemChanged is applied to the page without a full rebind.
 */
public abstract class SessionAdapter extends RecyclerView.Adapter<SessionPageViewHolder> {
    /**
     * There is no constant for multiple choice: type 0 and any unknown value reach the default
     * branch.
     */
    private static final int TEXT_ENTRY = 1;
    private static final int HOTSPOT = 2;
    private static final int INFO_SLIDE = 3;

    @NonNull
    @Override
    public SessionPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_page, parent, false);
        switch (viewType) {
            case TEXT_ENTRY:
                return onCreateTextEntryPageViewHolder(view);
            case HOTSPOT:
                return onCreateHotspotPageViewHolder(view);
            case INFO_SLIDE:
                return onCreateInfoSlidePageViewHolder(view);
            default:
                return onCreateMultipleChoicePageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SessionPageViewHolder holder, int position) {
        // answerView is null for pages without an answer card, so every use checks it first.
        holder.questionView.updateView(position);
        if (holder.answerView != null) {
            holder.answerView.updateView(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SessionPageViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Under RecyclerView's contract, an empty payload list means a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        for (Object payload : payloads) {
            // Payloads of any other type are ignored and trigger no rebind.
            if (payload instanceof LockMode) {
                holder.questionView.handleLockMode(position, (LockMode) payload);
                if (holder.answerView != null) {
                    holder.answerView.handleLockMode(position, (LockMode) payload);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull SessionPageViewHolder holder) {
        super.onViewRecycled(holder);
        holder.questionView.recycleView();
        if (holder.answerView != null) {
            holder.answerView.recycleView();
        }
    }

    protected abstract SessionPageViewHolder onCreateMultipleChoicePageViewHolder(View view);
    protected abstract SessionPageViewHolder onCreateTextEntryPageViewHolder(View view);
    protected abstract SessionPageViewHolder onCreateHotspotPageViewHolder(View view);
    protected abstract SessionPageViewHolder onCreateInfoSlidePageViewHolder(View view);
}
