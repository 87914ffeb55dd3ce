/*
 * Drives the exercise screen from the intent that the launcher produces when its first menu entry
 * is clicked. It checks the title, the counts, the exercise strip, the info dialog, the looping
 * preview, the full-screen player and the landscape layout. Texts are compared as space-joined
 * strings of several views in order, so one assertion covers a whole row of labels.
 */
package com.ixlelin.freebuttexersiceslegsworkout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixlelin.freebuttexersiceslegsworkout.category.ExerciseActivity;
import com.ixlelin.freebuttexersiceslegsworkout.video.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class ExerciseTest extends AppTest {

    /** The launcher's intent for the first category. */
    private Intent categoryIntent() {
        // Each call launches and seeds the app afresh, then returns the first category's intent at
        // the stored level.
        Activity launcher = launch().get();
        return click(launcher, menu(launcher).getChildAt(0));
    }

    private static String text(View root, int... ids) {
        StringBuilder result = new StringBuilder();
        for (int id : ids) {
            // Joins the texts with single spaces. An id missing from root throws
            // NullPointerException, and a view that is not a TextView throws ClassCastException.
            result.append(result.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        }
        return result.toString();
    }

    private static String counts(Activity activity) {
        // The counts are read as number then word, for repeats, then sets, then pauses.
        return text(activity.getWindow().getDecorView(), R.id.text_view_exercise_repeat, R.id.text_view_exercise_repeat_d,
                R.id.text_view_exercise_set, R.id.text_view_exercise_set_d, R.id.text_view_exercise_pause, R.id.text_view_exercise_pause_d);
    }

    @Test
    public void screenShowsTheCategoryTheExerciseAndItsCounts() {
        Activity activity = open(categoryIntent());
        // With the default data, the screen shows category 3 at level 0 and exercise 11 at
        // position 1 of 5, with 15 repeats, 2 sets and 90 seconds. These are the same extras that
        // MenuTest checks on the launcher's intent.
        assertEquals("3 раза в неделю", text(activity.getActionBar().getCustomView(), R.id.text_view_action_bar_title));
        assertEquals("Упражнение 11 (1/5)", text(activity.getWindow().getDecorView(), R.id.text_view_exercise_name));
        assertEquals("15 повторений 2 подхода 90 секунд отдыха", counts(activity));
    }

    @Test
    public void wordFormsFitTheCounts() {
        // Overriding the count extras tests the Russian plural forms. 1 and 21 take the singular,
        // 3, 22 and 24 the few form, and 7, 11, 12 and 14 the many form, so teens are checked
        // apart from numbers ending in 1 to 4.
        Intent intent = categoryIntent().putExtra("repeat", 1).putExtra("set", 3).putExtra("pause", 7);
        assertEquals("1 повторение 3 подхода 7 секунд отдыха", counts(open(intent)));
        // The same intent object is reused, so each putExtra replaces the earlier value before the
        // next open.
        intent.putExtra("repeat", 21).putExtra("set", 22).putExtra("pause", 12);
        assertEquals("21 повторение 22 подхода 12 секунд отдыха", counts(open(intent)));
        intent.putExtra("repeat", 11).putExtra("set", 14).putExtra("pause", 24);
        assertEquals("11 повторений 14 подходов 24 секунды отдыха", counts(open(intent)));
    }

    @Test
    public void stripListsTheExercisesAndReopensTheScreenOnTheTappedOne() throws Exception {
        Activity activity = open(categoryIntent());
        AdapterView<?> strip = activity.findViewById(R.id.horizontal_list_view);
        // The strip holds the category's five exercises, with the current one, position 0,
        // selected.
        assertEquals(5, strip.getCount());
        assertEquals(0, strip.getSelectedItemPosition());
        // Items become tappable once the loader thread has stored their thumbnails.
        for (int i = 0; i < 500 && !strip.getChildAt(2).hasOnClickListeners(); i++) {
            // At most 500 rounds of 10 ms, about five seconds. If the listener never appears, the
            // click below starts nothing and the test fails on a null intent.
            Thread.sleep(10);
            settle();
        }
        Intent next = click(activity, strip.getChildAt(2));
        // The flags must equal exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        Activity reopened = open(next);
        // Position 2 is the third item, exercise 17. It is shown as 3 of 5 and selected again in
        // the reopened strip.
        assertEquals("Упражнение 17 (3/5)", text(reopened.getWindow().getDecorView(), R.id.text_view_exercise_name));
        assertEquals(2, ((AdapterView<?>) reopened.findViewById(R.id.horizontal_list_view)).getSelectedItemPosition());
    }

    @Test
    public void infoButtonShowsTheDetailsUntilTapped() {
        Activity activity = open(categoryIntent());
        activity.findViewById(R.id.image_button_info).performClick();
        settle();
        // The dialog is looked up by its tag. The later lookup returning null confirms that
        // tapping the full-size layout dismissed it.
        DialogFragment info = (DialogFragment) activity.getFragmentManager().findFragmentByTag("InfoFragment");
        View dialog = info.getDialog().getWindow().getDecorView();
        // The dialog shows labelled counts followed by the exercise's description resource,
        // exes1_desc.
        assertEquals("Повторений: 15 Подходов: 2 Отдых между подходами: 90 сек. "
                        + activity.getString(R.string.exes1_desc), text(dialog, R.id.text_view_exercise_repeat,
                R.id.text_view_exercise_set, R.id.text_view_exercise_pause, R.id.text_view_exercise_desc));
        dialog.findViewById(R.id.linear_layout_full).performClick();
        settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("InfoFragment"));
    }

    @Test
    public void previewLoopsTheExerciseVideo() throws Exception {
        Activity activity = open(categoryIntent());
        File video = new File(activity.getCacheDir(), "11.mp4");
        // Registering media info for the cache copy lets ShadowMediaPlayer prepare it. 1000 is the
        // duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // Robolectric never creates the surface itself, so the callbacks are invoked by hand to
        // start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        settle();
        // The asset must be copied byte for byte to the cache file that the player reads.
        try (InputStream asset = activity.getAssets().open("raw/11.mp4")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(video.toPath()));
        }
        // mediaPlayer is private, so the test reads it by reflection.
        Field field = ExerciseActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(activity);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        // Leaving the app destroys the surface and returning creates it again: one player plays.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
            callback.surfaceCreated(surface.getHolder());
        }
        settle();
        // The first player must have been released to END, and the field must now hold a new
        // player that is started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) field.get(activity)).getState());
    }

    @Test
    public void tappingThePreviewPlaysTheVideoFullScreen() {
        Activity activity = open(categoryIntent());
        // Clicking the preview returns the intent for VideoActivity, which the test then builds
        // itself.
        Intent full = click(activity, activity.findViewById(R.id.surface_view));
        assertEquals(VideoActivity.class.getName(), full.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(VideoActivity.class, full).setup().get();
        // The VideoView is the first child of the frame container that hosts VideoFragment.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.frame_container)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        // The full-screen player must use the same cache copy as the preview, and that copy must
        // not be empty.
        assertEquals(new File(player.getCacheDir(), "11.mp4").getPath(), shadow.getVideoPath());
        assertTrue(new File(shadow.getVideoPath()).length() > 0);
        // START records that start was called on the view.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapePutsTheStripBesideAHalfWidthVideo() {
        Activity activity = open(categoryIntent());
        ViewGroup.LayoutParams video = activity.findViewById(R.id.surface_view).getLayoutParams();
        ViewGroup.LayoutParams strip = activity.findViewById(R.id.horizontal_list_view).getLayoutParams();
        // On a 640 by 360 dp landscape screen, the surface is expected at 318 by 178. The strip is
        // 106 wide with height -1, MATCH_PARENT.
        assertEquals("318x178 106x-1", video.width + "x" + video.height + " " + strip.width + "x" + strip.height);
    }
}
