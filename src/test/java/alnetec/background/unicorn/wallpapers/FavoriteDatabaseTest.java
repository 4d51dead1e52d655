/*
 * Runs FavoriteDatabase against the Robolectric application with two asset URIs. One test checks
 * lookup, insertion-ordered listing, id lookup and removal by id in the Favorite table. The other
 * checks that Unlock rows never appear as favorites. Both tests expect to start from empty tables.
 */
package alnetec.background.unicorn.wallpapers;

import java.util.List;

import alnetec.background.unicorn.wallpapers.favorites.Favorite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Favorite and Unlock tables behind the favorites grid, the heart and the locks. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {

    private static final String A = "file:///android_asset/New/new_01.png";
    private static final String B = "file:///android_asset/Popular/pop_02.png";

    private final FavoriteDatabase database = new FavoriteDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void favoritesAreFoundListedInOrderAndRemovedByTheirId() throws Exception {
        database.addFavorite(new Favorite(A));
        database.addFavorite(new Favorite(B));
        assertTrue(database.isFavorite(A));
        assertFalse(database.isFavorite("file:///android_asset/New/new_02.png"));

        // Each row is a JSONObject with "name" and "id" keys, listed in insertion order.
        List<JSONObject> rows = database.loadFavorites();
        assertEquals(2, rows.size());
        assertEquals(A, rows.get(0).getString("name"));
        assertEquals(B, rows.get(1).getString("name"));
        Integer idOfB = database.getFavoriteId(B);
        // The id is compared as a string because the row's "id" is read with getString.
        assertEquals(rows.get(1).getString("id"), String.valueOf(idOfB));

        // Only the id counts: the name of the Favorite passed in is not looked at.
        database.removeFavorite(new Favorite(idOfB, ""));
        assertFalse(database.isFavorite(B));
        // Once the row is gone, getFavoriteId gives null rather than a number.
        assertNull(database.getFavoriteId(B));
        assertEquals(1, database.loadFavorites().size());
        assertEquals(A, database.loadFavorites().get(0).getString("name"));
    }

    @Test
    public void unlocksAreKeptApartFromFavorites() {
        assertFalse(database.isUnlocked(A));
        database.addUnlock(new Favorite(A));
        assertTrue(database.isUnlocked(A));
        assertFalse(database.isUnlocked(B));
        // Unlocking A neither marks it as a favorite nor adds a row to loadFavorites.
        assertFalse(database.isFavorite(A));
        assertTrue(database.loadFavorites().isEmpty());
    }
}
