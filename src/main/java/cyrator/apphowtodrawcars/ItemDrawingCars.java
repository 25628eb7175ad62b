package cyrator.apphowtodrawcars;

/**
 * One drawing step: its title, its text and the address of its image.
 */
public class ItemDrawingCars {
    private String name;
    private String content;
    /**
     * Gson fills these fields by name from the keys of the data file.
     */
    private String image;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
