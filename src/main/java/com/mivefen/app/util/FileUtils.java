package com.mivefen.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.mivefen.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * File helpers. Server file types (UploadFile.type, Message.fileType) are "image", "video",
 * "document" (previewed on the web) and "other".
 */
public class FileUtils {

    /**
     * base + ext, or base(1) + ext, base(2) + ext ... for the first name not taken; ext includes its dot.
     */
    public static String generateUniqueFilePath(String base, String ext) {
        String path = base + ext;
        for (int i = 1; new File(path).exists(); i++) {
            path = base + "(" + i + ")" + ext;
        }
        return path;
    }

    public static int getFileIconRes(String name) {
        String ext = name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "doc":
            case "docx":
                return R.drawable.list_icon_word;
            case "xls":
            case "xlsx":
                return R.drawable.list_icon_excel;
            case "ppt":
            case "pptx":
                return R.drawable.list_icon_ppt;
            case "pdf":
                return R.drawable.list_icon_pdf;
            default:
                return MimeTypeUtils.isVideoPath(name) ? R.drawable.message_icon_mp4 : R.drawable.list_icon_unknownformat;
        }
    }

    public static boolean isDocumentType(String fileType) {
        return "document".equals(fileType);
    }

    public static boolean isVideoType(String fileType) {
        return "video".equals(fileType);
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Opens a local file in an app that shows its MIME type.
     */
    public static void openFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(MediaUtils.toUri(new File(path)), MimeUtils.getMimeType(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Lowercase hex, two characters per byte. For example {0x0f, 0xa0} becomes "0fa0".
     */
    private static String toHex(byte[] bytes) {

        int len = bytes.length;

        StringBuffer buffer = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++) {
            appendHexByte(bytes[i], buffer);
        }
        return buffer.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking before the shift stops sign extension on negative bytes. (byte)0xa0 gives index
        // 10, which is 'a'.
        char high = HEX_DIGITS[(b & 0xf0) >> 4];
        char low = HEX_DIGITS[b & 0x0f];
        buf.append(high);
        buf.append(low);
    }

    /**
     * Returns null if the path is not a regular file, "" if reading or hashing fails, and
     * otherwise 32 lowercase hex characters.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }

        byte[] buffer = new byte[1024];
        MessageDigest digest = null;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return "";
        }

        return toHex(digest.digest());
    }

    /**
     * Hashes the image after re-encoding it as JPEG at quality 100, not the file bytes, so the
     * result differs from getFileMD5. Returns null if the file is no readable image or MD5 is
     * unavailable.
     */
    public static String getBitmapMd5(String filepath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            String msd = toHex(digest.digest());

            try {
                baos.close();
            } catch (Exception e) {
            }
            return msd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
