/*
 * Stand-in for the game's native library (libcocos2dcpp.so): only the native methods that the
 * Java code calls. Each reports what it received through android.util.Log under the tag
 * "cocos2dcpp". No game logic.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jobject crashReport = NULL;
static char dmpDir[1024];

/* The string quoted into buf, or null. */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        return "null";
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static void report(JNIEnv *env, const char *format, ...) {
    char message[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"),
                                (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_telnelor_bleachcard_BleachApplication_initCrashHandler(
        JNIEnv *env, jobject app, jobject report_, jstring dir) {
    if (crashReport != NULL) {
        (*env)->DeleteGlobalRef(env, crashReport);
    }
    crashReport = (*env)->NewGlobalRef(env, report_);
    report(env, "initCrashHandler(%s)", text(env, dir, dmpDir, sizeof dmpDir));
}

JNIEXPORT void JNICALL Java_com_telnelor_bleachcard_wrapper_nativeLoginSucceed(
        JNIEnv *env, jclass c, jstring uname, jstring ssid) {
    char a[512], b[512];
    report(env, "nativeLoginSucceed(%s, %s)", text(env, uname, a, sizeof a), text(env, ssid, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_telnelor_bleachcard_wrapper_nativeLoginFail(JNIEnv *env, jclass c) {
    report(env, "nativeLoginFail()");
}

JNIEXPORT void JNICALL Java_com_telnelor_bleachcard_wrapper_nativeLoginCancel(JNIEnv *env, jclass c) {
    report(env, "nativeLoginCancel()");
}

JNIEXPORT void JNICALL Java_com_telnelor_bleachcard_wrapper_nativeLogoutCallBack(JNIEnv *env, jclass c) {
    report(env, "nativeLogoutCallBack()");
}

JNIEXPORT void JNICALL Java_com_telnelor_bleachcard_wrapper_nativePaySucCallBack(
        JNIEnv *env, jclass c, jstring bundle) {
    char a[512];
    report(env, "nativePaySucCallBack(%s)", text(env, bundle, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_telnelor_bleachcard_wrapper_nativePayFailCallBack(
        JNIEnv *env, jclass c, jstring bundle) {
    char a[512];
    report(env, "nativePayFailCallBack(%s)", text(env, bundle, a, sizeof a));
}
