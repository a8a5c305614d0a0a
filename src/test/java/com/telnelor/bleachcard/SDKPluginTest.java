/*
 * Checks SDKPlugin's login, logout, payment, role-data and exit flows against UCGameSDK, whose
 * answers come back at once. Each test resets the SDK before building AppActivity, so the
 * activity's setup initialises the fresh object that the test then holds. What reaches the game is
 * read from the native calls logged through TestSupport.
 */
package com.telnelor.bleachcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.telnelor.bleachcard.sdk.SDKPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Jobs 4 to 8 and 14: SDKPlugin as AppActivity joins it, against the UC SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SDKPluginTest {

    private ActivityController<AppActivity> game;
    private UCGameSDK sdk;
    private SDKPlugin plugin;

    @Before
    public void startGame() {
        // Reset comes first, so setup initialises the same object that defaultSDK returns below.
        UCGameSDK.reset();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        sdk = UCGameSDK.defaultSDK();
        plugin = SDKPlugin.getSDKPluginInstance();
    }

    private void login() {
        plugin.login();
        // The login answer reaches the game only after the main looper runs.
        TestSupport.idle();
    }

    private void assertNativeCalls(String... calls) {
        // Entry 0 is initCrashHandler from the application's start (see StartTest), so the check
        // begins at 1. It covers exactly as many calls as are given, and later calls go unchecked.
        assertEquals(Arrays.asList(calls), TestSupport.nativeCalls().subList(1, calls.length + 1));
    }

    @Test
    public void loginShowsFloatButtonAndSendsSid() {
        login();
        // A successful login shows the float button at x 100, y 50, and the sid goes to the game
        // with an empty first argument.
        assertArrayEquals(new double[] {100.0, 50.0}, sdk.getFloatButtonPosition(), 0);
        assertNativeCalls("nativeLoginSucceed(\"\", \"" + sdk.getSid() + "\")");
    }

    @Test
    public void loginCancelledOrBeforeInit() {
        // -600 is a cancel. After reset the new SDK is not initialised, so its login answers -10,
        // which the game sees as a failure, and no float button appears.
        sdk.setNextLoginCode(-600);
        login();
        UCGameSDK.reset();
        login();
        assertNull(UCGameSDK.defaultSDK().getFloatButtonPosition());
        assertNativeCalls("nativeLoginCancel()", "nativeLoginFail()");
    }

    @Test
    public void logoutNotification() throws Exception {
        login();
        String sid = sdk.getSid();
        // The first logout ends a session (code 0) and hides the float button. The second has
        // nobody signed in (code -2), yet the game still gets a logout callback for each.
        sdk.logout();
        assertNull(sdk.getFloatButtonPosition());
        sdk.logout();
        assertNativeCalls("nativeLoginSucceed(\"\", \"" + sid + "\")",
                "nativeLogoutCallBack()", "nativeLogoutCallBack()");
    }

    private void pay(String... serials) {
        for (String serial : serials) {
            // The serial is expected back both as customInfo and as the CP transaction number, and
            // the double 6.5 arrives as the float amount 6.5f.
            plugin.pay(0, serial, 6.5, "p1", "gems", 1, "role7", "Ann", "3", "http://notify.example/pay", "");
        }
        TestSupport.idle();
        // Once the answers have run, no serial is left pending.
        assertNull(plugin.getCurSerial());
    }

    @Test
    public void payUnpaidThenPaid() {
        pay("S1");
        PaymentInfo info = sdk.getLastPayment();
        assertEquals("S1", info.getCustomInfo());
        assertEquals("S1", info.getTransactionNumCP());
        assertEquals("role7", info.getRoleId());
        assertEquals("Ann", info.getRoleName());
        assertEquals("http://notify.example/pay", info.getNotifyUrl());
        assertEquals(6.5f, info.getAmount(), 0);
        // The 0 holds for one pay only: S2 is paid, then S4 and S5 get the default unpaid code
        // again and each fails under its own serial.
        sdk.setNextPayCode(0);
        pay("S2");
        pay("S4", "S5");
        assertNativeCalls("nativePayFailCallBack(\"S1\")", "nativePaySucCallBack(\"S2\")",
                "nativePayFailCallBack(\"S4\")", "nativePayFailCallBack(\"S5\")");
    }

    @Test
    public void payBeforeInitFails() {
        // Before initialisation, pay answers -10, and the serial still comes back through the fail
        // callback.
        UCGameSDK.reset();
        pay("S3");
        assertNativeCalls("nativePayFailCallBack(\"S3\")");
    }

    @Test
    public void roleDataSubmittedWithNumericZoneOnly() throws Exception {
        // A numeric zone "12" goes into the JSON as the int 12; a zone that is not a number
        // submits nothing, which is checked on a fresh SDK.
        plugin.callExtendInfoSubmit("12", "role7", "Ann", "30", "Zone 12");
        JSONObject data = sdk.getExtendData("loginGameRole");
        assertEquals("role7", data.get("roleId"));
        assertEquals("Ann", data.get("roleName"));
        assertEquals("30", data.get("roleLevel"));
        assertEquals(12, data.get("zoneId"));
        assertEquals("Zone 12", data.get("zoneName"));
        UCGameSDK.reset();
        plugin.callExtendInfoSubmit("zone", "role7", "Ann", "30", "Zone 12");
        assertNull(UCGameSDK.defaultSDK().getExtendData("loginGameRole"));
    }

    @Test
    public void backRunsExitFlow() throws Exception {
        login();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the default exit code, -703, the back key is consumed, but the game neither exits
        // nor finishes.
        assertNull(TestSupport.exitStatus(() -> assertTrue(game.get().dispatchKeyEvent(back))));
        assertFalse(game.get().isFinishing());
        sdk.setNextExitCode(-702);
        // -702 means leave: the process exits with 0, and the float button has been removed.
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus(() -> game.get().dispatchKeyEvent(back)));
        assertNull(sdk.getFloatButtonPosition());
    }

    @Test
    public void destroyRemovesFloatButton() {
        login();
        // Destroying the activity removes the float button shown at login.
        game.pause().stop().destroy();
        assertNull(sdk.getFloatButtonPosition());
    }
}
