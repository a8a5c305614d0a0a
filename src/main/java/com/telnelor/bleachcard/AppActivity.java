/*
 * Hosts the game's Cocos2d-x screen and offers static helpers, most named native..., that return
 * device data or post UI work such as toasts, a browser launch and an overlay web view. onCreate
 * stores the activity and a new Handler in static fields before the engine starts, and most
 * helpers read those fields, so they must not run before the activity exists. Helpers that touch
 * the UI post their work through that Handler, so it runs on the thread that created it and the
 * helper returns at once. Each lifecycle callback runs the engine's own handling first and then
 * forwards to the SDK plugin singleton.
 */
package com.telnelor.bleachcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telnelor.bleachcard.sdk.SDKPlugin;
import com.telnelor.bleachcard.utils.AppUtils;
import com.telnelor.bleachcard.utils.PhoneInfoUtils;
import com.telnelor.bleachcard.utils.Utils;
import com.igexin.sdk.PushManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends org.cocos2dx.lib.Cocos2dxActivity {

    private static final String TAG = "telnelor";

    /**
     * Static state shared by every helper below; onCreate overwrites it, so with more than one
     * instance the newest one wins.
     */
    private static Context mContext = null;
    private static Handler mHandler = null;
    private static WebViewEx mWebView = null;
    private static AppActivity appActivityInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取实例
        mContext = this;
        appActivityInstance = this;

        // handler
        mHandler = new Handler();

        // The static field can outlive an earlier instance in the same process; clearing it lets
        // nativeCreateWebView build a fresh view for this window.
        mWebView = null;

        // The fields are set before the engine's onCreate, so code reached from the engine's
        // startup already finds them.
        super.onCreate(savedInstanceState);

        // 调用推送服务
        PushManager.getInstance().initialize(this.getApplicationContext());

        // 初始化sdk
        SDKPlugin.getSDKPluginInstance().init(this);
    }

    /**
     * Returns the most recently created activity as a plain Object, or null if onCreate has not
     * run yet.
     */
    public static Object getActivityInstance() {
        Log.i(TAG, "getActivityInstance() called!");
        return (appActivityInstance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The engine is torn down first, then the SDK plugin is told.
        super.onDestroy();

        // 交由SDK处理，执行SDK销毁函数
        SDKPlugin.getSDKPluginInstance().onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 交由SDK处理，执行SDK恢复函数
        SDKPlugin.getSDKPluginInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // 交由SDK处理，执行SDK暂停函数
        SDKPlugin.getSDKPluginInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 交由SDK处理，执行SDK停止函数
        SDKPlugin.getSDKPluginInstance().onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Builds the engine's GL view with its own key handling: Back goes to the SDK or to a quit
     * dialog instead of the engine, and every other key goes to the engine as usual.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this)
        {
            @Override
            public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent)
            {
                // Stays true for Back, so the key counts as handled and the system takes no
                // further action on it.
                boolean bRet = true;
                if (pKeyCode == KeyEvent.KEYCODE_BACK) {
                    // 判断是否SDK已经退出，如果没退出，则显示SDK的退出界面
                    if (SDKPlugin.getSDKPluginInstance()
                            .isSdkExit() == true) {
                        SDKPlugin.getSDKPluginInstance().exitSdk();
                    } else {
                        // 显示退出确认对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this)
                                .setTitle("确定退出？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SDKPlugin.getSDKPluginInstance().destroySdk();
                                        killSelf();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    // Cancel only closes the dialog; the game keeps running.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        builder.create().show();
                    }
                } else {
                    bRet = super.onKeyDown(pKeyCode, pKeyEvent);
                }
                return bRet;
            }
        };
        // 创建一个不含 alpha 通道的图层
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * Posting to mHandler lets a caller on any thread show the toast; mHandler and mContext must
     * already be set by onCreate.
     */
    public static void showToast(final String tip) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 直接退出
    public static void Exit() {
        killSelf();
    }

    /**
     * Finishes the stored activity if there is one, then kills the current process; System.exit(0)
     * follows as a second way to end it.
     */
    private static void killSelf() {
        if (mContext != null) {
            ((Activity) mContext).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static String nativeGetPhoneMid() {
        Log.d(TAG, "getPhoneMid");
        // Runs on the caller's thread with the stored context, unlike the posted helpers.
        return PhoneInfoUtils.getPhoneMid(mContext);
    }

    public static void nativeOpenURL(final String url) {
        Log.d(TAG, "openURL");
        // The browser opens later on the Handler's thread, so this returns before the page is
        // shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Utils.openBrowser(mContext, url);
            }
        });
    }

    /**
     * Creates a single overlay web view of w by h at offset x, y, each truncated to int, and loads
     * url; while one exists, a further call only logs an error, so nativeCloseWebView must run
     * first. Example: x=10.7, y=20.2, w=300.9, h=200 gives margins 10 and 20 and a 300 by 200
     * view.
     */
    public static void nativeCreateWebView(final float x, final float y, final float w, final float h, final String url) {
        Log.d(TAG, "createWebView:" + url);
        mHandler.post(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                if (mWebView == null) {
                    mWebView = new WebViewEx(mContext);

                    // 设置web属性
                    WebSettings settings = mWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setAllowFileAccess(true);
                    settings.setAppCacheEnabled(true);
                    // 设置缓存
                    String appCachePath = mContext.getCacheDir().getAbsolutePath();
                    settings.setAppCachePath(appCachePath);
                    settings.setDatabaseEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setSaveFormData(true);
                    settings.setSavePassword(true);
                    // 手机缩放设置
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);

                    // 将webview添加到activity中
                    ((Activity) mContext).getWindow().addContentView(mWebView, new ViewGroup.LayoutParams((int) w, (int) h));
                    // 获取webview的参数
                    ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                    // 链接在当前webview中打开
                    mWebView.setWebChromeClient(new WebChromeClient());
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    });
                    Log.d(TAG, "webview:" + params);
                    // With params that lack margins the view stays attached without position and
                    // url is not loaded, yet mWebView stays set, so later create calls hit the
                    // error branch until close runs.
                    if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                        // 左、上坐标
                        ((ViewGroup.MarginLayoutParams) params).leftMargin = (int) x;
                        ((ViewGroup.MarginLayoutParams) params).topMargin = (int) y;
                        // 设置参数
                        mWebView.setLayoutParams(params);

                        mWebView.loadUrl(url);
                    }
                } else {
                    Log.e(TAG, "WebView state not correct!");

                }
            }
        });
    }

    /**
     * Removes the view from whatever parent holds it and drops the reference, so the next create
     * call builds a new one; does nothing when no view exists.
     */
    public static void nativeCloseWebView() {
        Log.d(TAG, "closeWebView");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    ViewGroup vp = (ViewGroup) (mWebView.getParent());
                    if (vp != null) {
                        vp.removeView(mWebView);
                    }
                    mWebView = null;
                }
            }
        });
    }

    public static double nativeGetRealMemoryAvailable() {
        // Divides the value from Utils by 1024 twice, so a byte count becomes megabytes; -1 passes
        // through unchanged. Example: 536870912 gives 512.0.
        double avaibleMemory = Utils.getAvaibleMemory(mContext);
        if (avaibleMemory != -1) {
            avaibleMemory = avaibleMemory / 1024 / 1024;
        }
        return avaibleMemory;
    }

    public static String nativeGetVersionString() {
        return AppUtils.getVersionName(mContext);
    }

    public static String nativeGetDeviceDescribeName() {
        return Build.MODEL;
    }

    // 系统版本
    public static String nativeECGetSysVersion() {
        // Returns the user-visible release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }

}
