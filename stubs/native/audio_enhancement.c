/*
 * Stand-in for the native audio_enhancement library (echo cancelling, noise suppression, gain):
 * processing passes the near-end audio through unchanged; the far-end reference fed in is
 * counted only.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define FN(name) Java_com_youku_audio_1enhancement_AudioEnhancement_##name

typedef struct {
    int mode;
    int recordRate;
    int playRate;
    long long farBytes;
} Enhancer;

static Enhancer *sEnhancer = NULL;

JNIEXPORT jlong JNICALL FN(nativeInit)(JNIEnv *env, jobject thiz, jint mode, jint recordRate, jint playRate,
        jstring farPath, jstring nearPath, jstring outPath) {
    if (sEnhancer == NULL) sEnhancer = (Enhancer *)calloc(1, sizeof(Enhancer));
    sEnhancer->mode = mode;
    sEnhancer->recordRate = recordRate;
    sEnhancer->playRate = playRate;
    sEnhancer->farBytes = 0;
    return (jlong)(intptr_t)sEnhancer;
}

JNIEXPORT void JNICALL FN(nativeDeinit)(JNIEnv *env, jobject thiz) {
    free(sEnhancer);
    sEnhancer = NULL;
}

JNIEXPORT jbyteArray JNICALL FN(process)(JNIEnv *env, jobject thiz, jbyteArray data, jint length) {
    jsize n;
    jbyteArray out;
    jbyte *buf;
    if (data == NULL) return NULL;
    n = (*env)->GetArrayLength(env, data);
    if (length < n) n = length < 0 ? 0 : length;
    out = (*env)->NewByteArray(env, n);
    buf = (*env)->GetByteArrayElements(env, data, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, buf);
    (*env)->ReleaseByteArrayElements(env, data, buf, JNI_ABORT);
    return out;
}

JNIEXPORT void JNICALL FN(fillinNoiseData)(JNIEnv *env, jobject thiz, jbyteArray data, jint length) {
    if (sEnhancer != NULL && length > 0) sEnhancer->farBytes += length;
}
