/*
 * Base activity that inflates a single-container layout and fills it with the fragment that a
 * subclass returns from createFragment.
 */
package com.ixlelin.freebuttexersiceslegsworkout.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.ixlelin.freebuttexersiceslegsworkout.R;

public abstract class FragmentHostActivity extends CustomAbActivity {
	
	protected abstract Fragment createFragment();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host);
		
		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.frame_container);
		
		// After recreation the FragmentManager restores the old fragment, so adding only when the
		// container is empty avoids a second copy.
		if(fragment == null){
			fm.beginTransaction().add(R.id.frame_container, createFragment()).commit();
		}
		
		
	}

}
