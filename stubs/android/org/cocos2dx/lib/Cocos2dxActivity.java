/*
 * Stand-in for the Cocos2d-x engine's activity, which this project does not ship. It does the
 * engine's part of onCreate that the game's activities rely on: the designed orientation, the
 * keep-screen-on and immersive requests made before super.onCreate, the view from onCreateView()
 * as the content inside mSurfaceViewPlaceHolder, and the env JSON read from getEnvJson() as the
 * engine hands it to the game. No renderer and no GL thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.json.JSONObject;

public abstract class Cocos2dxActivity extends Activity {

    public enum DesignedOrientation {
        Portrait, Landscape
    }

    protected FrameLayout mSurfaceViewPlaceHolder;

    private boolean keepScreenOn = false;
    private boolean immersiveMode = false;
    private String envJson = null;

    public abstract Cocos2dxGLSurfaceView onCreateView();

    protected abstract DesignedOrientation getDesignedOrientation();

    protected abstract JSONObject getEnvJson();

    protected void useKeepScreenOn() {
        keepScreenOn = true;
    }

    protected void useImmersiveMode() {
        immersiveMode = true;
    }

    /** The env JSON as the engine read it in onCreate. */
    public String getEngineEnvJson() {
        return envJson;
    }

    /** With no GL thread here, the game's queued calls run on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getDesignedOrientation() == DesignedOrientation.Landscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (immersiveMode) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        mSurfaceViewPlaceHolder = new FrameLayout(this);
        mSurfaceViewPlaceHolder.addView(onCreateView());
        setContentView(mSurfaceViewPlaceHolder);
        envJson = getEnvJson().toString();
    }
}
