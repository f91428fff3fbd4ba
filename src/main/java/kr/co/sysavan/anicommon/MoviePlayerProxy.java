/*
 * relayOnPause finds the VideoViews among the placeholder's direct children, pauses those that are
 * playing and records them in a static list; relayOnResume restarts exactly those and clears the
 * list. Without setPlaceHolder first, pausing does nothing and resuming has nothing to restart.
 */
package kr.co.sysavan.anicommon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Relays the activity's pause and resume to the movies that play in the engine's placeholder.
 */
public class MoviePlayerProxy {
    static ViewGroup placeHolder = null;
    static CommonGLQueueMessage queueMessage = null;
    private static final List<VideoView> paused = new ArrayList<VideoView>();

    public static void setPlaceHolder(ViewGroup holder) {
        placeHolder = holder;
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }

    /** Pauses each movie that is playing and remembers it. */
    public static void relayOnPause() {
        if (placeHolder == null) {
            return;
        }
        for (int i = 0; i < placeHolder.getChildCount(); i++) {
            View child = placeHolder.getChildAt(i);
            // A movie that is already paused or stopped is not recorded, so resume leaves it as it
            // was.
            if (child instanceof VideoView && ((VideoView) child).isPlaying()) {
                ((VideoView) child).pause();
                paused.add((VideoView) child);
            }
        }
    }

    /** Plays again the movies that relayOnPause paused. */
    public static void relayOnResume() {
        for (VideoView video : paused) {
            video.start();
        }
        // Cleared so that a second resume without a pause in between restarts nothing.
        paused.clear();
    }
}
