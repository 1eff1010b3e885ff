/*
 * Answers whether any decoder on the device lists a given MIME type, by scanning the regular codec
 * list.
 */
package app.editor.core.feature.resource.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Whether the device can decode a video format (needed before an oversized video is transcoded). */
public class MediaProbe {
    public static boolean isSupportedCodec(String mime) {
        // A null type returns false before any codec list is built.
        if (mime == null) {
            return false;
        }
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Encoders are skipped because the question is only about decoding.
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // The match ignores case, so "VIDEO/AVC" matches "video/avc". A new MediaCodecList
                // is built on every call.
                if (type.equalsIgnoreCase(mime)) {
                    return true;
                }
            }
        }
        return false;
    }
}
