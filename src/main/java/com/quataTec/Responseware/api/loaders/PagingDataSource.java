/*
 * Positional source that fetches items through the subclass's makeApiCall and then blocks the
 * paging thread for up to 10 seconds on the returned RequestFuture. The HttpListener carries the
 * items into the paging callbacks. Each phase posts a PagingState for the UI to observe. The most
 * recent range and its callback are kept so retryLastLoad can repeat that range. makeApiCall must
 * return a future that is tied to the request it queues, or the wait ends only at the timeout.
 */
package com.quataTec.Responseware.api.loaders;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.android.volley.toolbox.RequestFuture;
import com.quataTec.Responseware.SingleLiveEvent;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.entities.PagingState;
import com.quataTec.Responseware.entities.paging.PagedItem;
import com.quataTec.Responseware.entities.paging.PagedResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class PagingDataSource<ListItem extends PagedItem, ListResponse extends PagedResponse<ListItem>>
        extends PositionalDataSource<ListItem>
{
    /**
     * Seconds that waitForApiCall waits on a future before posting a failure state.
     */
    private final long TIMEOUT = 10;
    private SingleLiveEvent<PagingState> pagingState = new SingleLiveEvent<>();
    /**
     * Set after each loadRange returns, replacing the previous range; read by retryLastLoad.
     */
    private PositionalDataSource.LoadRangeParams retryParams;
    private PositionalDataSource.LoadRangeCallback<ListItem> retryCallback;

    @Override
    public void loadInitial(@NonNull PositionalDataSource.LoadInitialParams params,
                            @NonNull final PositionalDataSource.LoadInitialCallback<ListItem> callback)
    {
        pagingState.postValue(PagingState.LOADING_INITIAL);

        HttpListener<ListResponse> httpListener = new HttpListener<ListResponse>()
        {
            @Override
            public void onSuccess(ListResponse pagedResponse)
            {
                // An empty first page posts FAILED_INITIAL_EMPTY and passes nothing to the initial
                // callback.
                if (pagedResponse.getList().isEmpty())
                {
                    pagingState.postValue(PagingState.FAILED_INITIAL_EMPTY);
                }
                else
                {
                    pagingState.postValue(PagingState.LOADED_INITIAL);

                    // A negative requested start becomes 0, matching the start that waitForApiCall
                    // sends.
                    int position = 0;

                    if (params.requestedStartPosition > 0)
                    {
                        position = params.requestedStartPosition;
                    }

                    callback.onResult(pagedResponse.getList(), position);
                }
            }

            @Override
            public void onError(HttpException httpException)
            {
                pagingState.postValue(PagingState.FAILED_INITIAL);
            }
        };

        // true selects the initial failure state if the wait times out or the future fails.
        waitForApiCall(params.requestedStartPosition, params.requestedLoadSize, httpListener, true);
    }

    @Override
    public void loadRange(@NonNull final PositionalDataSource.LoadRangeParams retryParams,
                          @NonNull final PositionalDataSource.LoadRangeCallback<ListItem> callback)
    {
        // Passes only the first result for this range to the paging callback.
        final PositionalDataSource.LoadRangeCallback<ListItem> onceCallback =
                new PositionalDataSource.LoadRangeCallback<ListItem>()
        {
            // Both the original load and a retry can report into this wrapper; synchronized so
            // that only the first of them reaches the paging callback, even when they report from
            // different threads.
            private boolean delivered;

            @Override
            public synchronized void onResult(@NonNull List<ListItem> data)
            {
                if (!delivered)
                {
                    delivered = true;
                    callback.onResult(data);
                }
            }
        };

        pagingState.postValue(PagingState.LOADING_NEXT);

        HttpListener<ListResponse> httpListener = new HttpListener<ListResponse>()
        {
            @Override
            public void onSuccess(ListResponse pagedResponse)
            {
                pagingState.postValue(PagingState.LOADED_NEXT);

                onceCallback.onResult(pagedResponse.getList());
            }

            @Override
            public void onError(HttpException httpException)
            {
                pagingState.postValue(PagingState.FAILED_NEXT);
            }
        };

        // This blocks until the response or the timeout. The retry fields are stored only
        // afterwards, so a retry issued during the wait repeats the previous range.
        waitForApiCall(retryParams.startPosition, retryParams.loadSize, httpListener, false);

        this.retryParams = retryParams;
        this.retryCallback = onceCallback;
    }

    protected abstract RequestFuture<ListResponse> makeApiCall(int start, int loadSize, HttpListener<ListResponse> listener);

    public SingleLiveEvent<PagingState> getPagingState()
    {
        return pagingState;
    }

    /**
     * Runs the request and the blocking wait on the calling thread. With no earlier range, it
     * posts only LOADING_NEXT.
     */
    public void retryLastLoad()
    {
        pagingState.postValue(PagingState.LOADING_NEXT);

        if(retryParams != null)
        {
            HttpListener<ListResponse> httpListener = new HttpListener<ListResponse>()
            {
                @Override
                public void onSuccess(ListResponse pagedResponse)
                {
                    pagingState.postValue(PagingState.LOADED_NEXT);

                    // Goes through the once-only wrapper, so a range that already delivered its
                    // items ignores the retried result.
                    retryCallback.onResult(pagedResponse.getList());
                }

                @Override
                public void onError(HttpException httpException)
                {
                    pagingState.postValue(PagingState.FAILED_NEXT);
                }
            };

            waitForApiCall(retryParams.startPosition, retryParams.loadSize, httpListener, false);
        }
    }

    /**
     * A start of zero or less is sent as 0. A timeout, an interrupt or a failed future posts the
     * initial or next failure state, picked by isInitialFailure.
     */
    public void waitForApiCall(int start, int loadSize, HttpListener<ListResponse> listener, boolean isInitialFailure)
    {
        if(start <= 0)
        {
            start = 0;
        }

        RequestFuture<ListResponse> future = makeApiCall(start, loadSize, listener);

        try
        {
            // The returned value is ignored; items reach the paging callbacks only through the
            // listener.
            future.get(TIMEOUT, TimeUnit.SECONDS); // this will block
        }
        catch (Exception e)
        {
            if (isInitialFailure)
            {
                pagingState.postValue(PagingState.FAILED_INITIAL);
            }
            else
            {
                pagingState.postValue(PagingState.FAILED_NEXT);
            }
        }
    }
}
