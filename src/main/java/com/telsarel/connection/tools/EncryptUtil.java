package com.telsarel.connection.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encoding for the phone-to-phone transfer: the MD5 id of a file and the XOR scrambling of the
 * file header. Both phones run this class, so the two ends always match.
 */
public class EncryptUtil {
    /**
     * ASCII only, so XOR changes just the low 7 bits of a char: every char stays in its UTF-8
     * length class and surrogate pairs stay pairs, and the text survives getBytes()/new String().
     */
    private static final String XOR_KEY = "TolaShare";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EncryptUtil() {
    }

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            // Every Java platform must provide MD5 and UTF-8, so the two catches below are not
            // expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < digest.length; i++) {
                // >> 4 sign-extends a negative byte, and & 0x0f keeps only the high nibble. E.g.
                // byte 0xA3 gives 'a' then '3'.
                sb.append(HEX[(digest[i] >> 4) & 0x0f]).append(HEX[digest[i] & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String XOREncrypt(String text) {
        return xor(text);
    }

    /**
     * XOR is its own inverse, so this undoes XOREncrypt.
     */
    public static String XORDecrypt(String text) {
        return xor(text);
    }

    private static String xor(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key repeats every XOR_KEY.length() chars: char i meets key char i % length. The
            // output has the same length as the input, and an empty string comes back empty.
            chars[i] ^= XOR_KEY.charAt(i % XOR_KEY.length());
        }
        return new String(chars);
    }
}
