package com.braverio.wjyunchu.zb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Helpers of the live room: the colour filters offered to the anchor and the colour of nicknames
 * in the chat.
 */
public class ZbUtils {
    /**
     * Nicknames in the live chat are drawn in this gold, the rest of a line in white.
     */
    private static final int LIVE_TEXT_COLOR = 0xFFFCC86D;

    /** 0 original, 1 fresh, 2 warm, 3 cool, 4 black and white, 5 vintage, 6 vivid. */
    private static final int FILTER_COUNT = 7;

    /** A lookup table of 64 levels per channel: 8 x 8 cells of 64 x 64 pixels. */
    private static final int LEVELS = 64;
    private static final int CELLS = 8;
    private static final int LUT_SIZE = LEVELS * CELLS;

    public static int getLiveTextColor() {
        return LIVE_TEXT_COLOR;
    }

    /**
     * The colour lookup table of a filter, as the pusher's setFilter takes it: a 512 x 512 image
     * of 8 x 8 cells, one per blue level, in which x is the red level and y the green level of the
     * input colour, and the pixel is the output colour. Index 0 (the original picture) and any
     * index out of 0..6 give null, which means no filter.
     */
    public static Bitmap getFilterBitmapByIndex(Context context, int index) {
        if (index <= 0 || index >= FILTER_COUNT) {
            return null;
        }
        int[] pixels = new int[LUT_SIZE * LUT_SIZE];
        float[] rgb = new float[3];
        for (int b = 0; b < LEVELS; b++) {
            int cellX = (b % CELLS) * LEVELS;
            int cellY = (b / CELLS) * LEVELS;
            for (int g = 0; g < LEVELS; g++) {
                for (int r = 0; r < LEVELS; r++) {
                    rgb[0] = r / (float) (LEVELS - 1);
                    rgb[1] = g / (float) (LEVELS - 1);
                    rgb[2] = b / (float) (LEVELS - 1);
                    applyFilter(index, rgb);
                    pixels[(cellY + g) * LUT_SIZE + cellX + r] =
                            Color.rgb(toByte(rgb[0]), toByte(rgb[1]), toByte(rgb[2]));
                }
            }
        }
        return Bitmap.createBitmap(pixels, LUT_SIZE, LUT_SIZE, Bitmap.Config.ARGB_8888);
    }

    private static void applyFilter(int index, float[] c) {
        float r = c[0], g = c[1], b = c[2];
        float luma = 0.299f * r + 0.587f * g + 0.114f * b;
        switch (index) {
            case 1: // fresh: lighter midtones, a little less saturated
                r = (float) Math.pow(mix(luma, r, 0.85f), 0.8);
                g = (float) Math.pow(mix(luma, g, 0.85f), 0.8);
                b = (float) Math.pow(mix(luma, b, 0.85f), 0.78);
                break;
            case 2: // warm
                r = r * 1.08f + 0.04f;
                g = g * 1.02f + 0.01f;
                b = b * 0.88f;
                break;
            case 3: // cool
                r = r * 0.9f;
                g = g * 1.01f;
                b = b * 1.08f + 0.04f;
                break;
            case 4: // black and white
                r = g = b = luma;
                break;
            case 5: // vintage: sepia toned, faded blacks
                float sr = 0.393f * r + 0.769f * g + 0.189f * b;
                float sg = 0.349f * r + 0.686f * g + 0.168f * b;
                float sb = 0.272f * r + 0.534f * g + 0.131f * b;
                r = 0.06f + 0.9f * mix(r, sr, 0.7f);
                g = 0.06f + 0.9f * mix(g, sg, 0.7f);
                b = 0.06f + 0.9f * mix(b, sb, 0.7f);
                break;
            case 6: // vivid: more saturation and an S curve
                r = sCurve(mix(luma, r, 1.3f));
                g = sCurve(mix(luma, g, 1.3f));
                b = sCurve(mix(luma, b, 1.3f));
                break;
            default:
                break;
        }
        c[0] = r;
        c[1] = g;
        c[2] = b;
    }

    /** from + (to - from) * amount; an amount above 1 pushes past to. */
    private static float mix(float from, float to, float amount) {
        return from + (to - from) * amount;
    }

    /** Raises contrast around the middle grey, keeping 0 and 1 in place. */
    private static float sCurve(float x) {
        x = clamp(x);
        return x * x * (3f - 2f * x);
    }

    private static float clamp(float x) {
        return x < 0f ? 0f : (x > 1f ? 1f : x);
    }

    private static int toByte(float x) {
        return Math.round(clamp(x) * 255f);
    }
}
