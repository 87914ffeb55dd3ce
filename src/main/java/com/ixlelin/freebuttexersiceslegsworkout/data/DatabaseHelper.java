/*
 * Stores categories, exercises and the cat_exes rows in an SQLite database opened through
 * SQLiteOpenHelper. Each cat_exes row links one category to one exercise and carries repeat, sets,
 * pause, mf and age values. Callers fill the database with clearTables followed by the insert
 * methods, then read it back through the query methods. The typed cursors at the end turn the
 * current row of a result into a Category, CatExes or Exercise. The two queryExerciseBy overloads
 * instead return a plain Cursor of joined columns. Each returned cursor belongs to the caller, who
 * moves and closes it.
 */
package com.ixlelin.freebuttexersiceslegsworkout.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "exercises.sqlite";
    /**
     * Passed to SQLiteOpenHelper; opening a database stored with a lower version calls onUpgrade,
     * which changes nothing here, so the tables stay as onCreate made them.
     */
    private static final int VERSION = 3;
    public static  final String TABLE_CATEGORY = "category";

    /**
     * Category and cat_exes keys are both named _id, while the exercises key is id; the second
     * queryExerciseBy qualifies cat_exes._id for this reason.
     */
    public static final String COLUMN_CATEGORY_ID = "_id";
    public static final String COLUMN_CATEGORY_NAME_RES_ID = "name_res_id";
    public static final String COLUMN_CATEGORY_LEVEL = "level";

    public static  final String TABLE_EXERCISES = "exercises";
    public static final String COLUMN_EXERCISES_ID = "id";
    /**
     * Same column name as COLUMN_CATEGORY_NAME_RES_ID, so a join of category and exercises would
     * carry two name_res_id columns.
     */
    public static final String COLUMN_EXERCISES_NAME_RES_ID = "name_res_id";
    public static final String COLUMN_EXERCISES_DESC_RES_ID = "desc_res_id";
    public static final String COLUMN_EXERCISES_LINK = "link";

    public static  final String TABLE_CAT_EXES = "cat_exes";
    public static final String COLUMN_CAT_EXES_ID = "_id";
    public static final String COLUMN_CAT_EXES_REPEAT = "repeat";
    public static final String COLUMN_CAT_EXES_SETS = "sets";
    public static final String COLUMN_CAT_EXES_PAUSE = "pause";
    public static final String COLUMN_CAT_EXES_MF = "mf";
    public static final String COLUMN_CAT_EXES_AGE = "age";
    public static  final String COLUMN_CAT_EXES_CAT_ID = "cat_id";
    public static  final String COLUMN_CAT_EXES_EXES_ID = "exes_id";

    /**
     * Alias that the queryExerciseBy subqueries give to category.name_res_id, so the outer select
     * can name both the category's and the exercise's resource id without ambiguity.
     */
    public static final  String COLUMN_NEW_CAT_NAME_RES_ID = "cat_name_res_id";


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Category and exercise ids are supplied by the caller, while cat_exes ids come from
        // autoincrement. Each cat_exes row points at one category through cat_id and at one
        // exercise through exes_id.
        db.execSQL("create table " + TABLE_CATEGORY + "(" +
                " _id integer primary key, name_res_id integer, level integer)");
        db.execSQL("create table " + TABLE_EXERCISES + "(" +
                " id integer primary key, name_res_id integer, desc_res_id integer, link varchar(200))");
        db.execSQL("create table " + TABLE_CAT_EXES + "(" +
                " _id integer primary key autoincrement, repeat integer, sets integer, pause integer," +
                "mf integer, age integer, cat_id integer references category(id), exes_id integer references exercises(id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Empties the link table before the two tables it refers to. The tables themselves and the
     * cat_exes autoincrement counter are kept.
     */
    public void clearTables(){
        getWritableDatabase().execSQL("delete from " + TABLE_CAT_EXES);
        getWritableDatabase().execSQL("delete from " + TABLE_CATEGORY);
        getWritableDatabase().execSQL("delete from " + TABLE_EXERCISES);
    }

    /**
     * Writes the category with its own id. SQLiteDatabase.insert returns the new row id, or -1 if
     * the row can't be written, for example when that id already exists.
     */
    public long insertCategory(Category category){
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CATEGORY_ID, category.getId());
        cv.put(COLUMN_CATEGORY_NAME_RES_ID, category.getNameResId());
        cv.put(COLUMN_CATEGORY_LEVEL, category.getLevel());

        return getWritableDatabase().insert(TABLE_CATEGORY, null, cv);
    }

    /**
     * Same pattern as insertCategory; the link string is stored as given, and SQLite does not
     * enforce the 200 length of the varchar column.
     */
    public long insertExercise(Exercise exercise){
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EXERCISES_ID, exercise.getId());
        cv.put(COLUMN_EXERCISES_NAME_RES_ID, exercise.getNameResId());
        cv.put(COLUMN_EXERCISES_DESC_RES_ID, exercise.getDescResId());
        cv.put(COLUMN_EXERCISES_LINK, exercise.getLink());

        return getWritableDatabase().insert(TABLE_EXERCISES, null, cv);
    }

    /**
     * No _id is put, so SQLite assigns the next autoincrement id, which is returned (or -1 on
     * failure).
     */
    public long insertCatExes(CatExes catExes, int catId, int exesId){
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CAT_EXES_REPEAT, catExes.getRepeat());
        cv.put(COLUMN_CAT_EXES_SETS, catExes.getSet());
        cv.put(COLUMN_CAT_EXES_PAUSE, catExes.getPause());
        cv.put(COLUMN_CAT_EXES_MF, catExes.getMf());
        cv.put(COLUMN_CAT_EXES_AGE, catExes.getAge());
        cv.put(COLUMN_CAT_EXES_CAT_ID, catId);
        cv.put(COLUMN_CAT_EXES_EXES_ID, exesId);


        return getWritableDatabase().insert(TABLE_CAT_EXES, null, cv);
    }

    /**
     * Selects every column of the categories whose level equals the argument, in no set order. The
     * level is bound as a string, and the integer column affinity makes the comparison numeric. A
     * level with no match yields an empty cursor, not null.
     */
    public CategoryCursor queryAllCategory(int level){
        Cursor cursor = getReadableDatabase().query(
                TABLE_CATEGORY,
                null,
                COLUMN_CATEGORY_LEVEL + "=?",
                new String[]{String.valueOf(level)},
                null,
                null,
                null

        );

        return new CategoryCursor(cursor);
    }

    /**
     * Returns the link rows whose cat_id, mf and age match, in no set order.
     */
    public CatExesCursor queryAllCatExes(int catId, int mf,int age){
        // All columns are selected, so the cursor carries _id, cat_id and exes_id for getCatExesId
        // and getExesId.
        Cursor cursor = getReadableDatabase().query(
                TABLE_CAT_EXES,
                null,
                COLUMN_CAT_EXES_CAT_ID + "=? AND " + COLUMN_CAT_EXES_MF + "=? AND " + COLUMN_CAT_EXES_AGE + "=?",
                new String[]{String.valueOf(catId), String.valueOf(mf), String.valueOf(age)},
                null,
                null,
                null

        );

        return new CatExesCursor(cursor);
    }

    /**
     * Same filter as queryAllCatExes with a limit of 1, so the cursor holds zero or one row. With
     * no ORDER BY, which matching row comes back is not fixed.
     */
    public CatExesCursor queryFirstCatExes(int catId, int mf,int age){
        Cursor cursor = getReadableDatabase().query(
                TABLE_CAT_EXES,
                null,
                COLUMN_CAT_EXES_CAT_ID + "=? AND " + COLUMN_CAT_EXES_MF + "=? AND " + COLUMN_CAT_EXES_AGE + "=?",
                new String[]{String.valueOf(catId), String.valueOf(mf), String.valueOf(age)},
                null,
                null,
                null,
                "1"

        );

        return new CatExesCursor(cursor);
    }

    /**
     * id is the primary key, so at most one row can match even without the limit of 1.
     */
    public ExesCursor queryExercise(int exesId){
        Cursor cursor = getReadableDatabase().query(
                TABLE_EXERCISES,
                null,
                COLUMN_EXERCISES_ID + "=?",
                new String[]{String.valueOf(exesId)},
                null,
                null,
                null,
                "1"

        );

        return new ExesCursor(cursor);
    }

    /**
     * The inner select joins cat_exes to category on category._id = cat_id, keeps rows with the
     * given mf, age and category level, and renames the category's name_res_id. The outer select
     * joins that result v to exercises on id = exes_id and sorts by cat_id, which leaves the order
     * within one category unset. The ints are written into the SQL text, not bound. Result
     * columns: repeat, sets, pause, cat_name_res_id, name_res_id, cat_id, desc_res_id, link. With
     * the data seeded by DatabaseUpdateService, level 1, age 0 and mf 0 match category 4 and give
     * 8 rows.
     */
    public Cursor queryExerciseBy(int level, int age, int mf) {

        Cursor cursor = getReadableDatabase().rawQuery("SELECT " +
                COLUMN_CAT_EXES_REPEAT + "," +
                COLUMN_CAT_EXES_SETS + "," +
                COLUMN_CAT_EXES_PAUSE + "," +
                COLUMN_NEW_CAT_NAME_RES_ID + "," +
                COLUMN_EXERCISES_NAME_RES_ID + "," +
                COLUMN_CAT_EXES_CAT_ID +
                "," +
                COLUMN_EXERCISES_DESC_RES_ID + "," +
                COLUMN_EXERCISES_LINK +
                " FROM (" +
                "SELECT " +
                COLUMN_CAT_EXES_REPEAT + "," +
                COLUMN_CAT_EXES_SETS + "," +
                COLUMN_CAT_EXES_PAUSE + "," +
                COLUMN_CAT_EXES_EXES_ID + "," +
                COLUMN_CATEGORY_NAME_RES_ID + " AS " + COLUMN_NEW_CAT_NAME_RES_ID + "," +
                COLUMN_CAT_EXES_CAT_ID +
                " FROM " + TABLE_CAT_EXES +
                " INNER JOIN " + TABLE_CATEGORY +
                " ON " + TABLE_CATEGORY + "." + COLUMN_CATEGORY_ID + "=" +
                TABLE_CAT_EXES + "." + COLUMN_CAT_EXES_CAT_ID +
                " WHERE "+ COLUMN_CAT_EXES_MF+"="+mf +
                " AND "+COLUMN_CAT_EXES_AGE+"="+age+
                " AND "+COLUMN_CATEGORY_LEVEL +"="+level+
                ") AS v INNER JOIN "+ TABLE_EXERCISES +
                " ON " + TABLE_EXERCISES + "." + COLUMN_EXERCISES_ID + "=" +
                "v." + COLUMN_CAT_EXES_EXES_ID +
                " ORDER BY "+ COLUMN_CAT_EXES_CAT_ID
                ,
                null);
        return cursor;
    }

    /**
     * Same join as the three-argument overload, with an extra cat_id filter and the link row's _id
     * as first column. Inside the subquery _id is written as cat_exes._id because category also
     * has an _id. In the outer select only v has _id, since exercises names its key id. With the
     * seeded data, level 2, age 0, mf 0 and catId 5 give 10 rows, while a catId whose category has
     * another level gives none.
     */
    public Cursor queryExerciseBy(int level, int age, int mf, int catId) {

        Cursor cursor = getReadableDatabase().rawQuery("SELECT " +
                        COLUMN_CAT_EXES_ID + "," +
                        COLUMN_CAT_EXES_REPEAT + "," +
                                COLUMN_CAT_EXES_SETS + "," +
                        COLUMN_CAT_EXES_PAUSE + "," +
                                COLUMN_NEW_CAT_NAME_RES_ID + "," +
                                COLUMN_EXERCISES_NAME_RES_ID + "," +
                                COLUMN_CAT_EXES_CAT_ID +
                                "," +
                                COLUMN_EXERCISES_DESC_RES_ID + "," +
                                COLUMN_EXERCISES_LINK +
                                " FROM (" +

                                "SELECT " +
                                TABLE_CAT_EXES + "." +
                                COLUMN_CAT_EXES_ID + "," +
                                COLUMN_CAT_EXES_REPEAT + "," +
                                COLUMN_CAT_EXES_SETS + "," +
                                COLUMN_CAT_EXES_PAUSE + "," +
                                COLUMN_CAT_EXES_EXES_ID + "," +
                                COLUMN_CATEGORY_NAME_RES_ID + " AS " + COLUMN_NEW_CAT_NAME_RES_ID + "," +
                                COLUMN_CAT_EXES_CAT_ID +
                                " FROM " + TABLE_CAT_EXES +
                                " INNER JOIN " + TABLE_CATEGORY +
                                " ON " + TABLE_CATEGORY + "." + COLUMN_CATEGORY_ID + "=" +
                                TABLE_CAT_EXES + "." + COLUMN_CAT_EXES_CAT_ID +
                                " WHERE "+ COLUMN_CAT_EXES_MF+"="+mf +
                                " AND "+COLUMN_CAT_EXES_AGE+"="+age+
                                " AND "+COLUMN_CATEGORY_LEVEL +"="+level+
                                " AND "+ COLUMN_CAT_EXES_CAT_ID+"="+catId+
                                ") AS v INNER JOIN "+ TABLE_EXERCISES +
                                " ON " + TABLE_EXERCISES + "." + COLUMN_EXERCISES_ID + "=" +
                                "v." + COLUMN_CAT_EXES_EXES_ID +
                                " ORDER BY "+ COLUMN_CAT_EXES_CAT_ID
                        ,
                        null);
        return cursor;
    }

    /**
     * getCategory turns the current row into a Category; the caller positions the cursor with
     * moveToFirst or moveToNext before each call.
     */
    public static class CategoryCursor extends CursorWrapper{

        public CategoryCursor(Cursor cursor) {
            super(cursor);
        }

        public Category getCategory(){
            // With no current row, null is returned instead of reading columns. On an empty cursor
            // isBeforeFirst is true, so this case also returns null.
            if(isBeforeFirst() || isAfterLast()){
                return null;
            }
            // Columns are looked up by name, so their order in the query does not matter.
            int id = getInt(
                    getColumnIndex(COLUMN_CATEGORY_ID));
            int nameResId = getInt(
                    getColumnIndex(COLUMN_CATEGORY_NAME_RES_ID));
            int level = getInt(
                    getColumnIndex(COLUMN_CATEGORY_LEVEL));

            return new Category(id,nameResId,level);
        }
    }

    /**
     * getCatExes returns only the values CatExes holds; the link row's own id and its exercise id
     * are read separately through getCatExesId and getExesId.
     */
    public static class CatExesCursor extends CursorWrapper{

        public CatExesCursor(Cursor cursor) {
            super(cursor);
        }

        public CatExes getCatExes(){
            if(isBeforeFirst() || isAfterLast()){
                return null;
            }
            int repeat = getInt(
                    getColumnIndex(COLUMN_CAT_EXES_REPEAT));
            int set = getInt(
                    getColumnIndex(COLUMN_CAT_EXES_SETS));
            int pause = getInt(
                    getColumnIndex(COLUMN_CAT_EXES_PAUSE));
            int mf = getInt(
                    getColumnIndex(COLUMN_CAT_EXES_MF));
            int age = getInt(
                    getColumnIndex(COLUMN_CAT_EXES_AGE));
            return new CatExes(repeat,set,pause,mf,age);
        }

        /**
         * Unlike getCatExes, this method and getExesId do not check the cursor position, so the
         * cursor must already be on a row.
         */
        public int getCatExesId(){
            return getInt(getColumnIndex(COLUMN_CAT_EXES_ID));
        }

        public int getExesId(){
            return getInt(getColumnIndex(COLUMN_CAT_EXES_EXES_ID));
        }
    }

    public static class ExesCursor extends CursorWrapper{

        public ExesCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * The link is read with getString, so a NULL link column gives a null link in the
         * Exercise.
         */
        public Exercise getExes(){
            if(isBeforeFirst() || isAfterLast()){
                return null;
            }
            int id = getInt(
                    getColumnIndex(COLUMN_EXERCISES_ID));
            int nameResId = getInt(
                    getColumnIndex(COLUMN_EXERCISES_NAME_RES_ID));
            int descResId = getInt(
                    getColumnIndex(COLUMN_EXERCISES_DESC_RES_ID));
            String link = getString(
                    getColumnIndex(COLUMN_EXERCISES_LINK));

            return new Exercise(id,nameResId,descResId,link);
        }
    }
}
