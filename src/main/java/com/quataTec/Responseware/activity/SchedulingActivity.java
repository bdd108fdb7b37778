/*
 * Hosts the scheduling of one session in the navigation shell, with SchedulingFragment as home and
 * information and question list screens reached from the drawer. The session id arrives as a
 * string extra. onCreate checks that it parses as a UUID and passes either the parsed id or null
 * to SchedulingFragment. On the home screen of an unsubmitted session, back opens a
 * CancelConfirmDialogFragment. This activity is its callback and finishes the back navigation only
 * when the leave dialog is confirmed.
 */
package com.quataTec.Responseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.fragment.session.scheduling.SchedulingFragment;
import com.quataTec.Responseware.fragment.session.scheduling.SchedulingInformationFragment;
import com.quataTec.Responseware.fragment.session.scheduling.SchedulingQuestionListFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;

import java.util.UUID;

public class SchedulingActivity extends NavigationActivity implements CancelConfirmDialogFragment.CancelConfirmDialogCallback {
    /**
     * SESSION_ID is the intent extra key; LEAVE_SESSION_DIALOG tags the leave dialog so
     * onConfirmDialog can tell which dialog answered.
     */
    private static final String SESSION_ID = "sessionId";
    private static final String LEAVE_SESSION_DIALOG = "leaveSessionDialog";

    private ScheduledSessionViewModel scheduledSessionViewModel;

    /**
     * The id is passed as a plain string; onCreate checks whether it is a valid UUID.
     */
    public static Intent createIntent(Context context, String sessionId)
    {
        Intent intent = new Intent(context, SchedulingActivity.class);
        intent.putExtra(SESSION_ID, sessionId);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Later calls win: question_list is set visible and then hidden, and home is hidden twice.
        // The drawer ends with information and schedule shown and home, messaging and question
        // list hidden.
        navigationMenu.findItem(R.id.home).setVisible(false);
        navigationMenu.findItem(R.id.information).setVisible(true);
        navigationMenu.findItem(R.id.question_list).setVisible(true);
        navigationMenu.findItem(R.id.messaging).setVisible(false);
        navigationMenu.findItem(R.id.question_list).setVisible(false);
        navigationMenu.findItem(R.id.home).setVisible(false);
        navigationMenu.findItem(R.id.schedule).setVisible(true);

        // A non-null getSessionInfo means the view model already holds session data, and setup
        // below is skipped.
        scheduledSessionViewModel = MainApplication.viewModelFactory.get(ScheduledSessionViewModel.class, this);

        Intent intent = getIntent();

        if((intent.getStringExtra(SESSION_ID) != null) && (scheduledSessionViewModel.getSessionInfo() == null))
        {
            // A fresh launch builds the home fragment; on recreation from saved state, openHome
            // reopens the existing home screen instead.
            if (savedInstanceState == null)
            {
                // A malformed id such as "abc" makes isValidUUID false, so SchedulingFragment gets
                // null instead of UUID.fromString throwing here.
                if (isValidUUID(intent.getStringExtra(SESSION_ID))) {
                    setHome(SchedulingFragment.newInstance(java.util.UUID.fromString(intent.getStringExtra(SESSION_ID))));
                } else {
                    setHome(SchedulingFragment.newInstance(null));
                }
            }
            else
                openHome();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem)
    {
        // The base class handles the shared drawer items first, and its result is returned
        // unchanged.
        boolean result = super.onNavigationItemSelected(menuItem);

        int id = menuItem.getItemId();
        if (id == R.id.information)
        {
            openInformation();
        }
        else if (id == R.id.question_list)
            openQuestionList();

        return result;
    }

    @Override
    public void onBackPressed()
    {
        // Back is handled in order. An open drawer closes first. With an empty back stack and an
        // unsubmitted session, the leave dialog stands in for the default back action. In every
        // other case the default back handling runs.
        if (isDrawerOpen())
            closeDrawer();
        else
        {
            //Handle back pressed as leaving the session
            if (fragmentManager.get().getBackStackEntryCount() == 0 && !scheduledSessionViewModel.isSessionSubmitted())
                showLeaveSessionDialog();
            else
                super.onBackPressed();
        }
    }

    /**
     * Title, message and the leave and cancel button labels come from string resources; the tag is
     * what onConfirmDialog matches on.
     */
    private void showLeaveSessionDialog()
    {
        CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(
                getString(R.string.dialog_title_leave_session),
                getString(R.string.dialog_message_leave_session),
                getString(R.string.leave),
                getString(android.R.string.cancel));
        dialog.show(fragmentManager.get(), LEAVE_SESSION_DIALOG);
    }

    /**
     * Calls the base back handling directly, skipping this class's onBackPressed, which would
     * otherwise show the leave dialog again.
     */
    private void leave()
    {
        super.onBackPressed();
    }

    private void openInformation()
    {
        // Skips the swap when the information screen is already on screen, so a repeat tap does
        // not replace it with a fresh copy.
        if (!(getCurrentFragment() instanceof SchedulingInformationFragment))
        {
            SchedulingInformationFragment fragment = SchedulingInformationFragment.newInstance();
            fragmentManager.replaceFragment(R.id.main_container, fragment, true);
        }
    }

    private void openQuestionList()
    {
        if (!(getCurrentFragment() instanceof SchedulingQuestionListFragment))
        {
            SchedulingQuestionListFragment fragment = new SchedulingQuestionListFragment();
            fragmentManager.replaceFragment(R.id.main_container, fragment, true);
        }
    }

    @Override
    public View onCreateDialogView(String dialogTag, LayoutInflater inflater)
    {
        // No custom view is supplied for any dialog tag.
        return null;
    }

    @Override
    public void onCancelDialog(String dialogTag)
    {
        //Nothing to do
    }

    @Override
    public void onConfirmDialog(String dialogTag)
    {
        // Only a confirmed leave dialog acts, by running leave; confirmations from any other tag
        // are ignored.
        if (dialogTag.equals(LEAVE_SESSION_DIALOG))
            leave();
    }

    @Override
    public void onNeutralDialog(String dialogTag)
    {

    }

    @Override
    public void onDismissDialog(String dialogTag)
    {

    }

    /**
     * Returns true when UUID.fromString accepts the string and false when it throws
     * IllegalArgumentException; onCreate calls it only after checking that the extra is not null.
     */
    private boolean isValidUUID(String uuid)
    {
        try {
            java.util.UUID.fromString(uuid);
            return true;
        } catch (IllegalArgumentException e)
        {
            return false;
        }
    }
}
