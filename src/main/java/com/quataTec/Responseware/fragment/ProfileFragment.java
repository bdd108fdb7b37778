/*
 * Shows the user's account details from the shared AccountDataModel: name and role, email, mobile
 * id, clicker ids, an optional custom id and a list of Lms entries. update() fills the views from
 * the model. onResume and the swipe gesture start an AccountDataLoader refresh, and when that
 * refresh returns HTTP 200, update() runs again. EditProfileFragment opens in account_container
 * from two places: the edit menu action, offered only when the model reports editable fields, and
 * an argument set by an email change notification. The fragment also reports R.id.account as its
 * navigation item and sets the title.
 */
package com.quataTec.Responseware.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.account.LmsConnectionStatus;
import com.quataTec.Responseware.entities.user.Lms;
import com.quataTec.Responseware.entities.user.User;
import com.quataTec.Responseware.entities.user.UserRole;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.AccountDataLoader;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.ui.ListItemView;
import com.quataTec.Responseware.ui.SectionHeaderView;
import com.quataTec.Responseware.utility.Loggable;

import java.net.HttpURLConnection;

public class ProfileFragment extends BaseFragment implements NavItemFragment
{
    private ListItemView            userInfoItem;
    private ListItemView            userEmailItem;
    private ListItemView            mobileIdItem;
    private ListItemView            clickerIdsItem;
    private ListItemView            customIdItem;
    private SectionHeaderView       lmsListHeaderItem;
    private LinearLayout            lmsList;
    private SwipeRefreshLayout      swipeRefreshLayout;

    /**
     * One loader per fragment instance. Each refresh passes this fragment and onAccountDataLoaded
     * to it.
     */
    private final AccountDataLoader accountDataLoader = new AccountDataLoader();

    private static final String     FROM_EMAIL_CHANGE_NOTIFICATION = "fromEmailChangeNotification";

    /**
     * The flag is read once in onCreate. Passing true opens the edit screen right away.
     */
    public static ProfileFragment newInstance(boolean fromEmailChangeNotification)
    {
        Bundle args = new Bundle();
        args.putBoolean(FROM_EMAIL_CHANGE_NOTIFICATION, fromEmailChangeNotification);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavItemId()
    {
        return R.id.account;
    }

    @Override
    public void onCreate(
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The null check on savedInstanceState limits the jump to the first creation, so
        // recreating the fragment after a configuration change does not open the edit screen
        // again.
        if (savedInstanceState == null && getArguments() != null && getArguments().getBoolean(FROM_EMAIL_CHANGE_NOTIFICATION, false))
        {
            EditProfileFragment editProfileFragment = EditProfileFragment.newInstance();
            fragmentManager.replaceFragment(R.id.account_container, editProfileFragment, true);
        }
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        //Setup fields
        swipeRefreshLayout = rootView.findViewById(R.id.account_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        userInfoItem = rootView.findViewById(R.id.account_user_info);
        userEmailItem = rootView.findViewById(R.id.account_user_email);
        mobileIdItem = rootView.findViewById(R.id.account_mobile_id);
        clickerIdsItem = rootView.findViewById(R.id.account_clicker_ids);
        customIdItem = rootView.findViewById(R.id.account_custom_id);
        lmsListHeaderItem = rootView.findViewById(R.id.account_lms_list_header_item);
        lmsList = rootView.findViewById(R.id.account_lms_list);
        TextView readyForClass = rootView.findViewById(R.id.account_ready_for_class);
        readyForClass.setOnClickListener(this::onReadyForClassClick);

        // update() fills the views from whatever the model already holds, so cached data shows
        // before the refresh started in onResume completes.
        update();

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the data also reloads when the user comes back from the edit
        // screen or an external browser.
        onRefresh();
    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.navigation_drawer_profile));
        MainApplication.setCurrentScreen(parentActivity, "Profile");
    }

    @Override
    public void onCreateOptionsMenu(
            Menu menu,
            MenuInflater inflater)
    {
        // The check uses the model's state at the moment the menu is built.
        if (AccountDataModel.getInstance().hasEditableFields())
        {
            parentActivity.getMenuInflater().inflate(R.menu.action_menu_edit, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item)
    {
        if (item.getItemId() == R.id.action_edit)
        {
            EditProfileFragment editProfileFragment = EditProfileFragment.newInstance();
            fragmentManager.replaceFragment(R.id.account_container, editProfileFragment, true);
        }
        return super.onOptionsItemSelected(item);
    }

    public void update()
    {
        AccountDataModel dataModel = AccountDataModel.getInstance();
        User user = dataModel.getUser();
        // With no user in the model nothing changes, and the views keep their inflated content.
        if (user != null)
        {
            userInfoItem.setTitle(user.getFirstName() + " " + user.getLastName());
            userInfoItem.setIcon(R.drawable.ic_profile_user, R.color.color_on_surface);
            // Any role other than INSTRUCTOR is shown as participant.
            if (user.getRole() == UserRole.INSTRUCTOR)
            {
                userInfoItem.setFirstBody(getString(R.string.instructor));
            }
            else
            {
                userInfoItem.setFirstBody(getString(R.string.participant));
            }

            userEmailItem.setFirstBody(user.getEmail());
            mobileIdItem.setFirstBody(user.getResponseWareId());
            // The custom id row becomes visible only when the organization defines a label. If the
            // label exists but the user has no value, or the value is empty, the row shows the
            // none string.
            if (user.getOrganization() != null &&
                user.getOrganization().getCustomIdLabel() != null)
            {
                customIdItem.setVisibility(View.VISIBLE);
                customIdItem.setTitle(user.getOrganization().getCustomIdLabel());
                if (user.getCustomId() != null && !user.getCustomId().isEmpty())
                {
                    customIdItem.setFirstBody(user.getCustomId());
                }
                else
                {
                    customIdItem.setFirstBody(getString(R.string.none));
                }
            }
            // Up to three devices fill the first, second and third body lines, and unused lines
            // are set to null; an empty list shows none. Example: devices A and B give first A,
            // second B, third null. Five devices give A, B, C, D, E joined into the first line. A
            // null list also shows none.
            if (user.getDevices() != null)
            {
                if (user.getDevices().size() <= 3)
                {
                    clickerIdsItem.setFirstBody((user.getDevices().size() > 0) ? user.getDevices().get(0) : getString(R.string.none));
                    clickerIdsItem.setSecondBody((user.getDevices().size() > 1) ? user.getDevices().get(1) : null);
                    clickerIdsItem.setThirdBody((user.getDevices().size() > 2) ? user.getDevices().get(2) : null);
                }
                else
                {
                    String body = TextUtils.join(", ", user.getDevices());
                    clickerIdsItem.setFirstBody(body);
                }
            }
            else
            {
                clickerIdsItem.setFirstBody(getString(R.string.none));
            }
            // The rows are rebuilt each time, and removeAllViews drops those from the previous
            // update so repeated refreshes do not duplicate them. A null or empty list leaves the
            // old rows and header as they were.
            if (dataModel.getComputedLmsList() != null &&
                !dataModel.getComputedLmsList().isEmpty())
            {
                lmsList.removeAllViews();
                lmsListHeaderItem.setVisibility(View.VISIBLE);
                for (Lms lms : dataModel.getComputedLmsList())
                {
                    ListItemView lmsItem = new ListItemView(parentActivity);
                    // Each row's listener captures its own lms, so a click opens that entry's url.
                    lmsItem.setOnClickListener(clickedView -> onAccessLms(lms.getUrl()));
                    lmsItem.setTitle(lms.getName());
                    lmsItem.showDivider();
                    if (lms.getLmsConnectionStatus() == LmsConnectionStatus.CONNECTED)
                    {
                        lmsItem.setIcon(R.drawable.ic_circle_check_light, R.color.light_green);
                        // A connected entry shows its username in lower case, or a generic
                        // connected label when the username is null.
                        lmsItem.setFirstBody((lms.getUsername() != null) ? lms.getUsername().toLowerCase() : getString(R.string.lms_connected));
                    }
                    else
                    {
                        lmsItem.setIcon(R.drawable.ic_action_warning, R.color.light_yellow);
                        lmsItem.setFirstBody(getString(R.string.lms_not_connected));
                    }
                    lmsList.addView(lmsItem);
                }
            }
        }
    }

    private void onAccessLms(String url)
    {
        // The shared model is destroyed before the intent starts. This happens even if the launch
        // then fails and the exception is only logged.
        AccountDataModel.destroy();
        try
        {
            // Catching Exception covers ActivityNotFoundException, which is thrown when no app can
            // handle the url.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception exception)
        {
            Loggable.logException(TAG, exception);
        }
    }

    private void onReadyForClassClick(View v)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/student")));
    }

    private void onRefresh()
    {
        // The spinner is turned on here because this method runs from onResume as well as from the
        // swipe gesture.
        swipeRefreshLayout.setRefreshing(true);
        accountDataLoader.refresh(this, this::onAccountDataLoaded);
    }

    private void onAccountDataLoaded(Integer statusCode)
    {
        swipeRefreshLayout.setRefreshing(false);
        // Any other status only stops the spinner and keeps the current display.
        if (statusCode == HttpURLConnection.HTTP_OK)
        {
            update();
        }
    }
}
