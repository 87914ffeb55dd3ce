/*
 * Shows a consent screen and reports the user's choice to the hosting activity as its result. The
 * result starts as RESULT_CANCELED when the view is built. Only the agree button switches it to
 * RESULT_OK and then leaves through the back-press path. The two reference links only show a short
 * toast.
 */
package com.ixlelin.freebuttexersiceslegsworkout.recomendation;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelin.freebuttexersiceslegsworkout.R;

public class RecommendFragment extends Fragment {
   
	private TextView refOne;
	private TextView refTwo;
	private Button iAgreeButton;
	
	public RecommendFragment() {

    }

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_doctor, container, false);
		// This default means that leaving by back without agreeing reports cancel, and rebuilding
		// the view resets it to cancel again.
		getActivity().setResult(Activity.RESULT_CANCELED);
		
		refOne = (TextView) v.findViewById(R.id.text_view_ref_one);
		refOne.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Ссылка 1 открывается", Toast.LENGTH_SHORT).show();
			}
		});
		refTwo = (TextView) v.findViewById(R.id.text_view_ref_two);
		refTwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Ссылка 2 открывается", Toast.LENGTH_SHORT).show();
			}
		});
		
		iAgreeButton = (Button) v.findViewById(R.id.button_i_agree);
		iAgreeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result has to be set before leaving so that the caller receives RESULT_OK.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().onBackPressed();
			}
		});
		return v;
	}
}
