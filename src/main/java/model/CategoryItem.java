package model;

/**
 * One cell of the category grid.
 */
public class CategoryItem {
    public int id;
    public int icon;
    public String name;
}
