package com.quataTec.Responseware.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.PagingState;
import com.quataTec.Responseware.entities.paging.PagedItem;
import com.quataTec.Responseware.model.PagingViewModel;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.utility.AnimationUtility;

/**
 * Template class to generically handle Paged Lists within a fragment.
 */
public abstract class PagedListFragment<ListItemViewHolder extends RecyclerView.ViewHolder, ListItem extends PagedItem>
        extends BaseFragment
        implements MessageScreenFragment.MessageScreenCallback
{
    /**
     * Generic screen for a paged list. Subclasses supply the view model, the adapter and the two
     * error screens. It also serves as MessageScreenCallback, so a button on either error screen
     * triggers a full refresh.
     */
    private RecyclerView                                    contentView;
    private PagingDataAdapter<ListItemViewHolder, ListItem> adapter;

    private View                                            errorScreenView;
    private View                                            loadingScreenView;
    private SwipeRefreshLayout                              swipeRefreshLayout;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_paged_list, container, false);

        //Set up layout
        contentView = rootView.findViewById(R.id.paged_list_content);
        loadingScreenView = rootView.findViewById(R.id.paged_list_loading_screen);
        errorScreenView = rootView.findViewById(R.id.paged_list_error_screen);
        swipeRefreshLayout = rootView.findViewById(R.id.paged_list_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        AnimationUtility.setLoadingTransition(loadingScreenView, contentView);

        // The adapter is kept across view recreation, so it is only built the first time. The new
        // RecyclerView is then attached to the existing adapter.
        if (adapter == null)
        {
            adapter = getAdapter(this::onRetry);
        }
        contentView.setLayoutManager(new LinearLayoutManager(parentActivity));
        // Item animations are turned off for this list.
        contentView.setItemAnimator(null);
        contentView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Loading happens only if the view model has no list yet, so returning to the screen
        // reuses the loaded data. Observation is set up again on every start.
        if (!getViewModel().isPagedListLoaded())
        {
            getViewModel().loadPagedList();
        }
        getViewModel().observePagedList(this, this::handlePagedList, this::handlePagingState);
    }

    @Override
    public void onMessageScreenCallback()
    {
        refresh();
    }

    /**
     * Function that retrieves the ViewModel for this Paged List
     * @return Paged List ViewModel
     */
    @NonNull
    protected abstract PagingViewModel<ListItem> getViewModel();

    /**
     * Function that retrieves the Adapter for this Paged List
     * @return Paged List Adapter
     */
    @NonNull
    protected abstract PagingDataAdapter<ListItemViewHolder, ListItem> getAdapter(@NonNull View.OnClickListener retryCallback);

    /**
     * Function that retrieves the fragment to display when a generic network failure occurs.
     * @return Network failure message fragment
     */
    @NonNull
    protected abstract MessageScreenFragment getGenericErrorScreen();

    /**
     * Function that retrieves the fragment to display when an empty list is loaded.
     * @return Empty list message fragment
     */
    @NonNull
    protected abstract MessageScreenFragment getEmptyErrorScreen();

    /**
     * Method to notify the adapter of the newly retrieved paged list.
     * @param pagedList list of ListItems
     */
    private void handlePagedList(@NonNull final PagedList<ListItem> pagedList)
    {
        adapter.submitList(pagedList);
    }

    /**
     * Method to show the appropriate paged list state view.
     * @param pagingState state of the paged list
     */
    private void handlePagingState(@Nullable final PagingState pagingState)
    {
        // A null state is ignored and the views are left unchanged.
        if (pagingState != null)
        {
            adapter.setPagingState(pagingState);
        }
        else
        {
            return;
        }

        switch (pagingState)
        {
            // Any state other than these two failures counts as a list to display, including
            // states that are still loading.
            case FAILED_INITIAL:
            {
                //Initial load failed, show generic message
                showGenericError();
                break;
            }
            case FAILED_INITIAL_EMPTY:
            {
                //Empty list, show empty error message
                showEmptyError();
                break;
            }
            default:
            {
                //List is not empty, just show the list
                showList();
                break;
            }
        }
    }

    /**
     * Function to show the list, and stop the loading screen.
     */
    private void showList()
    {
        //if the refresh layout was visible stop it and scroll to top
        //used to tell the users the list refreshed
        if(swipeRefreshLayout.isRefreshing())
        {
            contentView.scrollToPosition(0);
        }
        swipeRefreshLayout.setRefreshing(false);
        errorScreenView.setVisibility(View.GONE);
        AnimationUtility.setContentLoadedTransition(loadingScreenView, contentView);
    }

    /**
     * Function to show the empty list error, and stop the loading screen.
     */
    private void showEmptyError()
    {
        MessageScreenFragment errorFragment = getEmptyErrorScreen();
        // The error screen is placed in the error container without a back stack entry, so the
        // back action does not return to the list.
        childFragmentManager.replaceFragment(R.id.paged_list_error_screen, errorFragment, false);
        contentView.setVisibility(View.GONE);
        AnimationUtility.setContentLoadedTransition(loadingScreenView, errorScreenView);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Function to show the list failure error, and stop the loading screen.
     */
    private void showGenericError()
    {
        swipeRefreshLayout.setRefreshing(false);
        MessageScreenFragment errorFragment = getGenericErrorScreen();
        childFragmentManager.replaceFragment(R.id.paged_list_error_screen, errorFragment, false);
        contentView.setVisibility(View.GONE);
        AnimationUtility.setContentLoadedTransition(loadingScreenView, errorScreenView);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Function to refresh the paged list screen.
     */
    protected void refresh()
    {
        errorScreenView.setVisibility(View.GONE);
        AnimationUtility.setLoadingTransition(loadingScreenView, contentView);
        getViewModel().loadPagedList();
        getViewModel().observePagedList(this, this::handlePagedList, this::handlePagingState);
    }

    /**
     * Callback for refresh layout to trigger refresh
     */
    private void onRefresh()
    {
        // The spinner is set explicitly because refresh() is also used by the error screens, where
        // no pull gesture has started it.
        swipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    /**
     * Callback for retry to trigger paged list retry
     */
    private void onRetry(@NonNull View retryView)
    {
        getViewModel().retryLastLoad();
    }
}
