/*
 * Stand-in for the native YKMediaFilterEngine library: it keeps pipelines and plugins as plain
 * records (plugin name, properties set on it, enabled callbacks, links between plugins) and does
 * no GPU work, so no frame is ever processed or encoded. Handles are record addresses.
 * YKMEngine passes the pipeline handle first to nativeLinkPlugin and nativeRemoveFilter (the
 * declarations name it last); these functions follow the call sites.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define NAME_LEN 64
#define MAX_PROPS 64
#define MAX_LINKS 64

enum { P_INT, P_FLOAT, P_POINTER, P_STRING };

typedef struct {
    char name[NAME_LEN];
    int type;
    jint i;
    jfloat f;
    jlong p;
    char *s;
} Prop;

typedef struct {
    char name[NAME_LEN];
    Prop props[MAX_PROPS];
    int propCount;
    char callbacks[8][NAME_LEN];
    int callbackCount;
} Plugin;

typedef struct {
    jlong from[MAX_LINKS];
    jlong to[MAX_LINKS];
    int linkCount;
    int state; /* 0 created, 1 started, 2 paused, 3 stopped */
    jlong eglContext;
    int glAttached;
} Pipeline;

#define PIPE(h) ((Pipeline *)(intptr_t)(h))
#define PLUG(h) ((Plugin *)(intptr_t)(h))
#define FN(name) Java_com_youku_ykmediafilterengine_YKMediaFilterEngineJNI_##name

static void copyName(JNIEnv *env, jstring js, char *out) {
    out[0] = 0;
    if (js == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    strncpy(out, c, NAME_LEN - 1);
    out[NAME_LEN - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, js, c);
}

static Prop *findProp(Plugin *pl, const char *name, int create) {
    int i;
    for (i = 0; i < pl->propCount; i++) {
        if (strcmp(pl->props[i].name, name) == 0) return &pl->props[i];
    }
    if (!create || pl->propCount >= MAX_PROPS) return NULL;
    Prop *p = &pl->props[pl->propCount++];
    memset(p, 0, sizeof(Prop));
    strcpy(p->name, name);
    return p;
}

static Prop *propFor(JNIEnv *env, jlong plugin, jstring jname, int create) {
    char name[NAME_LEN];
    if (plugin == 0) return NULL;
    copyName(env, jname, name);
    return findProp(PLUG(plugin), name, create);
}

static void removeLinksOf(Pipeline *p, jlong plugin) {
    int i, n = 0;
    for (i = 0; i < p->linkCount; i++) {
        if (p->from[i] != plugin && p->to[i] != plugin) {
            p->from[n] = p->from[i];
            p->to[n] = p->to[i];
            n++;
        }
    }
    p->linkCount = n;
}

JNIEXPORT jlong JNICALL FN(nativeCreatePipeline)(JNIEnv *env, jobject thiz) {
    Pipeline *p = (Pipeline *)calloc(1, sizeof(Pipeline));
    return (jlong)(intptr_t)p;
}

JNIEXPORT void JNICALL FN(nativeStartPipeline)(JNIEnv *env, jclass c, jlong h) { if (h) PIPE(h)->state = 1; }
JNIEXPORT void JNICALL FN(nativePausePipeline)(JNIEnv *env, jclass c, jlong h) { if (h && PIPE(h)->state == 1) PIPE(h)->state = 2; }
JNIEXPORT void JNICALL FN(nativeResumePipeline)(JNIEnv *env, jclass c, jlong h) { if (h && PIPE(h)->state == 2) PIPE(h)->state = 1; }
JNIEXPORT void JNICALL FN(nativeStopPipeline)(JNIEnv *env, jclass c, jlong h) { if (h) PIPE(h)->state = 3; }

JNIEXPORT void JNICALL FN(nativeResetPipeline)(JNIEnv *env, jclass c, jlong h) {
    if (h) {
        PIPE(h)->linkCount = 0;
        PIPE(h)->state = 0;
    }
}

JNIEXPORT void JNICALL FN(nativeDestroyPipeline)(JNIEnv *env, jclass c, jlong h) {
    if (h) free(PIPE(h));
}

JNIEXPORT jboolean JNICALL FN(nativeHasPlugin)(JNIEnv *env, jclass c, jlong h, jlong plugin) {
    int i;
    if (!h) return JNI_FALSE;
    for (i = 0; i < PIPE(h)->linkCount; i++) {
        if (PIPE(h)->from[i] == plugin || PIPE(h)->to[i] == plugin) return JNI_TRUE;
    }
    return JNI_FALSE;
}

JNIEXPORT jlong JNICALL FN(nativeGetEGLContext)(JNIEnv *env, jclass c, jlong h) {
    return h ? PIPE(h)->eglContext : 0;
}

/* A shared context given by the caller is kept; otherwise the pipeline owns one (its handle). */
JNIEXPORT void JNICALL FN(nativeInitEGL)(JNIEnv *env, jclass c, jlong h, jlong eglContext) {
    if (h) PIPE(h)->eglContext = eglContext != 0 ? eglContext : h;
}

JNIEXPORT void JNICALL FN(nativeAttachToCurrentGLThread)(JNIEnv *env, jclass c, jlong h) { if (h) PIPE(h)->glAttached = 1; }
JNIEXPORT void JNICALL FN(nativeDetachFromCurrentGLThread)(JNIEnv *env, jclass c, jlong h) { if (h) PIPE(h)->glAttached = 0; }

JNIEXPORT jlong JNICALL FN(nativeCreatePlugin)(JNIEnv *env, jclass c, jstring type) {
    Plugin *pl = (Plugin *)calloc(1, sizeof(Plugin));
    copyName(env, type, pl->name);
    return (jlong)(intptr_t)pl;
}

JNIEXPORT void JNICALL FN(nativeDestroyPlugin)(JNIEnv *env, jclass c, jlong plugin) {
    int i;
    if (!plugin) return;
    for (i = 0; i < PLUG(plugin)->propCount; i++) free(PLUG(plugin)->props[i].s);
    free(PLUG(plugin));
}

JNIEXPORT void JNICALL FN(nativeEnablePluginCallback)(JNIEnv *env, jclass c, jlong plugin, jstring type) {
    Plugin *pl = PLUG(plugin);
    if (!plugin || pl->callbackCount >= 8) return;
    copyName(env, type, pl->callbacks[pl->callbackCount++]);
}

JNIEXPORT jboolean JNICALL FN(nativeHasPluginProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name) {
    return propFor(env, plugin, name, 0) != NULL;
}

JNIEXPORT jboolean JNICALL FN(nativeSetPluginIntProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name, jint v) {
    Prop *p = propFor(env, plugin, name, 1);
    if (!p) return JNI_FALSE;
    p->type = P_INT;
    p->i = v;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(nativeGetPluginIntProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name) {
    Prop *p = propFor(env, plugin, name, 0);
    return p ? p->i : 0;
}

JNIEXPORT jboolean JNICALL FN(nativeSetPluginUnsignedIntProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name, jint v) {
    return FN(nativeSetPluginIntProperty)(env, c, plugin, name, v);
}

JNIEXPORT jint JNICALL FN(nativeGetPluginUnsignedIntProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name) {
    return FN(nativeGetPluginIntProperty)(env, c, plugin, name);
}

JNIEXPORT jboolean JNICALL FN(nativeSetPluginPointerProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name, jlong v) {
    Prop *p = propFor(env, plugin, name, 1);
    if (!p) return JNI_FALSE;
    p->type = P_POINTER;
    p->p = v;
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL FN(nativeGetPluginPointerProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name) {
    Prop *p = propFor(env, plugin, name, 0);
    return p ? p->p : 0;
}

JNIEXPORT jboolean JNICALL FN(nativeSetPluginFloatProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name, jfloat v) {
    Prop *p = propFor(env, plugin, name, 1);
    if (!p) return JNI_FALSE;
    p->type = P_FLOAT;
    p->f = v;
    return JNI_TRUE;
}

JNIEXPORT jfloat JNICALL FN(nativeGetPluginFloatProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name) {
    Prop *p = propFor(env, plugin, name, 0);
    return p ? p->f : 0;
}

JNIEXPORT jboolean JNICALL FN(nativeSetPluginStringProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name, jstring v) {
    Prop *p = propFor(env, plugin, name, 1);
    if (!p) return JNI_FALSE;
    p->type = P_STRING;
    free(p->s);
    p->s = NULL;
    if (v != NULL) {
        const char *cs = (*env)->GetStringUTFChars(env, v, NULL);
        p->s = strdup(cs);
        (*env)->ReleaseStringUTFChars(env, v, cs);
    }
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL FN(nativeGetPluginStringProperty)(JNIEnv *env, jclass c, jlong plugin, jstring name) {
    Prop *p = propFor(env, plugin, name, 0);
    return (p && p->s) ? (*env)->NewStringUTF(env, p->s) : NULL;
}

/*
 * A method call with one boolean, number or string argument is kept as the property of that
 * name (for example dropFrame, flipHorizontally, setMirror, pauseRender); other calls are accepted.
 */
JNIEXPORT jboolean JNICALL FN(nativeCallInternalMethod)(JNIEnv *env, jclass c, jlong plugin, jstring method, jobjectArray params) {
    jobject arg;
    Prop *p;
    if (!plugin) return JNI_FALSE;
    if (params == NULL || (*env)->GetArrayLength(env, params) != 1) return JNI_TRUE;
    arg = (*env)->GetObjectArrayElement(env, params, 0);
    if (arg == NULL) return JNI_TRUE;
    p = propFor(env, plugin, method, 1);
    if (!p) return JNI_FALSE;
    if ((*env)->IsInstanceOf(env, arg, (*env)->FindClass(env, "java/lang/Boolean"))) {
        jmethodID m = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Boolean"), "booleanValue", "()Z");
        p->type = P_INT;
        p->i = (*env)->CallBooleanMethod(env, arg, m) ? 1 : 0;
    } else if ((*env)->IsInstanceOf(env, arg, (*env)->FindClass(env, "java/lang/Float"))) {
        jmethodID m = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Number"), "floatValue", "()F");
        p->type = P_FLOAT;
        p->f = (*env)->CallFloatMethod(env, arg, m);
    } else if ((*env)->IsInstanceOf(env, arg, (*env)->FindClass(env, "java/lang/Number"))) {
        jmethodID m = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Number"), "intValue", "()I");
        p->type = P_INT;
        p->i = (*env)->CallIntMethod(env, arg, m);
    } else if ((*env)->IsInstanceOf(env, arg, (*env)->FindClass(env, "java/lang/String"))) {
        const char *cs = (*env)->GetStringUTFChars(env, (jstring)arg, NULL);
        p->type = P_STRING;
        free(p->s);
        p->s = strdup(cs);
        (*env)->ReleaseStringUTFChars(env, (jstring)arg, cs);
    }
    return JNI_TRUE;
}

/* Called as (pipeline, from, to). */
JNIEXPORT jboolean JNICALL FN(nativeLinkPlugin)(JNIEnv *env, jclass c, jlong h, jlong from, jlong to) {
    Pipeline *p = PIPE(h);
    if (!h || !from || !to || p->linkCount >= MAX_LINKS) return JNI_FALSE;
    p->from[p->linkCount] = from;
    p->to[p->linkCount] = to;
    p->linkCount++;
    return JNI_TRUE;
}

/* cur -> rec becomes cur -> new -> rec. */
JNIEXPORT void JNICALL FN(nativeInsertFilter)(JNIEnv *env, jclass c, jlong newPlugin, jlong cur, jlong rec, jlong h) {
    int i;
    Pipeline *p = PIPE(h);
    if (!h || !newPlugin) return;
    for (i = 0; i < p->linkCount; i++) {
        if (p->from[i] == cur && p->to[i] == rec) {
            p->to[i] = newPlugin;
            FN(nativeLinkPlugin)(env, c, h, newPlugin, rec);
            return;
        }
    }
}

/* Called as (pipeline, plugin). */
JNIEXPORT void JNICALL FN(nativeRemoveFilter)(JNIEnv *env, jclass c, jlong h, jlong plugin) {
    if (h) removeLinksOf(PIPE(h), plugin);
}

JNIEXPORT void JNICALL FN(nativeRemoveFilterByName)(JNIEnv *env, jclass c, jlong h, jstring name) {
    char n[NAME_LEN];
    int i;
    Pipeline *p = PIPE(h);
    if (!h) return;
    copyName(env, name, n);
    for (i = 0; i < p->linkCount; i++) {
        if (strcmp(PLUG(p->from[i])->name, n) == 0) { removeLinksOf(p, p->from[i]); i = -1; continue; }
        if (strcmp(PLUG(p->to[i])->name, n) == 0) { removeLinksOf(p, p->to[i]); i = -1; }
    }
}

JNIEXPORT void JNICALL FN(nativeRemoveAllFilters)(JNIEnv *env, jclass c, jlong h) {
    if (h) PIPE(h)->linkCount = 0;
}

JNIEXPORT void JNICALL FN(nativeReplaceFilter)(JNIEnv *env, jclass c, jlong cur, jlong newPlugin, jlong h) {
    int i;
    Pipeline *p = PIPE(h);
    if (!h || !newPlugin) return;
    for (i = 0; i < p->linkCount; i++) {
        if (p->from[i] == cur) p->from[i] = newPlugin;
        if (p->to[i] == cur) p->to[i] = newPlugin;
    }
}
