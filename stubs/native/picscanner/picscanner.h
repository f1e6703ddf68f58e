/*
 * Shared declarations of the picscanner stand-in library (see build.c).
 */
#ifndef PICSCANNER_H
#define PICSCANNER_H

#include <jni.h>
#include <sys/stat.h>

typedef struct {
    char *name;       /* entry name */
    char *path;       /* folder + "/" + name */
    struct stat st;   /* stat of the entry (links followed) */
} ps_entry;

char *ps_utf8_from_jstring(JNIEnv *env, jstring s);
jstring ps_jstring_from_utf8(JNIEnv *env, const char *s);
int ps_media_type(const char *name);
int ps_list(const char *folder, ps_entry **out);
void ps_free_entries(ps_entry *entries, int count);
long long ps_mtime_ms(const struct stat *st);
jobject ps_new_array_list(JNIEnv *env);
int ps_list_add(JNIEnv *env, jobject list, jobject item);
jlong ps_last_mod_time(JNIEnv *env, jstring jpath);
jint ps_jpg_orientation(JNIEnv *env, jstring jpath);

/* Rotation in degrees (0, 90, 180, 270) from the JPEG's EXIF orientation tag; 0 for a file that
 * is not a JPEG or has no such tag, -1 when the file cannot be opened. */
int ps_read_jpeg_orientation(const char *path);

#endif
