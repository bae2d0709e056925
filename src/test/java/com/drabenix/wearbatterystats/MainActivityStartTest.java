/*
 * Starts MainActivity under Robolectric with an empty store. It checks that the pager, once its
 * adapter exists, holds one page, that a WelcomeFragment is among the activity's fragments, and
 * that the check-connection text is visible.
 */
package com.drabenix.wearbatterystats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.drabenix.wearbatterystats.ui.activity.MainActivity;
import com.drabenix.wearbatterystats.ui.fragment.WelcomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the application and MainActivity come up, and with no data the pager shows the welcome
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @After
    public void tearDown() {
        // Resets shared process state after each test, so rows, preferences and statics from this
        // run cannot reach the next one.
        AppTestSupport.resetProcess();
    }

    @Test
    public void withNoDataThePagerShowsTheWelcomePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The adapter is set after setup returns, so the page count is read only after waiting for
        // it.
        AppTestSupport.waitFor(() -> pager.getAdapter() != null);

        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WelcomeFragment));
        assertTrue(activity.findViewById(R.id.check_connection_text).isShown());
    }
}
