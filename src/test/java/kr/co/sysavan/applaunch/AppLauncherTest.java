/*
 * Checks AppLauncher's package lookup, URL opening, app launching and delayed store opening, plus
 * AppContext's leanback check and SSApi preferences, against a package manager that each test
 * fills in through ShadowPackageManager. setUp clears the Application held by AppContext and SSApi
 * and then builds GameActivity to resumed, so the Application these calls use is the one set
 * during this test's own onCreate. Started activities are taken one at a time from
 * ShadowApplication by next, and time-delayed work is run by stepping the main looper's clock with
 * idle. tearDown switches synchronous running off again before destroying the activity.
 */
package kr.co.sysavan.applaunch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import kr.co.sysavan.cartown.GameActivity;
import kr.co.sysavan.sspatcher.SSApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/** Every call here uses the Application that GameActivity.onCreate's initServices handed on. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
    private ActivityController<GameActivity> controller;
    private Application app;
    private ShadowPackageManager pm;
    private ShadowApplication started;

    @Before
    public void setUp() {
        // Both holders are reset before the activity is built; building it afterwards is what sets
        // them again, so reversing this order would leave them null.
        AppContext.setApp(null);
        SSApi.getInstance().setApplication(null);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
        started = shadowOf(app);
    }

    @After
    public void tearDown() {
        // The synchronous switch is set through a static call, so it outlives the test that turns
        // it on; switching it off keeps the 500 ms delay for the tests that follow.
        AppLauncher.setRunSynchronously(false);
        controller.pause().stop().destroy();
    }

    /**
     * Registers only a PackageInfo, so the package counts as installed but owns no activity;
     * branchesWithNothingToLaunch relies on this to get a package without a launch intent.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
    }

    /**
     * Adds the activity <pkg>.Main if it is absent and attaches the filter, so intents matching
     * that filter resolve to this package.
     */
    private void activity(String pkg, IntentFilter filter) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn);
        pm.addIntentFilterForActivity(cn, filter);
    }

    private void handler(String pkg, String scheme) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        activity(pkg, filter);
    }

    /**
     * Each call takes one started intent, so calls must follow the order in which the code started
     * them; when nothing was started, getNextStartedActivity returns null and the action check
     * throws a NullPointerException instead of failing an assertion.
     */
    private Intent next(String action, String data) {
        Intent intent = started.getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every posted task whose time
     * falls within it.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void resolvesInstalledPackageCaseInsensitivelyElseTheSchemeHandler() throws Exception {
        install("com.example.game");
        handler("com.example.handler", "cartown");
        // The query has spaces and mixed case yet matches the lower-case installed package, so the
        // lookup is expected to trim and ignore case; a name that is not installed falls back to
        // the package handling the URL's scheme.
        assertEquals("com.example.game", AppLauncher.resolveInstalledPackage(" COM.Example.Game ", "cartown://a"));
        assertEquals("com.example.handler", AppLauncher.resolveInstalledPackage("not.installed", "cartown://a"));
        assertTrue(AppLauncher.hasInstalledHandler("not.installed", "cartown://a"));
    }

    @Test
    public void listsInstalledPackageNamesLowerCased() {
        install("Com.Example.Upper");
        assertTrue(AppLauncher.getInstalledPackageNames().contains("com.example.upper"));
        assertTrue(AppLauncher.getInstalledPackageNames().contains(app.getPackageName()));
    }

    @Test
    public void openUrlStartsTheViewIntentOnlyInTheHandlingPackage() throws Exception {
        handler("com.example.handler", "cartown");
        assertTrue(AppLauncher.openUrl("cartown://a"));
        // openUrl leaves the intent's package unset so the system picks the handler, while
        // openUrlWithPackage pins it; a package that does not handle the scheme returns false and
        // starts nothing.
        assertNull(next(Intent.ACTION_VIEW, "cartown://a").getPackage());
        assertTrue(AppLauncher.openUrlWithPackage("cartown://b", "com.example.handler"));
        assertEquals("com.example.handler", next(Intent.ACTION_VIEW, "cartown://b").getPackage());
        assertFalse(AppLauncher.openUrlWithPackage("cartown://c", "com.example.other"));
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void launchPackageStartsItsLauncherActivity() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        activity("com.example.game", filter);
        assertTrue(AppLauncher.launchPackage("com.example.game"));
        assertEquals("com.example.game", next(Intent.ACTION_MAIN, null).getComponent().getPackageName());
    }

    @Test
    public void launchDelayedOpensTheXiaomiStorePageAfter500msOrAtOnceWhenSynchronous() throws Exception {
        handler("com.xiaomi.market", "mimarket");
        assertTrue(AppLauncher.launchDelayed(" Cartown_XIAOMI ", "com.example.game"));
        // At 499 ms nothing has started; the one further millisecond reaches exactly 500 and runs
        // the posted launch.
        idle(499);
        assertNull(started.getNextStartedActivity());
        idle(1);
        next(Intent.ACTION_VIEW, "mimarket://details?id=com.example.game");
        AppLauncher.setRunSynchronously(true);
        // With synchronous running on, the intent is started before launchDelayed returns, with no
        // idling.
        assertTrue(AppLauncher.launchDelayed("xiaomi", "com.example.other"));
        next(Intent.ACTION_VIEW, "mimarket://details?id=com.example.other");
    }

    @Test
    public void isLeanbackDeviceFollowsTheSystemFeature() {
        // No leanback feature is reported until the shadow package manager sets it.
        assertFalse(AppContext.isLeanbackDevice());
        pm.setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertTrue(AppContext.isLeanbackDevice());
    }

    @Test
    public void ssApiPreferencesPersistInTheApplication() {
        SSApi.getInstance().putPreference("key", "value");
        assertEquals("value", SSApi.getInstance().getPreference("key", "def"));
        // Reading the SSApiPreference file directly shows putPreference writes through the
        // Application's SharedPreferences.
        assertEquals("value", app.getSharedPreferences("SSApiPreference", Context.MODE_PRIVATE).getString("key", null));
    }

    @Test
    public void branchesWithNothingToLaunch() {
        // blank scheme
        assertEquals("", AppLauncher.resolveInstalledPackage("not.installed", null));
        // no handler
        assertFalse(AppLauncher.hasInstalledHandler("not.installed", "nohandler://a"));
        assertFalse(AppLauncher.openUrl("nohandler://a"));
        assertTrue(AppLauncher.launchDelayed("xiaomi", "com.example.game"));
        // launchDelayed returns true for a known and an unknown store name even when no handler
        // exists; idling a full second lets any posted task run, and the final assertNull shows
        // none started an activity.
        assertTrue(AppLauncher.launchDelayed("unknown", "com.example.game"));
        idle(1000);
        // no launch intent
        install("com.example.nolauncher");
        // An installed package without a MAIN/LAUNCHER activity has no launch intent, so
        // launchPackage returns false.
        assertFalse(AppLauncher.launchPackage("com.example.nolauncher"));
        // empty target
        assertFalse(AppLauncher.launchDelayed("xiaomi", ""));
        assertNull(started.getNextStartedActivity());
    }
}
