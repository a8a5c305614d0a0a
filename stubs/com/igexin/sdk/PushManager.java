/*
 * Stand-in for the push SDK's PushManager: initialize registers the app and logs it. No push
 * server is reached.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.i("PushManager", "registered " + context.getPackageName());
    }
}
