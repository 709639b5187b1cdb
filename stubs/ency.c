/*
 * Stand-in for the native gate library "ency" that com.lannevel.union.sdk.guard.AdGate loads.
 * The real library is a verification check that cannot be had here. This stand-in keeps the check
 * in force: every native call refuses (returns false). Nothing makes it pass.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_guard_AdGate_g(JNIEnv *env, jclass cls, jstring list, jstring cpk) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_guard_AdGate_b(JNIEnv *env, jclass cls, jobject activity, jstring list, jstring cpk) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_guard_AdGate_h(JNIEnv *env, jclass cls, jstring list, jstring cpk) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_guard_AdGate_f(JNIEnv *env, jclass cls, jobject intent, jstring pkgName, jstring ig) {
    return JNI_FALSE;
}
