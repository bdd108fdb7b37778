package com.quataTec.Responseware.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.BrowserActivity;

import java.nio.charset.StandardCharsets;

/**
 * A simple custom {@link FrameLayout} that houses a {@link WebView}. Touch events only reach the
 * {@link WebView} while Url loading is overridden. In addition, this will place the
 * {@link WebView} in front of an empty view that will handle accessibility events. This will
 * prevent the {@link WebView} from handling any of it's own accessibility events. The class will
 * also support basic operations required to show different content on the {@link WebView}.
 */
public class SessionWebView extends FrameLayout {
    /**
     * Inflated from R.layout.session_web_view in init; never null once a constructor returns.
     */
    private WebView webView;
    private View accessibility;
    /**
     * Defines if a Url loading request in the {@link WebView} will be overridden and opened in
     * {@link BrowserActivity}. If value is set to false, this will cause any Url loading behavior
     * to stay within the {@link WebView}
     */
    private boolean shouldOverrideUrlLoading = true;

    /**
     * Every constructor calls this, so the child views and client are in place before any setter
     * or touch callback runs. The context argument is kept by the client to start BrowserActivity.
     */
    private void init(Context context) {
        inflate(getContext(), R.layout.session_web_view, this);
        accessibility = findViewById(R.id.session_web_view_accessibility);
        webView = findViewById(R.id.session_web_view);

        // Lets whatever is behind this layout show through the page background.
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setDefaultTextEncodingName("utf-8");
        webViewSettings.setJavaScriptEnabled(true);

        // Both overloads are kept so older platform versions that only call the String form still
        // route links the same way.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When overriding, the link opens in BrowserActivity and returning true stops the
                // WebView from navigating itself.
                if (shouldOverrideUrlLoading) {
                    Intent intent = BrowserActivity.createIntent(context, url);
                    context.startActivity(intent);
                }

                return shouldOverrideUrlLoading;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (shouldOverrideUrlLoading) {
                    String url = request.getUrl().toString();
                    Intent intent = BrowserActivity.createIntent(context, url);
                    context.startActivity(intent);
                }

                return shouldOverrideUrlLoading;
            }

            // Content height is only known after the page loads, so a new layout pass is asked
            // for.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                requestLayout();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // returning true will cause touch events not to reach the WebView
        return !shouldOverrideUrlLoading;
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // set the content description of a view that resides in front of the WebView. This
        // will prevent the actual WebView from handling it's own accessibility events
        accessibility.setContentDescription(contentDescription);
    }

    /**
     * Base64 keeps characters such as '#' or '%' in the HTML from being read as URL syntax by
     * loadData.
     */
    public void loadData(String content) {
        content = Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);

        webView.loadData(content, "text/html; charset=utf-8", "base64");
    }

    /**
     * Also governs touch: with false, onInterceptTouchEvent returns true and the WebView gets no
     * touches.
     */
    public void setShouldOverrideUrlLoading(boolean shouldOverrideUrlLoading) {
        this.shouldOverrideUrlLoading = shouldOverrideUrlLoading;
    }

    public SessionWebView(Context context) {
        super(context);

        init(context);
    }

    public SessionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SessionWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }
}
