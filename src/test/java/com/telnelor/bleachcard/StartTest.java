/*
 * Follows the app's start. The Application installs CrashReport and makes the dmp folder. The
 * splash screen then waits 1.5 s and hands over to AppActivity, which shows the engine's view,
 * registers for push and initialises the UC SDK.
 */
package com.telnelor.bleachcard;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telnelor.bleachcard.sdk.SDKPlugin;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Jobs 1 to 3; with -Drobolectric.logging=stdout this is also the README's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationLoadsLibraryAndInstallsCrashReport() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BleachApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReport);
        File dmp = new File(app.getFilesDir(), "dmp");
        assertTrue(dmp.isDirectory());
        // The first native call passes the dmp folder's path to initCrashHandler; SDKPluginTest
        // relies on it being first.
        assertEquals("initCrashHandler(\"" + dmp + "\")", TestSupport.nativeCalls().get(0));
    }

    @Test
    public void splashLeadsToGameScreen() {
        // Cleared first, so the true checked at the end proves that AppActivity's start did the
        // initialising.
        SDKPlugin.getSDKPluginInstance().setbInitSuc(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((splash.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Nothing has started at 1499 ms; one more millisecond reaches the 1500 ms delay, so the
        // game starts and the splash finishes.
        ShadowLooper.idleMainLooper(1499, MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The engine view is the first child of the content and holds focus, so key events such as
        // back reach the game.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(content.getChildAt(0).isFocused());
        // Push registration uses the application package com.telnelor.bleachcard.uc, not the Java
        // package name.
        assertEquals("registered com.telnelor.bleachcard.uc",
                ShadowLog.getLogsForTag("PushManager").get(0).msg);
        assertTrue(SDKPlugin.getSDKPluginInstance().isbInitSuc());
        assertFalse(game.isFinishing());
    }
}
