/*
 * Builds a side menu with four fixed rows that open other screens, plus one row per exercise
 * category built from a database cursor. The cursor comes from ExercisesCursorLoader through the
 * LoaderManager. onLoadFinished stores it on the application object, which also keeps a flag
 * saying whether the list is current. onCreateView reuses a cached open cursor, or reloads if it
 * is closed, while onStart reloads whenever the flag is false. refreshUI groups rows by cat_id,
 * builds one clickable row per group, and then sets the flag.
 */
package com.ixlelin.freebuttexersiceslegsworkout.catalog;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelin.freebuttexersiceslegsworkout.R;
import com.ixlelin.freebuttexersiceslegsworkout.category.ExerciseActivity;
import com.ixlelin.freebuttexersiceslegsworkout.data.DatabaseHelper;
import com.ixlelin.freebuttexersiceslegsworkout.data.SQLiteCursorLoader;
import com.ixlelin.freebuttexersiceslegsworkout.level.LevelActivity;
import com.ixlelin.freebuttexersiceslegsworkout.options.OptionsActivity;
import com.ixlelin.freebuttexersiceslegsworkout.recomendation.RecommendActivity;
import com.ixlelin.freebuttexersiceslegsworkout.recomendation.ShareActivity;
import com.ixlelin.freebuttexersiceslegsworkout.utils.MyApplication;

public class SliderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Preference key read by ExercisesCursorLoader to choose the level; when the key is absent the
     * level is 0.
     */
    private static final String KEY_SP_LEVEL_ITEM = "key_sp_level_item";
    /**
     * The same id must be used in restartLoader and in the switch of onCreateLoader, or
     * onCreateLoader returns null.
     */
    private static final int LOADER_CATEGORY = 1;
    private RelativeLayout optLayout;
    private RelativeLayout recLayout;
    private RelativeLayout levelLayout;
    private RelativeLayout shareLayout;
    private LinearLayout containerL;
    /**
     * Holds the cached cursor and the current-list flag, so they outlive this fragment instance;
     * onCreateView and onStart both depend on it being set in onCreate.
     */
    private MyApplication app;
    /**
     * Placeholder row shown while the query runs; refreshUI removes it by clearing the container.
     */
    private TextView loadingTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slider, container, false);
        recLayout = (RelativeLayout) v.findViewById(R.id.relative_layout_rec);
        recLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RecommendActivity.class));
            }
        });
        levelLayout = (RelativeLayout) v.findViewById(R.id.relative_layout_level);
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LevelActivity.class));
            }
        });
        optLayout = (RelativeLayout) v.findViewById(R.id.relative_layout_opt);
        optLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OptionsActivity.class));
            }
        });
        shareLayout = (RelativeLayout) v.findViewById(R.id.relative_layout_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ShareActivity.class));
            }
        });
        containerL = (LinearLayout) v.findViewById(R.id.linear_layout_ex_container);
        // Only a list already marked current with a cached cursor is restored here; in every other
        // case the container is left alone and onStart starts the load.
        if (app.isSliderActual() && app.getSliderCursor() != null) {
            containerL.removeAllViews();
            loadingTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.menu_line_category, null, false);
            loadingTextView.setText(getString(R.string.loading));
            containerL.addView(loadingTextView);
            // A closed cursor can no longer be read, so the query runs again; an open one is drawn
            // straight away without touching the database.
            if (app.getSliderCursor().isClosed()) getLoaderManager().restartLoader(LOADER_CATEGORY, null, this);
            else refreshUI(app.getSliderCursor());
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // While the flag is false, every start clears the container, shows the placeholder and
        // runs the query again.
        if (!app.isSliderActual()) {
            containerL.removeAllViews();
            loadingTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.menu_line_category, null, false);
            loadingTextView.setText(getString(R.string.loading));
            containerL.addView(loadingTextView);
            // restartLoader drops any earlier loader with this id, so a fresh query runs and picks
            // up a level changed since the last load.
            getLoaderManager().restartLoader(LOADER_CATEGORY, null, this);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case LOADER_CATEGORY:
                loader = new ExercisesCursorLoader(getActivity());
                break;
            default:
                break;

        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cursor is cached before drawing, so a later onCreateView can reuse it instead of
        // querying.
        app.setSliderCursor(cursor);
        refreshUI(cursor);
    }

    /**
     * Groups are found only where cat_id changes between neighbouring rows, so rows of one
     * category must be contiguous. For example, cat_id 3,3,5: at the third row the id changes with
     * count 2, so category 3 is emitted with count 2 and category 5's first-exercise fields are
     * recorded. The loop then ends with count 1, and the block after it emits category 5.
     */
    private void refreshUI(Cursor cursor) {
        containerL.removeAllViews();
        // On an empty cursor this move fails and isAfterLast is already true, so the loop is
        // skipped. The later moveToPrevious leaves the cursor before the first row, and no
        // category row is added.
        cursor.moveToFirst();
        // Starting at -1 makes the first row open a group, as long as its cat_id is not -1.
        int currentCatId = -1;
        int count = 0;
        int firstExesNameResId = 0;
        int firstExesDescResId = 0;
        String firstLink = null;
        int firstRepeat = 0;
        int firstSet = 0;
        int firstPause = 0;
        while (!cursor.isAfterLast()) {
            int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
            if (currentCatId != catId) {
                // A count of zero only happens on the first row, when no earlier group exists to
                // emit.
                if (count != 0) {
                    // Steps back to the last row of the finished group to read its name and id;
                    // the moveToNext at the end of this block returns to the new group's first row
                    // before its fields are read.
                    cursor.moveToPrevious();
                    final String lastCatName = getString(cursor.getInt(cursor.getColumnIndex("cat_name_res_id")));
                    final int lastCatId = cursor.getInt(cursor.getColumnIndex("cat_id"));
                    // The listener is anonymous and captures these values; the loop variables
                    // themselves are reassigned for the next group.
                    final int finalCount = count;
                    final int finalFirstExesNameResId = firstExesNameResId;
                    final int finalFirstExesDescResId = firstExesDescResId;
                    final String finalFirstLink = firstLink;
                    final int finalFirstRepeat = firstRepeat;
                    final int finalFirstSet = firstSet;
                    final int finalFirstPause = firstPause;
                    TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.menu_line_category, null, false);
                    textView.setText(lastCatName);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                            intent.putExtra("cat_name", lastCatName);
                            intent.putExtra("cat_id", lastCatId);
                            intent.putExtra("exes_name_res_id", finalFirstExesNameResId);
                            intent.putExtra("exes_name_desc_id", finalFirstExesDescResId);
                            intent.putExtra("exes_link", finalFirstLink);
                            intent.putExtra("repeat", finalFirstRepeat);
                            intent.putExtra("set", finalFirstSet);
                            intent.putExtra("pause", finalFirstPause);
                            // The exercise screen always opens at position 1, with the category's
                            // first exercise and the group's row count.
                            intent.putExtra("exercise_position", 1);
                            intent.putExtra("exercises_count", finalCount);
                            startActivity(intent);
                        }
                    });
                    containerL.addView(textView);
                    count = 0;
                    cursor.moveToNext();
                }
                // These fields are read only on the first row of each group, so they describe that
                // category's first exercise.
                firstExesNameResId = cursor.getInt(cursor.getColumnIndex("name_res_id"));
                firstExesDescResId = cursor.getInt(cursor.getColumnIndex("desc_res_id"));
                firstLink = cursor.getString(cursor.getColumnIndex("link"));
                firstPause = cursor.getInt(cursor.getColumnIndex("pause"));
                firstRepeat = cursor.getInt(cursor.getColumnIndex("repeat"));
                firstSet = cursor.getInt(cursor.getColumnIndex("sets"));
            }
            count++;
            currentCatId = catId;
            cursor.moveToNext();
        }
            // After the loop the cursor is past the last row; stepping back reaches the final
            // group, which the loop never emits because no later id change follows it.
            cursor.moveToPrevious();
            if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
                final String lastCatName = getString(cursor.getInt(cursor.getColumnIndex("cat_name_res_id")));
                final int lastCatId = cursor.getInt(cursor.getColumnIndex("cat_id"));
                final int finalCount = count;
                final int finalFirstExesNameResId = firstExesNameResId;
                final int finalFirstExesDescResId = firstExesDescResId;
                final String finalFirstLink = firstLink;
                final int finalFirstRepeat = firstRepeat;
                final int finalFirstSet = firstSet;
                final int finalFirstPause = firstPause;
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.menu_line_category, null, false);
                textView.setText(lastCatName);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                        intent.putExtra("cat_name", lastCatName);
                        intent.putExtra("cat_id", lastCatId);
                        intent.putExtra("exes_name_res_id", finalFirstExesNameResId);
                        intent.putExtra("exes_name_desc_id", finalFirstExesDescResId);
                        intent.putExtra("exes_link", finalFirstLink);
                        intent.putExtra("repeat", finalFirstRepeat);
                        intent.putExtra("set", finalFirstSet);
                        intent.putExtra("pause", finalFirstPause);
                        intent.putExtra("exercise_position", 1);
                        intent.putExtra("exercises_count", finalCount);
                        startActivity(intent);
                    }
                });
                containerL.addView(textView);
            }
         // Marks the list as current, so onStart does not reload while the flag stays true.
         app.setIsSliderActual(true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Static, so it holds no reference to the fragment; it reaches the preference key through the
     * outer class's static constant.
     */
    private static class ExercisesCursorLoader extends SQLiteCursorLoader {

        public ExercisesCursorLoader(Context context) {
            super(context);
        }

        @Override
        protected Cursor loadCursor() {
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            int level = sPref.getInt(KEY_SP_LEVEL_ITEM, 0);
            // Age and mf are always passed as 0; only the level comes from preferences.
            int age = 0;
            int mf = 0;
            // A new DatabaseHelper is created for each load, and its query result becomes the
            // loader's cursor.
            return new DatabaseHelper(getContext()).queryExerciseBy(level, age, mf);
        }
    }
}
