/*
 * Base for the Robolectric tests. Every AsyncTask, including loader work, is queued on a paused
 * executor, so each test decides when background work runs. settle alternates between the main
 * looper and the executor, because a finished load posts its result to the main thread and
 * main-thread work can start new loads. launch builds the launcher, runs by hand any update
 * service it asked for, and settles. open, menu, texts and click then drive and read the screens.
 */
package com.ixlelin.freebuttexersiceslegsworkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelin.freebuttexersiceslegsworkout.catalog.CatalogActivity;
import com.ixlelin.freebuttexersiceslegsworkout.category.ExerciseActivity;
import com.ixlelin.freebuttexersiceslegsworkout.data.DatabaseUpdateService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Runs the app's loaders deterministically and starts it from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Background tasks wait here until runAll, so nothing runs between calls to settle.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void routeLoaders() {
        // Routed before each test, so loaders started while activities are set up also queue here.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs loaders and main-thread work until both are quiet. */
    protected void settle() {
        // The loop ends only when one pass ran no executor task and the looper is idle. Example: a
        // load run by runAll posts its delivery, the next idle handles it, and if that delivery
        // starts another load, the following pass runs it.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Starts the launcher, runs the update service that it starts, and lets the menu reload. */
    protected ActivityController<CatalogActivity> launch() {
        ActivityController<CatalogActivity> controller = Robolectric.buildActivity(CatalogActivity.class).setup();
        // Robolectric records started services without running them. null means the stored data
        // was already current.
        Intent service = shadowOf(controller.get()).getNextStartedService();
        if (service != null) {
            // The service runs synchronously here. The broadcast it sends, and the recreate it
            // triggers, are handled by the settle that follows.
            Robolectric.buildIntentService(DatabaseUpdateService.class, service).create().handleIntent();
        }
        settle();
        return controller;
    }

    /** Opens the exercise screen with an intent that the app made. */
    protected Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    protected static ViewGroup menu(Activity activity) {
        return activity.findViewById(R.id.linear_layout_ex_container);
    }

    protected static List<String> texts(ViewGroup group) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView; any other child throws ClassCastException.
            result.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return result;
    }

    /** Clicks a view and returns the activity that the click started. */
    protected static Intent click(Activity activity, View view) {
        view.performClick();
        // Returns null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }
}
