/*
 * Holds a LiveData paged list of subclass-defined items together with a LiveData paging state,
 * both built from the factory that createDataSourceFactory returns. loadPagedList must run before
 * observePagedList or retryLastLoad, because those read fields that stay null until it has run.
 * The fetch pool is shared by list loads and retries and is shut down when the ViewModel is
 * cleared.
 */
package com.quataTec.Responseware.model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.quataTec.Responseware.api.loaders.PagingDataFactory;
import com.quataTec.Responseware.api.loaders.PagingDataSource;
import com.quataTec.Responseware.entities.PagingState;
import com.quataTec.Responseware.entities.paging.PagedItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

/**
 * PagingViewModel
 *
 * <p>ViewModel holding the paged list.</p>
 */

public abstract class PagingViewModel<ListItem extends PagedItem> extends BaseViewModel {

    /**
     * Follows whichever data source the factory currently exposes, so it keeps reporting after the
     * source is replaced.
     */
    private LiveData<PagingState> pagingState;
    private LiveData<PagedList<ListItem>> pagedList;
    private PagingDataFactory<ListItem> dataSourceFactory;
    private ExecutorService executor;

    /**
     * Becomes true after the first loadPagedList and stays true, since nothing resets the list to
     * null.
     */
    public boolean isPagedListLoaded() {
        return pagedList != null;
    }

    public void loadPagedList() {
        dataSourceFactory = createDataSourceFactory();
        // The pool of five threads is made once and reused; each call replaces the other fields,
        // so calling it again drops the old list.
        if (executor == null)
            executor = Executors.newFixedThreadPool(5);
        // switchMap re-points pagingState each time the factory posts a new data source, dropping
        // the old source's state.
        pagingState = Transformations.switchMap(dataSourceFactory.getDataSource(),
            (Function1<PagingDataSource, LiveData<PagingState>>) PagingDataSource::getPagingState);

        // Placeholders are off and both the initial load hint and the page size are 50, so the
        // first load and each later page ask for 50 items.
        PagedList.Config pagedListConfig = (new PagedList.Config.Builder())
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(50)
            .setPageSize(50).build();

        // Page fetches run on the shared pool rather than the main thread.
        pagedList = (new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig))
            .setFetchExecutor(executor)
            .build();
    }

    public void observePagedList(LifecycleOwner owner, Observer<PagedList<ListItem>>
        pagedListObserver, Observer<PagingState> pagingStateObserver) {
        // Removing this owner's observers first means repeated calls, for example after view
        // recreation, leave one observer per owner.
        pagedList.removeObservers(owner);
        pagedList.observe(owner, pagedListObserver);

        pagingState.removeObservers(owner);
        pagingState.observe(owner, pagingStateObserver);
    }

    public void retryLastLoad() {
        // Null until the factory has posted a source; in that case the retry does nothing.
        PagingDataSource<ListItem, ?> dataSource = dataSourceFactory.getDataSource().getValue();
        if (dataSource != null)
            executor.execute(dataSource::retryLastLoad);
    }

    /**
     * Called on every loadPagedList, so each call gets the factory this returns then.
     */
    public abstract PagingDataFactory<ListItem> createDataSourceFactory();

    @Override
    protected void onCleared() {
        super.onCleared();
        // The pool exists only if loadPagedList ran, hence the null check.
        if (executor != null)
            executor.shutdown();
    }

}
