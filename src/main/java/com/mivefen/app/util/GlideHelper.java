/*
 * Builds Glide request options and authenticated image URLs. Each option factory returns a fresh
 * RequestOptions with a crop mode, size or transform and a disk cache strategy. Two of them attach
 * the private bitmap transforms below. Those transforms turn a dp radius into pixels once, at
 * construction, then redraw each decoded bitmap through a shader onto a pooled ARGB_8888 bitmap.
 * The URL factories join the server base URL to a resource path and add a Bearer token header.
 * They wrap both in TaggedGlideUrl, so Glide caches the image under the file id rather than the
 * full URL.
 */
package com.mivefen.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ServerConfig;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideHelper {

    /**
     * ALL writes both the original download and the cropped result to disk.
     */
    public static RequestOptions centerCropOptions() {
        return new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * override makes Glide size the image to exactly width by height pixels before cropping. Only
     * that transformed result goes to disk (RESOURCE).
     */
    public static RequestOptions sizedCenterCropOptions(int width, int height) {
        return new RequestOptions()
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /**
     * radius is in dp, and RoundTransform multiplies it by the screen density; for example, 4 at
     * density 3 gives 12 pixels.
     */
    public static RequestOptions roundedCornerOptions(int radius) {
        return new RequestOptions()
                .transform(new RoundTransform(radius))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /**
     * Sets only the placeholder drawable, leaving the transform and the cache strategy at Glide's
     * defaults.
     */
    public static RequestOptions placeholderOptions(int srcId) {
        return new RequestOptions()
                .placeholder(srcId);
    }

    /**
     * Fits the image inside the target without cropping and writes only the unmodified source data
     * to disk (DATA).
     */
    public static RequestOptions skipMemoryOptions() {
        return new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    /**
     * Disk caching is off entirely, so any load not served from memory fetches the source again.
     */
    public static RequestOptions noCacheOptions() {
        return new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Same disk strategy as centerCropOptions, with no crop.
     */
    public static RequestOptions defaultOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Writes only the decoded result to disk, not the source bytes.
     */
    public static RequestOptions cacheAllOptions() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }


    /**
     * radius is in dp, and corner picks which top corner TopCornerRoundTransform leaves square: 0
     * the left, any other value the right. Only source data is cached on disk, so the transform
     * runs again on each decode from disk.
     */
    public static RequestOptions roundedSizedOptions(int radius, int corner) {
        return new RequestOptions()
                .transform(new TopCornerRoundTransform(radius, corner))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }


    /**
     * Center-crops to the requested size, then clips the whole bitmap to a rounded rectangle with
     * the same pixel radius on all four corners.
     */
    private static class RoundTransform extends BitmapTransformation {

        public float radius;

        public RoundTransform(int radius) {
            super();
            // Stored in pixels, and equals and the disk cache key both use this pixel value. The
            // same dp radius therefore gives different keys on screens of different density.
            this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return drawRoundedBitmap(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
        }

        private Bitmap drawRoundedBitmap(BitmapPool pool, Bitmap source) {

            if (source == null) return null;

            // Reuses a pooled bitmap of the same size when one is free and allocates otherwise.
            // ARGB_8888 has an alpha channel, so the area outside the rounded corners stays
            // transparent.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColor(Color.RED);

            // The shader paints the source's own pixels wherever the round rect is filled, so the
            // flat colour set above does not show.
            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            RectF rectF = new RectF(0f, 0, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);

            return result;
        }

        /**
         * Glide matches memory cache keys through equals and hashCode, so both depend on the pixel
         * radius.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof RoundTransform) {
                RoundTransform other = (RoundTransform) o;
                return this.radius == other.radius;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return "com.bumptech.glide.transformations.GlideRoundTransform".hashCode()
                    + String.valueOf(radius).hashCode();
        }

        /**
         * Fixed prefix for the disk cache key, encoded with Glide's key charset.
         */
        private static final byte[] ID_BYTES = "com.bumptech.glide.transformations.GlideRoundTransform"
                .getBytes(com.bumptech.glide.load.Key.CHARSET);

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
            // The radius goes in as four big-endian bytes of its integer part; for example, 12.0
            // pixels becomes 0, 0, 0, 12.
            messageDigest.update(ByteBuffer.allocate(4).putInt((int) radius).array());
        }
    }


    /**
     * Fits the bitmap inside the requested size and rounds all four corners. It then paints a
     * square over one top corner, so that corner comes out sharp and the other three stay rounded.
     */
    private static class TopCornerRoundTransform extends BitmapTransformation {

        public float radius;

        /**
         * Any value other than 0 is handled like 1.
         */
        private int corner; // 0: left 1: right

        public TopCornerRoundTransform(int radius, int corner) {
            super();
            this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
            this.corner = corner;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // fitCenter keeps the whole image, so the result can be narrower or shorter than
            // outWidth by outHeight. The rounded edges then follow the scaled image, not the
            // target box.
            return drawRoundCorners(pool, TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight));
        }

        private Bitmap drawRoundCorners(BitmapPool pool, Bitmap source) {

            if (source == null) return null;

            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColor(Color.RED);

            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            RectF rect1 = new RectF(0f, 0, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rect1, radius, radius, paint);

            // The square is 2 × radius on each side, exactly covering one rounded corner. With a
            // 16 pixel radius and a 200 pixel wide bitmap, corner 0 fills 0,0 to 32,32 and corner
            // 1 fills 168,0 to 200,32. The same shader paints it, so source pixels show there.
            RectF rect2;
            if (corner == 0) {
                rect2 = new RectF(0f, 0, radius * 2f, radius * 2f);
            } else {
                rect2 = new RectF(source.getWidth() - radius * 2f, 0, source.getWidth(), radius * 2f);
            }

            canvas.drawRect(rect2, paint);

            return result;
        }


        @Override
        public boolean equals(Object o) {
            if (o instanceof TopCornerRoundTransform) {
                TopCornerRoundTransform other = (TopCornerRoundTransform) o;
                // Two transforms match only when both the pixel radius and the chosen corner
                // agree.
                return this.radius == other.radius && this.corner == other.corner;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return "com.bumptech.glide.transformations.GlideRoundTransform".hashCode()
                    + String.valueOf(radius).hashCode();
        }

        private static final byte[] ID_BYTES = "com.bumptech.glide.transformations.GlideRoundTransform"
                .getBytes(com.bumptech.glide.load.Key.CHARSET);

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
            messageDigest.update(ByteBuffer.allocate(4).putInt((int) radius).array());
        }
    }

    /**
     * The token is read from AccountManager when the URL is built, not when the request runs.
     * fileName is kept as the tag that TaggedGlideUrl.getCacheKey() returns.
     */
    public static GlideUrl avatarUrl(String creator, String fileName) {
        // Because the cache key is fileName alone, the server address, creator and token do not
        // change which cached copy Glide uses.
        return new TaggedGlideUrl(ServerConfig.getInstance().getURL() + "/res/api/v1/avatar/" + creator + "/" + fileName,
                fileName,
                new LazyHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + AccountManager.getToken())
                        .build());
    }

    /**
     * The token is read when this URL object is built, and the cache key is the bare fileId.
     */
    public static GlideUrl chatImageUrl(String fileId) {
        return new TaggedGlideUrl(ServerConfig.getInstance().getURL() + "/res/api/v1/chat/image/" + fileId,
                fileId,
                new LazyHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + AccountManager.getToken())
                        .build());
    }

    /**
     * Same Bearer header and id-based key as chatImageUrl, against the thumbnail path.
     */
    public static GlideUrl chatThumbnailUrl(String fileId) {
        return new TaggedGlideUrl(ServerConfig.getInstance().getURL() + "/res/api/v1/chat/file/thumbnail/" + fileId,
                fileId,
                new LazyHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + AccountManager.getToken())
                        .build());
    }

}
