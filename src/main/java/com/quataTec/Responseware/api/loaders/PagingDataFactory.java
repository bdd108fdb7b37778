/*
 * Paging factory that builds a new PagingDataSource on every create call, such as after
 * invalidation, and posts it to LiveData so observers can reach the current source's state and
 * retry.
 */
package com.quataTec.Responseware.api.loaders;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.quataTec.Responseware.entities.paging.PagedItem;

public abstract class PagingDataFactory<ListItem extends PagedItem> extends DataSource.Factory<Integer, ListItem>
{
    private MutableLiveData<PagingDataSource> dataSource = new MutableLiveData<>();

    public MutableLiveData<PagingDataSource> getDataSource()
    {
        return dataSource;
    }

    @Override
    public DataSource<Integer, ListItem> create()
    {
        PagingDataSource livePagedListDataSource = createDataSource();
        dataSource.postValue(livePagedListDataSource);
        return livePagedListDataSource;
    }

    protected abstract PagingDataSource createDataSource();
}
