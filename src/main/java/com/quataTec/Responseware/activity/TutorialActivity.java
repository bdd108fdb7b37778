/*
 * Shows the tutorial as swipeable pages, built by TutorialPagerAdapter from the last-seen version
 * passed in the intent, with tab dots following the pager. The activity listens to its own pager:
 * a chevron button advances one page and gives way to a done button, which finishes the activity,
 * on the last page. When the notifications preference is on, it requests the notification
 * permission first.
 */
package com.quataTec.Responseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.ui.tutorial.TutorialPagerAdapter;
import com.quataTec.Responseware.utility.PreferencesUtility;

public class TutorialActivity extends BaseActivity  implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private Button chevronButton;
    private Button doneButton;
    private static final String LAST_SEEN_VERSION = "lastSeenVersion";

    /**
     * onCreate reads this extra back and uses 0 when the intent carries no extras.
     */
    public static Intent createIntent(Context context, int lastSeenVersion) {
        Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra(LAST_SEEN_VERSION, lastSeenVersion);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference defaults to true, so a missing setting still triggers the permission
        // request.
        if (PreferencesUtility.getBoolean(getString(R.string.preference_key_notifications), true))
            requestNotificationsPermission();

        setContentView(R.layout.activity_tutorial);
        viewPager = findViewById(R.id.viewPager);
        chevronButton = findViewById(R.id.tutorial_chevron_button);
        doneButton = findViewById(R.id.tutorial_done_button);

        // The chevron is hidden on the last page, so this normally advances only through the
        // earlier pages.
        chevronButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        doneButton.setOnClickListener(v -> finish());

        int lastSeenVersion;
        // getInt also returns 0 when extras exist but lack the key, so any missing version reaches
        // the adapter as 0.
        if (getIntent().getExtras() != null)
            lastSeenVersion = getIntent().getExtras().getInt(LAST_SEEN_VERSION);
        else
            lastSeenVersion = 0;
        viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager(), lastSeenVersion));
        viewPager.addOnPageChangeListener(this);

        TabLayout tabDots = findViewById(R.id.tabDots);
        tabDots.setupWithViewPager(viewPager);

        //Set visibility of done and navigation buttons
        onPageSelected(0);

        MainApplication.setCurrentScreen(this, "Tutorial");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The last page is the page count minus one. With 4 pages, page 3 shows done and hides the
        // chevron, and pages 0 to 2 do the reverse. INVISIBLE keeps the hidden button's space in
        // the layout.
        if (position == viewPager.getAdapter().getCount() - 1)
        {
            doneButton.setVisibility(View.VISIBLE);
            chevronButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            chevronButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
