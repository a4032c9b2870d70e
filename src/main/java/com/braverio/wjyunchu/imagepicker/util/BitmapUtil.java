package com.braverio.wjyunchu.imagepicker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Decoding, cropping and saving of the picked images. */
public class BitmapUtil {

    /** Decodes a file, sampled down so that neither side is much above maxSide. */
    public static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= maxSide || o.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /**
     * The centred part of src with the aspect ratio focusWidth:focusHeight, scaled to
     * outX x outY (a size of 0 keeps the cropped size).
     */
    public static Bitmap cropCenter(Bitmap src, int focusWidth, int focusHeight, int outX, int outY) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (focusWidth > 0 && focusHeight > 0) {
            if ((long) w * focusHeight > (long) h * focusWidth) {
                w = (int) ((long) h * focusWidth / focusHeight);
            } else {
                h = (int) ((long) w * focusHeight / focusWidth);
            }
        }
        w = Math.max(1, w);
        h = Math.max(1, h);
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        if (outX > 0 && outY > 0 && (outX != w || outY != h)) {
            return Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        return cropped;
    }

    /** Writes a bitmap as JPEG. */
    public static void save(Bitmap bitmap, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
