/*
 * Checks the launcher menu and the data layer behind it against a real database opened through
 * DatabaseHelper on the test application. Some tests seed through launch and the update service.
 * Others insert rows directly and build the launcher without running the service, so the menu
 * shows only those rows. rows counts a table, and extras flattens a menu intent's integer extras
 * into one list for comparison.
 */
package com.ixlelin.freebuttexersiceslegsworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.TextView;

import com.ixlelin.freebuttexersiceslegsworkout.catalog.CatalogActivity;
import com.ixlelin.freebuttexersiceslegsworkout.category.ExerciseActivity;
import com.ixlelin.freebuttexersiceslegsworkout.data.CatExes;
import com.ixlelin.freebuttexersiceslegsworkout.data.Category;
import com.ixlelin.freebuttexersiceslegsworkout.data.DatabaseHelper;
import com.ixlelin.freebuttexersiceslegsworkout.data.DatabaseUpdateService;
import com.ixlelin.freebuttexersiceslegsworkout.data.Exercise;
import com.ixlelin.freebuttexersiceslegsworkout.level.LevelActivity;
import com.ixlelin.freebuttexersiceslegsworkout.options.OptionsActivity;
import com.ixlelin.freebuttexersiceslegsworkout.recomendation.RecommendActivity;
import com.ixlelin.freebuttexersiceslegsworkout.recomendation.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuTest extends AppTest {

    /**
     * The same application context that the activities use, so rows inserted here are the rows the
     * launcher's loaders read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);

    private long rows(String table) {
        // queryNumEntries returns a long count, hence expected values such as 3L.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    @Test
    public void launchSeedsTheDataAndShowsTheCategoryOfTheStoredLevel() {
        Activity activity = launch().get();
        TextView title = activity.getActionBar().getCustomView().findViewById(R.id.text_view_action_bar_title);
        System.out.println("Title: " + title.getText());
        System.out.println("Menu: " + texts(menu(activity)));
        // The title comes from the activity title through CustomAbActivity. The menu lists the
        // single category at the default level 0.
        assertEquals("Упражнения для ягодиц и ног", title.getText().toString());
        assertEquals(Arrays.asList("3 раза в неделю"), texts(menu(activity)));
        // Counts expected after one update: 3 categories, 23 exercises and 23 category-exercise
        // links.
        assertEquals(Arrays.asList(3L, 23L, 23L), Arrays.asList(rows(DatabaseHelper.TABLE_CATEGORY),
                rows(DatabaseHelper.TABLE_EXERCISES), rows(DatabaseHelper.TABLE_CAT_EXES)));
        // The stored data is current now, so the next start updates nothing.
        assertNull(shadowOf(Robolectric.buildActivity(CatalogActivity.class).setup().get()).getNextStartedService());
    }

    @Test
    public void menuReusesAnOpenCachedCursorAndReloadsAClosedOne() {
        ActivityController<CatalogActivity> first = launch();
        ActivityController<CatalogActivity> second = Robolectric.buildActivity(CatalogActivity.class).setup();
        // The second launcher shows the entry without any settle, so it reused a cursor that was
        // already loaded and still open.
        assertEquals(Arrays.asList("3 раза в неделю"), texts(menu(second.get())));
        first.destroy();
        second.destroy();
        ActivityController<CatalogActivity> third = Robolectric.buildActivity(CatalogActivity.class).setup();
        // Destroying both launchers closes their cursors, so the third shows the loading row until
        // settle runs a fresh query.
        assertEquals(Arrays.asList("Загрузка…"), texts(menu(third.get())));
        settle();
        assertEquals(Arrays.asList("3 раза в неделю"), texts(menu(third.get())));
    }

    @Test
    public void categoryOpensItsFirstExercise() {
        Activity activity = launch().get();
        Intent intent = click(activity, menu(activity).getChildAt(0));
        assertEquals(ExerciseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3 раза в неделю", intent.getStringExtra("cat_name"));
        // In order: category 3, the name and description resources, 15 repeats, 2 sets, 90
        // seconds, and position 1 of 5 exercises.
        assertEquals(Arrays.asList(3, R.string.exes11_name, R.string.exes1_desc, 15, 2, 90, 1, 5), extras(intent));
        assertEquals("11.mp4", intent.getStringExtra("exes_link"));
    }

    private static List<Integer> extras(Intent intent) {
        List<Integer> values = new ArrayList<Integer>();
        for (String key : new String[]{"cat_id", "exes_name_res_id", "exes_name_desc_id", "repeat", "set", "pause",
                "exercise_position", "exercises_count"}) {
            // -1 marks a missing extra, so a dropped key shows up in the list.
            values.add(intent.getIntExtra(key, -1));
        }
        return values;
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        Activity activity = launch().get();
        int[] rows = {R.id.relative_layout_rec, R.id.relative_layout_level, R.id.relative_layout_opt, R.id.relative_layout_share};
        // Parallel to rows: index i of each array describes the same menu row.
        Class<?>[] screens = {RecommendActivity.class, LevelActivity.class, OptionsActivity.class, ShareActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(activity, activity.findViewById(rows[i])).getComponent().getClassName());
        }
    }

    @Test
    public void menuMakesOneEntryPerCategoryWithItsCount() {
        db.insertCategory(new Category(1, R.string.times4_cat, 0));
        db.insertCategory(new Category(2, R.string.times5_cat, 0));
        for (int id = 1; id <= 3; id++) {
            db.insertExercise(new Exercise(id, R.string.exes11_name, R.string.exes1_desc, id + ".mp4"));
        }
        // Arguments after the CatExes are category id, then exercise id. Category 2 gets one link,
        // to exercise 3, with counts of 1. Category 1 gets two links with counts of 5, so their
        // entries report 1 and 2 exercises.
        db.insertCatExes(new CatExes(1, 1, 1, 0, 0), 2, 3);
        db.insertCatExes(new CatExes(5, 5, 5, 0, 0), 1, 1);
        db.insertCatExes(new CatExes(5, 5, 5, 0, 0), 1, 2);
        // The launcher's update is not run, so the menu shows the rows above.
        Activity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        settle();
        // One entry per category, not one per link.
        assertEquals(Arrays.asList("4 раза в неделю", "5 раз в неделю"), texts(menu(activity)));
        assertEquals(Arrays.asList(1, R.string.exes11_name, R.string.exes1_desc, 5, 5, 5, 1, 2),
                extras(click(activity, menu(activity).getChildAt(0))));
        assertEquals(Arrays.asList(2, R.string.exes11_name, R.string.exes1_desc, 1, 1, 1, 1, 1),
                extras(click(activity, menu(activity).getChildAt(1))));
    }

    @Test
    public void databaseHelperStoresReadsAndClearsRows() {
        // The insert methods return the row id, which here is the given id. A repeated id returns
        // -1, and the later category query still finds the first row.
        assertEquals(3, db.insertCategory(new Category(3, R.string.times3_cat, 0)));
        assertEquals(-1, db.insertCategory(new Category(3, R.string.times4_cat, 1)));
        assertEquals(11, db.insertExercise(new Exercise(11, R.string.exes11_name, R.string.exes1_desc, "11.mp4")));
        assertEquals(-1, db.insertExercise(new Exercise(11, R.string.exes13_name, R.string.exes1_desc, "13.mp4")));
        db.insertExercise(new Exercise(13, R.string.exes13_name, R.string.exes2_desc, "13.mp4"));
        // Link ids are assigned by the table, counting up from 1 in insertion order.
        assertEquals(1, db.insertCatExes(new CatExes(15, 2, 90, 0, 0), 3, 11));
        assertEquals(2, db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 3, 13));
        db.insertCatExes(new CatExes(30, 4, 30, 1, 0), 3, 13);
        db.insertCatExes(new CatExes(40, 5, 20, 0, 1), 3, 13);

        DatabaseHelper.CategoryCursor categories = db.queryAllCategory(0);
        // A new cursor sits before its first row, where getCategory returns null.
        assertNull(categories.getCategory());
        categories.moveToFirst();
        assertEquals(Arrays.asList(3, R.string.times3_cat, 0), Arrays.asList(categories.getCategory().getId(),
                categories.getCategory().getNameResId(), categories.getCategory().getLevel()));
        assertEquals(0, db.queryAllCategory(1).getCount());

        // Filters by category, mf and age. Of category 3's four links, only the two with mf 0 and
        // age 0 match.
        DatabaseHelper.CatExesCursor links = db.queryAllCatExes(3, 0, 0);
        assertEquals(2, links.getCount());
        assertNull(links.getCatExes());
        links.moveToFirst();
        CatExes link = links.getCatExes();
        assertEquals(Arrays.asList(15, 2, 90, 0, 0, 1, 11), Arrays.asList(link.getRepeat(), link.getSet(),
                link.getPause(), link.getMf(), link.getAge(), links.getCatExesId(), links.getExesId()));
        // One row is returned even though two links match. With mf 1 it finds the repeat-30 link,
        // and with age 1 the repeat-40 link.
        assertEquals(1, db.queryFirstCatExes(3, 0, 0).getCount());
        List<Integer> firstRepeats = new ArrayList<Integer>();
        for (int[] mfAge : new int[][]{{1, 0}, {0, 1}}) {
            DatabaseHelper.CatExesCursor first = db.queryFirstCatExes(3, mfAge[0], mfAge[1]);
            first.moveToFirst();
            firstRepeats.add(first.getCatExes().getRepeat());
        }
        assertEquals(Arrays.asList(30, 40), firstRepeats);

        DatabaseHelper.ExesCursor exercise = db.queryExercise(13);
        exercise.moveToFirst();
        assertEquals(Arrays.<Object>asList(13, R.string.exes13_name, R.string.exes2_desc, "13.mp4"), Arrays.<Object>asList(
                exercise.getExes().getId(), exercise.getExes().getNameResId(), exercise.getExes().getDescResId(), exercise.getExes().getLink()));
        // An unknown id gives an empty cursor, so moveToFirst fails and getExes returns null.
        DatabaseHelper.ExesCursor missing = db.queryExercise(99);
        missing.moveToFirst();
        assertNull(missing.getExes());

        // The last joined row is link 2. Its columns hold repeat 20, category 3's name, exercise
        // 13's name, 3 sets, that exercise's description and its file name.
        Cursor joined = db.queryExerciseBy(0, 0, 0, 3);
        joined.moveToLast();
        assertEquals(Arrays.<Object>asList(2, 20, R.string.times3_cat, R.string.exes13_name, 3, R.string.exes2_desc, "13.mp4"),
                Arrays.<Object>asList(joined.getInt(0), joined.getInt(1), joined.getInt(4), joined.getInt(5),
                        joined.getInt(6), joined.getInt(7), joined.getString(8)));
        // With 4 as the last argument nothing matches, since this test has no category 4.
        assertEquals(0, db.queryExerciseBy(0, 0, 0, 4).getCount());

        db.clearTables();
        assertEquals(Arrays.asList(0L, 0L, 0L), Arrays.asList(rows(DatabaseHelper.TABLE_CATEGORY),
                rows(DatabaseHelper.TABLE_EXERCISES), rows(DatabaseHelper.TABLE_CAT_EXES)));
    }

    @Test
    public void queryExerciseByFiltersByMfAgeAndLevel() {
        db.insertCategory(new Category(3, R.string.times3_cat, 0));
        db.insertCategory(new Category(4, R.string.times4_cat, 1));
        db.insertExercise(new Exercise(11, R.string.exes11_name, R.string.exes1_desc, "11.mp4"));
        db.insertCatExes(new CatExes(1, 1, 1, 0, 0), 3, 11);
        db.insertCatExes(new CatExes(2, 2, 2, 1, 0), 3, 11);
        db.insertCatExes(new CatExes(3, 3, 3, 0, 1), 3, 11);
        db.insertCatExes(new CatExes(4, 4, 4, 0, 0), 4, 11);
        // Each entry is level, age, mf, in the order passed to queryExerciseBy. Example: {0, 0, 1}
        // matches only the link with mf 1, repeat 2. Level 2 has no category, so it gives an empty
        // string.
        int[][] levelAgeMf = {{0, 0, 0}, {0, 0, 1}, {0, 1, 0}, {1, 0, 0}, {2, 0, 0}};
        List<String> repeats = new ArrayList<String>();
        for (int[] filter : levelAgeMf) {
            Cursor cursor = db.queryExerciseBy(filter[0], filter[1], filter[2]);
            StringBuilder found = new StringBuilder();
            while (cursor.moveToNext()) {
                // The column is found by name because this test does not fix its position.
                found.append(cursor.getInt(cursor.getColumnIndex("repeat")));
            }
            repeats.add(found.toString());
        }
        assertEquals(Arrays.asList("1", "2", "3", "4", ""), repeats);
    }

    @Test
    public void updateServiceSeedsWithoutDuplicatesAndBroadcastsAfterTheInserts() {
        final List<Long> linksSeen = new ArrayList<Long>();
        // The receiver counts links at the moment of the broadcast, so a broadcast sent before the
        // inserts finished would record a smaller number.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                linksSeen.add(rows(DatabaseHelper.TABLE_CAT_EXES));
            }
        }, new IntentFilter(DatabaseUpdateService.ACTION_UPDATED));
        // Runs the service twice. The second run must broadcast again and must leave the counts
        // where they were rather than doubling them.
        for (int run = 0; run < 2; run++) {
            Robolectric.buildIntentService(DatabaseUpdateService.class).create().handleIntent();
            settle();
        }
        // One broadcast per run, each seeing all 23 links.
        assertEquals(Arrays.asList(23L, 23L), linksSeen);
        assertEquals(Arrays.asList(3L, 23L), Arrays.asList(rows(DatabaseHelper.TABLE_CATEGORY), rows(DatabaseHelper.TABLE_EXERCISES)));
    }
}
