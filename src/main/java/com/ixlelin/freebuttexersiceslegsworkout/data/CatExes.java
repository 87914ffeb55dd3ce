/*
 * Holds the per-link numbers for one cat_exes row: repeat, set, pause, mf and age. DatabaseHelper
 * writes them with insertCatExes and rebuilds them from a row in CatExesCursor.getCatExes.
 */
package com.ixlelin.freebuttexersiceslegsworkout.data;

public class CatExes {

    private int repeat;
    private int set;
    private int pause;
    private int mf;
    private int age;


    /**
     * The category and exercise ids of the row are not kept here; insertCatExes takes them as
     * separate arguments.
     */
    public CatExes(int repeat, int set, int pause, int mf, int age) {
        this.repeat = repeat;
        this.set = set;
        this.pause = pause;
        this.mf = mf;
        this.age = age;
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

    public int getMf() {
        return mf;
    }

    public void setMf(int mf) {
        this.mf = mf;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
