/*
 * Exercises the static methods of AppActivity that the game's native side calls, each test against
 * a freshly set-up activity. Calls that post work to the main thread are followed by
 * TestSupport.idle before anything is checked. TestSupport.exitStatus catches System.exit, so the
 * JVM keeps running.
 */
package com.telnelor.bleachcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 13: the static methods that the native game calls once AppActivity is set up. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity activity;

    @Before
    public void startGame() {
        // setupActivity drives create, start and resume, so the static methods have a live
        // activity to act on; deviceFacts checks that getActivityInstance returns this very
        // object.
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void showToast() {
        AppActivity.showToast("saved");
        // The toast exists only after the main looper runs what showToast posted.
        TestSupport.idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlInBrowser() {
        AppActivity.nativeOpenURL("http://example.com/news");
        TestSupport.idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is null if the
        // browser intent was never started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://example.com/news"), intent.getData());
    }

    @Test
    public void oneWebViewAtATime() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Both creates happen before the looper runs. The count of 2 below is the game view plus
        // one web view, and the URL checked is the first, so the second create adds nothing while
        // one web view is pending or open.
        AppActivity.nativeCreateWebView(120.9f, 40f, 300f, 200f, "http://example.com/page");
        AppActivity.nativeCreateWebView(0f, 0f, 10f, 10f, "http://example.com/other");
        TestSupport.idle();
        assertEquals(2, content.getChildCount());
        WebViewEx web = (WebViewEx) content.getChildAt(1);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        // The x of 120.9 becomes a left margin of 120: the float is cut to an int, not rounded.
        assertEquals(120, params.leftMargin);
        assertEquals(40, params.topMargin);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertEquals("http://example.com/page", shadowOf(web).getLastLoadedUrl());

        // After closing, only the game view is left, and the next create makes a new WebViewEx
        // rather than reusing the old one.
        AppActivity.nativeCloseWebView();
        TestSupport.idle();
        assertEquals(1, content.getChildCount());
        AppActivity.nativeCreateWebView(0f, 0f, 10f, 10f, "http://example.com/other");
        TestSupport.idle();
        assertNotSame(web, content.getChildAt(1));
    }

    @Test
    public void deviceFacts() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "mid-42");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 × 1024³ = 3221225472 bytes, which nativeGetRealMemoryAvailable reports as 3072.0, that
        // is, divided by 1024 twice into megabytes.
        memory.availMem = 3L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals("mid-42", AppActivity.nativeGetPhoneMid());
        assertEquals(3072.0, AppActivity.nativeGetRealMemoryAvailable(), 0);
        // The expected version string is the version name of the app under test.
        assertEquals("1.0.0", AppActivity.nativeGetVersionString());
        assertEquals(Build.MODEL, AppActivity.nativeGetDeviceDescribeName());
        assertEquals(Build.VERSION.RELEASE, AppActivity.nativeECGetSysVersion());
        assertSame(activity, AppActivity.getActivityInstance());
    }

    @Test
    public void exitFinishesThenEndsProcess() throws Exception {
        // Exit must ask for status 0 and finish the activity; exitStatus catches the System.exit,
        // so isFinishing can still be checked afterwards.
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus(AppActivity::Exit));
        assertTrue(activity.isFinishing());
    }
}
