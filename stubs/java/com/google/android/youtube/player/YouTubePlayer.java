// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer), a jar
// that no registry this build reaches serves. The player takes the video it is cued with; it plays
// nothing (see YouTubePlayerFragment).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void play();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
