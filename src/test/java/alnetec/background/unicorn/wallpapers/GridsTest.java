/*
 * Drives HomeActivity, CategoryActivity and the pager screens over the sample asset tree, which is
 * set once per class. Each test taps grid cells and checks what the tap starts and with which
 * extras. The expectations follow the sample values: 7 images in New and in Popular, 3 categories,
 * a crown on every third cell (click4Count 3), and the "open_full" counter resetting at
 * click2Count 2 with an interstitial. The helpers select and item idle the main looper so that
 * fragments and cells exist before they are looked up.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NEW, POPULAR, CATEGORIES and FAVORITES grids, the "open_full" interstitial, crowns and locks. */
@RunWith(RobolectricTestRunner.class)
public class GridsTest {

    @BeforeClass
    public static void sampleTree() {
        // Set up once for the whole class, so every test here sees the same sample folders.
        TestSupport.useTree(TestSupport.SAMPLE_TREE);
    }

    @Test
    public void newAndPopularShowTheirSevenImagesWithCrownsAndOpenThePagerOnTheTap() {
        HomeActivity home = TestSupport.startHome(true);
        // Each row pairs a folder with its file prefix; for example {"New","new_0"} yields
        // new_01.png to new_07.png.
        String[][] tabs = {{"New", "new_0"}, {"Popular", "pop_0"}};
        for (String[] tab : tabs) {
            boolean popular = tab[0].equals("Popular");
            // Tab indexes: NEW is 0 and POPULAR is 2, in the tab order HomeActivityTest asserts.
            select(home, popular ? 2 : 0);
            RecyclerView grid = TestSupport.grid(home, popular ? PopularFragment.class : NewFragment.class);
            assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(7, grid.getAdapter().getItemCount());
            for (int i = 0; i < 7; i++) {
                // Indexes 2 and 5 are the 3rd and 6th cells, the multiples of the sample
                // click4Count 3.
                boolean crown = i == 2 || i == 5;
                assertEquals(tab[0] + " " + i, crown ? View.VISIBLE : View.GONE,
                        item(grid, i).findViewById(R.id.iv_crown).getVisibility());
            }

            // Only one tap per tab, two in all, so "open_full" never reaches the reset and the
            // pager starts at once.
            item(grid, 4).performClick();
            PagerActivity pager = TestSupport.startNext(home, PagerActivity.class);
            List<String> expected = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                expected.add("file:///android_asset/" + tab[0] + "/" + tab[1] + i + ".png");
            }
            // The data extra carries the whole folder in order, not just the tapped image;
            // position indexes into it.
            assertEquals(expected, pager.getIntent().getStringArrayListExtra("data"));
            assertEquals(4, pager.getIntent().getIntExtra("position", -1));
            assertEquals(4, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
        }
    }

    @Test
    public void categoryTapStoresTheFolderAndOpensItsGridThenItsPager() {
        HomeActivity home = TestSupport.startHome(true);
        RecyclerView categories = TestSupport.grid(home, CategoriesFragment.class);
        // The three sample folders, in listing order.
        assertEquals(3, categories.getAdapter().getItemCount());
        String[] names = {"Abstract", "Animals", "Nature"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) item(categories, i).findViewById(R.id.tv_name)).getText().toString());
        }

        // Index 1 is Animals, so the stored values name that folder.
        item(categories, 1).performClick();
        assertEquals("Categories/Animals", HomeActivity.logger.getString("folder_cat"));
        assertEquals("Animals", HomeActivity.logger.getString("title_cat"));
        CategoryActivity category = TestSupport.startNext(home, CategoryActivity.class);
        assertEquals("Animals", ((TextView) category.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = category.findViewById(R.id.list);
        // Animals holds four images; only index 2, the 3rd cell, wears a crown.
        assertEquals(4, grid.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, item(grid, i).findViewById(R.id.iv_crown).getVisibility());
        }

        item(grid, 3).performClick();
        CategoryPagerActivity pager = TestSupport.startNext(category, CategoryPagerActivity.class);
        // Index 3 maps to animals_04.png because the file names count from 1 and the positions
        // from 0.
        assertEquals("file:///android_asset/Categories/Animals/animals_04.png",
                pager.getIntent().getStringArrayListExtra("data").get(3));
        assertEquals(4, pager.getIntent().getStringArrayListExtra("data").size());
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
        // Both screens show the banner.
        assertTrue(((ViewGroup) category.findViewById(R.id.google_banner_ad)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) pager.findViewById(R.id.google_banner_ad)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void favoritesShowTheEmptyTextThenTheFavoriteAddedInAPagerAndOpenItWithTitleFav() {
        // Built through a controller so that home can be paused and resumed later to refresh the
        // favorites.
        ActivityController<HomeActivity> controller = TestSupport.buildHome(true);
        HomeActivity home = controller.get();
        select(home, 3);
        RecyclerView favorites = TestSupport.grid(home, FavoriteFragment.class);
        // The empty text is a sibling of the list, so it is looked up through the list's parent.
        View empty = ((View) favorites.getParent()).findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, favorites.getVisibility());

        // Index 1 on POPULAR is pop_02.png; the fab_fav click in its pager makes it a favorite.
        item(TestSupport.grid(home, PopularFragment.class), 1).performClick();
        PagerActivity pager = TestSupport.startNext(home, PagerActivity.class);
        pager.findViewById(R.id.fab_fav).performClick();
        // Cycling home through pause and resume, then idling, lets FavoriteFragment show the new
        // row.
        controller.pause().resume();
        TestSupport.idle();

        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, favorites.getVisibility());
        assertEquals(1, favorites.getAdapter().getItemCount());
        item(favorites, 0).performClick();
        PagerActivity favPager = TestSupport.startNext(home, PagerActivity.class);
        Intent intent = favPager.getIntent();
        // A pager opened from favorites carries the title "fav" and only the favorite images as
        // data.
        assertEquals("fav", intent.getStringExtra("title"));
        assertEquals(Arrays.asList("file:///android_asset/Popular/pop_02.png"), intent.getStringArrayListExtra("data"));
        assertEquals(0, intent.getIntExtra("position", -1));
    }

    @Test
    public void everyThirdTapResetsOpenFullAndOpensThePagerOnlyWhenTheInterstitialCloses() {
        HomeActivity home = TestSupport.startHome(true);
        RecyclerView grid = TestSupport.grid(home, NewFragment.class);
        // Taps 1 and 2 raise "open_full" to 1 and 2, and each starts the pager right away at the
        // tapped index.
        for (int tap = 1; tap <= 2; tap++) {
            item(grid, tap).performClick();
            assertEquals(tap, HomeActivity.logger.getInt("open_full"));
            assertEquals(tap, TestSupport.startNext(home, PagerActivity.class).getIntent().getIntExtra("position", -1));
        }
        assertTrue(HomeActivity.interstitialAd.isLoaded());

        // The count stands at 2, the sample click2Count, so this third tap resets it to 0 and goes
        // through the interstitial.
        item(grid, 6).performClick();
        assertEquals(0, HomeActivity.logger.getInt("open_full"));
        // Nothing starts yet; the pager waits until idling lets the interstitial close.
        assertNull(shadowOf(home).getNextStartedActivity());
        TestSupport.idle();
        PagerActivity pager = TestSupport.startNext(home, PagerActivity.class);
        assertEquals(6, pager.getIntent().getIntExtra("position", -1));
        // Closing the ad asked for the next one.
        assertTrue(HomeActivity.interstitialAd.isLoaded());
    }

    /** Rule: with ads off, the tap that resets "open_full" still opens the pager, on POPULAR and in a category. */
    @Test
    public void withAdsOffTheResettingTapOpensThePagerDirectly() {
        HomeActivity home = TestSupport.startHome(true);
        select(home, 2);
        RecyclerView popular = TestSupport.grid(home, PopularFragment.class);
        // The category grid is opened before the network is cleared, so this tap is unaffected.
        item(TestSupport.grid(home, CategoriesFragment.class), 0).performClick();
        CategoryActivity category = TestSupport.startNext(home, CategoryActivity.class);
        RecyclerView categoryGrid = category.findViewById(R.id.list);
        // With no active network, AdGate.shouldShowAds returns false for every later tap.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Setting the counter to click2Count puts the next tap at the reset point without extra
        // taps.
        HomeActivity.logger.putInt("open_full", HomeActivity.click2Count);
        item(popular, 1).performClick();
        assertEquals(0, HomeActivity.logger.getInt("open_full"));
        // The pager still starts at once, because no interstitial is shown.
        assertEquals(1, TestSupport.startNext(home, PagerActivity.class).getIntent().getIntExtra("position", -1));

        HomeActivity.logger.putInt("open_full", HomeActivity.click2Count);
        item(categoryGrid, 1).performClick();
        assertEquals(0, HomeActivity.logger.getInt("open_full"));
        assertEquals(1, TestSupport.startNext(category, CategoryPagerActivity.class).getIntent().getIntExtra("position", -1));
    }

    /** Rule: a page that is not a click4Count-th one is open; with click4Count 0 no crown and no lock. */
    @Test
    public void otherPagesAreOpenAndClick4CountZeroTurnsCrownsAndLocksOff() {
        ActivityController<HomeActivity> controller = TestSupport.buildHome(true);
        HomeActivity home = controller.get();
        RecyclerView grid = TestSupport.grid(home, NewFragment.class);
        // Index 3 is the 4th cell, not a multiple of 3, so its page has no lock.
        item(grid, 3).performClick();
        assertOpen(TestSupport.startNext(home, PagerActivity.class));

        // A static value; pause and resume make the grid rebind with it.
        HomeActivity.click4Count = 0;
        controller.pause().resume();
        TestSupport.idle();
        for (int i = 0; i < 7; i++) {
            assertEquals(View.GONE, item(grid, i).findViewById(R.id.iv_crown).getVisibility());
        }
        // Index 2 would be crowned with click4Count 3; with 0 it opens unlocked.
        item(grid, 2).performClick();
        assertOpen(TestSupport.startNext(home, PagerActivity.class));
    }

    /** Rule: the empty text shows while the adapter has no items, the list otherwise. */
    @Test
    public void recyclerViewEmptySwapsTheEmptyViewAndTheListOnEveryChange() {
        // Tests RecyclerViewEmpty on its own, under a FrameLayout, with a throwaway adapter over a
        // plain list.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerViewEmpty list = new RecyclerViewEmpty(parent.getContext());
        View empty = new View(parent.getContext());
        final List<String> items = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int type) {
                return new RecyclerView.ViewHolder(new View(group.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        // The state applies as soon as the adapter is set, with no notification.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The list changes only through items, so notifyDataSetChanged is what triggers the swap.
        items.add("a");
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        items.clear();
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Checks only pages currently attached to the ViewPager: every lock overlay is gone and
     * fab_btn is visible.
     */
    private static void assertOpen(PagerActivity pager) {
        ViewPager pages = pager.findViewById(R.id.viewpager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(View.GONE, pages.getChildAt(i).findViewById(R.id.ll_locked).getVisibility());
        }
        assertEquals(View.VISIBLE, pager.findViewById(R.id.fab_btn).getVisibility());
    }

    private static void select(HomeActivity home, int tab) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(tab);
        TestSupport.idle();
    }

    /** The grid cell at the position, scrolled into view. */
    private static View item(RecyclerView grid, int position) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        grid.scrollToPosition(position);
        TestSupport.idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
