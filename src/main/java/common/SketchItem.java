package common;

/**
 * One sketch of a category: its path inside the assets.
 */
public class SketchItem {
    public String path;
}
