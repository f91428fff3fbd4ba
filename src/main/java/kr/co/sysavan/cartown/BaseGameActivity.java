/*
 * Cocos2d-x activity base that loads the native game library, fixes landscape orientation and
 * wires the game's Java bridge services to this activity. initServices gives every bridge the same
 * ActivityGlQueue so their callbacks reach the engine on the GL thread, and points the movie
 * player and camera at the surface placeholder. Pause and resume are relayed to the movie and
 * camera proxies after the superclass handles them. Client messages arrive through
 * onMessageFromClient, where "toast" is shown here and subclasses add further names.
 */
package kr.co.sysavan.cartown;

import android.app.Application;
import android.view.View;
import android.widget.Toast;

import kr.co.sysavan.SSGameAppLaunch;
import kr.co.sysavan.SSGameContentProxy;
import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.SSGameIServiceAPI;
import kr.co.sysavan.SSGameLocalPush;
import kr.co.sysavan.SSGameMediaPlayer;
import kr.co.sysavan.SSGameMsgBox;
import kr.co.sysavan.SSGamePatcher;
import kr.co.sysavan.SSGameProperty;
import kr.co.sysavan.SSGamePush;
import kr.co.sysavan.SSGameUtils;
import kr.co.sysavan.anicommon.CameraProxy;
import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.anicommon.MoviePlayerProxy;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class BaseGameActivity extends Cocos2dxActivity implements HostClientProxy.OnMessageFromClientListener {
    static {
        // Loads libcocos2dcpp when the class loads, before the engine's native methods can be
        // called.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected Cocos2dxActivity.DesignedOrientation getDesignedOrientation() {
        return Cocos2dxActivity.DesignedOrientation.Landscape;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Proxies are notified only after the superclass has paused the engine.
        MoviePlayerProxy.relayOnPause();
        CameraProxy.relayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoviePlayerProxy.relayOnResume();
        CameraProxy.relayOnResume();
    }

    @Override
    public void onMessageFromClient(String msgName, String value) {
        // Names compare case-insensitively; any other name is ignored here and left to subclasses
        // such as GameActivity.
        if ("toast".equalsIgnoreCase(msgName)) {
            Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GameActivity calls this from onCreate after super.onCreate; one queue instance is shared by
     * every bridge so all their callbacks take the same GL thread path.
     */
    void initServices(SSGameIAP.Config iapConfig) {
        Application application = getApplication();

        ActivityGlQueue queue = new ActivityGlQueue(this);
        // The listener is this activity, so client messages reach onMessageFromClient, including
        // overrides.
        HostClientProxy.setQueueMessage(queue);
        HostClientProxy.setListener(this);

        MoviePlayerProxy.setPlaceHolder(mSurfaceViewPlaceHolder);
        MoviePlayerProxy.setQueueMessage(queue);

        CameraProxy.setPlaceHolder(mSurfaceViewPlaceHolder);
        CameraProxy.setQueueMessage(queue);

        SSGameAppLaunch.setApplication(application);
        SSGameAppLaunch.setQueueMessage(queue);

        SSGameContentProxy.setApplication(application);
        SSGameContentProxy.setQueueMessage(queue);

        SSGameIAP.setApplication(application);
        SSGameIAP.setActivity(this);
        SSGameIAP.setQueueMessage(queue);
        // Initialization comes after the application, activity and queue have been given to
        // SSGameIAP.
        SSGameIAP.initializeSSGameIAP(iapConfig);

        SSGameIServiceAPI.setActivity(this);
        SSGameIServiceAPI.setQueueMessage(queue);

        SSGameLocalPush.setApplication(application);

        // The window's content view, looked up once here, is the parent SSGameMediaPlayer is given
        // for its layout.
        View v = getWindow().getDecorView().findViewById(android.R.id.content);
        SSGameMediaPlayer.setActivity(this);
        SSGameMediaPlayer.setLayoutParent(v);
        SSGameMediaPlayer.setQueueMessage(queue);

        SSGameMsgBox.setActivity(this);
        SSGameMsgBox.setQueueMessage(queue);

        SSGamePatcher.setActivity(this);
        SSGamePatcher.setApplication(application);
        SSGamePatcher.setQueueMessage(queue);

        SSGameProperty.setApplication(application);
        SSGameProperty.setEncryptMode(true);

        SSGamePush.setApplication(application);
        // The badge count is reset to 0 each time services are initialized.
        SSGamePush.setBadgeCnt(0);

        SSGameUtils.setApplication(application);
        SSGameUtils.setActivity(this);
    }
}
