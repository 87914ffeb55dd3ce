/*
 * Shows the levels from R.array.levels as a single-choice list, with the stored choice checked.
 * Tapping a row stores its position, marks the menu stale through MyApplication and finishes, so
 * the screen underneath reloads on its next start. Example: tapping the second row stores 1, and
 * ScreensTest then expects the menu to list the four-times-a-week category.
 */
package com.ixlelin.freebuttexersiceslegsworkout.level;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlelin.freebuttexersiceslegsworkout.R;
import com.ixlelin.freebuttexersiceslegsworkout.utils.CustomAbActivity;
import com.ixlelin.freebuttexersiceslegsworkout.utils.MyApplication;

/**
 * Lists the levels that DatabaseUpdateService seeds; the row's position is the level. The choice is
 * stored where the menu's and the exercise screen's loaders read it, and the menu is marked stale.
 */
public class LevelActivity extends CustomAbActivity {

    /**
     * Stores the row position, not a level id. ScreensTest reads the same key name to check the
     * stored choice.
     */
    private static final String KEY_SP_LEVEL_ITEM = "key_sp_level_item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(ArrayAdapter.createFromResource(this, R.array.levels,
                android.R.layout.simple_list_item_single_choice));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Position 0 is checked while nothing has been stored yet.
        listView.setItemChecked(PreferenceManager.getDefaultSharedPreferences(this).getInt(KEY_SP_LEVEL_ITEM, 0), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit stores the value synchronously, so it is in place before finish returns
                // to the screen that reads it.
                PreferenceManager.getDefaultSharedPreferences(LevelActivity.this).edit()
                        .putInt(KEY_SP_LEVEL_ITEM, position).commit();
                ((MyApplication) getApplication()).setIsSliderActual(false);
                finish();
            }
        });
        setContentView(listView);
    }
}
