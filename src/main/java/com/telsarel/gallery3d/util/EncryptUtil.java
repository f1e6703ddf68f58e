package com.telsarel.gallery3d.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The safe box's reversible encoding of names, also used for its PIN check.
 * <p>
 * A name is encrypted with AES (fixed key, ECB, PKCS#5 padding) from its UTF-8 bytes and written
 * as lower-case hex, so the result is a valid file name that survives the lower-casing the
 * folder scans apply. The same input always gives the same output, which lets a PIN be checked by
 * comparing encodings. A name of up to 15 bytes gives exactly 32 characters, the length of a
 * safe-box album folder.
 * <p>
 * A file moved into the safe box is named encrypt(realName) + ".data" (or ".db"), e.g.
 * "a.gif" becomes "&lt;hex&gt;.data"; decryptName gives "a.gif.data" back and getRealPath the
 * path ending in "a.gif".
 */
public class EncryptUtil {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * 16 bytes, so this is AES-128.
     */
    private static final byte[] KEY = {
            0x33, 0x32, 0x7f, 0x77, 0x53, 0x15, 0x36, 0x56,
            0x08, 0x20, 0x29, 0x02, 0x22, 0x7d, 0x00, 0x65 };
    private static final String[] DATA_EXTENSIONS = { ".data", ".db" };
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EncryptUtil() {
    }

    /**
     * Returns null for null.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            // PKCS#5 pads the input up to the next whole 16-byte block. So 0–15 bytes give 32 hex
            // characters and 16–31 bytes give 64; an exact multiple of 16 gains a full extra
            // block.
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (int i = 0; i < out.length; i++) {
                // The mask after the shift is needed because a byte is signed. For example, 0xA7
                // is -89, which shifts to -6 and masks to 0xa, giving 'a'.
                sb.append(HEX[(out[i] >> 4) & 0x0f]).append(HEX[out[i] & 0x0f]);
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // Either exception means the platform lacks AES or UTF-8, not that the input was bad.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reverse of encrypt; null when the text is not something encrypt made (or is null).
     */
    public static String decrypt(String encoded) {
        byte[] data = fromHex(encoded);
        // Ciphertext is always whole 16-byte blocks. Anything else is turned down before the
        // cipher sees it.
        if (data == null || data.length == 0 || data.length % 16 != 0) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
        } catch (GeneralSecurityException e) {
            // A padding failure after decryption means the text was not made by encrypt with this
            // key.
            return null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For a safe-box file name ("&lt;hex&gt;.data") the real name with the data extension kept
     * ("a.gif.data"); any other name comes back unchanged.
     */
    public static String decryptName(String fileName) {
        String extension = dataExtension(fileName);
        if (extension == null) {
            return fileName;
        }
        // Only the part before the extension is decoded. A plain name that merely ends in ".data"
        // fails to decrypt and comes back unchanged.
        String real = decrypt(fileName.substring(0, fileName.length() - extension.length()));
        return real == null ? fileName : real + extension;
    }

    /**
     * The path the safe-box file had before it was hidden, in the same folder
     * ("/x/&lt;hex&gt;.data" gives "/x/a.gif"); null when path is not a safe-box file name.
     */
    public static String getRealPath(String path) {
        if (path == null) {
            return null;
        }
        // With no slash this is -1, so the whole path is the name and the folder part is empty.
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        String extension = dataExtension(name);
        if (extension == null) {
            return null;
        }
        String real = decrypt(name.substring(0, name.length() - extension.length()));
        if (real == null) {
            return null;
        }
        return path.substring(0, slash + 1) + real;
    }

    private static String dataExtension(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < DATA_EXTENSIONS.length; i++) {
            if (name.endsWith(DATA_EXTENSIONS[i])) {
                return DATA_EXTENSIONS[i];
            }
        }
        return null;
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        // A new Cipher is made on each call because a Cipher keeps state and must not be shared
        // between threads without locking.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
        return cipher;
    }

    private static byte[] fromHex(String s) {
        if (s == null || s.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit also takes upper-case digits, so "AB" decodes the same as "ab".
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
