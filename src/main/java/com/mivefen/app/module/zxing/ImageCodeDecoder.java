/*
 * Reads a barcode or QR code from an image file with ZXing. decode builds the hints and hands off
 * to decodeResult, which loads a down-sampled bitmap, turns it into a luminance source and tries
 * up to four decode passes, stopping at the first that succeeds. Every failure, including a file
 * that cannot be read, ends as a null result rather than an exception.
 */
package com.mivefen.app.module.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.util.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class ImageCodeDecoder {
    /**
     * Accepts the one- and two-dimensional formats of DecodeFormatManager, reads text as UTF-8 and asks the reader to try
     * harder. Returns null when nothing is decoded.
     */
    public static String decode(String filePath) {
        Map<DecodeHintType, Object> hints = new HashMap();
        // The format lists from both hint maps are merged into one Vector, which becomes the
        // POSSIBLE_FORMATS hint.
        Vector decodeFormats = new Vector();
        decodeFormats.addAll((Collection) DecodeFormatManager.ONE_DIMENSIONAL_HINTS.get(DecodeHintType.POSSIBLE_FORMATS));
        decodeFormats.addAll((Collection) DecodeFormatManager.TWO_DIMENSIONAL_HINTS.get(DecodeHintType.POSSIBLE_FORMATS));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, true);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        return decode(filePath, hints);
    }

    /**
     * Gives the decoded text, or null when decodeResult finds no code.
     */
    public static String decode(String filePath, Map<DecodeHintType, Object> hints) {
        Result result = decodeResult(filePath, hints);
        return result != null ? result.getText() : null;
    }

    public static Result decodeResult(String filePath, Map<DecodeHintType, Object> hints) {
        // The 450 by 800 bounds only choose the sample factor in loadSampledBitmap, so the decoded
        // bitmap can still be larger.
        return decodeResult(filePath, 450, 800, hints);
    }

    public static Result decodeResult(String filePath, int width, int height, Map<DecodeHintType, Object> hints) {
        Result result = null;
        try {
            // A new reader is made on each call, so calls share no reader state.
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            multiFormatReader.setHints(hints);
            // BitmapFactory returns null for a file it cannot decode. toLuminanceSource then throws,
            // and the outer catch turns that into a null result.
            RGBLuminanceSource source = toLuminanceSource(loadSampledBitmap(filePath, width, height));
            if (source != null) {
                boolean failed;
                try {
                    // decodeWithState uses the hints set on the reader and throws when no code is
                    // found, which is what marks a pass as failed.
                    result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    failed = false;
                } catch (Exception e) {
                    failed = true;
                }
                // Fall back to the inverted image, then a histogram binarizer, then a rotated image
                if (failed) {
                    try {
                        // Inverting the luminance targets light codes printed on dark backgrounds.
                        result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.invert())));
                        failed = false;
                    } catch (Exception e) {
                        failed = true;
                    }
                }
                if (failed) {
                    try {
                        // GlobalHistogramBinarizer uses one threshold for the whole image, where
                        // HybridBinarizer uses local thresholds, so it can read images the first
                        // passes could not.
                        result = multiFormatReader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                        failed = false;
                    } catch (Exception e) {
                        failed = true;
                    }
                }
                // If this last pass also fails, or rotation is not supported, result stays null.
                if (failed && source.isRotateSupported()) {
                    try {
                        result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.rotateCounterClockwise())));
                    } catch (Exception e) {
                    }
                }
                // Clears the reader's state after the passes, whichever one succeeded.
                multiFormatReader.reset();
            }
        } catch (Exception e) {
            // The exception is only logged; result keeps its last value, which is null when the
            // failure came before any pass succeeded.
            LogUtils.w(e.getMessage());
        }
        return result;
    }

    /**
     * Reads only the image bounds first, then picks the integer sample factor from the larger of
     * the two size ratios. For a 1000 by 900 image and 450 by 800 bounds, 1000/450 truncates to 2
     * and 900/800 to 1, so the factor is 2. BitmapFactory may round the factor down to a power of
     * two.
     */
    private static Bitmap loadSampledBitmap(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        if (((float) options.outWidth) > ((float) width)) {
            inSampleSize = (int) (((float) options.outWidth) / ((float) width));
        }
        if (((float) options.outHeight) > ((float) height)) {
            inSampleSize = Math.max(inSampleSize, (int) (((float) options.outHeight) / ((float) height)));
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Copies the bitmap's ARGB pixels row by row into a width times height array, using the width
     * as the row stride.
     */
    private static RGBLuminanceSource toLuminanceSource(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(width, height, pixels);
    }
}
