/*
 * Base listener that runs an API call, stitches pages together when the result is a PagedResponse,
 * and publishes one ApiResponseEvent per finished load through a SingleLiveEvent. load starts a
 * call only if none is running, and subclasses implement makeApiCall, passing themselves as the
 * HttpListener. The accumulated response and offset reset after every completed load or error.
 */
package com.quataTec.Responseware.api.loaders;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.SingleLiveEvent;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.entities.paging.PagedResponse;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ApiResponseLoader<T> implements HttpListener<T>
{
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * First page of the current load; later pages are appended to its list.
     */
    private T response;
    private SingleLiveEvent<ApiResponseEvent<T>> responseEvent = new SingleLiveEvent<>();
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Number of items gathered so far; zero means the next response is a first page.
     */
    private int currentOffset = 0;

    public void load(LifecycleOwner lockedActivity, Observer<ApiResponseEvent<T>> responseObserver)
    {
        if(lockedActivity != null && responseObserver != null)
        {
            // Removing this owner's observers first keeps repeated loads from stacking duplicate
            // observers.
            responseEvent.removeObservers(lockedActivity);
            responseEvent.observe(lockedActivity, responseObserver);
        }

        // A load requested while one is running only rebinds the observer, and its result arrives
        // when the running call finishes.
        if(!isLoading.get())
        {
            isLoading.set(true);
            
            makeApiCall(currentOffset);
        }
    }

    /**
     * Returns true when the load is complete. Example: maxResults 25 and pages of 10, 10 and 5
     * give offsets 10, 20 and 25, with a new call after each of the first two. An empty page also
     * stops paging.
     */
    private boolean handlePaging(T response)
    {
        if(currentOffset == 0)
        {
            this.response = response;
        }

        if(response instanceof PagedResponse)
        {
            PagedResponse thisResponse = (PagedResponse) this.response;
            PagedResponse pagedResponse = (PagedResponse) response;

            if(currentOffset != 0)
            {
                thisResponse.addList(pagedResponse.getList());
            }
            
            currentOffset = thisResponse.getList().size();
            
            int maxResults = thisResponse.getPagingInfo().getMaxResults();
            
            if(currentOffset < maxResults && pagedResponse.getList().size() > 0)
            {
                makeApiCall(currentOffset);

                return false;
            }
        }

        return true;
    }

    @Override
    public void onSuccess(T response)
    {
        if(handlePaging(response))
        {
            currentOffset = 0;
            isLoading.set(false);

            responseEvent.setValue(new ApiResponseEvent<T>(this.response, null));
        }
    }

    @Override
    public void onError(HttpException httpException)
    {
        currentOffset = 0;
        response = null;
        isLoading.set(false);

        responseEvent.setValue(new ApiResponseEvent<T>(null, httpException));
    }

    public abstract void makeApiCall(Integer offset);
}
