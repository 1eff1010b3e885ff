/*
 * Wraps the shared MediaDecoder for the audio track without a decode loop of its own. getSample
 * hands back the frame the base class fills, and getSampleTime reports the later of the base
 * sample time and the last output buffer's timestamp.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;

public class AudioDecoderAsync extends MediaDecoder {
    public static final String TAG = "AudioDecoderAsync";
    
    public AudioDecoderAsync() {
        this("");
    }
    
    public AudioDecoderAsync(String mediaPath) {
        super(mediaPath);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public MediaInfo getMediaInfo(boolean refresh) {
        // 1 = audio track
        return getMediaInfo(1, refresh);
    }

    @Override
    public MediaFrame getSample() {
        return mMediaFrame;
    }
    
    @Override
    public long getSampleTime() {
        long pts = super.getSampleTime();
        return mBufferInfo == null ? pts : Math.max(pts, mBufferInfo.presentationTimeUs);
    }

    @Override
    public void prepareDecoder() {
        doPrepareDecoder(1, null, true);
    }
}
