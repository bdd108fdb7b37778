/*
 * Base for the app's fragments: it caches the parent activity, parent fragment, wrapped fragment
 * managers and application in onCreate, and cancels its queued HTTP requests in onStop.
 */
package com.quataTec.Responseware.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.activity.BaseActivity;
import com.quataTec.Responseware.api.http.HttpRequestQueue;
import com.quataTec.Responseware.ui.FragmentManagerWrapper;

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the runtime subclass name, so requests tagged with it are the ones onStop cancels.
     */
    protected final String TAG = getClass().getSimpleName();
    protected BaseActivity parentActivity;
    protected BaseFragment parentFragment;
    protected FragmentManagerWrapper fragmentManager;
    protected FragmentManagerWrapper childFragmentManager;
    protected MainApplication mainApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These casts assume the host activity is a BaseActivity and any parent fragment is a
        // BaseFragment, and throw ClassCastException otherwise; parentFragment is null for a
        // top-level fragment.
        parentActivity = (BaseActivity) getActivity();
        parentFragment = (BaseFragment) getParentFragment();
        fragmentManager = new FragmentManagerWrapper(getFragmentManager());
        childFragmentManager = new FragmentManagerWrapper(getChildFragmentManager());
        mainApplication = MainApplication.getApplication();
    }

    @Override
    public void onStop(){
        HttpRequestQueue.getInstance().getRequestQueue().cancelAll(TAG);
        super.onStop();
    }

}
