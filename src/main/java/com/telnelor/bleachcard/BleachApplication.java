/*
 * Loads the native library named in the application's manifest metadata when the process starts,
 * then creates the crash dump directory and sets up the Java crash handler and the native one.
 * Both get the same directory, so all dumps collect there.
 */
package com.telnelor.bleachcard;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

public class BleachApplication extends Application {
    private static final String TAG = BleachApplication.class.getSimpleName();

    private CrashReport mCrashReport;

    @Override
    public void onCreate() {
        super.onCreate();

        // load lib
        try {
            // A missing package entry, missing key or failed library load is caught and ignored,
            // so startup goes on.
            ApplicationInfo app = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            try {
                String lib_name = bundle.getString("android.app.lib_name");
                System.loadLibrary(lib_name);
            } catch (Exception e) {

            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        // 初始化crash处理程序
        initCrashHandler();

    }

    /**
     * Creates <files dir>/dmp, builds the CrashReport, whose constructor installs it as the
     * default handler, and hands it and the directory to the native side.
     */
    private void initCrashHandler() {
        String dmpDir = getFilesDir() + "/dmp";

        File dir = new File(dmpDir);
        dir.mkdirs();
        mCrashReport = new CrashReport(this, dmpDir);
        initCrashHandler(mCrashReport, dmpDir);
    }

    /**
     * 初始化 native crash 处理
     */
    private native void initCrashHandler(Object crashReport, String dmpDir);
}
