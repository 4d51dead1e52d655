package alnetec.background.unicorn.wallpapers.favorites;

/**
 * A row of FavoriteDatabase's Favorite or Unlock table: its id and the image path.
 */
public class Favorite {

    private int id;
    private String name;

    public Favorite(String name) {
        this.name = name;
    }

    public Favorite(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
