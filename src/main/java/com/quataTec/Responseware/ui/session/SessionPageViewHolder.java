package com.quataTec.Responseware.ui.session;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

/**
 * Holds a session page: the question view goes in the top container, the answer view in the
 * bottom card, which is hidden when there is no answer view (info slides).
 */
public class SessionPageViewHolder extends RecyclerView.ViewHolder {
    final SessionPageView questionView;
    /**
     * Null for pages without an answer view, so every use must check for null.
     */
    final SessionPageView answerView;

    public SessionPageViewHolder(View view, SessionPageView questionView, SessionPageView answerView) {
        super(view);
        this.questionView = questionView;
        this.answerView = answerView;

        ViewGroup topContainer = view.findViewById(R.id.session_page_top_container);
        // Added once when the holder is built. Rebinding reuses these view instances and never
        // adds them again.
        topContainer.addView(questionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View bottomCard = view.findViewById(R.id.session_page_bottom_card);
        if (answerView != null) {
            ViewGroup bottomContainer = view.findViewById(R.id.session_page_bottom_container);
            // Wraps content height, so the card shrinks to fit the answer view.
            bottomContainer.addView(answerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bottomCard.setVisibility(View.VISIBLE);
        } else {
            bottomCard.setVisibility(View.GONE);
        }
    }
}
