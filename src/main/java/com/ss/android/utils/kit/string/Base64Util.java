package com.ss.android.utils.kit.string;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns text, bytes and files into short lowercase hex strings that are safe as file names and
 * cache keys.
 */
public class Base64Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The md5 of the UTF-8 bytes of {@code s} in hex; null for null.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        MessageDigest md5 = md5();
        byte[] digest = md5.digest(s.getBytes(StandardCharsets.UTF_8));
        return encode(digest, 0, digest.length);
    }

    /**
     * {@code length} bytes of {@code bytes} from {@code offset}, two hex digits each.
     */
    public static String encode(byte[] bytes, int offset, int length) {
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            int b = bytes[offset + i] & 0xff;
            out[i * 2] = HEX[b >>> 4];
            out[i * 2 + 1] = HEX[b & 0x0f];
        }
        return new String(out);
    }

    /**
     * The md5 of the file's content in hex; null when it cannot be read.
     */
    public static String digestFile(File file) {
        MessageDigest md5 = md5();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        byte[] digest = md5.digest();
        return encode(digest, 0, digest.length);
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
