/*
 * Declares static native methods, whose bodies live in a loaded native library, for login, logout,
 * account change, session loss and payment outcomes; they pass user name and session strings or a
 * product bundle string.
 */
package com.telnelor.bleachcard;

public class wrapper {

    public static native void nativeLoginSucceed(String uname, String ssid);

    public static native void nativeLoginFail();

    public static native void nativeLoginCancel();

    public static native void nativeLogoutCallBack();

    public static native void nativeChangeAccountSucCallBack(String uname, String ssid);

    public static native void nativeChangeAccountFailCallBack();

    public static native void nativeSessionInvalidCallBack();

    public static native void nativePaySucCallBack(String product_bundle);

    public static native void nativePayFailCallBack(String product_bundle);
}
