/*
 * Tests how MainActivity gates battery periods behind a contribution. setUp stores six measures
 * through the content resolver, and each test then sets next_check, IabHelper's owned SKUs or an
 * installed watch-face package. start waits until the products sticky event has arrived and the
 * pager holds the expected page count. OWNED_SKUS is static, so tearDown empties it before the
 * next test.
 */
package com.drabenix.wearbatterystats.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.drabenix.wearbatterystats.AppTestSupport;
import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.common.ViewUtils;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureContentValues;
import com.drabenix.wearbatterystats.events.IAPProductsReceived;
import com.drabenix.wearbatterystats.ui.activity.DonateActivity;
import com.drabenix.wearbatterystats.ui.activity.MainActivity;
import com.drabenix.wearbatterystats.ui.fragment.ContentFragment;
import com.drabenix.wearbatterystats.ui.fragment.IAPFragment;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Jobs 10-12 and 15: contribution page, lock, watch-face discount banner, donate screen. Measures
 * make three periods (full charges at -50 h, -30 h, -10 h); a real purchase screen stops the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributionsTest {
    private static final long H = TimeUnit.HOURS.toMillis(1);
    private final long now = System.currentTimeMillis();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With i from 0 to 5 the times are now-50 h, -40 h, -30 h, -20 h, -10 h and now; level 100
        // at i = 0, 2 and 4 gives the three full charges, each followed by a lower level.
        int[] levels = {100, 50, 100, 50, 100, 80};
        for (int i = 0; i < levels.length; i++) {
            MeasureContentValues v = new MeasureContentValues().putTime(now - (50 - 10 * i) * H)
                    .putLevel(levels[i]).putIsplugged(false).putScreenstate(0);
            RuntimeEnvironment.getApplication().getContentResolver().insert(v.uri(), v.values());
        }
    }

    @After
    public void tearDown() {
        IabHelper.OWNED_SKUS.clear();
        AppTestSupport.resetProcess();
    }

    private ActivityController<MainActivity> start(int pages) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager vp = pager(c.get());
        // The products event shows the inventory query has answered, and the count shows which
        // layout the activity settled on: two pages when locked, three when every period is open.
        AppTestSupport.waitFor(() -> EventBus.getDefault().getStickyEvent(IAPProductsReceived.class) != null
                && vp.getAdapter() != null && vp.getAdapter().getCount() == pages);
        return c;
    }

    private static ViewPager pager(MainActivity a) {
        return (ViewPager) a.findViewById(R.id.view_pager);
    }

    private static <T> List<T> pages(MainActivity a, Class<T> type) {
        // Keeps only fragments whose view sits directly in the pager, so a fragment added
        // elsewhere, as in the flat-card test, is not counted as a page.
        return a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.getView() != null && f.getView().getParent() == pager(a))
                .map(type::cast).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** next_check lies three days after a moment between before and after. */
    private void assertNextCheckInThreeDays(long before, long after) {
        long nextCheck = prefs.getLong("next_check", 0);
        assertTrue(nextCheck >= before + TimeUnit.DAYS.toMillis(3) && nextCheck <= after + TimeUnit.DAYS.toMillis(3));
    }

    @Test
    public void unpaidWithCheckDueShowsContributionPageAndLatestPeriodOnly() {
        // A minute in the past makes the check due.
        prefs.edit().putLong("next_check", now - 60_000).commit();
        ActivityController<MainActivity> c = start(2);
        MainActivity a = c.get();

        // In the locked layout the contribution page is item 0, and the pager opens on item 1, the
        // single period page.
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals(1, pages(a, IAPFragment.class).size());
        List<ContentFragment> content = pages(a, ContentFragment.class);
        assertEquals(1, content.size());
        // Only the period starting at the last full charge, 10 h before now, is kept.
        assertEquals(new Date(now - 10 * H), content.get(0).getArguments().getSerializable("startDate"));
        assertEquals(2, a.getSupportFragmentManager().getFragments().stream().filter(f -> f != null && f.isAdded()).count());

        // A new intent with in-app set to true moves the pager to the contribution page.
        c.pause().newIntent(new Intent(a, MainActivity.class).putExtra("in-app", true)).resume();
        assertEquals(0, pager(a).getCurrentItem());
        pager(a).setCurrentItem(1);
        // A plain pause and resume keeps the page the user chose; only the intent moves it.
        c.pause().resume();
        assertEquals(1, pager(a).getCurrentItem());
    }

    @Test
    public void checkNotDueKeepsEveryPeriod() {
        // An hour ahead means the check is not due: three period pages, opening on the latest,
        // item 2.
        prefs.edit().putLong("next_check", now + H).commit();
        assertEquals(2, pager(start(3).get()).getCurrentItem());
    }

    @Test
    public void contributionPageListsProductsAndOwnedPurchaseUnlocks() {
        // next_check is never set in this test, and a missing value still gives the locked
        // two-page layout.
        ActivityController<MainActivity> c = start(2);
        MainActivity a = c.get();
        View page = pages(a, IAPFragment.class).get(0).getView();
        // Prices arrive through a callback posted to the main looper, so the test waits for the
        // last one; all texts come from the store's product list.
        AppTestSupport.waitFor(() -> text(page, R.id.huge_contribution_price).equals("$9.99"));
        assertEquals("Minimum contribution", text(page, R.id.minimum_contribution_title));
        assertEquals("$0.99", text(page, R.id.minimum_contribution_price));
        assertEquals("Unlocks every period and buys the developer a coffee", text(page, R.id.small_contribution_text));
        assertEquals("Medium contribution", text(page, R.id.medium_contribution_title));
        assertEquals("Unlocks every period with the developer's warmest thanks", text(page, R.id.huge_contribution_text));

        page.findViewById(R.id.more_iap_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.unlock_description), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Nothing is owned, so the purchase answers a cancel: next_check stays unset and the pager
        // keeps two pages.
        page.findViewById(R.id.small_contribution_container).performClick();
        AppTestSupport.waitFor(() -> true);
        assertFalse(prefs.contains("next_check"));
        assertEquals(2, pager(a).getAdapter().getCount());

        // Once the SKU is owned the same click succeeds, and after the restart next_check is
        // written and all three periods open, landing on the last.
        IabHelper.OWNED_SKUS.add("small_contribution");
        page.findViewById(R.id.small_contribution_container).performClick();
        // Taken after the click but before the restart, so the window brackets the moment
        // next_check is written.
        long before = System.currentTimeMillis();
        c.pause().stop().restart().resume();
        AppTestSupport.waitFor(() -> prefs.contains("next_check"));
        assertNextCheckInThreeDays(before, System.currentTimeMillis());
        assertEquals(3, pager(a).getAdapter().getCount());
        assertEquals(2, pager(a).getCurrentItem());
    }

    @Test
    public void contributionOwnedAtQueryTimeLeavesPagerOpenAndShowsFlatCard() {
        // Owned before the first inventory query, so the app unlocks at once: next_check is
        // written during start and no contribution page is in the pager.
        IabHelper.OWNED_SKUS.add("medium_contribution");
        long before = System.currentTimeMillis();
        MainActivity a = start(3).get();
        assertNextCheckInThreeDays(before, System.currentTimeMillis());
        assertTrue(pages(a, IAPFragment.class).isEmpty());

        Fragment f = IAPFragment.newInstance();
        // Added over the whole content area, outside the pager, only to inspect the cards; pages()
        // ignores it.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        AppTestSupport.waitFor(() -> true);
        // The owned product's card is flat, with elevation 0, while an unowned one stays raised.
        assertEquals(0f, ((CardView) f.getView().findViewById(R.id.medium_contribution_container)).getCardElevation(), 0f);
        assertTrue(((CardView) f.getView().findViewById(R.id.small_contribution_container)).getCardElevation() > 0);
    }

    @Test
    public void watchFaceOwnerGetsNoLockAndTheBannerUntilTappedOnce() {
        // Installing the watch-face package is enough to unlock all three periods without any
        // purchase.
        PackageInfo watchFace = new PackageInfo();
        watchFace.packageName = "com.drabenix.batterywatchface";
        watchFace.applicationInfo = new ApplicationInfo();
        watchFace.applicationInfo.packageName = watchFace.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(watchFace);
        // The banner's offset once hidden, from ViewUtils.dipToPixel of 300; the 0.5 tolerance
        // below absorbs rounding.
        float hidden = ViewUtils.dipToPixel(RuntimeEnvironment.getApplication(), 300);

        ActivityController<MainActivity> c = start(3);
        View banner = c.get().findViewById(R.id.offered_banner);
        AppTestSupport.advance(Duration.ofSeconds(2));
        assertEquals(0f, banner.getTranslationY(), 0f);
        // One tap slides the banner down out of view and records discount_shown, which the next
        // start reads.
        banner.performClick();
        AppTestSupport.advance(Duration.ofSeconds(2));
        assertEquals(hidden, banner.getTranslationY(), 0.5f);
        assertTrue(prefs.getBoolean("discount_shown", false));
        c.pause().stop().destroy();

        View again = start(3).get().findViewById(R.id.offered_banner);
        AppTestSupport.advance(Duration.ofSeconds(2));
        assertEquals(hidden, again.getTranslationY(), 0.5f);
    }

    @Test
    public void donateScreenShowsItsText() {
        DonateActivity a = Robolectric.buildActivity(DonateActivity.class).setup().get();
        assertTrue(AppTestSupport.shownTexts(a).contains(a.getString(R.string.donate)));
    }
}
