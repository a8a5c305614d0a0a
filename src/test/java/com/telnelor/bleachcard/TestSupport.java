/*
 * Helpers the tests share: running the main looper, reading what the native library reported
 * through the log, and catching System.exit. exitStatus installs a JVM-wide SecurityManager for
 * the length of one call, so an exit from any thread during that call is caught.
 */
package com.telnelor.bleachcard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the main looper run, the native library's log, and System.exit caught. */
class TestSupport {

    /**
     * Unlike Runnable, it lets test lambdas throw checked exceptions, such as those from
     * Thread.join.
     */
    interface Code {
        void run() throws Exception;
    }

    /** Runs what the code posted to the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls the native library stand-in reported, in order. */
    static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        // Each call is one log line under the tag cocos2dcpp, kept in the order it was made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Runs code with System.exit stopped: the status it asked for, or null. */
    static Integer exitStatus(Code code) throws Exception {
        // An array, because the anonymous class can only write through an effectively final
        // reference.
        final Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes; only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                // Throwing stops System.exit. On the calling thread it surfaces as the
                // SecurityException caught below; on another thread it ends just that thread.
                throw new SecurityException("exit " + exitStatus);
            }
        });
        try {
            code.run();
        } catch (SecurityException e) {
            // System.exit was stopped here
        } finally {
            // The manager is removed even when the code fails, so it never outlives this call.
            System.setSecurityManager(null);
        }
        // null means no exit was asked for.
        return status[0];
    }
}
