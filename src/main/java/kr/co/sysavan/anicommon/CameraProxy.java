/*
 * setPlaceHolder must come before relayOnPause, which otherwise does nothing. relayOnPause walks
 * only the placeholder's direct children and records what it hid in a static list; relayOnResume
 * makes exactly those views visible again and empties the list. All state is static, so one
 * placeholder is served per process.
 */
package kr.co.sysavan.anicommon;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Relays the activity's pause and resume to the camera previews that stand in the engine's
 * placeholder: each shown SurfaceView other than the engine's GL view and the movies is hidden on
 * pause, which lets its surface go, and shown again on resume.
 */
public class CameraProxy {
    static ViewGroup placeHolder = null;
    static CommonGLQueueMessage queueMessage = null;
    /**
     * Only the views that relayOnPause hid, so relayOnResume leaves alone any preview that was
     * already hidden before the pause.
     */
    private static final List<SurfaceView> paused = new ArrayList<SurfaceView>();

    public static void setPlaceHolder(ViewGroup holder) {
        placeHolder = holder;
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }

    public static void relayOnPause() {
        if (placeHolder == null) {
            return;
        }
        for (int i = 0; i < placeHolder.getChildCount(); i++) {
            View child = placeHolder.getChildAt(i);
            // GLSurfaceView and VideoView are both SurfaceViews, so they must be excluded by type;
            // a preview that is already invisible or gone is skipped, so resume will not show it.
            if (child instanceof SurfaceView && !(child instanceof GLSurfaceView)
                    && !(child instanceof VideoView)
                    && child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.INVISIBLE);
                paused.add((SurfaceView) child);
            }
        }
    }

    public static void relayOnResume() {
        for (SurfaceView preview : paused) {
            preview.setVisibility(View.VISIBLE);
        }
        paused.clear();
    }
}
