package com.quataTec.Responseware.model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.SingleLiveEvent;

/**
 * NavigationViewModel.
 *
 */

public class NavigationViewModel extends BaseViewModel {

    /** MutableLiveData object for title. */
    private MutableLiveData<CharSequence> title;
    /** MutableLiveData object for the home button title. */
    private MutableLiveData<CharSequence> homeMenuItemTitle;
    /**
     * Holds no value until first set; isQuestionListVisible reads that as false.
     */
    private MutableLiveData<Boolean> isQuestionListVisible;
    /** Id for the current checked Menu item. */
    private int checkedMenuItemId;
    /** Event for navigation. */
    private SingleLiveEvent<Integer> navigationEvent;

    /**
     * Simple constructor for NavigationViewModel.
     */
    public NavigationViewModel() {
        // Zero means no menu item is checked; see hasCheckedMenuItemId.
        checkedMenuItemId = 0;
        title = new MutableLiveData<>();
        homeMenuItemTitle = new MutableLiveData<>();
        isQuestionListVisible = new MutableLiveData<>();
        navigationEvent = new SingleLiveEvent<>();
    }

    /**
     * Gets the checked menu item Id.
     *
     * @return int Menu item Id.
     */
    public int getCheckedMenuItemId() {
        return checkedMenuItemId;
    }

    /**
     * Sets the checked menu item Id.
     *
     * @param checkedMenuItemId Menu item Id.
     */
    public void setCheckedMenuItemId(int checkedMenuItemId) {
        this.checkedMenuItemId = checkedMenuItemId;
    }

    /**
     * Gets the Title.
     *
     * @return CharSequence
     */
    public CharSequence getTitle() {
        return title.getValue();
    }

    /**
     * Sets the Title.
     *
     * @param title CharSequence
     */
    public void setTitle(CharSequence title) {
        this.title.setValue(title);
    }

    /**
     * Sets the title observer.
     *
     * @param owner LifecycleOwner of the observer.
     * @param observer Observer for the title.
     */
    public void observeTitle(LifecycleOwner owner, Observer<CharSequence> observer) {
        safeObserve(title, owner, observer);
    }

    /**
     * Gets the title of the home menu item.
     *
     * @return CharSequence
     */
    public CharSequence getHomeMenuItemTitle() {
        return homeMenuItemTitle.getValue();
    }

    /**
     * Sets the title of the home menu item.
     *
     * @param title Title of the home menu item.
     */
    public void setHomeMenuItemTitle(CharSequence title) {
        this.homeMenuItemTitle.setValue(title);
    }

    public void observeHomeMenuItemTitle(LifecycleOwner owner, Observer<CharSequence> observer) {
        safeObserve(homeMenuItemTitle, owner, observer);
    }

    public boolean isQuestionListVisible() {
        // A value that was never set reads as false instead of throwing on unboxing.
        return isQuestionListVisible.getValue() != null && isQuestionListVisible.getValue();
    }

    public void setIsQuestionListVisible(boolean isQuestionListVisible) {
        this.isQuestionListVisible.setValue(isQuestionListVisible);
    }

    public void observeIsQuestionListVisible(LifecycleOwner owner, Observer<Boolean> observer) {
        safeObserve(isQuestionListVisible, owner, observer);
    }

    /**
     * Checks if there is an Id for the current checked Menu Item.
     *
     * @return boolean Has selected menu item.
     */
    public boolean hasCheckedMenuItemId() {
        return checkedMenuItemId != 0;
    }

    /**
     * Dispatches a navigation event to the given menu item, unless it is already checked.
     *
     * @param menuItemId Menu Item to navigate to.
     */
    public void dispatchNavigationEvent(int menuItemId) {
        // Navigating to the item already checked sends no event. The checked id is not updated
        // here; callers must call setCheckedMenuItemId.
        if (checkedMenuItemId != menuItemId)
            navigationEvent.setValue(menuItemId);
    }

    /**
     * Observes the value of the Menu ID to navigate to.
     *
     * @param owner LifeCycleOwner.
     * @param observer Observer for navigationEvent.
     */
    public void observeNavigationEvent(LifecycleOwner owner, Observer<Integer> observer) {
        // Unlike the other observe methods, this does not remove earlier observers, so repeated
        // calls with one owner add more than one.
        navigationEvent.observe(owner, observer);
    }
}
