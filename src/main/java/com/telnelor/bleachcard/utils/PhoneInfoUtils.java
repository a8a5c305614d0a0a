/*
 * Reads the ANDROID_ID secure setting through the context's content resolver, querying it anew on
 * every call.
 */
package com.telnelor.bleachcard.utils;

import android.content.Context;
import android.provider.Settings;

public class PhoneInfoUtils {

    /**
     * This device's id.
     */
    public static String getPhoneMid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
