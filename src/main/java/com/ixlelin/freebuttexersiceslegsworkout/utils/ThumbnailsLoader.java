/*
 * Builds video thumbnails on a background looper thread and hands them back by notifying a list
 * adapter through another thread's handler. queueThumb packs an id, an asset name, the adapter and
 * an id-kind tag into a list and posts it. handle copies the asset to a cache file and makes a
 * mini thumbnail from it. It then stores the thumbnail in the bitmaps map under the id's string
 * form and posts notifyDataSetChanged to otherHandler. The thread must be started and its looper
 * prepared before queueThumb is called, because handler is only created in onLooperPrepared.
 */
package com.ixlelin.freebuttexersiceslegsworkout.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class ThumbnailsLoader extends HandlerThread {
    private static final String TAG = "Sport";
    private Handler handler;
    private Context context;
    /**
     * Filled on the loader thread and returned as is by getBitmaps; keys are the UUID string or
     * the integer id as text.
     */
    private HashMap<String, Bitmap> bitmaps;
    private Handler otherHandler;
    private static final String VALUE_ID_UUID = "uuid";
    private static final String VALUE_ID_INT = "int";

    public ThumbnailsLoader(Context c, Handler otherHandler) {
        super("ThumbnailsLoader");
        context = c;
        bitmaps = new HashMap<String, Bitmap>();
        this.otherHandler = otherHandler;
    }

    @Override
    protected void onLooperPrepared() {
        // Created here so that it is bound to this thread's looper, which makes handle run off the
        // caller's thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handle((ArrayList<Object>) msg.obj);
            }
        };
    }

    /**
     * request holds: 0 the id (a String UUID or an Integer), 1 the asset name, 2 the adapter, 3
     * the id-kind tag.
     */
    private void handle(final ArrayList request) {
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(
                getAssetPath(context, (String) request.get(1)),
                MediaStore.Images.Thumbnails.MINI_KIND);
        // The tag picks the adapter type to cast to; both branches key the map by a string, so int
        // id 7 becomes key "7".
        if (request.get(3).equals(VALUE_ID_UUID)) {
            bitmaps.put((String) request.get(0), bm);
            // Posting to otherHandler makes the adapter refresh on that handler's thread, after
            // the bitmap is already in the map, so its views can read it.
            otherHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ArrayAdapter)request.get(2)).notifyDataSetChanged();
                }
            });
        } else {
            bitmaps.put(request.get(0).toString(), bm);
            otherHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((CursorAdapter)request.get(2)).notifyDataSetChanged();
                }
            });
        }
    }

    public static String getAssetPath(Context context, String assetName) {
        // Thumbnail creation and the video players need a real file path. The asset is therefore
        // copied once into the cache dir and reused on later calls.
        File f = new File(context.getCacheDir() + "/" + assetName);
        if (!f.exists()) {
            try (InputStream is = context.getAssets().open("raw/" + assetName);
                 FileOutputStream fos = new FileOutputStream(f)) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                fos.write(buffer);
            } catch (Exception e) {
                // A partial copy is deleted, so the next call copies again. On failure the path is
                // still returned, even though the file may be missing.
                f.delete();
                Log.d(TAG, e.toString());
            }
        }
        return f.getPath();
    }

    public void queueThumb(UUID id, String assetName, ArrayAdapter adapter) {
        ArrayList request = new ArrayList();
        request.add(id.toString());
        request.add(assetName);
        request.add(adapter);
        request.add(VALUE_ID_UUID);
        // The message's what value is 0 for both kinds of request; handle ignores it and reads
        // only obj.
        handler.obtainMessage(0, request).sendToTarget();
    }

    public void queueThumb(int id, String assetName, CursorAdapter adapter) {
        ArrayList request = new ArrayList();
        request.add(id);
        request.add(assetName);
        request.add(adapter);
        request.add(VALUE_ID_INT);
        handler.obtainMessage(0, request).sendToTarget();
    }

    public HashMap<String, Bitmap> getBitmaps() {
        return bitmaps;
    }
}
