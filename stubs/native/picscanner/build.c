/*
 * A small working replacement for the native picture scanner (libpicscanner) behind
 * com.tencent.picscanner.JniUtil and the older com.telsarel.picscanner.JniUtil: it walks folders
 * with readdir/stat and hands back what it found as the Java result objects, and reads the JPEG
 * EXIF orientation. One folder level per call; the callers recurse themselves.
 *
 * Scan types (JniUtil): 1 folders, 2 images, 4 videos. Media is recognised by extension (the
 * lists of com.telsarel.gallery3d.data.Extensions), case-insensitively; names starting with '.'
 * are skipped, and so are symbolic links to folders. Dates: FolderItemInfo.mModifyDate and
 * getFileLastModTime in milliseconds (as File.lastModified), MediaItemInfo.mModifyDate in
 * seconds (the callers multiply it by 1000).
 */
#include <jni.h>

#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#include "picscanner.h"

#define TYPE_FOLDER 0x01
#define TYPE_IMAGE 0x02
#define TYPE_VIDEO 0x04

static const char *IMAGE_EXTS[] = {"jpg", "jpeg", "bmp", "png", "gif", "ico", "wbmp", NULL};
static const char *VIDEO_EXTS[] = {"mpeg", "mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mkv",
                                   "webm", "ts", "avi", NULL};
static const char *SAFE_EXTS[] = {"data", "db", NULL};

/* ---- strings: Java UTF-16 <-> file-system UTF-8 ---- */

/* Returns a malloc'd UTF-8 copy of s (NULL on a null string or no memory). */
char *ps_utf8_from_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *u = (*env)->GetStringChars(env, s, NULL);
    if (u == NULL) {
        return NULL;
    }
    char *out = malloc((size_t) n * 3 + 1);
    if (out == NULL) {
        (*env)->ReleaseStringChars(env, s, u);
        return NULL;
    }
    size_t o = 0;
    for (jsize i = 0; i < n; i++) {
        unsigned int c = u[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n && u[i + 1] >= 0xDC00 && u[i + 1] <= 0xDFFF) {
            c = 0x10000 + ((c - 0xD800) << 10) + (u[i + 1] - 0xDC00);
            i++;
        }
        if (c < 0x80) {
            out[o++] = (char) c;
        } else if (c < 0x800) {
            out[o++] = (char) (0xC0 | (c >> 6));
            out[o++] = (char) (0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            out[o++] = (char) (0xE0 | (c >> 12));
            out[o++] = (char) (0x80 | ((c >> 6) & 0x3F));
            out[o++] = (char) (0x80 | (c & 0x3F));
        } else {
            out[o++] = (char) (0xF0 | (c >> 18));
            out[o++] = (char) (0x80 | ((c >> 12) & 0x3F));
            out[o++] = (char) (0x80 | ((c >> 6) & 0x3F));
            out[o++] = (char) (0x80 | (c & 0x3F));
        }
    }
    out[o] = '\0';
    (*env)->ReleaseStringChars(env, s, u);
    return out;
}

/* A Java string from UTF-8 bytes; bytes that are not UTF-8 become U+FFFD. */
jstring ps_jstring_from_utf8(JNIEnv *env, const char *s) {
    size_t len = strlen(s);
    jchar *u = malloc((len + 1) * sizeof(jchar));
    if (u == NULL) {
        return NULL;
    }
    jsize n = 0;
    const unsigned char *p = (const unsigned char *) s;
    size_t i = 0;
    while (i < len) {
        unsigned int c = p[i];
        int extra;
        unsigned int min;
        if (c < 0x80) {
            extra = 0;
            min = 0;
        } else if ((c & 0xE0) == 0xC0) {
            extra = 1;
            c &= 0x1F;
            min = 0x80;
        } else if ((c & 0xF0) == 0xE0) {
            extra = 2;
            c &= 0x0F;
            min = 0x800;
        } else if ((c & 0xF8) == 0xF0) {
            extra = 3;
            c &= 0x07;
            min = 0x10000;
        } else {
            u[n++] = 0xFFFD;
            i++;
            continue;
        }
        int ok = 1;
        for (int k = 1; k <= extra; k++) {
            if (i + k >= len || (p[i + k] & 0xC0) != 0x80) {
                ok = 0;
                break;
            }
            c = (c << 6) | (p[i + k] & 0x3F);
        }
        if (!ok || c < min || c > 0x10FFFF || (c >= 0xD800 && c <= 0xDFFF)) {
            u[n++] = 0xFFFD;
            i++;
            continue;
        }
        i += extra + 1;
        if (c >= 0x10000) {
            c -= 0x10000;
            u[n++] = (jchar) (0xD800 + (c >> 10));
            u[n++] = (jchar) (0xDC00 + (c & 0x3FF));
        } else {
            u[n++] = (jchar) c;
        }
    }
    jstring r = (*env)->NewString(env, u, n);
    free(u);
    return r;
}

/* ---- classifying names ---- */

static int has_ext(const char *name, const char **exts) {
    const char *dot = strrchr(name, '.');
    if (dot == NULL) {
        return 0;
    }
    for (int i = 0; exts[i] != NULL; i++) {
        if (strcasecmp(dot + 1, exts[i]) == 0) {
            return 1;
        }
    }
    return 0;
}

/* The media type (TYPE_IMAGE or TYPE_VIDEO) the name's extension gives, 0 for none. */
int ps_media_type(const char *name) {
    if (has_ext(name, IMAGE_EXTS)) {
        return TYPE_IMAGE;
    }
    if (has_ext(name, VIDEO_EXTS)) {
        return TYPE_VIDEO;
    }
    return 0;
}

/* True for the safe box's encrypted files: ".data" or ".db", exactly (as Extensions has them). */
static int is_safe_name(const char *name) {
    const char *dot = strrchr(name, '.');
    if (dot == NULL) {
        return 0;
    }
    for (int i = 0; SAFE_EXTS[i] != NULL; i++) {
        if (strcmp(dot + 1, SAFE_EXTS[i]) == 0) {
            return 1;
        }
    }
    return 0;
}

/* ---- listing a folder ---- */

static int compare_entries(const void *a, const void *b) {
    return strcmp(((const ps_entry *) a)->name, ((const ps_entry *) b)->name);
}

/* Frees what ps_list gave; a count of 0 or -1 (nothing listed) frees just the array. */
void ps_free_entries(ps_entry *entries, int count) {
    for (int i = 0; i < count; i++) {
        free(entries[i].name);
        free(entries[i].path);
    }
    free(entries);
}

/*
 * Lists the folder's entries, hidden names left out, sorted by name, with their stat. Symbolic
 * links to folders are left out (so a walk cannot loop). Returns the count, -1 when the folder
 * cannot be opened.
 */
int ps_list(const char *folder, ps_entry **out) {
    *out = NULL;
    DIR *dir = opendir(folder);
    if (dir == NULL) {
        return -1;
    }
    int count = 0, cap = 0;
    ps_entry *entries = NULL;
    size_t flen = strlen(folder);
    int slash = flen > 0 && folder[flen - 1] == '/';
    struct dirent *d;
    while ((d = readdir(dir)) != NULL) {
        if (d->d_name[0] == '.') {
            continue;
        }
        size_t plen = flen + 1 + strlen(d->d_name) + 1;
        char *path = malloc(plen);
        if (path == NULL) {
            break;
        }
        snprintf(path, plen, slash ? "%s%s" : "%s/%s", folder, d->d_name);
        struct stat lst, st;
        if (lstat(path, &lst) != 0 || stat(path, &st) != 0
                || (S_ISLNK(lst.st_mode) && S_ISDIR(st.st_mode))) {
            free(path);
            continue;
        }
        if (count == cap) {
            int ncap = cap == 0 ? 64 : cap * 2;
            ps_entry *grown = realloc(entries, (size_t) ncap * sizeof(ps_entry));
            if (grown == NULL) {
                free(path);
                break;
            }
            entries = grown;
            cap = ncap;
        }
        entries[count].name = strdup(d->d_name);
        entries[count].path = path;
        entries[count].st = st;
        if (entries[count].name == NULL) {
            free(path);
            break;
        }
        count++;
    }
    closedir(dir);
    qsort(entries, (size_t) count, sizeof(ps_entry), compare_entries);
    *out = entries;
    return count;
}

long long ps_mtime_ms(const struct stat *st) {
    return (long long) st->st_mtim.tv_sec * 1000LL + st->st_mtim.tv_nsec / 1000000L;
}

/* ps_list of the folder the Java string names; -1 (and no entries) when it is null. */
static int list_jfolder(JNIEnv *env, jstring jfolder, ps_entry **out) {
    char *folder = ps_utf8_from_jstring(env, jfolder);
    if (folder == NULL) {
        *out = NULL;
        return -1;
    }
    int n = ps_list(folder, out);
    free(folder);
    return n;
}

/* ---- JNI: com.tencent.picscanner.JniUtil ---- */

static jobject new_object(JNIEnv *env, const char *cls_name) {
    jclass cls = (*env)->FindClass(env, cls_name);
    if (cls == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobject o = init == NULL ? NULL : (*env)->NewObject(env, cls, init);
    (*env)->DeleteLocalRef(env, cls);
    return o;
}

jobject ps_new_array_list(JNIEnv *env) {
    return new_object(env, "java/util/ArrayList");
}

int ps_list_add(JNIEnv *env, jobject list, jobject item) {
    jclass cls = (*env)->GetObjectClass(env, list);
    jmethodID add = (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z");
    (*env)->DeleteLocalRef(env, cls);
    if (add == NULL) {
        return 0;
    }
    (*env)->CallBooleanMethod(env, list, add, item);
    return !(*env)->ExceptionCheck(env);
}

/*
 * The media type of a safe-box file, asked of the app's
 * com.telsarel.gallery3d.data.Extensions.isMediaFile(path, type), which knows how its names are
 * encrypted: an image when images are asked for and it says image, else a video likewise; 0 for
 * neither. Without that class, the file counts as the first type asked for.
 */
static int safe_media_type(JNIEnv *env, jstring jpath, int scan_type) {
    jclass cls = (*env)->FindClass(env, "com/telsarel/gallery3d/data/Extensions");
    jmethodID m = NULL;
    if (cls != NULL) {
        m = (*env)->GetStaticMethodID(env, cls, "isMediaFile", "(Ljava/lang/String;I)Z");
    }
    if (cls == NULL || m == NULL) {
        (*env)->ExceptionClear(env);
        if (cls != NULL) {
            (*env)->DeleteLocalRef(env, cls);
        }
        return (scan_type & TYPE_IMAGE) ? TYPE_IMAGE : ((scan_type & TYPE_VIDEO) ? TYPE_VIDEO : 0);
    }
    int type = 0;
    if ((scan_type & TYPE_IMAGE)
            && (*env)->CallStaticBooleanMethod(env, cls, m, jpath, (jint) TYPE_IMAGE)) {
        type = TYPE_IMAGE;
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        type = 0;
    } else if (type == 0 && (scan_type & TYPE_VIDEO)
            && (*env)->CallStaticBooleanMethod(env, cls, m, jpath, (jint) TYPE_VIDEO)) {
        type = TYPE_VIDEO;
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        type = 0;
    }
    (*env)->DeleteLocalRef(env, cls);
    return type;
}

/*
 * Fills a new ScanResult for the folder: folderlist (FolderItemInfo of each sub-folder) when
 * scan_type has TYPE_FOLDER, medialist (MediaItemInfo of each image/video file of at least
 * min_size bytes, as scan_type asks) otherwise empty. safe: the media are the safe box's
 * encrypted files instead. Both lists are always set; a folder that cannot be read gives two
 * empty lists.
 */
static jobject scan(JNIEnv *env, jstring jfolder, int scan_type, long long min_size, int safe) {
    jclass result_cls = (*env)->FindClass(env, "com/tencent/picscanner/ScanResult");
    jclass folder_cls = (*env)->FindClass(env, "com/tencent/picscanner/FolderItemInfo");
    jclass media_cls = (*env)->FindClass(env, "com/tencent/picscanner/MediaItemInfo");
    if (result_cls == NULL || folder_cls == NULL || media_cls == NULL) {
        return NULL; /* NoClassDefFoundError pending */
    }
    jfieldID f_folderlist = (*env)->GetFieldID(env, result_cls, "folderlist", "Ljava/util/ArrayList;");
    jfieldID f_medialist = (*env)->GetFieldID(env, result_cls, "medialist", "Ljava/util/ArrayList;");
    jfieldID fi_path = (*env)->GetFieldID(env, folder_cls, "mFilePath", "Ljava/lang/String;");
    jfieldID fi_date = (*env)->GetFieldID(env, folder_cls, "mModifyDate", "J");
    jfieldID mi_type = (*env)->GetFieldID(env, media_cls, "mType", "I");
    jfieldID mi_path = (*env)->GetFieldID(env, media_cls, "mFilePath", "Ljava/lang/String;");
    jfieldID mi_size = (*env)->GetFieldID(env, media_cls, "mFileSize", "J");
    jfieldID mi_date = (*env)->GetFieldID(env, media_cls, "mModifyDate", "J");
    jmethodID folder_init = (*env)->GetMethodID(env, folder_cls, "<init>", "()V");
    jmethodID media_init = (*env)->GetMethodID(env, media_cls, "<init>", "()V");
    jmethodID result_init = (*env)->GetMethodID(env, result_cls, "<init>", "()V");
    if (!f_folderlist || !f_medialist || !fi_path || !fi_date || !mi_type || !mi_path || !mi_size
            || !mi_date || !folder_init || !media_init || !result_init) {
        return NULL; /* NoSuchFieldError / NoSuchMethodError pending */
    }

    jobject result = (*env)->NewObject(env, result_cls, result_init);
    jobject folders = ps_new_array_list(env);
    jobject media = ps_new_array_list(env);
    if (result == NULL || folders == NULL || media == NULL) {
        return NULL;
    }
    (*env)->SetObjectField(env, result, f_folderlist, folders);
    (*env)->SetObjectField(env, result, f_medialist, media);

    ps_entry *entries;
    int n = list_jfolder(env, jfolder, &entries);
    for (int i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        ps_entry *e = &entries[i];
        if (S_ISDIR(e->st.st_mode)) {
            if (!(scan_type & TYPE_FOLDER)) {
                continue;
            }
            jobject item = (*env)->NewObject(env, folder_cls, folder_init);
            jstring path = ps_jstring_from_utf8(env, e->path);
            if (item == NULL || path == NULL) {
                break;
            }
            (*env)->SetObjectField(env, item, fi_path, path);
            (*env)->SetLongField(env, item, fi_date, (jlong) ps_mtime_ms(&e->st));
            ps_list_add(env, folders, item);
            (*env)->DeleteLocalRef(env, path);
            (*env)->DeleteLocalRef(env, item);
        } else if (S_ISREG(e->st.st_mode)) {
            if ((long long) e->st.st_size < min_size) {
                continue;
            }
            int type;
            jstring path = NULL;
            if (safe) {
                if (!is_safe_name(e->name) || !(scan_type & (TYPE_IMAGE | TYPE_VIDEO))) {
                    continue;
                }
                path = ps_jstring_from_utf8(env, e->path);
                if (path == NULL) {
                    break;
                }
                type = safe_media_type(env, path, scan_type);
            } else {
                type = ps_media_type(e->name) & scan_type;
            }
            if (type == 0) {
                if (path != NULL) {
                    (*env)->DeleteLocalRef(env, path);
                }
                continue;
            }
            if (path == NULL) {
                path = ps_jstring_from_utf8(env, e->path);
            }
            jobject item = (*env)->NewObject(env, media_cls, media_init);
            if (item == NULL || path == NULL) {
                break;
            }
            (*env)->SetIntField(env, item, mi_type, (jint) type);
            (*env)->SetObjectField(env, item, mi_path, path);
            (*env)->SetLongField(env, item, mi_size, (jlong) e->st.st_size);
            (*env)->SetLongField(env, item, mi_date, (jlong) e->st.st_mtim.tv_sec);
            ps_list_add(env, media, item);
            (*env)->DeleteLocalRef(env, path);
            (*env)->DeleteLocalRef(env, item);
        }
    }
    ps_free_entries(entries, n);
    return result;
}

JNIEXPORT jobject JNICALL
Java_com_tencent_picscanner_JniUtil_scanFolder(JNIEnv *env, jclass clazz, jstring folderPath,
                                               jint scanType, jint nMinItemSize) {
    (void) clazz;
    return scan(env, folderPath, scanType, nMinItemSize, 0);
}

JNIEXPORT jobject JNICALL
Java_com_tencent_picscanner_JniUtil_scanSafeBoxFolder(JNIEnv *env, jclass clazz,
                                                      jstring folderPath, jint scanType) {
    (void) clazz;
    return scan(env, folderPath, scanType, 0, 1);
}

/* Counts the folder's media files of the scan type with at least min_size bytes; stops at limit. */
static int count_media(JNIEnv *env, jstring jfolder, int scan_type, long long min_size, int limit) {
    ps_entry *entries;
    int n = list_jfolder(env, jfolder, &entries);
    int found = 0;
    for (int i = 0; i < n && found < limit; i++) {
        if (S_ISREG(entries[i].st.st_mode) && (long long) entries[i].st.st_size >= min_size
                && (ps_media_type(entries[i].name) & scan_type)) {
            found++;
        }
    }
    ps_free_entries(entries, n);
    return found;
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_picscanner_JniUtil_isHaveMedia(JNIEnv *env, jclass clazz, jstring folderPath,
                                                jint scanType, jint nMinItemSize) {
    (void) clazz;
    return count_media(env, folderPath, scanType, nMinItemSize, 1) > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_com_tencent_picscanner_JniUtil_getItemCount(JNIEnv *env, jclass clazz, jstring folderPath,
                                                 jint scanType) {
    (void) clazz;
    return count_media(env, folderPath, scanType, 0, 0x7FFFFFFF);
}

/* Milliseconds since the epoch, as File.lastModified; 0 when the file cannot be read. */
jlong ps_last_mod_time(JNIEnv *env, jstring jpath) {
    char *path = ps_utf8_from_jstring(env, jpath);
    if (path == NULL) {
        return 0;
    }
    struct stat st;
    jlong r = stat(path, &st) == 0 ? (jlong) ps_mtime_ms(&st) : 0;
    free(path);
    return r;
}

jint ps_jpg_orientation(JNIEnv *env, jstring jpath) {
    char *path = ps_utf8_from_jstring(env, jpath);
    if (path == NULL) {
        return -1;
    }
    int r = ps_read_jpeg_orientation(path);
    free(path);
    return r;
}

JNIEXPORT jlong JNICALL
Java_com_tencent_picscanner_JniUtil_getFileLastModTime(JNIEnv *env, jclass clazz, jstring filePath) {
    (void) clazz;
    return ps_last_mod_time(env, filePath);
}

JNIEXPORT jint JNICALL
Java_com_tencent_picscanner_JniUtil_getJpgOrientation(JNIEnv *env, jclass clazz, jstring filePath) {
    (void) clazz;
    return ps_jpg_orientation(env, filePath);
}
