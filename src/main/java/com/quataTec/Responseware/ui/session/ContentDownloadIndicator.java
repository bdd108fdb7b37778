/*
 * Overlay that shows download status for content. It inflates its own layout and keeps a reference
 * to the status label. showDownloading and showFailed set the label text and fade the whole view
 * in over 500 ms, and hide fades it out. Every constructor calls init, so the label reference
 * exists before any of these methods runs.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.utility.AnimationUtility;

public class ContentDownloadIndicator extends FrameLayout {
    private TextView statusLabel;

    public ContentDownloadIndicator(Context context) {
        super(context);
        init();
    }

    public ContentDownloadIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentDownloadIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void showDownloading() {
        statusLabel.setText(R.string.content_downloading_content);
        AnimationUtility.fadeViewIn(this, 500);
    }

    public void showFailed() {
        statusLabel.setText(R.string.content_download_failed);
        AnimationUtility.fadeViewIn(this, 500);
    }

    public void hide() {
        AnimationUtility.fadeViewOut(this, 500);
    }

    private void init() {
        // Inflates into this view itself, so the layout's children become its direct children and
        // the label lookup below finds them.
        inflate(getContext(), R.layout.content_download_indicator, this);
        statusLabel = findViewById(R.id.content_download_indicator_status_label);
    }
}
