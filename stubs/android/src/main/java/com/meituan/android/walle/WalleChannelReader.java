// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle, not served): reads the channel block of the APK's signing block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Finds the ZIP end-of-central-directory record near the end of the installed APK, steps back to
 * the APK signing block and parses the pair with the channel block ID as JSON; a missing block or
 * any exception gives null.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** The channel written into the installed APK, or null when the build has no channel block. */
    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer tail = read(apk, Math.max(0, apk.length() - 0xFFFF - 22), (int) Math.min(apk.length(), 0xFFFF + 22));
            int eocd = tail.limit() - 22;
            while (eocd >= 0 && tail.getInt(eocd) != 0x06054b50) eocd--;
            if (eocd < 0) return null;
            long cdOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
            long size = footer.getLong(0);
            ByteBuffer pairs = read(apk, cdOffset - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                int len = (int) pairs.getLong();
                int id = pairs.getInt();
                if (id != CHANNEL_BLOCK_ID) {
                    pairs.position(pairs.position() + len - 4);
                    continue;
                }
                JSONObject json = new JSONObject(new String(pairs.array(), pairs.position(), len - 4, StandardCharsets.UTF_8));
                Map<String, String> extras = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!"channel".equals(key)) extras.put(key, json.getString(key));
                }
                return new ChannelInfo(json.optString("channel", null), extras);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
