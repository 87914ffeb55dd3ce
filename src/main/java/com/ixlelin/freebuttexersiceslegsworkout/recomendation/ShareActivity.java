/*
 * Share screen opened from the menu's share row. All of its behaviour lives in ShareFragment,
 * which createFragment hands to FragmentHostActivity.
 */
package com.ixlelin.freebuttexersiceslegsworkout.recomendation;

import android.app.Fragment;

import com.ixlelin.freebuttexersiceslegsworkout.utils.FragmentHostActivity;

/**
 * Hosts a single ShareFragment in the shared frame container.
 */
public class ShareActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ShareFragment();
    }
}
