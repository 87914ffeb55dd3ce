/*
 * Shows an exercise's repeat, set and pause counts in long form, together with its description, in
 * a dialog built from int arguments. ExerciseActivity fills those arguments from its own intent. A
 * tap anywhere on the full-size layout removes the fragment and so closes the dialog.
 */
package com.ixlelin.freebuttexersiceslegsworkout.category;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelin.freebuttexersiceslegsworkout.R;

public class InfoFragment extends DialogFragment {

    // message keys
    public static final String KEY_CAT_EXES_REPEAT = "repeat";
    /**
     * These key strings equal ExerciseActivity's keys of the same name; a missing argument reads
     * as 0.
     */
    public static final String KEY_CAT_EXES_SET = "set";
    public static final String KEY_CAT_EXES_PAUSE = "pause";
    public static final String KEY_EXES_DESC_RES_ID = "exes_name_desc_id";

    private LinearLayout linearLayout;

    private TextView repeatTextView;
    private TextView setTextView;
    private TextView pauseTextView;
    private TextView descTextView;

    private Bundle args;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with no parent, because the AlertDialog below supplies the container.
        final View v = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.fragment_info, null, false);

        linearLayout = (LinearLayout) v.findViewById(R.id.linear_layout_full);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the fragment dismisses the dialog it owns.
                getFragmentManager().beginTransaction().remove(InfoFragment.this).commit();
            }
        });

        args = getArguments();

        repeatTextView = (TextView) v.findViewById(R.id.text_view_exercise_repeat);
        repeatTextView.setText(
                getString(R.string.text_view_repeat_long) + " " + args.getInt(KEY_CAT_EXES_REPEAT));

        setTextView = (TextView) v.findViewById(R.id.text_view_exercise_set);
        setTextView.setText(
                getString(R.string.text_view_set_long) + " " + args.getInt(KEY_CAT_EXES_SET));

        pauseTextView = (TextView) v.findViewById(R.id.text_view_exercise_pause);
        // Gives a line of the form "label 30 seconds-word" for a 30-second pause.
        pauseTextView.setText(
                getString(R.string.text_view_pause_long) + " " + args.getInt(KEY_CAT_EXES_PAUSE) + " "
                        + getString(R.string.text_view_seconds)
        );

        descTextView = (TextView) v.findViewById(R.id.text_view_exercise_desc);
        // setText(int) treats the value as a string resource id, so this argument must name an
        // existing string resource.
        descTextView.setText(args.getInt(KEY_EXES_DESC_RES_ID));

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }
}
