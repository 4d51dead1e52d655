/*
 * Feeds the remote tree an app_list whose second element is a plain string between two valid app
 * objects, then opens the more-apps screen. The test expects exactly one app to be kept, the empty
 * view to show and the list to be hidden.
 */
package alnetec.background.unicorn.wallpapers;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** An app_list entry that is not an object stops the list there, before it is shown. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsBadEntryTest {

    @BeforeClass
    public static void treeWithABadEntry() {
        // The tree is set in @BeforeClass because, per TestSupport.useTree, it has to be in place
        // before AppClass is created. Only the entry before the string is expected to survive, so
        // "Three" is never read.
        TestSupport.useTreeJson("{\"app_list\":[{\"appName\":\"One\",\"imgUrl\":\"\",\"url\":\"a.b\"},"
                + "\"not an object\",{\"appName\":\"Three\",\"imgUrl\":\"\",\"url\":\"c.d\"}]}");
    }

    @Test
    public void listStopsAtTheBadEntry() {
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        TestSupport.idle();

        assertEquals(1, moreApps.apps.size());
        assertEquals(View.VISIBLE, moreApps.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, moreApps.findViewById(R.id.list).getVisibility());
    }
}
