/*
 * Launcher screen that places SliderFragment through FragmentHostActivity and keeps the seeded
 * data current. onCreate registers updateReceiver for ACTION_UPDATED before it may start
 * DatabaseUpdateService, so the receiver already exists when the service reports back. The service
 * is started only when the version stored in default preferences is below UPDATE_VERSION. On the
 * broadcast, the receiver stores the new version, marks the menu stale in MyApplication and
 * recreates the activity.
 */
package com.ixlelin.freebuttexersiceslegsworkout.catalog;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ixlelin.freebuttexersiceslegsworkout.data.DatabaseUpdateService;
import com.ixlelin.freebuttexersiceslegsworkout.utils.FragmentHostActivity;
import com.ixlelin.freebuttexersiceslegsworkout.utils.MyApplication;

/**
 * The launcher: hosts the side menu. It starts DatabaseUpdateService when the stored data is older
 * than UPDATE_VERSION, and reloads the menu once the service reports the new data.
 */
public class CatalogActivity extends FragmentHostActivity {

    /**
     * Holds the data version last applied. Only the receiver writes it, and only after the service
     * has reported completion.
     */
    private static final String KEY_SP_DB_VERSION = "key_sp_db_version";

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // commit writes synchronously, so the version is stored before recreate runs. The next
            // onCreate then reads the new version and does not start the service again.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(KEY_SP_DB_VERSION, DatabaseUpdateService.UPDATE_VERSION).commit();
            ((MyApplication) getApplication()).setIsSliderActual(false);
            // The menu's onStart reloads a stale menu.
            recreate();
        }
    };

    @Override
    protected Fragment createFragment() {
        return new SliderFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(updateReceiver, new IntentFilter(DatabaseUpdateService.ACTION_UPDATED));
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Example: with nothing stored, the read gives 0, so any positive UPDATE_VERSION starts
        // the service. Once the receiver has stored UPDATE_VERSION, this comparison is false on
        // every later start.
        if (sPref.getInt(KEY_SP_DB_VERSION, 0) < DatabaseUpdateService.UPDATE_VERSION) {
            startService(new Intent(this, DatabaseUpdateService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Each recreate registers a new receiver, so each
        // instance must remove its own.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
