/*
 * Stand-in for the game's native renderer, libngraphics: the natives of COpenGL2DActivity.
 * It hands out and frees texture ids, keeps the sizes it is given and walks the frame's op
 * buffer (the layout Graphics writes: each op starts with its own length); it draws nothing.
 */
#include <jni.h>
#include <string.h>

#define MAX_TEX 65536

static unsigned char used[MAX_TEX];
static jint src_w, src_h, view_w, view_h, last_ops;

static jint new_tex(void) {
    for (jint i = 1; i < MAX_TEX; i++) {
        if (!used[i]) {
            used[i] = 1;
            return i;
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_milerix_android_framework_COpenGL2DActivity_loadTex(JNIEnv *env, jobject self, jbyteArray data) {
    return data ? new_tex() : 0;
}

JNIEXPORT jint JNICALL Java_com_milerix_android_framework_COpenGL2DActivity_loadBmp(JNIEnv *env, jobject self, jbyteArray data) {
    return data ? new_tex() : 0;
}

JNIEXPORT jint JNICALL Java_com_milerix_android_framework_COpenGL2DActivity_loadTexARGB(JNIEnv *env, jobject self, jintArray pixels, jint w, jint h) {
    return pixels && w > 0 && h > 0 ? new_tex() : 0;
}

JNIEXPORT void JNICALL Java_com_milerix_android_framework_COpenGL2DActivity_deleteTex(JNIEnv *env, jobject self, jint tex) {
    if (tex > 0 && tex < MAX_TEX) {
        used[tex] = 0;
    }
}

JNIEXPORT void JNICALL Java_com_milerix_android_framework_COpenGL2DActivity_nativeDraw(JNIEnv *env, jobject self, jintArray buff) {
    jsize len = (*env)->GetArrayLength(env, buff);
    jint *ops = (*env)->GetIntArrayElements(env, buff, NULL);
    jint count = 0;
    for (jsize at = 0; at < len && ops[at] > 0; at += ops[at]) {
        count++;
    }
    last_ops = count;
    (*env)->ReleaseIntArrayElements(env, buff, ops, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_milerix_android_framework_COpenGL2DActivity_nativeInitGL(JNIEnv *env, jobject self, jint w, jint h) {
    src_w = w;
    src_h = h;
}

JNIEXPORT void JNICALL Java_com_milerix_android_framework_COpenGL2DActivity_nativeResize(JNIEnv *env, jobject self, jint w, jint h) {
    view_w = w;
    view_h = h;
}
