// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayerFragment),
// a jar that no registry this build reaches serves. A platform Fragment (placed with a <fragment> tag)
// whose view is a black panel naming the video it was given. initialize reports success on the main
// looper with a player that records the cued video id; there is no playback.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final Player player = new Player();
    private TextView videoView;

    public YouTubePlayerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new TextView(inflater.getContext());
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setTextColor(Color.WHITE);
        videoView.setGravity(Gravity.CENTER);
        player.show();
        return videoView;
    }

    @Override
    public void onDestroyView() {
        videoView = null;
        super.onDestroyView();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationSuccess(this, player, false));
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            this.playing = false;
            show();
        }

        @Override
        public void play() {
            playing = (videoId != null);
            show();
        }

        void show() {
            if (videoView == null) {
                return;
            }
            if (videoId == null) {
                videoView.setText("YouTube");
            } else {
                videoView.setText((playing ? "Playing YouTube video " : "YouTube video ") + videoId);
            }
        }
    }
}
