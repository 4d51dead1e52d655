/*
 * Starts HomeActivity over the sample tree and remote config. It checks the tabs, the first grid,
 * the storage-permission flow, the remote config values, the menu actions and the exit dialog.
 * Permission requests are answered by taking the request intent the activity started and
 * delivering a result built with the platform's permission extras. Dialogs are reached through
 * ShadowDialog.getLatestDialog, and started activities through the activity's shadow.
 */
package alnetec.background.unicorn.wallpapers;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, Home with the sample remote config, its menu, the side screens and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void sampleTree() {
        TestSupport.useTree(TestSupport.SAMPLE_TREE);
    }

    /**
     * The store link for this package that the rate and exit dialogs' OK buttons open.
     */
    private static final String MARKET = "market://details?id=alnetec.background.unicorn.wallpapers";

    @Test
    public void startShowsTheFourTabsAndTheNewGrid() {
        HomeActivity home = TestSupport.startHome(false);

        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"NEW", "CATEGORIES", "POPULAR", "FAVORITES"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // The first R.id.list in the hierarchy is the NEW grid, the first tab.
        RecyclerView grid = home.findViewById(R.id.list);
        assertEquals(7, grid.getAdapter().getItemCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.iv_img);
        // The first cell's image is set later, so the looper is run until it appears.
        assertTrue(TestSupport.idleUntil(() -> first.getDrawable() != null));

        // Storage is asked for; the answer is stored as "permission", and a denial asks again.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Rationale true means the request is still shown, so a denial can be followed by another
        // request.
        rationale(home, storage, true);
        answerPermissionRequest(home, PackageManager.PERMISSION_DENIED);
        assertFalse(HomeActivity.logger.getBoolean("permission"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        answerPermissionRequest(home, PackageManager.PERMISSION_GRANTED);
        assertTrue(HomeActivity.logger.getBoolean("permission"));

        // Denied for good ("don't ask again"): the system answers at once, so asking again would loop.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        home = (HomeActivity) HomeActivity.appContext; // the grant recreated the screen
        // Asks again with rationale now false, the permanent-denial case.
        HomeActivity.requestStoragePermissions();
        rationale(home, storage, false);
        answerPermissionRequest(home, PackageManager.PERMISSION_DENIED);
        assertFalse(HomeActivity.logger.getBoolean("permission"));
        // After the permanent denial no new request is started, unlike after the first denial.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    private static void rationale(HomeActivity home, String[] permissions, boolean show) {
        for (String permission : permissions) {
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    /**
     * Takes the latest request and answers it with the same names and one identical result per
     * name; two storage permissions denied give {DENIED, DENIED}. The answer is delivered as
     * RESULT_OK and the looper is idled.
     */
    private static void answerPermissionRequest(HomeActivity home, int result) {
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(home).receiveResult(request, android.app.Activity.RESULT_OK, answer);
        TestSupport.idle();
    }

    @Test
    public void remoteConfigSetsClicksAdsAndBanner() {
        HomeActivity home = TestSupport.startHome(false);

        assertTrue(AppClass.remoteConfig.contains("app_list"));
        // Sample config values that GridsTest's crowns and interstitial counts rely on.
        assertEquals(2, HomeActivity.click2Count);
        assertEquals(3, HomeActivity.click4Count);
        assertTrue(HomeActivity.showClick2Ads && HomeActivity.showClick3Ads);
        // The interstitial is already loaded after start, so the menu and grid taps can show it.
        assertTrue(HomeActivity.interstitialAd.isLoaded());
        LinearLayout banner = home.findViewById(R.id.google_banner_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Consent is UNKNOWN here, so every request is the non-personalized one.
        assertEquals("1", HomeActivity.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void rateUsOkOpensTheStoreAndNeverOnlyCloses() {
        HomeActivity home = TestSupport.startHome(true);

        TestSupport.clickMenu(home, R.id.action_rateus);
        Dialog rate = ShadowDialog.getLatestDialog();
        // OK both opens the store and dismisses the dialog.
        rate.findViewById(R.id.btn_ok).performClick();
        assertEquals(MARKET, shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        TestSupport.clickMenu(home, R.id.action_rateus);
        rate = ShadowDialog.getLatestDialog();
        // Never only dismisses: nothing starts and home stays open.
        rate.findViewById(R.id.btn_never).performClick();
        assertFalse(rate.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void shareAppOpensATextChooserWithTheStoreLink() {
        HomeActivity home = TestSupport.startHome(false);

        TestSupport.clickMenu(home, R.id.action_share_app);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent is wrapped inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Only the ending is checked, since text comes before the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=alnetec.background.unicorn.wallpapers"));
    }

    @Test
    public void moreAppsGoesThroughTheLoadedInterstitial() {
        HomeActivity home = TestSupport.startHome(true);
        assertTrue(HomeActivity.interstitialAd.isLoaded());

        TestSupport.clickMenu(home, R.id.action_more_apps);
        // More apps opens when the ad closes, and the next ad is loaded.
        TestSupport.startNext(home, MoreAppsActivity.class);
        assertTrue(HomeActivity.interstitialAd.isLoaded());
    }

    @Test
    public void privacyAndDisclaimerShowBannerAndTheirLogoGoesBack() {
        HomeActivity home = TestSupport.startHome(false);

        TestSupport.clickMenu(home, R.id.action_privacy_policy);
        PrivacyActivity privacy = TestSupport.startNext(home, PrivacyActivity.class);
        TestSupport.clickMenu(home, R.id.action_disclaimer);
        DisclaimerActivity disclaimer = TestSupport.startNext(home, DisclaimerActivity.class);

        // Both side screens get the same checks: a banner, and a logo that finishes the screen.
        for (android.app.Activity side : new android.app.Activity[]{privacy, disclaimer}) {
            LinearLayout banner = side.findViewById(R.id.google_banner_ad);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertTrue(banner.getChildAt(0) instanceof AdView);
            side.findViewById(R.id.logo).performClick();
            assertTrue(side.isFinishing());
        }
    }

    @Test
    public void backShowsTheExitDialog() {
        HomeActivity home = TestSupport.startHome(false);

        // Back shows the exit dialog instead of finishing.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(home.isFinishing());
        exit.findViewById(R.id.btn_ok).performClick();
        assertEquals(MARKET, shadowOf(home).getNextStartedActivity().getDataString());
        // OK on the exit dialog opens the store but leaves home running; only Never finishes it.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_never).performClick();
        assertTrue(home.isFinishing());
    }
}
