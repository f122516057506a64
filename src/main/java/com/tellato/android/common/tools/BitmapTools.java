/*
 * Loads bitmaps from app assets, files and byte arrays, and writes bitmaps to disk as JPEG. Only
 * the two-argument asset loader uses the static LRU cache. That cache is keyed by asset name,
 * built on first use and sized in kilobytes to a sixth of the VM's maximum heap; every other
 * loader decodes afresh. The external-file loader chains a bounds-only decode, a computed sample
 * size and an EXIF-based rotation. Most failures are logged or printed and come back as a null
 * bitmap or dimension rather than an exception.
 */
package com.tellato.android.common.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Log;

import androidx.collection.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapTools {

    /**
     * Log tag for the asset and file loaders in this class; it is public and not final, so other
     * code can reassign it.
     */
    public static String TAG = "cc-common";

    /**
     * Maximum heap the VM will try to use, in kilobytes, read once when the class loads.
     * initializeCache takes a sixth of it as the cache budget: a 192 MB limit gives 196608 KB and
     * a 32768 KB cache.
     */
    static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Null until the first call to the cached asset loader; after that it is shared by every
     * caller and never cleared here.
     */
    static LruCache<String, Bitmap> mMemoryCache = null;

    /**
     * Returns the cached bitmap for assetName when there is one; otherwise decodes at full
     * resolution (sample size 1), stores the result under that name and returns it. On IOException
     * it logs and returns null, and nothing is stored.
     */
    public static Bitmap getBitmapFromAsset(Context context, String assetName) {
        // The cache is built lazily, so its heap-based budget is only set up once an asset is
        // actually requested.
        if (mMemoryCache == null) {
            initializeCache();
        }
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        BitmapFactory.Options options;
        Bitmap bitmap = null;

        if (mMemoryCache != null) {
            bitmap = mMemoryCache.get(assetName);
            if (bitmap != null) {
                return bitmap;
            }
        }

        try {
            inputStream = assetManager.open(assetName);
            options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            inputStream.reset();
            bitmap = BitmapFactory.decodeStream(inputStream, new Rect(0, 0, options.outWidth, options.outHeight), options);
            inputStream.close();
            // Later calls with the same asset name get this same Bitmap instance back until the
            // LRU evicts it.
            if (mMemoryCache != null) {
                mMemoryCache.put(assetName, bitmap);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset" + assetName, e);
        }

        return bitmap;
    }

    /**
     * Decodes in two passes over one stream. The first pass reads only the dimensions, and reset
     * rewinds the stream for the real decode. Nothing is cached.
     */
    public static Bitmap getBitmapFromAsset(Context context, String assetName, int width, int height) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options;
        try {
            inputStream = assetManager.open(assetName);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds pass above filled outWidth and outHeight; the subsampling factor is
            // derived from them and the requested width and height before the real decode.
            options.inSampleSize = Tools.calculateInSampleSize(options, width, height);
            options.inScaled = true;
            options.inJustDecodeBounds = false;
            inputStream.reset();
            bitmap = BitmapFactory.decodeStream(inputStream, new Rect(0, 0, width, height), options);
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset: " + assetName, e);
        }

        return bitmap;
    }

    private BitmapTools() {
    }

    /**
     * Compresses at JPEG quality 70 into memory, then hands all the bytes to bytesToFile; an
     * existing file at path is overwritten.
     */
    public static void bitmapToFile(Bitmap img, String path) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        bytesToFile(bos.toByteArray(), path);
    }

    /**
     * Open and write failures are only printed, not rethrown, so the caller cannot tell whether
     * the file was written. The finally block closes the stream whichever branch ran.
     */
    private static void bytesToFile(byte[] bytes, String path) {
        File file = new File(path);
        FileOutputStream fileOutStream = null;
        try {
            fileOutStream = new FileOutputStream(file);
            fileOutStream.write(bytes);
            fileOutStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the three pure rotation codes map to degrees. Every other code, including normal and
     * the flipped or transposed ones, gives 0, so mirrored images are not corrected.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Reads the whole file into memory, then decodes it with getDefaultOptions; the result is null
     * when the bytes are not a decodable image.
     */
    public static Bitmap fileToBitmap(String path) {
        Log.i(TAG, "fileToBitmap: " + path);
        byte[] imgBytes = getFileTyByteArray(path);
        return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, getDefaultOptions());
    }

    /**
     * Same decode as the cached loader, but the cache is never read or written, so each call
     * returns a new bitmap.
     */
    public static Bitmap getBitmapFromAssetNoCache(Context context, String assetName) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        BitmapFactory.Options options;
        Bitmap bitmap = null;

        try {
            inputStream = assetManager.open(assetName);
            options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            inputStream.reset();
            bitmap = BitmapFactory.decodeStream(inputStream, new Rect(0, 0, options.outWidth, options.outHeight), options);
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset" + assetName, e);
        }

        return bitmap;
    }

    /**
     * Downsamples to roughly fit maxWidth by maxHeight, then applies the EXIF rotation. A missing
     * or unreadable EXIF block means no rotation. Null when the image cannot be decoded.
     */
    public static Bitmap getBitmapFromExternalFile(Context context, String filePath, int maxWidth, int maxHeight) {
        Bitmap bitmap;

        // Stays 0 if the EXIF block cannot be read, so the image is returned unrotated.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotate = exifToDegrees(exifOrientation);
        } catch (IOException e) {
            Log.e(TAG, "Failed to check rotation", e);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves memory but drops the alpha
        // channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        int inSampleSize = 1;

        // Height decides first, and the width check then replaces the factor rather than taking
        // the larger one. Example: a 4000 wide by 2000 high image with max 1000x1000 gives
        // round(2.0)=2; the sampled width is 2000, which exceeds 1000, so the factor becomes
        // round(4.0)=4.
        if (originalHeight > maxHeight) {
            inSampleSize = Math.round((float) originalHeight / (float) maxHeight);
        }
        final int sampledWidth = originalWidth / inSampleSize;
        // Rounding can keep an image above the bounds. A 1400 px width against a 1000 max rounds
        // 1.4 to 1, so the image is decoded at full size.
        if (sampledWidth > maxWidth) {
            inSampleSize = Math.round((float) originalWidth / (float) maxWidth);
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        Log.d(TAG, "Reading: " + originalHeight + "x" + originalWidth + " versus " + options.outHeight + "x" + options.outWidth + " inSampleSize: " + inSampleSize + " rotation: " + rotate);

        bitmap = BitmapFactory.decodeFile(filePath, options);

        // Rotation builds a new bitmap and recycles the decoded one, so only the rotated copy is
        // ever returned.
        if (rotate != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return result;
        }
        return bitmap;
    }

    /**
     * Decodes only the image header to read width and height, so no pixel memory is allocated;
     * returns null on IOException.
     */
    public static Tools.Dimension getBitmapSizeFromAsset(Context context, String assetName) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        Tools.Dimension dimension = null;
        BitmapFactory.Options options;
        try {
            inputStream = assetManager.open(assetName);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            dimension = new Tools.Dimension(options.outWidth, options.outHeight);
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset" + assetName, e);
        }

        return dimension;
    }


    /**
     * Builds a new Options object on each call, so callers may change the one they get without
     * affecting anyone else.
     */
    public static BitmapFactory.Options getDefaultOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    /**
     * Allocates a buffer of the file length cast to int and fills it with one read call. On any
     * exception it prints the trace and returns the buffer as it stands. A missing file has length
     * 0, so the result is an empty array.
     */
    public static byte[] getFileTyByteArray(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            //read file into bytes[]
            fileInputStream.read(bytes);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * LruCache compares sizeOf against the capacity, so both must be in the same unit, kilobytes
     * here. A 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) counts as 3906 against the maxMemory/6
     * budget.
     */
    private static void initializeCache() {
        final int cacheSize = maxMemory / 6;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {

                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }
}
