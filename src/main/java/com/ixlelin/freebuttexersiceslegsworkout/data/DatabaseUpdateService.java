/*
 * Rebuilds the exercise database from fixed data, then announces the result with a broadcast. The
 * work runs in onHandleIntent, which IntentService calls on a worker thread, one intent at a time.
 * It empties all three tables and inserts the categories, then the exercises, then the cat_exes
 * rows that link them. ACTION_UPDATED is sent only after the last insert.
 */
package com.ixlelin.freebuttexersiceslegsworkout.data;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ixlelin.freebuttexersiceslegsworkout.R;

public class DatabaseUpdateService extends IntentService {

    public static final String ACTION_UPDATED = "action.DATABASE_UPDATED";

    public static final int UPDATE_VERSION = 2;

    public DatabaseUpdateService() {
        super("DatabaseUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        DatabaseHelper db = new DatabaseHelper(this);

        // Clearing first lets the service run again. Category and exercise ids are fixed, so
        // inserting them over existing rows would fail, insert would return -1, and the old rows
        // would stay.
        db.clearTables();

// Категории
        db.insertCategory(new Category(3, R.string.times3_cat, 0));
        // Categories 3, 4 and 5 get levels 0, 1 and 2, so each level passed to queryExerciseBy
        // maps to exactly one category here.
        db.insertCategory(new Category(4, R.string.times4_cat, 1));
        db.insertCategory(new Category(5, R.string.times5_cat, 2));

// Сами упражнения
        db.insertExercise(new Exercise(11, R.string.exes11_name, R.string.exes1_desc, "11.mp4"));
        db.insertExercise(new Exercise(13, R.string.exes13_name, R.string.exes1_desc, "13.mp4"));
        db.insertExercise(new Exercise(17, R.string.exes17_name, R.string.exes1_desc, "17.mp4"));
        db.insertExercise(new Exercise(22, R.string.exes22_name, R.string.exes1_desc, "22.mp4"));
        db.insertExercise(new Exercise(24, R.string.exes24_name, R.string.exes1_desc, "24.mp4"));


        // Ids in the second group append 2 to the first group's number (11 becomes 112). These
        // rows reuse the same name resource and video file but take exes2_desc, so one video can
        // have one row per group.
        db.insertExercise(new Exercise(112, R.string.exes11_name, R.string.exes2_desc, "11.mp4"));
        db.insertExercise(new Exercise(132, R.string.exes13_name, R.string.exes2_desc, "13.mp4"));
        db.insertExercise(new Exercise(172, R.string.exes17_name, R.string.exes2_desc, "17.mp4"));
        db.insertExercise(new Exercise(192, R.string.exes19_name, R.string.exes2_desc, "19.mp4"));
        db.insertExercise(new Exercise(222, R.string.exes22_name, R.string.exes2_desc, "22.mp4"));
        db.insertExercise(new Exercise(242, R.string.exes24_name, R.string.exes2_desc, "24.mp4"));
        db.insertExercise(new Exercise(252, R.string.exes25_name, R.string.exes2_desc, "25.mp4"));
        db.insertExercise(new Exercise(262, R.string.exes26_name, R.string.exes2_desc, "26.mp4"));

        // The third group appends 3 (11 becomes 113) and holds ten exercises, including 27 and 20,
        // which the other groups lack.
        db.insertExercise(new Exercise(113, R.string.exes11_name, R.string.exes3_desc, "11.mp4"));
        db.insertExercise(new Exercise(273, R.string.exes27_name, R.string.exes3_desc, "27.mp4"));
        db.insertExercise(new Exercise(133, R.string.exes13_name, R.string.exes3_desc, "13.mp4"));
        db.insertExercise(new Exercise(173, R.string.exes17_name, R.string.exes3_desc, "17.mp4"));
        db.insertExercise(new Exercise(203, R.string.exes20_name, R.string.exes3_desc, "20.mp4"));
        db.insertExercise(new Exercise(193, R.string.exes19_name, R.string.exes3_desc, "19.mp4"));
        db.insertExercise(new Exercise(223, R.string.exes22_name, R.string.exes3_desc, "22.mp4"));
        db.insertExercise(new Exercise(243, R.string.exes24_name, R.string.exes3_desc, "24.mp4"));
        db.insertExercise(new Exercise(253, R.string.exes25_name, R.string.exes3_desc, "25.mp4"));
        db.insertExercise(new Exercise(263, R.string.exes26_name, R.string.exes3_desc, "26.mp4"));

         //Вспомогательная таблица

        db.insertCatExes(new CatExes(15, 2, 90, 0, 0), 3, 11);
        // Every link row below uses mf 0 and age 0, so after this service runs, queryExerciseBy
        // finds rows only for those two values. Each exesId must match an exercise id inserted
        // above, or the inner join with exercises drops that row.
        db.insertCatExes(new CatExes(15, 2, 90, 0, 0), 3, 13);
        db.insertCatExes(new CatExes(15, 2, 90, 0, 0), 3, 17);
        db.insertCatExes(new CatExes(15, 2, 90, 0, 0), 3, 22);
        db.insertCatExes(new CatExes(15, 2, 90, 0, 0), 3, 24);

        // Category 3 above uses repeat 15, set 2, pause 90. Category 4 here links the eight
        // second-group exercises with repeat 20, set 3, pause 60. Category 5 below links the ten
        // third-group exercises with repeat 30, set 4, pause 30.
        db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 4, 112);
        db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 4, 132);
        db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 4, 172);
        db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 4, 192);
        db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 4, 222);
        db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 4, 242);
        db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 4, 252);
        db.insertCatExes(new CatExes(20, 3, 60, 0, 0), 4, 262);

        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 113);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 273);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 133);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 173);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 203);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 193);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 223);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 243);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 253);
        db.insertCatExes(new CatExes(30, 4, 30, 0, 0), 5, 263);



        Log.d("Sport","База обновлена!");

        // Sent only after every insert has returned, so a receiver of ACTION_UPDATED that queries
        // the database sees all rows.
        Intent intentBroadcast = new Intent(ACTION_UPDATED);
        sendBroadcast(intentBroadcast);
    }
}
