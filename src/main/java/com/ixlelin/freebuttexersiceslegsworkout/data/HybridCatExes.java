/*
 * Plain mutable record for one exercise within a category. It combines the category's id and name
 * with the exercise's name and description resource ids, its video link and its repeat, set and
 * pause counts. Each instance gets its own random UUID at construction, and a Bitmap thumbnail can
 * be cached on it.
 */
package com.ixlelin.freebuttexersiceslegsworkout.data;

import android.graphics.Bitmap;

import java.util.UUID;

public class HybridCatExes implements Cloneable{

    /**
     * Assigned once when the object is built and never set again, so it tells instances apart even
     * when all other fields match.
     */
    private UUID id = UUID.randomUUID();
    private int catId;
    private String catName;
    private int exesNameResId;
    private int exesDescResId;

    private String link;

    private int repeat;
    private int set;
    private int pause;

    private Bitmap cachedThumbnail;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getExesNameResId() {
        return exesNameResId;
    }

    public void setExesNameResId(int exesNameResId) {
        this.exesNameResId = exesNameResId;
    }

    public int getExesDescResId() {
        return exesDescResId;
    }

    public void setExesDescResId(int exesDescResId) {
        this.exesDescResId = exesDescResId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public Bitmap getCachedThumbnail() {
        return cachedThumbnail;
    }

    public void setCachedThumbnail(Bitmap cachedThumbnail) {
        this.cachedThumbnail = cachedThumbnail;
    }

    /**
     * Builds a fresh object instead of calling super.clone, so no CloneNotSupportedException can
     * occur. The copy gets a new random id and no cached thumbnail, because neither field is
     * copied.
     */
    @Override
    protected HybridCatExes clone(){
        HybridCatExes c = new HybridCatExes();
        c.setCatId(catId);
        c.setSet(set);
        c.setRepeat(repeat);
        c.setLink(link);
        c.setPause(pause);
        c.setCatName(catName);
        c.setExesNameResId(exesNameResId);
        c.setExesDescResId(exesDescResId);

        return c;
    }

    public UUID getId() {
        return id;
    }
}
