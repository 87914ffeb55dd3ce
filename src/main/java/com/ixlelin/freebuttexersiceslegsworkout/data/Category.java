/*
 * Immutable value for one category row. The tests show queryAllCategory selecting rows by this
 * level, so a category appears only at the level it was inserted with.
 */
package com.ixlelin.freebuttexersiceslegsworkout.data;

/**
 * One row of category: its id, the string resource of its name and the level it belongs to.
 */
public class Category {

    private int id;
    private int nameResId;
    private int level;

    public Category(int id, int nameResId, int level) {
        this.id = id;
        this.nameResId = nameResId;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getLevel() {
        return level;
    }
}
