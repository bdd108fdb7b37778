package com.quataTec.Responseware.model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * BaseSingleton
 *
 * <p>Base class for all singleton classes.</p>
 */

public abstract class BaseSingleton {

    /**
     * Protected so only subclasses can construct an instance.
     */
    protected BaseSingleton() {}

    /**
     * Removes all previous observers of the MutableLiveData object and observes them for any changes.
     *
     * @param liveData MutableLiveData object to be observed.
     * @param owner LifecycleOwner of the observer.
     * @param observer Observer object to subscribe to changes.
     * @param <C> Class of the data held by the MutableLiveData object.
     */
    protected <C> void safeObserve(MutableLiveData<C> liveData, LifecycleOwner owner, Observer<C> observer) {
        // Clearing first means calling this again with the same owner leaves one observer, not
        // two.
        liveData.removeObservers(owner);
        liveData.observe(owner, observer);
    }
}
