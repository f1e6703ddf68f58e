/*
 * Part of the picscanner stand-in library: the older com.telsarel.picscanner.JniUtil API.
 * scanFolder and getPicFolder hand back paths as strings and leave their counts for
 * getPicCount (pictures found) and getFileCount (files looked at) to read.
 */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "picscanner.h"

#define MAX_DEPTH 32

static pthread_mutex_t counts_lock = PTHREAD_MUTEX_INITIALIZER;
static int last_pic_count;
static int last_file_count;

static void set_counts(int pics, int files) {
    pthread_mutex_lock(&counts_lock);
    last_pic_count = pics;
    last_file_count = files;
    pthread_mutex_unlock(&counts_lock);
}

static int add_path(JNIEnv *env, jobject list, const char *path) {
    jstring s = ps_jstring_from_utf8(env, path);
    if (s == NULL) {
        return 0;
    }
    int ok = ps_list_add(env, list, s);
    (*env)->DeleteLocalRef(env, s);
    return ok;
}

JNIEXPORT jstring JNICALL
Java_com_telsarel_picscanner_JniUtil_stringFromJNI(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return ps_jstring_from_utf8(env, "picscanner (stand-in)");
}

/* The image files of the folder (paths, by name), at most imgCount of them when it is positive. */
JNIEXPORT jobject JNICALL
Java_com_telsarel_picscanner_JniUtil_scanFolder(JNIEnv *env, jclass clazz, jstring folderPath,
                                                jint imgCount) {
    (void) clazz;
    jobject list = ps_new_array_list(env);
    char *folder = ps_utf8_from_jstring(env, folderPath);
    if (list == NULL || folder == NULL) {
        free(folder);
        return list;
    }
    ps_entry *entries;
    int n = ps_list(folder, &entries);
    free(folder);
    int pics = 0, files = 0;
    for (int i = 0; i < n; i++) {
        if (!S_ISREG(entries[i].st.st_mode)) {
            continue;
        }
        files++;
        if (ps_media_type(entries[i].name) == 0x02 && (imgCount <= 0 || pics < imgCount)) {
            if (!add_path(env, list, entries[i].path)) {
                break;
            }
            pics++;
        }
    }
    if (n > 0) {
        ps_free_entries(entries, n);
    } else {
        free(entries);
    }
    set_counts(pics, files);
    return list;
}

/* Adds folder (when it holds images) and then its sub-folders, depth first. */
static void collect(JNIEnv *env, jobject list, const char *folder, int depth, int *pics, int *files) {
    ps_entry *entries;
    int n = ps_list(folder, &entries);
    if (n <= 0) {
        free(entries);
        return;
    }
    int here = 0;
    for (int i = 0; i < n; i++) {
        if (S_ISREG(entries[i].st.st_mode)) {
            (*files)++;
            if (ps_media_type(entries[i].name) == 0x02) {
                here++;
            }
        }
    }
    *pics += here;
    if (here > 0) {
        add_path(env, list, folder);
    }
    for (int i = 0; i < n && depth < MAX_DEPTH && !(*env)->ExceptionCheck(env); i++) {
        if (S_ISDIR(entries[i].st.st_mode)) {
            collect(env, list, entries[i].path, depth + 1, pics, files);
        }
    }
    ps_free_entries(entries, n);
}

/* The folders at or under folderPath that hold images (paths, depth first, by name). */
JNIEXPORT jobject JNICALL
Java_com_telsarel_picscanner_JniUtil_getPicFolder(JNIEnv *env, jclass clazz, jstring folderPath) {
    (void) clazz;
    jobject list = ps_new_array_list(env);
    char *folder = ps_utf8_from_jstring(env, folderPath);
    if (list == NULL || folder == NULL) {
        free(folder);
        return list;
    }
    int pics = 0, files = 0;
    collect(env, list, folder, 0, &pics, &files);
    free(folder);
    set_counts(pics, files);
    return list;
}

JNIEXPORT jint JNICALL
Java_com_telsarel_picscanner_JniUtil_getPicCount(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    pthread_mutex_lock(&counts_lock);
    int r = last_pic_count;
    pthread_mutex_unlock(&counts_lock);
    return r;
}

JNIEXPORT jint JNICALL
Java_com_telsarel_picscanner_JniUtil_getFileCount(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    pthread_mutex_lock(&counts_lock);
    int r = last_file_count;
    pthread_mutex_unlock(&counts_lock);
    return r;
}

JNIEXPORT jlong JNICALL
Java_com_telsarel_picscanner_JniUtil_getFileLastModTime(JNIEnv *env, jclass clazz, jstring folder) {
    (void) clazz;
    return ps_last_mod_time(env, folder);
}

JNIEXPORT jint JNICALL
Java_com_telsarel_picscanner_JniUtil_getJpgOrientation(JNIEnv *env, jclass clazz, jstring path) {
    (void) clazz;
    return ps_jpg_orientation(env, path);
}
