package com.quataTec.Responseware.model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * BaseViewModel
 *
 * <p>Base class for all ViewModel classes.</p>
 */
public abstract class BaseViewModel extends ViewModel {

    /**
     * Removes all previous observers of the MutableLiveData object and observes them
     * for any changes.
     *
     * @param liveData MutableLiveData object to be observed.
     * @param owner LifecycleOwner of the observer.
     * @param observer Observer object to subscribe to changes.
     * @param <C> Class of the data held by the MutableLiveData object.
     */
    protected <C> void safeObserve(MutableLiveData<C> liveData, LifecycleOwner owner,
                                   Observer<C> observer) {
        // Clearing first means repeated calls with the same owner leave one observer; it also
        // drops any other observer that owner had on this data.
        liveData.removeObservers(owner);
        liveData.observe(owner, observer);
    }
}
