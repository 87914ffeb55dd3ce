/*
 * Hosts a RecommendFragment in the shared fragment container through FragmentHostActivity's
 * creation hook.
 */
package com.ixlelin.freebuttexersiceslegsworkout.recomendation;

import android.app.Fragment;

import com.ixlelin.freebuttexersiceslegsworkout.utils.FragmentHostActivity;

public class RecommendActivity extends FragmentHostActivity{

    @Override
    protected Fragment createFragment() {
        return new RecommendFragment();
    }
}
