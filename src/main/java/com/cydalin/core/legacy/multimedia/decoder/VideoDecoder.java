package com.cydalin.core.legacy.multimedia.decoder;

/** Marks the decoders of the video track; MediaDecoder picks the track type by it. */
public interface VideoDecoder {
}
