/*
 * Robolectric test of the first launch. LaunchActivity opens on RegionsFragment, the spinner fills
 * from the stub, and picking an entry and pressing set moves to LandingFragment and stores the
 * pick in preferences.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.fragment.LandingFragment;
import com.quataTec.Responseware.fragment.RegionsFragment;
import com.quataTec.Responseware.utility.PreferencesUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends StubServerTest {

    @Test
    public void firstRunListsTheStubRegionsAndStoresThePick() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(current(activity) instanceof RegionsFragment);

        Spinner spinner = activity.findViewById(R.id.regions_spinner);
        waitFor(() -> spinner.getAdapter() != null);
        // Three entries are the prompt at position 0 plus two regions, so position 1 is the first
        // region.
        assertEquals("prompt and the stub's two regions", 3, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        activity.findViewById(R.id.regions_set_button).performClick();
        waitFor(() -> current(activity) instanceof LandingFragment);

        // The stored preference string must contain the region's name; the "" default makes the
        // check fail if nothing was saved.
        assertTrue(PreferencesUtility.getString(activity.getString(R.string.preference_key_region), "")
                .contains("United States"));
    }
}
