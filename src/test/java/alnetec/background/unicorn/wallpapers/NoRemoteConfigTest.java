/*
 * Starts with no database tree, so AppClass.remoteConfig stays the empty string. Home is expected
 * to keep its static defaults (click counts 2 and 6), to create no interstitial and to leave the
 * banner holder invisible and childless. Opening more apps through the logo menu must then give an
 * empty list with the empty view shown.
 */
package alnetec.background.unicorn.wallpapers;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Without a database tree the remote config stays empty: defaults, no ads, no more apps. */
@RunWith(RobolectricTestRunner.class)
public class NoRemoteConfigTest {

    @BeforeClass
    public static void noTree() {
        // System properties live for the whole JVM, so a tree set by an earlier test class would
        // still be seen here unless it is cleared first.
        System.clearProperty("firebase.database");
    }

    @Test
    public void defaultsStayAndNoAdShows() {
        HomeActivity home = TestSupport.startHome(true);

        assertEquals("", AppClass.remoteConfig);
        assertEquals(2, HomeActivity.click2Count);
        assertEquals(6, HomeActivity.click4Count);
        assertNull(HomeActivity.interstitialAd);
        LinearLayout banner = home.findViewById(R.id.google_banner_ad);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());

        TestSupport.clickMenu(home, R.id.action_more_apps);
        // startNext takes the intent Home recorded for the menu tap, checks that it targets
        // MoreAppsActivity, and starts it.
        MoreAppsActivity moreApps = TestSupport.startNext(home, MoreAppsActivity.class);
        assertEquals(View.VISIBLE, moreApps.findViewById(R.id.empty).getVisibility());
        assertTrue(moreApps.apps.isEmpty());
    }
}
