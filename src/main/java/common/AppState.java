package common;

/**
 * What the user picked, shared between the category, sketch list and drawing screens.
 */
public class AppState {
    public static String categoryName = "";
    public static String imagePath;
    public static boolean sketchSelected;
}
