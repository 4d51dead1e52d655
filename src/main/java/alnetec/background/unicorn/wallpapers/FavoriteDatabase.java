/*
 * Stores favorite image names and unlocked image names in two SQLite tables, Favorite and Unlock,
 * each with an autoincrement id and a name column. Inserts and deletes open a writable handle and
 * close it afterward, and the lookups match a name exactly through a bound parameter.
 * loadFavorites turns each Favorite row into a JSONObject with "id" and "name" string fields, in
 * the order the query returns the rows. Nothing stops the same name from being inserted twice, so
 * one name can occupy several rows.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import alnetec.background.unicorn.wallpapers.favorites.Favorite;

import org.json.JSONObject;

public class FavoriteDatabase extends SQLiteOpenHelper {

    /**
     * Database file "APP_DATA" at schema version 1; raising this number runs onUpgrade, which
     * drops and recreates both tables and loses all stored rows.
     */
    public FavoriteDatabase(Context c)
    { super(c, "APP_DATA", null, 1); }

    public void addFavorite(Favorite i)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues r = new ContentValues();
        r.put("name", i.getName());
        // The id column is left out so SQLite assigns the next autoincrement value.
        db.insert("Favorite", null, r);
        db.close();
    }

    public void removeFavorite(Favorite i)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Rows are deleted by id, not by name, so the Favorite passed in must carry the row id,
        // for example one read back through getFavoriteId.
        db.delete("Favorite", "id = ?", new String[] { String.valueOf(i.getId()) });
        db.close();
    }

    public boolean isFavorite(String name) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c= db.rawQuery("SELECT * FROM Favorite where name=?",new String[]{name}, null);
        // Any matching row counts as a favorite; when duplicates exist only the first one is
        // logged.
        if(c!=null && c.getCount()>0)
        {
            AdGate.log("Cursor count value :-" + c.getCount());
            c.moveToFirst();
            AdGate.log("Cursor count checkImage:- "+ c.getInt(c.getColumnIndex("id")) +" -- "+c.getString(c.getColumnIndex("name")));
            c.close();
            return true;
        }
        c.close();
        return false;
    }
    public ArrayList<JSONObject> loadFavorites() {
        ArrayList<JSONObject> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c= db.rawQuery("SELECT * FROM Favorite",new String[]{}, null);
        int a= c.getCount();
        JSONObject string;
        if (c!=null && a>0) {
            c.moveToFirst();
            c.moveToFirst();
            while(!c.isAfterLast()) {
                string = new JSONObject();
                try {
                    // Columns are read by position, relying on the column order in the CREATE
                    // TABLE statement: 0 is id, 1 is name. The id is stored as a string.
                    string.put("id", c.getString(0));
                    string.put("name", c.getString(1));
                    AdGate.log("---------->>>>>" + c.getString(0) + " -- " + c.getString(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A row whose put failed is still added, possibly with fewer fields.
                list.add(string);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return list;
    }
    public boolean isUnlocked(String name) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c= db.rawQuery("SELECT * FROM Unlock where name=?",new String[]{name}, null);
        if(c!=null && c.getCount()>0)
        {
            c.close();
            return true;
        }
        c.close();
        return false;
    }
    public void addUnlock(Favorite fav)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues r = new ContentValues();
        r.put("name", fav.getName());
        db.insert("Unlock", null, r);
        db.close();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE Favorite(id integer primary key autoincrement, name TEXT)");
        db.execSQL("CREATE TABLE Unlock(id integer primary key autoincrement, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every favorite and unlock instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS Favorite");
        db.execSQL("DROP TABLE IF EXISTS Unlock");
        onCreate(db);
    }


    /**
     * Returns the id of the first row with this exact name, or null when no row matches.
     */
    public Integer getFavoriteId(String name) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c= db.rawQuery("SELECT * FROM Favorite where name=?",new String[]{name}, null);
        if(c!=null && c.getCount()>0) {
            AdGate.log("Cursor count value :-" + c.getCount());
            c.moveToFirst();
            AdGate.log("Cursor count checkImageID:- "+ c.getInt(c.getColumnIndex("id")) +" -- "+c.getString(c.getColumnIndex("name")));
            Integer id = c.getInt(c.getColumnIndex("id"));
            c.close();
            return id;
        }
        c.close();
        return null;
    }
}
