/*
 * Stand-in for the engine's native library (libnebula), not the engine: each native method of
 * vin.nebula.NHelper hands its name and arguments back to NHelper.log as one line, so what the
 * engine receives can be read in the log.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void nlog(JNIEnv *env, const char *format, ...)
{
    char line[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof(line), format, args);
    va_end(args);

    jclass helper = (*env)->FindClass(env, "vin/nebula/NHelper");
    jmethodID log = (*env)->GetStaticMethodID(env, helper, "log", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, helper, log, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeAppConfig(JNIEnv *env, jclass cls, jint w, jint h)
{
    nlog(env, "NativeAppConfig %d %d", w, h);
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeAppInit(JNIEnv *env, jclass cls)
{
    nlog(env, "NativeAppInit");
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeAppEnterBackground(JNIEnv *env, jclass cls)
{
    nlog(env, "NativeAppEnterBackground");
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeAppEnterForeground(JNIEnv *env, jclass cls)
{
    nlog(env, "NativeAppEnterForeground");
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeUpdate(JNIEnv *env, jclass cls)
{
    nlog(env, "NativeUpdate");
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeWindowChange(JNIEnv *env, jclass cls, jint w, jint h)
{
    nlog(env, "NativeWindowChange %d %d", w, h);
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeTouchEvent(JNIEnv *env, jclass cls, jstring evt,
        jfloatArray points, jint pnum)
{
    char coords[4000] = "";
    int len = 0;
    jfloat *p = (*env)->GetFloatArrayElements(env, points, NULL);
    for (int i = 0; i < pnum * 2 && len < (int) sizeof(coords); ++i) {
        len += snprintf(coords + len, sizeof(coords) - len, " %.1f", p[i]);
    }
    (*env)->ReleaseFloatArrayElements(env, points, p, JNI_ABORT);

    const char *name = (*env)->GetStringUTFChars(env, evt, NULL);
    nlog(env, "NativeTouchEvent %s %d%s", name, pnum, coords);
    (*env)->ReleaseStringUTFChars(env, evt, name);
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeKeyEvent(JNIEnv *env, jclass cls, jint keyCode)
{
    nlog(env, "NativeKeyEvent %d", keyCode);
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeAccelerometerEvent(JNIEnv *env, jclass cls, jfloat x,
        jfloat y, jfloat z)
{
    nlog(env, "NativeAccelerometerEvent %.1f %.1f %.1f", x, y, z);
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeDispathEvent(JNIEnv *env, jclass cls, jstring evt)
{
    const char *name = (*env)->GetStringUTFChars(env, evt, NULL);
    nlog(env, "NativeDispathEvent %s", name);
    (*env)->ReleaseStringUTFChars(env, evt, name);
}

JNIEXPORT void JNICALL Java_vin_nebula_NHelper_NativeSetPackagePath(JNIEnv *env, jclass cls, jstring apk,
        jstring obb, jstring external)
{
    const char *apkPath = (*env)->GetStringUTFChars(env, apk, NULL);
    const char *obbPath = (*env)->GetStringUTFChars(env, obb, NULL);
    const char *externalPath = (*env)->GetStringUTFChars(env, external, NULL);
    nlog(env, "NativeSetPackagePath %s %s %s", apkPath, obbPath, externalPath);
    (*env)->ReleaseStringUTFChars(env, apk, apkPath);
    (*env)->ReleaseStringUTFChars(env, obb, obbPath);
    (*env)->ReleaseStringUTFChars(env, external, externalPath);
}
