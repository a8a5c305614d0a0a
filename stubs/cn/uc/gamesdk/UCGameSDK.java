/*
 * Stand-in for the UC game SDK (sign-in and billing service, not rebuilt here). Every answer
 * comes at once through the listener. Billing answers unpaid: only a test's own call to
 * setNextPayCode(0) makes the next pay succeed.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UCGameSDK {

    private static UCGameSDK sdk = new UCGameSDK();

    private UCCallbackListener<String> logoutListener;
    private boolean initialized = false;
    private String sid = null;
    private int nextLoginCode = 0;
    private int nextPayCode = -500;
    private int nextExitCode = -703;
    private boolean floatButtonCreated = false;
    private double[] floatButtonPosition = null;
    private PaymentInfo lastPayment = null;
    private final Map<String, JSONObject> extendData = new HashMap<String, JSONObject>();

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    /** For tests: a new SDK, not initialised, with nobody signed in. */
    public static void reset() {
        sdk = new UCGameSDK();
    }

    /** For tests: the next login answers code (-600: the player cancelled). */
    public void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    /** For tests: the next pay answers code, 0 with an order. */
    public void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /** For tests: the next exit answers code (-702: leave the game). */
    public void setNextExitCode(int code) {
        nextExitCode = code;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        logoutListener = notNull(listener);
    }

    /**
     * This is empty here, so the orientation has no effect; the UC SDK applies it to its own
     * screens.
     */
    public void setOrientation(UCOrientation orientation) {
    }

    public void setLoginUISwitch(UCLoginFaceType faceType) {
    }

    /**
     * In this stub the context, log level, debug flag and game parameters are ignored, and init
     * succeeds for any non-null listener; the UC SDK uses them to set up and can report a failed
     * init.
     */
    public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        notNull(listener);
        initialized = true;
        listener.callback(0, "init succeeded");
    }

    public void login(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        notNull(listener);
        int code = initialized ? nextLoginCode : -10;
        nextLoginCode = 0;
        if (code == 0) {
            sid = UUID.randomUUID().toString();
        }
        listener.callback(code, "login " + code);
    }

    public String getSid() {
        return sid;
    }

    /** Tells the logout listener: 0 when a session ended, -2 when nobody was signed in. */
    public void logout() throws UCCallbackListenerNullException {
        notNull(logoutListener);
        int code = sid != null ? 0 : -2;
        sid = null;
        logoutListener.callback(code, "logout " + code);
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        int code = nextExitCode;
        nextExitCode = -703;
        listener.callback(code, "exit " + code);
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        notNull(listener);
        if (!initialized) {
            throw new UCFloatButtonCreateException();
        }
        floatButtonCreated = true;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        if (floatButtonCreated) {
            // In this stub the button is only recorded, not drawn, whereas the UC SDK shows it
            // over the activity.
            floatButtonPosition = visible ? new double[] {x, y} : null;
        }
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonPosition = null;
    }

    /** Where the float button is shown, or null while it isn't. */
    public double[] getFloatButtonPosition() {
        return floatButtonPosition;
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        notNull(listener);
        lastPayment = info;
        int code = initialized ? nextPayCode : -10;
        nextPayCode = -500;
        listener.callback(code, code == 0 ? new OrderInfo() : null);
    }

    public PaymentInfo getLastPayment() {
        return lastPayment;
    }

    public void submitExtendData(String type, JSONObject data) {
        extendData.put(type, data);
    }

    public JSONObject getExtendData(String type) {
        return extendData.get(type);
    }

    private static <T> T notNull(T listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        return listener;
    }
}
