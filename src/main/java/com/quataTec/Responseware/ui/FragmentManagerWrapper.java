/*
 * Thin wrapper over a FragmentManager that builds and commits transactions to add, replace and
 * remove fragments, look them up, and clear the back stack. The shorter add and replace overloads
 * pass a null tag and no back-stack entry to the four-argument forms unless told otherwise, so
 * those forms hold all the transaction logic.
 */
package com.quataTec.Responseware.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentManagerWrapper {
    private final FragmentManager manager;

    public FragmentManagerWrapper(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentManager get() {
        return this.manager;
    }

    public void removeFragment(Fragment fragment) {
        // commitNow runs the removal synchronously, while add and replace use commit, which runs
        // later on the main thread.
        manager.beginTransaction()
                .remove(fragment)
                .commitNow();
    }

    public void addFragment(int layout, Fragment fragment) {
        addFragment(layout, fragment, null, false);
    }

    public void addFragment(int layout, Fragment fragment, boolean addToBackStack) {
        addFragment(layout, fragment, null, addToBackStack);
    }

    public void addFragment(int layout, Fragment fragment, String tag) {
        addFragment(layout, fragment, tag, false);
    }

    public void addFragment(int layout, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction().add(layout, fragment, tag);
        if (addToBackStack) {
            // The tag doubles as the back-stack entry name, so with a null tag the entry is
            // unnamed.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void replaceFragment(int layout, Fragment fragment) {
        replaceFragment(layout, fragment, null, false);
    }

    public void replaceFragment(int layout, Fragment fragment, boolean addToBackStack) {
        replaceFragment(layout, fragment, null, addToBackStack);
    }

    public void replaceFragment(int layout, Fragment fragment, String tag) {
        replaceFragment(layout, fragment, tag, false);
    }

    public void replaceFragment(int layout, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction().replace(layout, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Unchecked cast: a fragment of another type fails with ClassCastException where the caller
     * assigns it, and an unknown tag returns null.
     */
    public <T extends Fragment> T findFragment(String tag) {
        return (T) manager.findFragmentByTag(tag);
    }

    public <T extends Fragment> T findFragment(int id) {
        return (T) manager.findFragmentById(id);
    }

    public boolean popAllBackStack() {
        if (manager.getBackStackEntryCount() > 0) {
            // Popping inclusively back to the id of the bottom entry empties the whole back stack
            // at once; returns false when the stack was already empty.
            return manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return false;
    }
}
