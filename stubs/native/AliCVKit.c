/*
 * Stand-in for the native AliCVKit library, which YKMediaFilterEngineJNI loads next to the filter
 * engine. The Java side calls nothing in it; loading it only has to succeed.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
