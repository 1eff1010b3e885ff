/*
 * Maps 32-bit four-character codes to Android media constants. parseStringFromFourCC turns the int
 * into four characters. The two parse methods then compare that string with the constants and
 * return a MediaMuxer output format or a MediaFormat MIME type, throwing IllegalArgumentException
 * for any code that does not match.
 */
package com.cydalin.jni.av;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.annotation.NonNull;

public class FourCC {

    public static final String FOURCC_MEDIA_FORMAT_AVC = "462H";
    public static final String FOURCC_MEDIA_FORMAT_HEVC = "CVEH";
    public static final String FOURCC_MEDIA_FORMAT_AMR_N = "NRMA";
    public static final String FOURCC_MEDIA_FORMAT_AAC = " CAA";

    public static final String FOURCC_CONTAINER_FORMAT_3GP = " PG3";
    public static final String FOURCC_CONTAINER_FORMAT_MP4 = " 4PM";

    /**
     * Only the MP4 code is accepted. Any other code throws, and the exception message contains the
     * decoded four-character string.
     */
    public static int parseContainerFormat(int fourCC) {
        String fourCCString = parseStringFromFourCC(fourCC);
        switch (fourCCString) {
            case FOURCC_CONTAINER_FORMAT_MP4:
                return MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
            default:
                throw new IllegalArgumentException("Invalid fourCC code " + fourCCString);
        }
    }

    @NonNull
    public static String parseMimeType(int fourCC) {
        String fourCCString = parseStringFromFourCC(fourCC);
        String mimeType;

        switch (fourCCString) {
            case FOURCC_MEDIA_FORMAT_AVC:
                mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
                break;
            case FOURCC_MEDIA_FORMAT_HEVC:
                mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
                break;
            case FOURCC_MEDIA_FORMAT_AAC:
                mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
                break;
            case FOURCC_MEDIA_FORMAT_AMR_N:
                mimeType = MediaFormat.MIMETYPE_AUDIO_AMR_NB;
                break;
            default:
                throw new IllegalArgumentException("Invalid fourCC code " + fourCCString);
        }

        return mimeType;
    }

    @NonNull
    public static String parseStringFromFourCC(int fourCC) {
        return String.valueOf(new char[] {
                (char)((fourCC&0xFF000000) >> 24),
                (char)((fourCC&0x00FF0000) >> 16),
                (char)((fourCC&0x0000FF00) >> 8),
                (char)(fourCC&0x000000FF)
        });
    }

}
