package com.tellato.android.common.tools;

import android.graphics.BitmapFactory;

/**
 * Bitmap sizing helpers used by BitmapTools.
 */
public final class Tools {

    private Tools() {
    }

    /**
     * Largest power of two that keeps both sides of the decoded image at or above the requested
     * size, read from the bounds in options (outWidth, outHeight). 1 when no reduction is needed.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Halves are compared, so the loop stops before a doubling would take either side below
        // the request.
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // For example, a 4000 × 3000 image and a 1000 × 1000 request give halves 2000 and 1500,
        // and 1 doubles to 2. At 2, 1500 / 2 = 750 < 1000, so the loop stops and the result is 2,
        // which decodes to 2000 × 1500.
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Width and height of an image in pixels.
     */
    public static class Dimension {
        public final int width;
        public final int height;

        public Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
