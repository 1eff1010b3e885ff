/*
 * Encodes video drawn into a Surface. start looks for an encoder that accepts surface input,
 * rounds the size up to multiples of 16, caps it near 1080p, fills in a default bit rate and
 * clamps it to the codec's reported maximum. It then configures the codec and creates
 * inputSurface, which the caller draws frames into. Because input comes through that surface,
 * fillInputBuffer copies nothing, and end of stream is sent through signalEndOfInputStream. Output
 * reaches the listener through the base class callback on the thread made in the constructor, and
 * release also frees the surface.
 */
package media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import app.logging2.Logger;

import media.encoder.exception.CodecConfigException;
import media.encoder.exception.CodecException;

import java.io.IOException;
import java.util.Locale;

public class VideoEncoder extends MediaEncoder {
    private static final String MY_TAG = "AV-Encoder";
    public int width;
    public int height;
    public Surface inputSurface;
    public int frameRate = 25;
    /**
     * -1 means unset; start replaces any negative value with computeDefaultBitrate, using the
     * rounded size.
     */
    public int bitRate = -1;

    public VideoEncoder(String mimeType, EncoderCallback listener) {
        super(mimeType, listener);
        handlerThread = new HandlerThread("VideoEncoderHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns the first encoder whose type matches case-insensitively and whose color formats
     * include one listed in supportedColorFormats; selectColorFormat returns 0 otherwise. start
     * only uses the result as a check before createEncoderByType.
     */
    public static MediaCodecInfo findEncoder(String mimeType) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

            if (!info.isEncoder()) {
                continue;
            }

            for (int j = 0; j < info.getSupportedTypes().length; j++) {
                if (info.getSupportedTypes()[j].equalsIgnoreCase(mimeType)) {
                    String msg = "codec:" + info.getName() + ",MIME=" + info.getSupportedTypes()[j];
                    int colorFormat = selectColorFormat(info, mimeType);
                    if (colorFormat > 0) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A linear membership test against supportedColorFormats.
     */
    public static boolean isSupportedColorFormat(int colorFormat) {
        String msg = "isRecognizedFormat:colorFormat=" + colorFormat;
        int numSupportedColorFormats = supportedColorFormats != null ? supportedColorFormats.length : 0;
        for (int i = 0; i < numSupportedColorFormats; i++) {
            if (supportedColorFormats[i] == colorFormat) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only surface input is accepted, matching the KEY_COLOR_FORMAT that start sets.
     */
    public static final int[] supportedColorFormats = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    };

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    @Override
    public void release() {
        super.release();
        // The surface is released after the codec, and the field is nulled so getInputSurface
        // returns null afterwards.
        if (inputSurface != null) {
            inputSurface.release();
        }
        inputSurface = null;
    }

    @Override
    public void signalEndOfStream() throws CodecException {
        try {
            // Skipped once error is set; an IllegalStateException from the codec is rethrown as
            // CodecException.
            if (!error) {
                codec.signalEndOfInputStream();
            }
        } catch (IllegalStateException e) {
            throw new CodecException("signal end of stream err: " + e);
        }
    }

    public final int computeDefaultBitrate() {
        // Depends only on the pixel count, not the frame rate: 1280x720 gives 6.25 * 921600 =
        // 5760000.
        return (int) (6.25f * width * height);
    }

    @Override
    public void fillInputBuffer(MediaCodec codec, int index) {
    }

    /**
     * Null before start and after release.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * width and height must be set first; the chained setters return this for that purpose.
     */
    public void start() throws CodecException, CodecConfigException {
        if (started) {
            throw new IllegalStateException(getCodecName() + " has already been started");
        }
        MediaCodecInfo selectedEncoder = findEncoder(mimeType);
        if (selectedEncoder == null) {
            throw new CodecConfigException("Unsupported type for encode = " + mimeType);
        }
        // Rounds up to a multiple of 16: width 1000 becomes 1015 & ~15 = 1008, while 720 stays
        // 720.
        int video16Width = ((width % 16) == 0) ? width : (width + 15);
        width = video16Width & (~0x0f);
        int video16Height = ((height % 16) == 0) ? height : (height + 15);
        height = video16Height & (~0x0f);
        // 1920 * 1088 = 2088960 pixels. A larger area is replaced outright, regardless of aspect
        // ratio: 2560x1440 becomes 1920x1088, and a square such as 1920x1920 takes the else branch
        // and becomes 1088x1920.
        final int SIZE_1080P = 1920 * 1088;
        if (width * height > SIZE_1080P) {
            if(width > height){
                width = 1920;
                height = 1088;
            }else{
                width = 1088;
                height = 1920;
            }
        }
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The default is computed after rounding and capping, so it matches the size actually
        // configured.
        if (this.bitRate < 0) this.bitRate = computeDefaultBitrate();
        format.setInteger(MediaFormat.KEY_BIT_RATE, this.bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Asks for one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        {
            String msg = "output format : " + format;
        }
        try {
            codec = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            throw new CodecException("prepare IOException : " + e);
        }
        try {
            codec.setCallback(callback, handler);
            // The capability query only logs and clamps the bit rate; an unsupported size is
            // logged but not changed, and frameRate is never adjusted.
            MediaCodecInfo.CodecCapabilities codecCapabilities = codec.getCodecInfo().getCapabilitiesForType(mimeType);
            if (codecCapabilities != null) {
                boolean sizeSupported = codecCapabilities.getVideoCapabilities().isSizeSupported(width, height);
                Range<Integer> integerRange = codecCapabilities.getVideoCapabilities().getBitrateRange();
                // Logged as 0 to 0 when the size is unsupported.
                Range<Double> frameRateDoubleRange = new Range<>(0.0, 0.0);
                if (sizeSupported) {
                    frameRateDoubleRange = codecCapabilities.getVideoCapabilities().getSupportedFrameRatesFor(width, height);
                }
                Logger.debug(MY_TAG, String.format(Locale.getDefault(),
                        "support size:(%dx%d)=%b " +
                                "bitrateRange(%d, %d) " +
                                "frameRateRange(%f, %f)",
                        width, height, sizeSupported,
                        integerRange.getLower(), integerRange.getUpper(),
                        frameRateDoubleRange.getLower(), frameRateDoubleRange.getUpper()));
                // A default for 1920x1088 is 6.25 * 2088960 = 13056000; against a reported maximum
                // of 10000000 it becomes 10000000, and the format is updated to match.
                int maxBitRate = integerRange.getUpper();
                if (this.bitRate > maxBitRate) {
                    Logger.debug(MY_TAG, String.format(Locale.getDefault(),
                            "current bitrate: %d, max bitrate: %d", this.bitRate, maxBitRate));
                    this.bitRate = maxBitRate;
                    format.setInteger(MediaFormat.KEY_BIT_RATE, this.bitRate);
                }
            }
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires the input surface to be created after configure and before
            // start.
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            // Any failure here, including a capability query failure, sets error and is thrown as
            // CodecConfigException.
            error = true;
            Logger.error(MY_TAG, "config or start encode failed.");
            throw new CodecConfigException("config or start encode failed: " + e);
        }
        started = true;
    }

    public VideoEncoder setHeight(int height) {
        this.height = height;
        return this;
    }

    public VideoEncoder setWidth(int width) {
        this.width = width;
        return this;
    }

    public VideoEncoder setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    /**
     * Returns the first format, in the codec's own order, that appears in supportedColorFormats,
     * or 0 after logging. The thread priority is raised for the capability query and then set to
     * NORM_PRIORITY, whatever it was before.
     */
    public static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        int colorFormat = 0;
        MediaCodecInfo.CodecCapabilities capabilities;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            capabilities = codecInfo.getCapabilitiesForType(mimeType);
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        for (int i = 0; i < capabilities.colorFormats.length; ++i) {
            int format = capabilities.colorFormats[i];
            if (isSupportedColorFormat(format)) {
                colorFormat = format;
                break;
            }
        }
        if (colorFormat == 0) {
            Log.e(MY_TAG, "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        }
        return colorFormat;
    }

    @Override
    public String getCodecName() {
        return "VideoEncode";
    }
}
