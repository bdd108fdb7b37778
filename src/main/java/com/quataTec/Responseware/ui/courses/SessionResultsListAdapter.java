/*
 * Fills a horizontal list cell for each session result in a paged list. Each row shows the session
 * name, a date, the score and possible score, a percentage grade and a status footer. Unlicensed
 * results always show dashes for the score and grade. The footer depends on the participation
 * status and on whether the session is closed.
 */
package com.quataTec.Responseware.ui.courses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.courses.SessionResult;
import com.quataTec.Responseware.entities.courses.UserSessionStatus;
import com.quataTec.Responseware.ui.HorizontalListItemViewHolder;
import com.quataTec.Responseware.ui.OnItemClickListener;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.utility.DateUtility;

import java.text.DecimalFormat;

public class SessionResultsListAdapter extends PagingDataAdapter<HorizontalListItemViewHolder, SessionResult> {

    public SessionResultsListAdapter(View.OnClickListener errorRetryOnClickListener, OnItemClickListener<SessionResult> onItemClickListener) {
        super(errorRetryOnClickListener, onItemClickListener);
    }

    @Override
    protected HorizontalListItemViewHolder onCreateListItemViewHolder(ViewGroup parent) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item_cell, parent, false);
        return new HorizontalListItemViewHolder(rowView);
    }

    @Override
    protected void onBindListItemViewHolder(HorizontalListItemViewHolder viewHolder, SessionResult item) {
        viewHolder.itemContainer.setTitle(item.getName());

        // The submission date is preferred over the end date. If both are null, the first body is
        // not set.
        if (item.getDateSubmitted() != null) {
            viewHolder.itemContainer.setFirstBody(DateUtility.getSimpleDateAsString(item.getDateSubmitted()));
        } else if (item.getDateEnded() != null) {
            viewHolder.itemContainer.setFirstBody(DateUtility.getSimpleDateAsString(item.getDateEnded()));
        }

        // These placeholders stay in place when the user is unlicensed or a value is missing.
        String score = "-";
        String possibleScore = "-";
        String grade = "- %";

        if (item.getUserSessionStatus() != UserSessionStatus.UNLICENSED) {
            if (item.getGrade() != null) {
                // The percent pattern multiplies by 100 and keeps at most one decimal, so 0.875
                // gives 87.5% and 1.0 gives 100%.
                grade = new DecimalFormat("0.#%").format(item.getGrade());
            }
            // Both values are required. If either is null, both sides keep their dash, so the row
            // never shows a half-filled "8 / -".
            if (item.getScore() != null && item.getPossibleScore() != null) {
                // The pattern "0.#" drops a zero fraction, so 7.0 shows as 7 and 8.5 shows as 8.5.
                DecimalFormat format = new DecimalFormat("0.#");
                score = format.format(item.getScore());
                possibleScore = format.format(item.getPossibleScore());
            }
        }

        viewHolder.itemContainer.setSecondBody(score + " / " + possibleScore);
        viewHolder.itemContainer.setThirdBody(grade);

        // The status must be non-null, because a switch on a null enum throws.
        switch (item.getUserSessionStatus()) {
            case UNLICENSED:
                viewHolder.itemContainer.setFooter(context.getString(R.string.session_result_unlicensed), R.color.light_orange);
                break;
            case DID_NOT_PARTICIPATE:
                if (item.getSessionState() == SessionInfoState.CLOSED) {
                    // A missed session is reported as final only when it is closed. Otherwise the
                    // user is warned that it is still open, with only the end date shown.
                    viewHolder.itemContainer.setFooter(context.getString(R.string.session_result_did_not_participate), R.color.color_primary);
                } else {
                    // The date is passed as a format argument, as in the default branch.
                    String message = context.getString(R.string.session_not_closed_overview_warning,
                            DateUtility.getSimpleDateAsString(item.getDateEnded()));
                    viewHolder.itemContainer.setFooter(message, R.color.light_orange);
                }
                break;
            // Any other status clears the footer for a closed session, or warns with the full end
            // date and time while the session is still open.
            default:
                if (item.getSessionState() == SessionInfoState.CLOSED) {
                    viewHolder.itemContainer.setFooter(null, 0);
                } else {
                    String message = context.getString(R.string.session_not_closed_overview_warning,
                            DateUtility.getSimpleDateTimeAsString(item.getDateEnded()));
                    viewHolder.itemContainer.setFooter(message, R.color.light_orange);
                }
        }
    }
}
