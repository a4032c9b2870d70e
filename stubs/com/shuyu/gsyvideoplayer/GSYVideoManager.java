// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), which no registry
// serves: the one shared playback. Only one player plays at a time: a player that starts playing
// releases the one that played before it. The statics pause, resume or release that current player.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public final class GSYVideoManager {
    private static GSYBaseVideoPlayer current;

    private GSYVideoManager() {
    }

    public static void onPause() {
        if (current != null) current.onVideoPause();
    }

    public static void onResume(boolean seek) {
        if (current != null) current.onVideoResume(seek);
    }

    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player = current;
        current = null;
        if (player != null) player.release();
    }

    /**
     * Plumbing for GSYBaseVideoPlayer: this player now holds the playback, and the one that held it
     * before is released; null: nobody holds it (nothing is released).
     */
    public static void setCurrentPlayer(GSYBaseVideoPlayer player) {
        GSYBaseVideoPlayer before = current;
        current = player;
        if (player != null && before != null && before != player) before.release();
    }

    /** Plumbing for GSYBaseVideoPlayer. */
    public static GSYBaseVideoPlayer getCurrentPlayer() {
        return current;
    }
}
