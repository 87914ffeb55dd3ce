/*
 * Shows one exercise of a category: a looping video preview, the repeat, set and pause counts with
 * a word form matched to each number, an info dialog, and a strip of the category's exercises read
 * from the database. onCreate reads every value from the launching intent, starts the thumbnail
 * thread and restarts the cursor loader. onLoadFinished then builds the adapter, queues one
 * thumbnail per row and sets up the strip through reflection. Tapping a row whose thumbnail has
 * loaded writes that row's values into the same intent and starts it again. The MediaPlayer exists
 * only from surfaceCreated until surfaceDestroyed or onDestroy.
 */
package com.ixlelin.freebuttexersiceslegsworkout.category;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixlelin.freebuttexersiceslegsworkout.R;
import com.ixlelin.freebuttexersiceslegsworkout.data.DatabaseHelper;
import com.ixlelin.freebuttexersiceslegsworkout.data.SQLiteCursorLoader;
import com.ixlelin.freebuttexersiceslegsworkout.utils.CustomAbActivity;
import com.ixlelin.freebuttexersiceslegsworkout.utils.ThumbnailsLoader;
import com.ixlelin.freebuttexersiceslegsworkout.video.VideoActivity;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExerciseActivity extends CustomAbActivity implements LoaderManager
        .LoaderCallbacks<Cursor>, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    /**
     * Thumbnails and the video surface keep a 16:9 width-to-height ratio.
     */
    private static final int THUMBNAILS_WIDTH_SIZE = 16;
    private static final int THUMBNAILS_HEIGHT_SIZE = 9;
    /**
     * Portrait fits three thumbnails across the screen width and landscape fits six.
     */
    private static final int THUMBNAILS_WIDTH_PORT_DISP = 3;
    private static final int THUMBNAILS_WIDTH_LAND_DISP = 6;

    /**
     * In landscape the video may be at most three thumbnail widths wide, which is half the screen
     * width.
     */
    private static final int TOP_THUMBNAIL_WIDTH_MAX_LAND = 3;
    /**
     * These paddings are in dp and are multiplied by the display density before use.
     */
    private static final int TOP_THUMBNAIL_PADDINGS = 30;
    private static final int TOP_THUMBNAIL_PADDINGS_LAND = 20;

    /**
     * Shared-preference key for the level passed to the exercise query; 0 when unset.
     */
    private static final String KEY_SP_LEVEL_ITEM = "key_sp_level_item";

    // message keys
    public static final String KEY_CAT_ID = "cat_id";
    /**
     * Extras read from the launching intent; the row click handler rewrites them when it moves to
     * another exercise.
     */
    public static final String KEY_CAT_NAME = "cat_name";
    public static final String KEY_EXERCISES_COUNT = "exercises_count";
    public static final String KEY_EXERCISE_POSITION = "exercise_position";
    public static final String KEY_CAT_EXES_REPEAT = "repeat";
    public static final String KEY_CAT_EXES_SET = "set";
    public static final String KEY_EXES_LINK = "exes_link";
    public static final String KEY_CAT_EXES_PAUSE = "pause";
    public static final String KEY_EXES_NAME_RES_ID = "exes_name_res_id";
    public static final String KEY_EXES_DESC_RES_ID = "exes_name_desc_id";

    // loader IDs
    private static final int LOADER_EXERCISE = 3;

    private AdView mAdView;

    /**
     * Runs from onCreate until onDestroy; bindView reads its getBitmaps() map, keyed by exercise
     * id as a string.
     */
    private ThumbnailsLoader thumbnailsLoader;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Non-null only between surfaceCreated and the release in surfaceDestroyed or onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The launching intent; it is also changed and reused as the intent for the next exercise.
     */
    private Intent intent;

    private TextView exerciseName;
    private TextView repeatCount;
    private TextView setCount;
    private TextView pauseCount;
    private TextView postRepeat;
    private TextView postSet;
    private TextView postPause;
    private ImageButton infoButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set xml-layout
        setContentView(R.layout.fragment_exercise);

        // initialize intent
        intent = getIntent();

        // get action bar
        ActionBar actionBar = getActionBar();

        // get title text view
        TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.text_view_action_bar_title);

        // set parameters
        titleTextView.setText(intent.getStringExtra(KEY_CAT_NAME));

        // set Google admob
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("13A317D5FEB921EC813490F7260D269E")
                .addTestDevice("3C0AC77542CF86604B018B2AE5B2B903")
                .build();
        mAdView.loadAd(adRequest);

        // initialize SurfaceView for video
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // The surface gets the size from getVideoParams before it is laid out, so the video keeps
        // its 16:9 box.
        surfaceView.setLayoutParams(getVideoParams());

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoIntent = new Intent(ExerciseActivity.this, VideoActivity.class);
                // VideoActivity receives only the clip link; the other exercise values stay here.
                videoIntent.putExtra(KEY_EXES_LINK, intent.getStringExtra(KEY_EXES_LINK));
                startActivity(videoIntent);
            }
        });

        // get text views
        exerciseName = (TextView) findViewById(R.id.text_view_exercise_name);
        // Builds "name (position/count)"; for example position 2 of 5 ends in " (2/5)".
        exerciseName.setText(getString(intent.getIntExtra(KEY_EXES_NAME_RES_ID, 0))
                + " (" + intent.getIntExtra(KEY_EXERCISE_POSITION, 0)
                + "/" + intent.getIntExtra(KEY_EXERCISES_COUNT, 0) + ")"
        );
        repeatCount = (TextView) findViewById(R.id.text_view_exercise_repeat);
        repeatCount.setText(String.valueOf(intent.getIntExtra(KEY_CAT_EXES_REPEAT, 0)));
        postRepeat = (TextView) findViewById(R.id.text_view_exercise_repeat_d);
        // getPost parses the count back from the text just set, so it uses the same number that is
        // shown; 3 repeats picks the second form.
        postRepeat.setText(getPost(repeatCount.getText().toString(),
                getString(R.string.text_view_repeat_1),
                getString(R.string.text_view_repeat_x2_x4),
                getString(R.string.text_view_repeat_x4_x10)
        ));
        setCount = (TextView) findViewById(R.id.text_view_exercise_set);
        setCount.setText(String.valueOf(intent.getIntExtra(KEY_CAT_EXES_SET, 0)));
        postSet = (TextView) findViewById(R.id.text_view_exercise_set_d);
        postSet.setText(getPost(setCount.getText().toString(),
                getString(R.string.text_view_set),
                getString(R.string.text_view_set_x2_x4),
                getString(R.string.text_view_set_x4_x10)
        ));
        pauseCount = (TextView) findViewById(R.id.text_view_exercise_pause);
        pauseCount.setText(String.valueOf(intent.getIntExtra(KEY_CAT_EXES_PAUSE, 0)));
        postPause = (TextView) findViewById(R.id.text_view_exercise_pause_d);
        postPause.setText(getPost(pauseCount.getText().toString(),
                getString(R.string.text_view_pause_1),
                getString(R.string.text_view_pause_x2_x4),
                getString(R.string.text_view_pause_x5_x10)
        ));

        infoButton = (ImageButton) findViewById(R.id.image_button_info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InfoFragment fInfo = new InfoFragment();

                Bundle argsInfo = new Bundle();
                // InfoFragment's keys hold the same strings as this activity's keys, so these
                // reads find the extras that launched the screen.
                argsInfo.putInt(InfoFragment.KEY_CAT_EXES_REPEAT, intent.getIntExtra(InfoFragment.KEY_CAT_EXES_REPEAT, 0));
                argsInfo.putInt(InfoFragment.KEY_CAT_EXES_SET, intent.getIntExtra(InfoFragment.KEY_CAT_EXES_SET, 0));
                argsInfo.putInt(InfoFragment.KEY_CAT_EXES_PAUSE, intent.getIntExtra(InfoFragment.KEY_CAT_EXES_PAUSE, 0));
                argsInfo.putInt(InfoFragment.KEY_EXES_DESC_RES_ID, intent.getIntExtra(InfoFragment.KEY_EXES_DESC_RES_ID, 0));

                fInfo.setArguments(argsInfo);
                fInfo.show(getFragmentManager(), fInfo.getClass().getSimpleName());
            }
        });

        // initialize thumbnails loader
        thumbnailsLoader = new ThumbnailsLoader(this, new Handler());
        // The thread is started here, ahead of the cursor loader that restartLoader starts, whose
        // result onLoadFinished uses to queue thumbnails.
        thumbnailsLoader.start();
        thumbnailsLoader.getLooper();

        // initialize exercise loader
        getLoaderManager().restartLoader(LOADER_EXERCISE, null, this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A new player is built for each new surface, because the previous one is released
            // when its surface goes away.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setDataSource(ThumbnailsLoader.getAssetPath(this, intent.getStringExtra(KEY_EXES_LINK)));
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            // prepare() runs synchronously; onPrepared starts playback, and looping keeps the
            // preview repeating.
            mediaPlayer.prepare();
        } catch (IOException e1) {
            // On an IOException the trace is printed and the player stays unprepared, so no video
            // plays.
            e1.printStackTrace();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // surfaceCreated builds a new player when the surface comes back.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than LOADER_EXERCISE gets a null loader.
        ExercisesCursorLoader cursorLoader = null;
        switch (id) {
            case LOADER_EXERCISE:
                cursorLoader = new ExercisesCursorLoader(this, intent);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // For an empty cursor moveToFirst fails and leaves the position at the count (0), so
        // isAfterLast in the check below is true.
        data.moveToFirst();

        final View exercisesList = findViewById(R.id.horizontal_list_view);
        // The strip's methods are looked up by name, so whatever view class the layout declares
        // must have them; if a lookup or call fails, the catches below end the setup at that step.
        final Class<?> listClass = exercisesList.getClass();

        // hide horizontal list if the cursor is empty
        if (data.isAfterLast() || data.isBeforeFirst()) {
            exercisesList.setVisibility(View.GONE);
        } else {

            // The flag is set on the intent that rows later start, so moving between exercises
            // does not stack one more screen per tap.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                // create adapter for the cursor
                CursorAdapter cursorAdapter = new ExercisesCursorAdapter(this, data);

                // queue thumbnails loading
                startThumbnailDownloads(data, cursorAdapter);

                // set the adapter to the list
                final Method setAdapterMethod = listClass.getMethod(
                        "setAdapter", new Class[]{ListAdapter.class}
                );
                setAdapterMethod.invoke(exercisesList, new Object[]{cursorAdapter});

                // set cursor to item
                final Method setSelectionMethod = listClass.getMethod(
                        "setSelection", new Class[]{int.class}
                );
                // The position extra is 1-based, as bindView stores it, so position 3 selects row
                // index 2.
                setSelectionMethod.invoke(exercisesList, new Object[]{intent.getIntExtra(KEY_EXERCISE_POSITION, 0) - 1}
                );

                // check orientation to set layout params for list
                int listWidth = 0;
                int listHeight = 0;
                // Portrait makes the strip full width and one thumbnail tall; on a 1080 px wide
                // screen that is 1080/3 = 360 wide and 360*9/16 = 202 tall. Landscape makes it one
                // thumbnail wide and full height.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    listWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                    listHeight = getThumbnailParams().height;
                } else {
                    listWidth = getThumbnailParams().width;
                    listHeight = LinearLayout.LayoutParams.MATCH_PARENT;
                }

                final Method setLayoutParamsMethod = listClass.getMethod(
                        "setLayoutParams", new Class[]{ViewGroup.LayoutParams.class}
                );
                setLayoutParamsMethod.invoke(exercisesList, new Object[]{new LinearLayout.LayoutParams(listWidth, listHeight)}
                );

                // disable state saving
                final Method setSaveEnabledMethod = listClass.getMethod(
                        "setSaveEnabled", new Class[]{boolean.class}
                );
                setSaveEnabledMethod.invoke(exercisesList, new Object[]{false});

                // disable fast scroll
                final Method setFastScrollEnabledMethod = listClass.getMethod(
                        "setFastScrollEnabled", new Class[]{boolean.class}
                );
                setFastScrollEnabledMethod.invoke(exercisesList, new Object[]{false});

            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Queues an (id, link) request for every row, then rewinds so the cursor is left on its first
     * row.
     */
    private void startThumbnailDownloads(Cursor cursor, CursorAdapter cursorAdapter) {
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String link = cursor.getString(cursor.getColumnIndex("link"));
            thumbnailsLoader.queueThumb(id, link, cursorAdapter);
            cursor.moveToNext();
        }
        cursor.moveToFirst();
    }

    /**
     * A static nested class, so it keeps no implicit reference to the activity; it needs only the
     * context and the intent.
     */
    private static class ExercisesCursorLoader extends SQLiteCursorLoader {

        private Intent intent;

        public ExercisesCursorLoader(Context context, Intent intent) {
            super(context);
            this.intent = intent;
        }

        /**
         * The level comes from preferences and defaults to 0; age and gender are fixed at 0; the
         * category comes from the intent.
         */
        @Override
        protected Cursor loadCursor() {

            // create database helper
            DatabaseHelper databaseHelper = new DatabaseHelper(getContext());

            // value-switchers belong to level, age and gender (initialized by defaults)
            int level = PreferenceManager.
                    getDefaultSharedPreferences(getContext())
                    .getInt(KEY_SP_LEVEL_ITEM, 0);
            int age = 0;
            int gender = 0;

            // value-switcher is equal to chosen category of exercise
            int catID = intent.getIntExtra(KEY_CAT_ID, 0);

            // return cursor according to parameters
            return databaseHelper.queryExerciseBy(level, age, gender, catID);
        }
    }

    /**
     * An inner class, because it uses the activity's thumbnail loader, intent and thumbnail
     * sizing; flag 0 sets neither auto-requery nor a content observer.
     */
    private class ExercisesCursorAdapter extends CursorAdapter {

        public ExercisesCursorAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            // Child 0 is the thumbnail slot that bindView replaces with the loaded bitmap. The
            // mirror image is layered above it. The frame takes its size from them and leaves its
            // layout params to the list, which casts them to its own kind.
            FrameLayout frameLayout = new FrameLayout(ExerciseActivity.this);

            // Both images use getThumbnailParams, so each cell matches the strip's thickness for
            // the current orientation.
            ImageView playImageView = new ImageView(ExerciseActivity.this);
            playImageView.setLayoutParams(getThumbnailParams());
            playImageView.setImageResource(R.drawable.video_play);
            frameLayout.addView(playImageView);

            ImageView playMirrorImageView = new ImageView(ExerciseActivity.this);
            playMirrorImageView.setLayoutParams(getThumbnailParams());
            playMirrorImageView.setImageResource(R.drawable.video_play_mirror);
            frameLayout.addView(playMirrorImageView);

            return frameLayout;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // values for Exercise instance
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            final int catExesRepeat = cursor.getInt(cursor.getColumnIndex("repeat"));
            final int catExesSet = cursor.getInt(cursor.getColumnIndex("sets"));
            final int catExesPause = cursor.getInt(cursor.getColumnIndex("pause"));
            final int exesNameResId = cursor.getInt(cursor.getColumnIndex("name_res_id"));
            final int exesDescResId = cursor.getInt(cursor.getColumnIndex("desc_res_id"));
            final String link = cursor.getString(cursor.getColumnIndex("link"));
            // The cursor position is 0-based and the screen count is 1-based, so the first row
            // becomes 1.
            final int pos = cursor.getPosition() + 1;

            // get image view
            ImageView imageView = (ImageView) ((FrameLayout) view).getChildAt(0);

            // check and render into the view
            if (thumbnailsLoader.getBitmaps().containsKey(String.valueOf(id))) {

                // get bitmap to render
                final Bitmap bitmap = thumbnailsLoader.getBitmaps().get(String.valueOf(id));

                // render
                imageView.setImageBitmap(bitmap);

                // set onClickListener
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // send parameters to the intent
                        intent.putExtra(KEY_EXERCISE_POSITION, pos);
                        intent.putExtra(KEY_EXES_NAME_RES_ID, exesNameResId);
                        intent.putExtra(KEY_EXES_DESC_RES_ID, exesDescResId);
                        intent.putExtra(KEY_EXES_LINK, link);
                        intent.putExtra(KEY_CAT_EXES_REPEAT, catExesRepeat);
                        intent.putExtra(KEY_CAT_EXES_SET, catExesSet);
                        intent.putExtra(KEY_CAT_EXES_PAUSE, catExesPause);

                        // start next exercise
                        startActivity(intent);
                    }
                });
            } else {
                // A recycled row keeps no image or tap of the item it showed before.
                imageView.setImageResource(R.drawable.video_play);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * Divides the screen width by the number of thumbnails per row and takes 9/16 of that as the
     * height; a 1920 px landscape width gives 320 by 180.
     */
    private LinearLayout.LayoutParams getThumbnailParams() {

        // get display size
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        // get thumbnails per screen width
        int thumbnailsPerWidth = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            thumbnailsPerWidth = THUMBNAILS_WIDTH_PORT_DISP;
        } else {
            thumbnailsPerWidth = THUMBNAILS_WIDTH_LAND_DISP;
        }

        // compute dimensions
        final int w = outMetrics.widthPixels / thumbnailsPerWidth;
        final int h = w * THUMBNAILS_HEIGHT_SIZE / THUMBNAILS_WIDTH_SIZE;

        // return parameters for views
        return new LinearLayout.LayoutParams(w, h);
    }

    /**
     * Portrait fits the width less the padding; landscape fits the height less the padding, then
     * caps the width. For example, 1920 by 1080 px at density 3: the height is 1080-60 = 1020 and
     * the width 1020*16/9 = 1813, which is capped at 1920/6*3 = 960, so the height becomes 540.
     */
    private LinearLayout.LayoutParams getVideoParams() {

        // get display size
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        int surfaceWidth = 0;
        int surfaceHeight = 0;

        // compute the size depended on orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // For example, 1080 px at density 3 gives 1080-90 = 990 wide and 990*9/16 = 556 tall.
            surfaceWidth = outMetrics.widthPixels - (int) (TOP_THUMBNAIL_PADDINGS * outMetrics.density);
            surfaceHeight = surfaceWidth * THUMBNAILS_HEIGHT_SIZE / THUMBNAILS_WIDTH_SIZE;
        } else {
            surfaceHeight = outMetrics.heightPixels - (int) (TOP_THUMBNAIL_PADDINGS_LAND * outMetrics.density);
            surfaceWidth = surfaceHeight * THUMBNAILS_WIDTH_SIZE / THUMBNAILS_HEIGHT_SIZE;

            int surfaceWidthMax = outMetrics.widthPixels / THUMBNAILS_WIDTH_LAND_DISP * TOP_THUMBNAIL_WIDTH_MAX_LAND;
            if (surfaceWidth > surfaceWidthMax) {
                surfaceWidth = surfaceWidthMax;
                surfaceHeight = surfaceWidth * THUMBNAILS_HEIGHT_SIZE / THUMBNAILS_WIDTH_SIZE;
            }
        }

        // return parameters based on computed size
        return new LinearLayout.LayoutParams(surfaceWidth, surfaceHeight);
    }

    /**
     * Picks one of three word forms by the last digits. Numbers ending in 1 but not 11 take the
     * first form (1, 21), numbers ending in 2 to 4 but not 12 to 14 take the second (3, 22), and
     * all others take the third (0, 5, 11, 12). A negative remainder, as for -1, also falls to the
     * third form.
     */
    private String getPost(String countStr, String postOne, String postTwoFour, String postFiveTen) {
        int count = Integer.valueOf(countStr);
        String result = postOne;

        boolean one = (count % 10 == 1) && !(count % 100 == 11);
        boolean two = (count % 10 >= 2 && count % 10 <= 4) && !(count % 100 >= 11 && count % 100 <= 14);

        if (!one)
            if (two) result = postTwoFour;
            else result = postFiveTen;

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) mAdView.destroy();

        // Stops the thumbnail thread that was started in onCreate.
        thumbnailsLoader.quit();

        // release player
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }
}
