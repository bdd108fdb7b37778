/*
 * Shows the bundled open source licenses page in a WebView that survives view recreation. The
 * first onCreateView loads a local asset into the inflated WebView. Later calls detach that same
 * WebView from its old parent and return it as the root view, so the page is not loaded again.
 * onDestroy drops the reference, so a new instance starts from a fresh layout.
 */
package com.quataTec.Responseware.fragment.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.NavigationViewModel;

/**
 * A {@link BaseFragment} for displaying open source acknowledgements.
 */
public class LegalFragment extends BaseFragment {

    /**
     * Loads webpage for display.
     */
    private WebView webView;

    /**
     * Factory function to get new instance of {@link LegalFragment}.
     *
     * @return an instance of {@link LegalFragment}
     */
    public static LegalFragment newInstance() {
        Bundle args = new Bundle();
        LegalFragment fragment = new LegalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_legal, container, false);
        setHasOptionsMenu(true);

        // webView is null only before the first view creation or after onDestroy. Otherwise it
        // still holds the WebView from the previous view.
        if (webView == null) {
            webView = v.findViewById(R.id.legal_webview);
            webView.loadUrl("file:///android_asset/open_source_licenses.html");
            return v;
        } else {
            // Reuse the existing web view, detached from its previous parent
            ViewGroup parent = (ViewGroup)webView.getParent();

            if (parent != null) {
                // An Android view can have only one parent. It must be removed here before being
                // returned for attachment, or the framework throws IllegalStateException when
                // adding it.
                parent.removeView(webView);
            }
        }

        // On this path the freshly inflated v is discarded, and the kept WebView becomes the
        // fragment's root view.
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "Acknowledgements");

        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.about_open_source_licenses));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView = null;
    }
}
