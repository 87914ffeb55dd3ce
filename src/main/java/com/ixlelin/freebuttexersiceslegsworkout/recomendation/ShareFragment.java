/*
 * Offers to share the app's store link through the system share chooser, or to skip. The activity
 * result is set to RESULT_OK as soon as the view is built, so either button or a back press
 * reports OK. Sharing also records a boolean in the default shared preferences.
 */
package com.ixlelin.freebuttexersiceslegsworkout.recomendation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixlelin.freebuttexersiceslegsworkout.R;

public class ShareFragment extends Fragment {
    
	private static final String KEY_SP_IS_SHARED = "key_sp_is_shared";
	private Button shareButton;
	private Button notNowButton;

    public ShareFragment() {
    	
    }
    
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_share, container, false);
		getActivity().setResult(Activity.RESULT_OK);
		
		shareButton = (Button) v.findViewById(R.id.button_continue);
		shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // The message is the share string followed directly by the store URL with no
		        // separator, so package a.b gives the share text ending in ...details?id=a.b.
		        String share_text = getString(R.string.text_share);
		        String app_url = "https://play.google.com/store/apps/details?id="
		        + getActivity().getApplicationInfo().packageName;

		        Intent intent = new Intent(Intent.ACTION_SEND);
		        intent.setType("text/plain");
		        intent.putExtra(Intent.EXTRA_TEXT, share_text + app_url);
		        startActivity(Intent.createChooser(intent, "Share using"));
		        
		        // The flag is written right after the chooser starts, so it is set even if the
		        // user then cancels the chooser; commit() writes synchronously.
		        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(KEY_SP_IS_SHARED, true).commit();
			}
		});
		
		notNowButton = (Button) v.findViewById(R.id.button_not_now);
		notNowButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();		
			}
		});
		return v;
	} 
	
}
