/*
 * Concrete game activity that supplies environment JSON to the engine, starts the services in
 * onCreate and handles two extra client messages. "initstats" turns on Mi page statistics, after
 * which each resume and pause records a page start and end. "copydeviceid" puts the given text on
 * the clipboard and, from API 11, registers a CopyClipListener that shows a toast on clip changes;
 * onDestroy removes that listener.
 */
package kr.co.sysavan.cartown;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import kr.co.sysavan.cartown_android_xiaomi.mi.R;
import kr.co.sysavan.sspatcher.StoreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BaseGameActivity {
    /**
     * Static, so once any instance receives "initstats" later instances in the same process also
     * record page statistics.
     */
    private static boolean pageStatsStarted = false;

    private void startPageStats() {
        // Set before the first page start so the next onPause records the matching page end.
        pageStatsStarted = true;
        MiStatInterface.recordPageStart(this, "GameActivity");
    }

    Toast copyToast = null;
    CopyClipListener copyClipListener = null;

    @Override
    protected JSONObject getEnvJson() {
        JSONObject res = new JSONObject();
        try {
            String cmsId = "vendor.example_cartown_android_xiaomi";
            res.put("cmsid", cmsId);
            res.put("marketid", "example.vendor.cartown_android_xiaomi.mi");
            // The store name is derived from the same id sent as "cmsid".
            res.put("publishstore", StoreUtil.storeNameOf(StoreUtil.storeTypeOf(cmsId)));
        } catch (JSONException e) {
            // A failed put leaves the keys added so far, and that partial object is returned.
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onMessageFromClient(String msgName, String value) {
        // Calling super first keeps "toast" handled for this activity too.
        super.onMessageFromClient(msgName, value);
        if ("initstats".equalsIgnoreCase(msgName)) {
            startPageStats();
        } else if ("copydeviceid".equalsIgnoreCase(msgName)) {
            // Before API 11 only the text clipboard exists, so no change listener is registered
            // there.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService
                        (Context.CLIPBOARD_SERVICE);
                clipboard.setText(value);
            } else {
                // Created lazily and reused, so CopyClipListener checks the visibility of the same
                // toast it shows.
                if (copyToast == null){
                    copyToast = Toast.makeText(getBaseContext(), getBaseContext().getString(R.string
                            .copied), Toast.LENGTH_SHORT);
                }
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", value);
                clipboard.setPrimaryClip(clip);
                // Added once; onDestroy removes it.
                if (copyClipListener == null) {
                    copyClipListener = new CopyClipListener(this);
                    clipboard.addPrimaryClipChangedListener(copyClipListener);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        useKeepScreenOn();
        useImmersiveMode();
        super.onCreate(bundle);
        // Runs after super.onCreate with AppInitializer's static Alipay configuration.
        initServices(AppInitializer.config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a listener that was actually registered is removed.
        if (copyClipListener != null) {
            ((android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                    .removePrimaryClipChangedListener(copyClipListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A page end is recorded only after statistics have started, pairing with the start from
        // onResume or startPageStats.
        if (pageStatsStarted)
            MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageStatsStarted) {
            MiStatInterface.recordPageStart(this, "GameActivity");
        }
    }
}
