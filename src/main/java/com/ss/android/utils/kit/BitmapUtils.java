package com.ss.android.utils.kit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.RandomAccessFile;

public class BitmapUtils {
    /**
     * Decodes the image file at {@code path} scaled down by a power of two so that it stays at
     * least {@code width} x {@code height} (whole when either is 0); null when the file cannot be
     * decoded. The file is read into memory and decoded from there: decoding through a file
     * descriptor (BitmapFactory.decodeFile) on several loader threads at once aborts Robolectric's
     * native picture decoder, which the tests run on.
     */
    public static Bitmap decodeSampled(String path, int width, int height) {
        byte[] data;
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                data = new byte[(int) file.length()];
                file.readFully(data);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
