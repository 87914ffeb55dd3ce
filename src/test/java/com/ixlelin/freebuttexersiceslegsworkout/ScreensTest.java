/*
 * Opens the recommendation, share, level and options screens from a running launcher and checks
 * the results they return and the values they store. A test shares one launcher: openFromMenu
 * starts it on first use and backgrounds it each time, and chooseLevel brings it back after a
 * level is picked so the stale menu reloads.
 */
package com.ixlelin.freebuttexersiceslegsworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelin.freebuttexersiceslegsworkout.catalog.CatalogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ScreensTest extends AppTest {

    private ActivityController<CatalogActivity> launcher;

    /** Opens the screen behind a menu row of the running app. */
    private Activity openFromMenu(int row) throws Exception {
        // Created on first use, so a test that opens two screens reuses one seeded app.
        if (launcher == null) {
            launcher = launch();
        }
        Intent intent = click(launcher.get(), launcher.get().findViewById(row));
        // Sends the launcher to the background, so the restart in chooseLevel runs its start
        // callbacks again.
        launcher.pause().stop();
        // The target class comes from the intent, so the same helper opens whichever screen the
        // row starts.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void recommendationsShowTheirMessagesAndReportTheAnswer() throws Exception {
        Activity screen = openFromMenu(R.id.relative_layout_rec);
        screen.findViewById(R.id.text_view_ref_one).performClick();
        assertEquals("Ссылка 1 открывается", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.text_view_ref_two).performClick();
        assertEquals("Ссылка 2 открывается", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.button_i_agree).performClick();
        // Agreeing finishes with RESULT_OK. Pressing back on a fresh screen instead leaves
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        Activity left = openFromMenu(R.id.relative_layout_rec);
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    @Test
    public void shareSendsTheTextWithTheStoreLinkAndRemembersIt() throws Exception {
        Activity screen = openFromMenu(R.id.relative_layout_share);
        Intent chooser = click(screen, screen.findViewById(R.id.button_continue));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text ends with the store link built from the application id.
        assertEquals("Тренировки для ягодиц и ног: "
                        + "https://play.google.com/store/apps/details?id=com.ixlelin.freebuttexersiceslegsworkout",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Sending marks the app as shared in default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("key_sp_is_shared", false));

        screen.findViewById(R.id.button_not_now).performClick();
        assertTrue(screen.isFinishing());
        // Not now also finishes with RESULT_OK, the same result as sending.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Chooses a level on the screen behind a menu row, goes back to the menu and opens its entry. */
    private Activity chooseLevel(int row, int level, String entry) throws Exception {
        Activity screen = openFromMenu(row);
        // The level list is the only child of the content frame, because LevelActivity sets it as
        // the whole content view.
        ListView levels = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Position and id are both the level, because the row position is the value that gets
        // stored.
        levels.performItemClick(null, level, level);
        assertTrue(screen.isFinishing());
        assertEquals(level, PreferenceManager.getDefaultSharedPreferences(screen).getInt("key_sp_level_item", -1));
        // restart runs the start callbacks, where the stale menu reloads, and settle then delivers
        // the new query.
        launcher.restart().resume();
        settle();
        assertEquals(Arrays.asList(entry), texts(menu(launcher.get())));
        return open(click(launcher.get(), menu(launcher.get()).getChildAt(0)));
    }

    private static String nameAndStrip(Activity exercise) {
        return ((TextView) exercise.findViewById(R.id.text_view_exercise_name)).getText() + " "
                + ((AdapterView<?>) exercise.findViewById(R.id.horizontal_list_view)).getCount();
    }

    @Test
    public void levelChangesWhatTheMenuLists() throws Exception {
        // Level 1 lists the four-times category with 8 exercises and level 2 the five-times one
        // with 10. Together with the 5 at level 0, these add up to the 23 links that MenuTest
        // expects after seeding.
        assertEquals("Упражнение 11 (1/8) 8", nameAndStrip(chooseLevel(R.id.relative_layout_level, 1, "4 раза в неделю")));
        assertEquals("Упражнение 11 (1/10) 10", nameAndStrip(chooseLevel(R.id.relative_layout_level, 2, "5 раз в неделю")));
    }

    @Test
    public void optionsChooseTheLevelToo() throws Exception {
        // OptionsActivity inherits LevelActivity, so choosing through it stores the same key with
        // the same effect on the menu.
        assertEquals("Упражнение 11 (1/8) 8", nameAndStrip(chooseLevel(R.id.relative_layout_opt, 1, "4 раза в неделю")));
    }
}
