/*
 * Shows one web page in an embedded WebView. The URL travels from createIntent through the intent
 * extras to onCreate, which sets up the toolbar, attaches a WebViewClient and loads the page. The
 * client's page start and finish callbacks fill the host and title views and switch between the
 * loading screen and the web view. The menu items act on whatever page the WebView is showing at
 * that moment.
 */
package com.quataTec.Responseware.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.utility.AnimationUtility;

/**
 * In-app browser for links tapped in question content. The toolbar shows the page title and host;
 * the menu refreshes the page or opens it in an external browser.
 */
public class BrowserActivity extends AppCompatActivity {
    /**
     * Extra key that createIntent writes and onCreate reads; both must use the same key, or the
     * page URL is lost.
     */
    private static final String URL = "url";

    private WebView webView;
    private TextView titleTextView;
    private TextView hostUrlTextView;
    private View loadingScreen;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        Toolbar toolbar = findViewById(R.id.browser_toolbar);
        setSupportActionBar(toolbar);
        // The title and host views replace the default title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which closes this
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleTextView = findViewById(R.id.browser_toolbar_title);
        hostUrlTextView = findViewById(R.id.browser_toolbar_host_url);
        loadingScreen = findViewById(R.id.browser_loading_screen);
        webView = findViewById(R.id.browser_web_view);

        // JavaScript and DOM storage are both turned on so that pages depending on scripts and
        // local storage can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView and gives the page
        // callbacks below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The host is set again at every page start, so it follows redirects and tapped
                // links rather than staying on the first URL.
                hostUrlTextView.setText(Uri.parse(url).getHost());
                AnimationUtility.setLoadingTransition(loadingScreen, webView);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title is read only when the page has finished, since the WebView has it by
                // then.
                titleTextView.setText(view.getTitle());
                AnimationUtility.setContentLoadedTransition(loadingScreen, webView);
            }
        });

        // If the intent has no url extra, getStringExtra returns null.
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_browser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // getUrl gives the page now shown, so after the user has moved through links the external
        // browser opens that page and not the first URL.
        if (item.getItemId() == R.id.action_open_in_browser) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
        } else if (item.getItemId() == R.id.action_refresh) {
            webView.reload();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Items handled above are reported as consumed; any other item was already passed on to
        // the superclass.
        return true;
    }
}
