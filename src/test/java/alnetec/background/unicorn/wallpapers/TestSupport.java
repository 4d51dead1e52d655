package alnetec.background.unicorn.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app tests: the database tree, starting screens as the app does, idling. */
final class TestSupport {

    static final String SAMPLE_TREE = "stubs/database.json";

    private TestSupport() {
    }

    /** Points the database stand-in at a tree; call before AppClass is created (static block). */
    static void useTree(String path) {
        System.setProperty("firebase.database", path);
    }

    static void useTreeJson(String json) {
        try {
            File file = File.createTempFile("tree", ".json");
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            useTree(file.getPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Home with the storage permissions granted, so it stores "permission" true. */
    static HomeActivity startHome(boolean grantStorage) {
        return buildHome(grantStorage).get();
    }

    static ActivityController<HomeActivity> buildHome(boolean grantStorage) {
        if (grantStorage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return home;
    }

    /** The grid of the given tab of Home, once that tab's view exists. */
    static RecyclerView grid(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Starts the activity that {@code from} asked for, with its intent, checking its class. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Taps the logo and then the given item of the popup menu. */
    static void clickMenu(HomeActivity home, int itemId) {
        home.findViewById(R.id.logo).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** Idles until the condition holds (Glide decodes on its own threads), at most 5 seconds. */
    static boolean idleUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper a few times, letting Glide's, the ads' and AsyncTask's posts land. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
