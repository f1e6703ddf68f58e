/*
 * A plain stand-in for the native GLSL filter renderer (libimage_filter_sdk) behind
 * com.valtetor.filter.GLSLRender. Every native the class declares exists. The ones that keep or
 * hand back state do so in static variables: texture ids, texture type and size, flips, rotation,
 * the program in use (the one last chosen by nativeUseFilter or nativeRender, 0 after
 * nativeCloseFilters), and nativeTransformVec maps a point through the flips and rotation. The
 * drawing ones (render, blur, snap, upload) do nothing: there is no GL renderer here.
 */
#include <jni.h>

#define GL_TEXTURE_2D 0x0DE1

static int texture_id;
static int fbo_texture_id;
static int texture_type = GL_TEXTURE_2D;
static int texture_width;
static int texture_height;
static int flip_x;
static int flip_y;
static int rotation;        /* degrees: 0, 90, 180 or 270 */
static int current_program;

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeCleanUp(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    texture_id = 0;
    fbo_texture_id = 0;
    texture_type = GL_TEXTURE_2D;
    texture_width = 0;
    texture_height = 0;
    flip_x = 0;
    flip_y = 0;
    rotation = 0;
    current_program = 0;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeRenderInit(JNIEnv *env, jclass c) {
    (void) env; (void) c;
}

/* Sets the texture id and returns the one it replaces. */
JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeSetFBOTextureID(JNIEnv *env, jclass c, jint id) {
    (void) env; (void) c;
    int old = fbo_texture_id;
    fbo_texture_id = id;
    return old;
}

/* Sets the texture id and returns the one it replaces. */
JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeSetTextureID(JNIEnv *env, jclass c, jint id) {
    (void) env; (void) c;
    int old = texture_id;
    texture_id = id;
    return old;
}

JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeGetCurrentProgramID(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    return current_program;
}

JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeGetTextureID(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    return texture_id;
}

JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeGetFBOTextureID(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    return fbo_texture_id;
}

/* No snapshot texture is ever made here. */
JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeGetSnapTextureID(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeGetTextureType(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    return texture_type;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeSetTextureType(JNIEnv *env, jclass c, jint type) {
    (void) env; (void) c;
    texture_type = type;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeSetTextureSize(JNIEnv *env, jclass c, jint w, jint h) {
    (void) env; (void) c;
    texture_width = w;
    texture_height = h;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeSetFlipX(JNIEnv *env, jclass c, jint f) {
    (void) env; (void) c;
    flip_x = f;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeSetFlipY(JNIEnv *env, jclass c, jint f) {
    (void) env; (void) c;
    flip_y = f;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeSetRotation(JNIEnv *env, jclass c, jint angle) {
    (void) env; (void) c;
    /* the picture turns in quarter turns: other angles go to the nearest one */
    int a = ((angle % 360) + 360) % 360;
    rotation = ((a + 45) / 90 % 4) * 90;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeTextureImageForSnap(JNIEnv *env, jclass c, jobject image) {
    (void) env; (void) c; (void) image;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeUpdateMatrix(JNIEnv *env, jclass c, jfloatArray data) {
    (void) env; (void) c; (void) data;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeBlurSrcImgToTexture(JNIEnv *env, jclass c, jint option) {
    (void) env; (void) c; (void) option;
}

/* Chooses the filter whose program is then current. */
JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeUseFilter(JNIEnv *env, jclass c, jint option) {
    (void) env; (void) c;
    current_program = option;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeCloseFilters(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    current_program = 0;
}

/* Draws nothing; the program it names becomes the current one. */
JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeRender(JNIEnv *env, jclass c, jint program, jint type) {
    (void) env; (void) c; (void) type;
    current_program = program;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeSnaptoQImage(JNIEnv *env, jclass c, jobject image) {
    (void) env; (void) c; (void) image;
}

/* Nothing is drawn into the bitmap; returns 0. */
JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeSnap(JNIEnv *env, jclass c, jobject bitmap) {
    (void) env; (void) c; (void) bitmap;
    return 0;
}

/* Nothing is drawn into the image; returns 0. */
JNIEXPORT jint JNICALL Java_com_valtetor_filter_GLSLRender_nativeSnapQImage(JNIEnv *env, jclass c, jobject image) {
    (void) env; (void) c; (void) image;
    return 0;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeRenderTexture(JNIEnv *env, jclass c, jint tex, jint w, jint h, jint rot) {
    (void) env; (void) c; (void) tex; (void) w; (void) h; (void) rot;
}

JNIEXPORT void JNICALL Java_com_valtetor_filter_GLSLRender_nativeTextImage(JNIEnv *env, jclass c, jobject image) {
    (void) env; (void) c; (void) image;
}

/*
 * Maps a point of the shown picture, in texture coordinates (0..1), to the texture: turns it back
 * by the rotation about the centre (0.5, 0.5), then mirrors x and y as the flips say. Returns
 * {x, y}.
 */
JNIEXPORT jfloatArray JNICALL Java_com_valtetor_filter_GLSLRender_nativeTransformVec(JNIEnv *env, jclass c, jfloat x, jfloat y) {
    (void) c;
    float dx = x - 0.5f, dy = y - 0.5f, rx, ry;
    switch (rotation) {
        case 0:
            rx = dx; ry = dy;
            break;
        case 90:
            rx = dy; ry = -dx;
            break;
        case 180:
            rx = -dx; ry = -dy;
            break;
        default: /* 270 */
            rx = -dy; ry = dx;
            break;
    }
    float out[2];
    out[0] = 0.5f + (flip_x ? -rx : rx);
    out[1] = 0.5f + (flip_y ? -ry : ry);
    jfloatArray r = (*env)->NewFloatArray(env, 2);
    if (r != NULL) {
        (*env)->SetFloatArrayRegion(env, r, 0, 2, out);
    }
    return r;
}
