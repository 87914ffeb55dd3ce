/*
 * AsyncTaskLoader that runs a subclass's query off the main thread and keeps the latest cursor, so
 * a restarted loader delivers it at once. deliverResult swaps in the new cursor and closes the
 * replaced one only after the new one has been passed on. onCanceled and onReset close cursors
 * that will never be delivered or are no longer needed.
 */
package com.ixlelin.freebuttexersiceslegsworkout.data;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

/**
 * Loads the cursor that loadCursor returns on a background thread and delivers it to the
 * LoaderManager. The loader owns its cursor: a replaced one, and the last one on reset, is closed.
 */
public abstract class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor cursor;

    public SQLiteCursorLoader(Context context) {
        super(context);
    }

    protected abstract Cursor loadCursor();

    @Override
    public Cursor loadInBackground() {
        // Subclasses supply the query. A null result is passed through unchanged.
        Cursor c = loadCursor();
        if (c != null) {
            // Runs the query here rather than on the first read on the main thread.
            c.getCount();
        }
        return c;
    }

    @Override
    public void deliverResult(Cursor data) {
        // A result that arrives after reset has no consumer, so it is closed here instead of being
        // held.
        if (isReset()) {
            close(data);
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old cursor is closed only after delivery, when the consumer has already switched to
        // the new one. The identity check keeps a cursor that onStartLoading redelivers from being
        // closed.
        if (old != data) {
            close(old);
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // A cached cursor is shown immediately. A fresh load follows only when content changed or
        // nothing is cached yet.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        close(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels a pending load before the held cursor is closed. A load still in flight then
        // ends in onCanceled rather than in a delivery.
        onStopLoading();
        close(cursor);
        cursor = null;
    }

    private static void close(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }
}
