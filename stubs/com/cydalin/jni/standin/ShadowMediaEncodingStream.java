package com.cydalin.jni.standin;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Pair;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.logging2.Logger;
import app.render.EglWindowSurface;
import app.render.GlExecutor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import media.encoder.AudioEncoder;
import media.encoder.MediaEncoder;
import media.encoder.VideoEncoder;
import media.encoder.exception.CodecConfigException;
import media.encoder.exception.CodecException;
import media.sdk.core.render.TextureRender;
import com.cydalin.jni.av.MediaEncodingStream;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's MediaEncodingStream methods (see NleStore): keeps what is set and hands it back. */
@Implements(MediaEncodingStream.class)
public class ShadowMediaEncodingStream {
    @Implementation public static void nativeInit() { }
}
