package com.quataTec.Responseware.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quataTec.Responseware.utility.constants.WebUrls;

/**
 * Opens the app's store page, in the store app when there is one, otherwise on the web, and closes.
 */
public class OpenPlayStoreActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, OpenPlayStoreActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The app link needs an installed store app; without one startActivity throws
            // ActivityNotFoundException and the web link is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebUrls.GOOGLE_PLAY_APP_LINK)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebUrls.GOOGLE_PLAY_WEB_LINK)));
        }
        // Finishes in both cases; the activity has no layout of its own.
        finish();
    }
}
