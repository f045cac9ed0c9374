package com.renvivex.swstclient.module.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import app.services.ServiceLocator;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/** Helper class for handling bitmap related operations. */
public class BitmapUtils {

    /** Default max width. */
    private static final float MAX_WIDTH = 1920;

    /** Default max height. */
    private static final float MAX_HEIGHT = 1080;

    /** Default min size. */
    private static final int MIN_SIZE = 480;

    /** Bitmap Cache for avoiding expensive decodes of files */
    private static final Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();


    /** Drops every cached bitmap, e.g. when a media list closes. */
    public static synchronized void release() {
        bitmapCache.clear();
    }

    /** Clear Glide Cache **/
    public static void clearGlideCache(){
        Glide.get(ServiceLocator.app().getContext()).clearMemory();
    }

    /**
     * Passing bitmap to write into a JPEG file.
     *
     * @param bitmap bitmap to compress to JPEG
     * @param path the output path
     */
    public static void saveJpeg(Bitmap bitmap, String path) {
        // Null input writes nothing.
        if (bitmap == null || path == null) {
            return;
        }

        final File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the top JPEG quality. Failures are only printed, so the caller cannot
            // tell whether the file was written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Create an image that contains only one color.
     * @param width width of the image
     * @param height height of the image
     * @param color color
     * @return the bitmap
     */
    public static Bitmap createColorBitmap(int width, int height, int color) {
        // One int per pixel, so 100x50 needs 5000 entries. RGB_565 has no alpha channel, so the
        // alpha byte of color has no effect.
        int[] colors = new int[width * height];
        int k = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                colors[k] = color;
                ++k;
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.RGB_565);
    }

    /**
     * Extracts a frame of a video, scaled down when both sides exceed the given size.
     *
     * @param url video file path
     * @param width target size of the shorter side in pixels
     * @param isCache whether to put the result into the cache
     * @return the final frame
     */
    private static Bitmap extractVideoFrame(String url, int width, boolean isCache) {
        Bitmap frame = null;
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            frame = retriever.getFrameAtTime();
            // Scales only when both sides exceed width, measuring from the shorter side.
            if (frame != null && frame.getWidth() > width && frame.getHeight() > width) {
                int ratio = (frame.getWidth() < frame.getHeight()) ? frame.getWidth()
                        : frame.getHeight();
                float scale = (float) ratio / width;
                frame = Bitmap.createScaledBitmap(frame, (int) (frame.getWidth() / scale),
                        (int) (frame.getHeight() / scale), false);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oome) {
            // no frame is returned when memory runs out
            frame = null;
            oome.printStackTrace();
        } finally {
            try {
                // Release runs in finally so the retriever is freed even when extraction fails.
                // Release can throw too, which is caught here.
                retriever.release();
            } catch (java.io.IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Put bitmap into cache
        if (isCache) {
            // A failed extraction is cached as well, as a reference to null, so getCachedBitmap
            // returns null for that key.
            bitmapCache.put(url, new SoftReference<Bitmap>(frame));
        }
        return frame;
    }



    /**
     * Load a sampled-down bitmap from file
     *
     * @param imageFilePath the path to load the bitmap from
     * @param reqWidth desired width of the bitmap
     * @param reqHeight desired height of the bitmap
     * @return sample bitmap
     */
    public static android.graphics.Bitmap decodeSampledBitmap(String imageFilePath, int reqWidth,
            int reqHeight) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFilePath, options);

        // Calculate inSampleSize
        int inSampleSize1 = Math.round((float) options.outWidth / reqWidth);
        int inSampleSize2 = Math.round((float) options.outHeight / reqHeight);
        int inSampleSize = inSampleSize2 >= inSampleSize1 ? inSampleSize2 : inSampleSize1;
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        // sample size that keeps both sides at least MIN_SIZE
        int minSampleSize = inSampleSize;
        if ((options.outWidth / inSampleSize) < MIN_SIZE) {
            minSampleSize = options.outWidth / MIN_SIZE;
            if (minSampleSize < 1) {
                minSampleSize = 1;
            }
        }
        if ((options.outHeight / minSampleSize) < MIN_SIZE) {
            minSampleSize = options.outHeight / MIN_SIZE;
            if (minSampleSize < 1) {
                minSampleSize = 1;
            }
        }
        // Example: 4000x3000 requested at 200x200 gives 20. 4000/20 = 200 is below MIN_SIZE, so
        // the minimum sample becomes 8, then 6 for the height (3000/8 = 375). 4000/6 is not above
        // 1920, so 6 is used and the result is about 666x500. The larger sample is kept only when
        // the minimum sample would leave both sides above 1920x1080.
        if (!((options.outWidth / minSampleSize) > MAX_WIDTH && (options.outHeight / minSampleSize) > MAX_HEIGHT)) {
            inSampleSize = minSampleSize;
        }
        if (inSampleSize <= 1) {
            inSampleSize = 1;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        // RGB_565 uses two bytes per pixel and drops alpha.
        options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        try {
            bitmap = BitmapFactory.decodeFile(imageFilePath, options);
        } catch (OutOfMemoryError ignored) {
        }
        // On a failed decode or out of memory the result is a 1x1 ARGB_8888 bitmap, so this method
        // never returns null.
        if (bitmap == null) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            return Bitmap.createBitmap(1, 1, config);
        }
        return bitmap;
    }

    /**
     * Try to get the bitmap from cache to avoid reloading it
     *
     * @param imageFilePath the path to load the bitmap from
     * @return cached bitmap if found, otherwise null
     */
    public static synchronized Bitmap getCachedBitmap(String imageFilePath) {
        // Null when the path was never cached or its bitmap has been collected.
        if (bitmapCache.containsKey(imageFilePath)) {
            return bitmapCache.get(imageFilePath).get();
        }
        return null;
    }



    /**
     * Scales by the smaller ratio so the whole bitmap fits, then centres it. Example: 200x100 into
     * 400x400 gives scale 2 (400x200) and dy = 100.
     */
    public static Matrix createFitMatrix(Bitmap bitmap, float width, float height) {
        Matrix matrix = new Matrix();
        // no bitmap, return the identity matrix
        if (bitmap == null) {
            return matrix;
        }
        float widthScale = width / bitmap.getWidth();
        float heightScale = height / bitmap.getHeight();
        float scale = widthScale < heightScale ? widthScale : heightScale;
        matrix.postScale(scale, scale);

        // 將影像移到可用區域的中間
        float dx = (width - (scale * bitmap.getWidth())) / 2;
        float dy = (height - (scale * bitmap.getHeight())) / 2;
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    /**
     * Returns the area that a bitmap scaled to fit inside width x height would cover, centred.
     * Example: 200x100 in 400x400 gives scale 2 and the rect (0, 100, 400, 300).
     */
    public static Rect createCenterCropRect(int bitmapWidth, int bitmapHeight, float width, float height) {
        Rect rect = new Rect();
        float widthScale = width / bitmapWidth;
        float heightScale = height / bitmapHeight;
        float scale = widthScale < heightScale ? widthScale : heightScale;
        rect.left = (int) ((width - (scale * bitmapWidth)) / 2);
        rect.top = (int) ((height - (scale * bitmapHeight)) / 2);
        rect.right = (int) (width - rect.left);
        rect.bottom = (int) (height - rect.top);
        return rect;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Mirrored orientations and unreadable files
     * give 0.
     */
    public static int getExifRotation(String filePath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            int orientString = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if(orientString == ExifInterface.ORIENTATION_ROTATE_180){
                return 180;
            }else if(orientString == ExifInterface.ORIENTATION_ROTATE_90){
                return 90;
            }else if(orientString == ExifInterface.ORIENTATION_ROTATE_270){
                return 270;
            }else{
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Calculates the aspect scale value for resizing the drawable to the viewport.
     *
     * @param wallpaper A {@link Drawable} instance containing the bitmap that will be resized.
     * @param viewportWidth The width for the scaled bitmap
     * @param viewportHeight The desired height for the bitmap
     *
     * @return The aspect scale value calculated
     */
    public static float getAspectScale(
            final Drawable wallpaper, final float viewportWidth, final float viewportHeight) {
        float aspectScale;

        // A null drawable gives 0.
        if (wallpaper == null) {
            return 0.0f;
        }

        final int imageWidth = wallpaper.getIntrinsicWidth();
        final int imageHeight = wallpaper.getIntrinsicHeight();
        final boolean isImagePortrait = imageHeight > imageWidth;
        final boolean isViewportPortrait = viewportHeight > viewportWidth;
        final float viewportAspectRatio = viewportWidth / viewportHeight;
        final float viewportInverseAspectRatio = viewportHeight / viewportWidth;

        // The image's size only decides its orientation, and a square image counts as landscape.
        // For a 1080x1920 viewport, a landscape image gets 1.78 and a portrait image gets 0.5625.
        if (isImagePortrait ^ isViewportPortrait) {
            aspectScale = Math.max(viewportAspectRatio, viewportInverseAspectRatio);
        } else {
            aspectScale = Math.min(viewportAspectRatio, viewportInverseAspectRatio);
        }

        return aspectScale;
    }

    /**
     * Finds the optimal subsample value for an image with given bounds. Bitmap is going to be
     * resized so that its larger dimension is smaller than the threshold.
     *
     * @param options Bitmap factory options.
     * @return Subsample value.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        // height holds the longer side and width the shorter side.
        final int height = options.outWidth > options.outHeight ?
                options.outWidth : options.outHeight;
        final int width = options.outWidth > options.outHeight ?
                options.outHeight : options.outWidth;

        // Example: 4000x3000. The long side needs 3 (4000/2 = 2000 > 1920, 4000/3 = 1333). The
        // short side also needs 3 (3000/2 = 1500 > 1080). Any oversized image gets at least 2, and
        // the division is on ints.
        if(height > MAX_WIDTH || width > MAX_HEIGHT){
            int heightScale = 2;
            int widthScale = 2;
            while(height/heightScale > MAX_WIDTH){
                heightScale++;
            }
            while(width/widthScale > MAX_HEIGHT){
                widthScale++;
            }
            return widthScale > heightScale ? widthScale : heightScale;
        }
        return 1;
    }

    public static Bitmap loadBitmap(String imagePath, int reqHeight,  boolean cacheOn) {
        // Cache check and load happen under the class lock. With cacheOn, a second caller for the
        // same path therefore finds the first caller's result. A cached entry whose bitmap was
        // collected is loaded again.
        synchronized(BitmapUtils.class) {
            if (cacheOn && bitmapCache.containsKey(imagePath) && bitmapCache.get(imagePath).get() != null) {
                return bitmapCache.get(imagePath).get();
            }
            Bitmap bitmap;
            synchronized(BitmapUtils.class) {
                bitmap = loadBitmapOrCache(imagePath, reqHeight, cacheOn);
            }
            return bitmap;
        }
    }

    /**
     * Does not take the class lock itself. Loads a video frame, with reqHeight as the target for
     * the shorter side.
     */
    public static Bitmap loadBitmapOrCache(String imagePath, int reqHeight,  boolean cacheOn) {
        Bitmap bitmap = null;
        if (cacheOn && bitmapCache.containsKey(imagePath) && bitmapCache.get(imagePath).get() != null) {
            bitmap = bitmapCache.get(imagePath).get();
        } else {
            bitmap = extractVideoFrame(imagePath, reqHeight,  cacheOn);
        }
        return bitmap;
    }

    public static boolean isPortrait(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode, so no pixel memory is used. A square image is not portrait.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return options.outHeight > options.outWidth;
    }

    /**
     * 
     * <p>功能描述: 旋转图片</p>
     * @param source bitmap to rotate
     * @param rotatedDegrees rotation in degrees
     * @return bitmap旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotatedDegrees) {

        // Zero degrees or a null source returns source unchanged.
        if(rotatedDegrees != 0 && source != null){
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap target = null;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotatedDegrees);
            try {
                 target = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
             }
             catch (OutOfMemoryError e) {
                e.printStackTrace();
             }
             catch (NullPointerException e){
                 e.printStackTrace();
             }
             catch (RuntimeException r){
                 r.printStackTrace();
             }
            
            // Source is recycled only when a rotated copy was made. Callers must then use the
            // returned bitmap. On failure the untouched source comes back.
            if(target != null){
                source.recycle();
                return target;
            }
        }
        return source;
        
    }
}
