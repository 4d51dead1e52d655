/*
 * Runs every test twice, once with PagerActivity opened from the NEW grid and once with
 * CategoryPagerActivity opened from the first category's grid. The constructor argument sets
 * `category`, and openPager, kind() and adRequest() choose their route from it. Each test builds
 * Home through TestSupport, with or without the storage permissions, and taps a grid cell to start
 * the pager from the intent Home recorded. It then drives the floating buttons and the lock
 * overlay. The checks read static HomeActivity state, toasts, started intents and files in a
 * shared temporary external storage, which emptyStorage empties before each test.
 */
package alnetec.background.unicorn.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen pagers, each test run for PagerActivity (from the NEW grid) and for
 * CategoryPagerActivity (from the first category's grid): favorite, save, share, set as, locks.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PagerTest {

    /**
     * The authority the test expects in the share and set-as URIs; FileProvider.getUriForFile
     * builds the expected URI from it.
     */
    private static final String AUTHORITY = "alnetec.background.unicorn.wallpapers.provider";

    /**
     * "{0}" puts the activity kind into each test's display name, so a failure shows which pager
     * broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> kinds() {
        // Each array is the argument list of one constructor call; the string is only compared
        // against "CategoryPagerActivity".
        return Arrays.asList(new Object[]{"PagerActivity"}, new Object[]{"CategoryPagerActivity"});
    }

    @BeforeClass
    public static void sampleTree() {
        // Set once before the class; the tree has to be in place before AppClass is created.
        TestSupport.useTree(TestSupport.SAMPLE_TREE);
    }

    /**
     * One external storage for the whole class, as on a device. Robolectric gives each test its
     * own, but FileProvider caches the first one's root in a static that outlives the test.
     */
    private static Path storage;

    /**
     * True in the CategoryPagerActivity run; chooses the grid route, the activity class and the
     * static adRequest field.
     */
    private final boolean category;
    /**
     * The current test's Home, set by openPager and kept so tests can switch its tabs, pause and
     * resume it, and read its grids.
     */
    private ActivityController<HomeActivity> home;

    public PagerTest(String kind) {
        category = kind.equals("CategoryPagerActivity");
    }

    @Before
    public void emptyStorage() throws Exception {
        // Created only once because the field is static, so every test in both parameter runs
        // shares one directory.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // Set again before every test, because Robolectric resets the environment per test and one
        // test points storage at a plain file.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // listFiles gives null while the folder does not exist yet, as in the first test, so the
        // loop then runs over an empty array.
        File[] saved = storage.resolve("Wallpapers").toFile().listFiles();
        for (File file : saved == null ? new File[0] : saved) {
            // A file that cannot be deleted fails the test here rather than making the next
            // "already saved" or "no copy" check wrong.
            assertTrue(file.delete());
        }
    }

    @Test
    public void favoriteButtonTogglesTheFavoriteRowAndTheHeart() {
        // Taps grid cell 1; the pager is expected to open on that same page index.
        Activity pager = openPager(true, 1);
        assertEquals(1, pages(pager).getCurrentItem());
        String path = currentPath(pager);
        assertFalse(HomeActivity.wallpaperHelper.isFavorite(path));

        // The first click marks the page as a favorite and switches the icon to un_heart; the
        // second click undoes both.
        pager.findViewById(R.id.fab_fav).performClick();
        assertTrue(HomeActivity.wallpaperHelper.isFavorite(path));
        assertEquals(R.drawable.un_heart, heart(pager));

        pager.findViewById(R.id.fab_fav).performClick();
        assertFalse(HomeActivity.wallpaperHelper.isFavorite(path));
        assertEquals(R.drawable.heart, heart(pager));
    }

    @Test
    public void unfavoritingFromTheFavoritesGridRemovesThePageAndTheLastClosesThePager() {
        Activity pager = openPager(true, 0);
        // Favorites pages 0 and 1 of the grid, so that data.get(0) and data.get(1) are both
        // favorites before the favorites tab is opened.
        pager.findViewById(R.id.fab_fav).performClick();
        pages(pager).setCurrentItem(1);
        TestSupport.idle();
        pager.findViewById(R.id.fab_fav).performClick();
        List<String> data = pager.getIntent().getStringArrayListExtra("data");

        ((ViewPager) home.get().findViewById(R.id.viewpager)).setCurrentItem(3);
        TestSupport.idle();
        RecyclerView favorites = grid(FavoriteFragment.class);
        // Opens the first favorite. The intent must carry the title "fav" and is then retargeted,
        // so that both runs start their own class with the same extras.
        favorites.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The app opens the favorites pager as PagerActivity; CategoryPagerActivity gets the same intent.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("fav", intent.getStringExtra("title"));
        intent.setClass(home.get(), kind());
        Activity favPager = Robolectric.buildActivity(kind(), intent).setup().get();
        TestSupport.idle();

        // With two favorites, unfavoriting the shown page drops it from the adapter: the count
        // goes from 2 to 1, data.get(1) becomes the current page, and the pager stays open.
        favPager.findViewById(R.id.fab_fav).performClick();
        assertFalse(HomeActivity.wallpaperHelper.isFavorite(data.get(0)));
        assertEquals(1, pages(favPager).getAdapter().getCount());
        assertEquals(data.get(1), currentPath(favPager));
        assertFalse(favPager.isFinishing());

        // Removing the last remaining favorite finishes the pager instead of leaving it with no
        // pages.
        favPager.findViewById(R.id.fab_fav).performClick();
        assertFalse(HomeActivity.wallpaperHelper.isFavorite(data.get(1)));
        assertTrue(favPager.isFinishing());
    }

    @Test
    public void saveCopiesTheAssetIntoTheAppFolderOnceThenSaysAlreadySaved() throws Exception {
        Activity pager = openPager(true, 0);
        String path = currentPath(pager);
        // The path the save is expected to write; emptyStorage ensures it does not exist at the
        // start.
        File copy = savedCopy(pager, path);
        assertFalse(copy.exists());

        pager.findViewById(R.id.fab_download).performClick();
        // The save completes asynchronously, so idleUntil polls the looper for up to 100 rounds
        // until the success toast appears.
        TestSupport.idleUntil(() -> "Image saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Image saved.", ShadowToast.getTextOfLatestToast());
        try (InputStream asset = pager.getAssets().open(path.substring("file:///android_asset/".length()))) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }

        // Counting toasts proves the second click shows exactly one new toast, "Already saved.".
        int shown = ShadowToast.shownToastCount();
        pager.findViewById(R.id.fab_download).performClick();
        TestSupport.idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("Already saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndSetAsOpenChoosersWithTheProviderUriOfTheSavedCopy() {
        Activity pager = openPager(true, 0);
        // The share and set-as intents are expected to carry the FileProvider URI of the file that
        // a save would write.
        File copy = savedCopy(pager, currentPath(pager));
        Uri uri = FileProvider.getUriForFile(pager, AUTHORITY, copy);
        assertEquals(AUTHORITY, uri.getAuthority());

        pager.findViewById(R.id.fab_share).performClick();
        // Waits until the pager has recorded a started activity. chosen() then checks that it is a
        // chooser and unwraps the inner intent.
        TestSupport.idleUntil(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent share = chosen(shadowOf(pager).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing also leaves the copy in the app folder.
        assertTrue(copy.isFile());

        // Set as uses the same copy, passed as the data of an ACTION_ATTACH_DATA intent instead of
        // as a stream extra.
        pager.findViewById(R.id.fab_wall).performClick();
        TestSupport.idleUntil(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent setAs = chosen(shadowOf(pager).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(uri, setAs.getData());
    }

    @Test
    public void withoutThePermissionFlagEachActionAsksForIt() {
        // Home was not granted storage, so it stored "permission" false. Each of the three buttons
        // must show exactly one permission toast, and the loop checks every button in turn.
        Activity pager = openPager(false, 0);
        for (int id : new int[]{R.id.fab_share, R.id.fab_wall, R.id.fab_download}) {
            int shown = ShadowToast.shownToastCount();
            pager.findViewById(id).performClick();
            TestSupport.idle();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("Give required permission to app.", ShadowToast.getTextOfLatestToast());
        }
        // No chooser was started and no file was written for any of the three actions.
        assertNull(shadowOf(pager).getNextStartedActivity());
        assertFalse(savedCopy(pager, currentPath(pager)).exists());
    }

    @Test
    public void lockedPageUnlocksThroughTheRewardedAdAndTheGridDropsItsCrown() {
        // Grid position 2 is expected to be a locked wallpaper: its overlay shows and the button
        // bar is hidden.
        Activity pager = openPager(true, 2);
        String path = currentPath(pager);
        assertEquals(View.VISIBLE, currentPage(pager).findViewById(R.id.ll_locked).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.fab_btn).getVisibility());

        // Tapping the overlay plays the rewarded ad. After idling, the path counts as unlocked,
        // the overlay is gone and the buttons are back.
        currentPage(pager).findViewById(R.id.ll_locked).performClick();
        TestSupport.idle();
        assertTrue(HomeActivity.wallpaperHelper.isUnlocked(path));
        assertEquals(View.GONE, currentPage(pager).findViewById(R.id.ll_locked).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.fab_btn).getVisibility());

        RecyclerView grid;
        if (category) {
            // The category screen lists its folder when it is created: open it again.
            grid(CategoriesFragment.class).findViewHolderForAdapterPosition(0).itemView.performClick();
            grid = TestSupport.startNext(home.get(), CategoryActivity.class).findViewById(R.id.list);
        } else {
            // Home is paused and resumed before the NEW grid is read, so the crown check covers
            // what the grid shows after a resume.
            home.pause().resume();
            TestSupport.idle();
            grid = grid(NewFragment.class);
        }
        // Grid cell 2 is the page that was just unlocked, so its crown must now be hidden.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_crown).getVisibility());
    }

    @Test
    public void swipingOntoALockedPageLocksThatPageAndNoNeighbour() {
        Activity pager = openPager(true, 1);
        // Jumps from page 1 to locked page 2 without smooth scrolling, so one idle is enough for
        // the layout to settle.
        pages(pager).setCurrentItem(2, false);
        TestSupport.idle();
        ViewPager pages = pages(pager);
        // The ViewPager keeps neighbouring pages laid out beside the current one. Only the page on
        // screen may show its lock; pages 1 and 3 must not.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            assertEquals(page == currentPage(pager) ? View.VISIBLE : View.GONE,
                    page.findViewById(R.id.ll_locked).getVisibility());
        }
        assertEquals(View.GONE, pager.findViewById(R.id.fab_btn).getVisibility());
    }

    @Test
    public void aSaveThatCannotCreateTheFolderClosesTheProgressDialog() throws Exception {
        // The pager is open before storage is broken, so only the save sees the bad root. The next
        // test's emptyStorage restores the shared directory.
        Activity pager = openPager(true, 0);
        // The storage root is a plain file, so the app folder cannot be made under it.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempFile("storage", ".file"));
        pager.findViewById(R.id.fab_download).performClick();
        // Waits until the latest dialog, which the save opened, is no longer showing, then expects
        // the error toast.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error occure try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockTapWithNoAdLoadedAsksToTryLater() {
        Activity pager = openPager(true, 2);
        View lock = currentPage(pager).findViewById(R.id.ll_locked);
        // The first tap plays the loaded ad; the second comes before another has loaded.
        lock.performClick();
        // Keeps the static request so the test can tell whether the second tap built a new one.
        Object request = adRequest();
        lock.performClick();
        // A new load was asked for: it built a new request.
        assertNotSame(request, adRequest());
        TestSupport.idle();
        // Once the new load's posts have run, the second tap must end with the try-later toast.
        assertEquals("Please try after sometime!", ShadowToast.getTextOfLatestToast());
    }

    private Object adRequest() {
        // Reads the static field of whichever pager class this run uses.
        return category ? CategoryPagerActivity.adRequest : PagerActivity.adRequest;
    }

    private Class<? extends Activity> kind() {
        return category ? CategoryPagerActivity.class : PagerActivity.class;
    }

    /** Home, then a tap on the image at the position: in the NEW grid, or in the first category's grid. */
    private Activity openPager(boolean grantStorage, int position) {
        home = TestSupport.buildHome(grantStorage);
        // Home stores the grant result under "permission" in its logger.
        assertEquals(grantStorage, HomeActivity.logger.getBoolean("permission"));
        if (!grantStorage) {
            // Without the grant, Robolectric records the permission request as a started activity.
            // Taking it here leaves the pager's intent as the next started activity.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                    shadowOf(home.get()).getNextStartedActivity().getAction());
        }
        if (!category) {
            grid(NewFragment.class).findViewHolderForAdapterPosition(position).itemView.performClick();
            return TestSupport.startNext(home.get(), PagerActivity.class);
        }
        // Always opens the first category (cell 0); position chooses the image inside that
        // category's grid.
        grid(CategoriesFragment.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        CategoryActivity categoryScreen = TestSupport.startNext(home.get(), CategoryActivity.class);
        ((RecyclerView) categoryScreen.findViewById(R.id.list)).findViewHolderForAdapterPosition(position)
                .itemView.performClick();
        return TestSupport.startNext(categoryScreen, CategoryPagerActivity.class);
    }

    private RecyclerView grid(Class<? extends Fragment> type) {
        return TestSupport.grid(home.get(), type);
    }

    private static ViewPager pages(Activity pager) {
        return pager.findViewById(R.id.viewpager);
    }

    private static String currentPath(Activity pager) {
        // The shown path is the intent's "data" list at the pager's current index, so it assumes
        // pages are in list order.
        return pager.getIntent().getStringArrayListExtra("data").get(pages(pager).getCurrentItem());
    }

    /** The page on screen: the one laid out at the pager's scroll position. */
    private static View currentPage(Activity pager) {
        ViewPager pages = pages(pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Pages sit side by side, so the page whose left edge equals the pager's scroll offset
            // is the one in view. For example, page 2 of 1080-px pages starts at 2160.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return pages.getChildAt(i);
            }
        }
        // Fails the test when no laid-out page starts at the scroll offset, for example if the
        // layout has not settled.
        throw new AssertionError("no page on screen");
    }

    /** The resource of the icon the favorite button draws (the top layer of its background). */
    private static int heart(Activity pager) {
        LayerDrawable layers = (LayerDrawable) pager.findViewById(R.id.fab_fav).getBackground();
        // The icon is the last layer. Robolectric's shadow reports the drawable resource that
        // layer was created from.
        return shadowOf(layers.getDrawable(layers.getNumberOfLayers() - 1)).getCreatedFromResId();
    }

    private static File savedCopy(Activity pager, String path) {
        File folder = new File(Environment.getExternalStorageDirectory(), pager.getString(R.string.app_name));
        return new File(folder, path.substring(path.lastIndexOf('/') + 1));
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the intent the chooser wraps, after checking the outer action is ACTION_CHOOSER.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
