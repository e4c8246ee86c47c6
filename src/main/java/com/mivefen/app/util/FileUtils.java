package com.mivefen.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.mivefen.app.R;

import java.io.File;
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
}
