/* Pseudonym of GSYVideoManager (no library has this name): hands on to com.shuyu.gsyvideoplayer.GSYVideoManager. */
package thirdparty.video.player;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public final class VideoPlayerManager {
    private VideoPlayerManager() {
    }

    public static boolean backFromFullScreen(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    public static GSYVideoManager getInstance() {
        return GSYVideoManager.instance();
    }

    public static void releaseAll() {
        GSYVideoManager.releaseAllVideos();
    }

    public static void pause() {
        GSYVideoManager.onPause();
    }

    public static void resume() {
        GSYVideoManager.onResume();
    }
}
