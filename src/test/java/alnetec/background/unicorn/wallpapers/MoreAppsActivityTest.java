/*
 * Builds MoreAppsActivity directly over the sample tree, whose remote config app_list holds three
 * apps. It checks the first row's name, that its icon loads, that install opens the store and that
 * the banner is shown.
 */
package alnetec.background.unicorn.wallpapers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More apps lists the remote config's app_list; install opens the store. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @BeforeClass
    public static void sampleTree() {
        TestSupport.useTree(TestSupport.SAMPLE_TREE);
    }

    @Test
    public void listsEachAppWithNameAndIconAndInstallOpensTheStore() {
        // setup() runs create, start and resume; idling then lets posted work fill the list.
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        TestSupport.idle();

        RecyclerView list = moreApps.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One row for each of the three apps in the sample app_list.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Sample One", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        ImageView icon = first.findViewById(R.id.iv_img);
        // The icon is set later, so the looper is run until a drawable appears.
        assertTrue(TestSupport.idleUntil(() -> icon.getDrawable() != null));

        first.findViewById(R.id.tv_install).performClick();
        // The install link is the market URI built from the first sample app's package id.
        assertEquals("market://details?id=com.example.sample.one",
                shadowOf(moreApps).getNextStartedActivity().getDataString());
        LinearLayout banner = moreApps.findViewById(R.id.google_banner_ad);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
