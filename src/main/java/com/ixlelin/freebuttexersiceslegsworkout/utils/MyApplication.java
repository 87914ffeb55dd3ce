/*
 * Holds process-wide flags and two database cursors in the Application object so that screens can
 * share them through plain getters and setters. The values live only in memory: each new process
 * starts from the field defaults, and nothing is persisted. The cursors are stored exactly as
 * given, and this class neither opens nor closes them.
 */
package com.ixlelin.freebuttexersiceslegsworkout.utils;

import android.app.Application;
import android.database.Cursor;

public class MyApplication extends Application {

	/**
	 * Both 'actual' flags start false, and isStartLevelChoose is the only flag that starts true.
	 */
	private boolean isSliderActual = false;
	private boolean isCatalogActual = false;
    private boolean isStartLevelChoose = true;
    /**
     * The four watched flags start false and stay false until a setter changes them in this
     * process.
     */
    private boolean isShareWatched = false;
    private boolean isLicenseWatched = false;
    private boolean isBootWatched = false;
    private boolean isLevelWatched = false;
	/**
	 * Whoever replaces a cursor here decides what happens to the previous one, because the setter
	 * just overwrites the reference.
	 */
	private Cursor catalogCursor;
	private Cursor sliderCursor;
	
	public MyApplication() {

	}
	public boolean isSliderActual() {
		return isSliderActual;
	}
	public void setIsSliderActual(boolean isSliderActual) {
		this.isSliderActual = isSliderActual;
	}
	public boolean isCatalogActual() {
		return isCatalogActual;
	}
	public void setIsCatalogActual(boolean isCatalogActual) {
		this.isCatalogActual = isCatalogActual;
	}
    public boolean isShareWatched() {
        return isShareWatched;
    }
    public void setIsShareWatched(boolean isShareWatched) {
        this.isShareWatched = isShareWatched;
    }
    public boolean isLicenseWatched() { return isLicenseWatched; }
    public void setIsLicenseWatched(boolean isLicenseWatched) {
        this.isLicenseWatched = isLicenseWatched;
    }
    public boolean isBootWatched() {
        return isBootWatched;
    }
    public void setIsBootWatched(boolean isBootWatched) {
        this.isBootWatched = isBootWatched;
    }
    public boolean isLevelWatched() {
        return isLevelWatched;
    }
    public void setIsLevelWatched(boolean isLevelWatched) {
        this.isLevelWatched = isLevelWatched;
    }
    public Cursor getCatalogCursor() {
        return catalogCursor;
    }
    public void setCatalogCursor(Cursor catalogCursor) {
        this.catalogCursor = catalogCursor;
    }
    public Cursor getSliderCursor() {
        return sliderCursor;
    }
    public void setSliderCursor(Cursor sliderCursor) {
        this.sliderCursor = sliderCursor;
    }

    public boolean isStartLevelChoose() {
        return isStartLevelChoose;
    }

    public void setIsStartLevelChoose(boolean isStartLevelChoose) {
        this.isStartLevelChoose = isStartLevelChoose;
    }
}
