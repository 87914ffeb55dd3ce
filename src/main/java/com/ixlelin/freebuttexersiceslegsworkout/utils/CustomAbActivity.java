/*
 * Replaces the action bar's home icon and standard title with the action_bar layout, and copies
 * the activity title into that layout's text view. Subclasses that want other text change that
 * view, not the standard title.
 */
package com.ixlelin.freebuttexersiceslegsworkout.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixlelin.freebuttexersiceslegsworkout.R;

/**
 * Base activity whose action bar shows a custom view, text_view_action_bar_title, in place of the
 * standard title. It starts with the activity's own title; subclasses may replace the text.
 */
public class CustomAbActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar returns null when the theme has no action bar, so every subclass needs a
        // theme that has one.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The next line reads the view that this call inflates, so the order must stay.
        actionBar.setCustomView(R.layout.action_bar);
        ((TextView) actionBar.getCustomView().findViewById(R.id.text_view_action_bar_title)).setText(getTitle());
    }
}
