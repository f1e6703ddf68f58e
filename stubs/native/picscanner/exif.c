/*
 * Part of the picscanner stand-in library: reads the EXIF orientation of a JPEG file (the
 * Orientation tag, 0x0112, of IFD0 in the APP1 "Exif" segment) and turns it into degrees.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "picscanner.h"

static unsigned int get16(const unsigned char *p, int big_endian) {
    return big_endian ? (unsigned int) (p[0] << 8 | p[1]) : (unsigned int) (p[1] << 8 | p[0]);
}

static unsigned long get32(const unsigned char *p, int big_endian) {
    return big_endian
        ? ((unsigned long) p[0] << 24 | (unsigned long) p[1] << 16 | (unsigned long) p[2] << 8 | p[3])
        : ((unsigned long) p[3] << 24 | (unsigned long) p[2] << 16 | (unsigned long) p[1] << 8 | p[0]);
}

/* Degrees for an EXIF orientation value; the mirrored ones (2, 4, 5, 7) by their rotation part. */
static int degrees(unsigned int orientation) {
    switch (orientation) {
        case 3:
        case 4:
            return 180;
        case 6:
        case 7:
            return 90;
        case 5:
        case 8:
            return 270;
        default:
            return 0;
    }
}

/* The orientation value in an APP1 segment's data, 0 when it has none. */
static unsigned int exif_orientation(const unsigned char *d, size_t len) {
    if (len < 14 || memcmp(d, "Exif\0\0", 6) != 0) {
        return 0;
    }
    const unsigned char *tiff = d + 6;
    size_t tlen = len - 6;
    int big;
    if (tiff[0] == 'M' && tiff[1] == 'M') {
        big = 1;
    } else if (tiff[0] == 'I' && tiff[1] == 'I') {
        big = 0;
    } else {
        return 0;
    }
    if (get16(tiff + 2, big) != 0x2A) {
        return 0;
    }
    unsigned long ifd = get32(tiff + 4, big);
    if (ifd + 2 > tlen) {
        return 0;
    }
    unsigned int count = get16(tiff + ifd, big);
    for (unsigned int i = 0; i < count; i++) {
        unsigned long entry = ifd + 2 + 12UL * i;
        if (entry + 12 > tlen) {
            return 0;
        }
        if (get16(tiff + entry, big) == 0x0112) {
            unsigned int type = get16(tiff + entry + 2, big);
            if (type == 3) {          /* SHORT */
                return get16(tiff + entry + 8, big);
            } else if (type == 4) {   /* LONG, seen in some writers */
                return (unsigned int) get32(tiff + entry + 8, big);
            }
            return 0;
        }
    }
    return 0;
}

int ps_read_jpeg_orientation(const char *path) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return -1;
    }
    int result = 0;
    if (fgetc(f) != 0xFF || fgetc(f) != 0xD8) {
        fclose(f);
        return 0;
    }
    for (;;) {
        int c = fgetc(f);
        if (c != 0xFF) {
            break;
        }
        int marker;
        do {
            marker = fgetc(f);
        } while (marker == 0xFF);
        if (marker == EOF || marker == 0xD9 || marker == 0xDA) {
            break;  /* end of image or start of the picture data: no EXIF before it */
        }
        if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
            continue;  /* markers without a length */
        }
        int hi = fgetc(f), lo = fgetc(f);
        if (hi == EOF || lo == EOF) {
            break;
        }
        long len = (hi << 8 | lo) - 2;
        if (len < 0) {
            break;
        }
        if (marker == 0xE1) {
            unsigned char *data = malloc((size_t) len + 1);
            if (data == NULL) {
                break;
            }
            if (fread(data, 1, (size_t) len, f) != (size_t) len) {
                free(data);
                break;
            }
            unsigned int o = exif_orientation(data, (size_t) len);
            free(data);
            if (o != 0) {
                result = degrees(o);
                break;
            }
            continue;
        }
        if (fseek(f, len, SEEK_CUR) != 0) {
            break;
        }
    }
    fclose(f);
    return result;
}
