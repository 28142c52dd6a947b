// Stand-in for the garbeto SopCast SDK: the AAC decoder configuration (csd-0) of an audio file.
package com.garbeto.sopcastsdk.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class MediaUtil {
    public static byte[] getAudioSpecInfo(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/") && format.containsKey("csd-0")) {
                    ByteBuffer csd = format.getByteBuffer("csd-0");
                    byte[] spec = new byte[csd.remaining()];
                    csd.get(spec);
                    return spec;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
        return null;
    }
}
