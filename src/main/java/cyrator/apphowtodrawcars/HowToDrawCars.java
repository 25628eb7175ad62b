package cyrator.apphowtodrawcars;

import java.util.ArrayList;

/**
 * One car to draw: its name, its drawing steps and whether it is a favorite. Gson writes and reads
 * these fields as they stand, so their names are the keys of the data file and the saved list.
 */
public class HowToDrawCars {
    private String name;
    /**
     * The data file and the saved list use this field name as their key, so renaming it loses
     * every car's steps.
     */
    private ArrayList<ItemDrawingCars> craftsFromPlasticine;
    /**
     * A car without this key in the data file reads as not favorite.
     */
    private boolean favorite;

    public ArrayList<ItemDrawingCars> getItemDrawingCars() {
        return craftsFromPlasticine;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    // The list of cars shows this text in each row.
    @Override
    public String toString() {
        return name;
    }
}
