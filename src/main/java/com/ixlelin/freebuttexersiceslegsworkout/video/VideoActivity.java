/*
 * Hosts a VideoFragment and passes it the exercise link that the starting intent carries under
 * KEY_EXES_LINK.
 */
package com.ixlelin.freebuttexersiceslegsworkout.video;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.ixlelin.freebuttexersiceslegsworkout.R;

public class VideoActivity extends Activity {
    public static final String KEY_EXES_LINK = "exes_link";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.frame_container);
        // This runs only on first creation; after recreation the restored fragment keeps its
        // arguments. A missing extra is stored as a null string under the same key.
        if(fragment == null) {
            fragment = new VideoFragment();
            Bundle args = new Bundle();
            args.putString(KEY_EXES_LINK, getIntent().getStringExtra(KEY_EXES_LINK));
            fragment.setArguments(args);
            fm.beginTransaction().add(R.id.frame_container, fragment).commit();
        }
	}
}
