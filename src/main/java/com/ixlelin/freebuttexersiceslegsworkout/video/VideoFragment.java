/*
 * Builds a VideoView in code, points it at the path that ThumbnailsLoader.getAssetPath derives
 * from the link argument, and starts playback right away. ExerciseTest expects that path to be a
 * copy in the cache directory, such as cacheDir/11.mp4.
 */
package com.ixlelin.freebuttexersiceslegsworkout.video;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixlelin.freebuttexersiceslegsworkout.utils.ThumbnailsLoader;

/**
 * Plays the exercise's video from assets/raw/&lt;link&gt; over the whole screen. The link comes in
 * the arguments under VideoActivity.KEY_EXES_LINK.
 */
public class VideoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView videoView = new VideoView(getActivity());
        // The arguments must carry the link; with no arguments set, getArguments returns null and
        // this line throws.
        videoView.setVideoPath(ThumbnailsLoader.getAssetPath(getActivity(),
                getArguments().getString(VideoActivity.KEY_EXES_LINK)));
        // Calling start before the view is attached only sets the target state. Playback begins
        // once the view's surface and player are ready.
        videoView.start();
        return videoView;
    }
}
