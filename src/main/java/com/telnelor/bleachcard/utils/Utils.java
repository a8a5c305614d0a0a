/*
 * Context helpers: one hands a URL to whatever app answers ACTION_VIEW, and the other asks
 * ActivityManager how much memory is free.
 */
package com.telnelor.bleachcard.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    public static void openBrowser(Context context, String url) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The memory available now, in bytes, or -1 when it can't be read.
     */
    public static long getAvaibleMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService can give null, which becomes the -1 described above.
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes: AppActivityTest sets 3 GiB here and reads 3072 back through
        // AppActivity.
        return info.availMem;
    }
}
