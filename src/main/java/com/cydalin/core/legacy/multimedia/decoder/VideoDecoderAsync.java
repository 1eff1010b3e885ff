/*
 * Decodes the video track onto a SurfaceTexture taken from TexturePool and exposes each frame as a
 * GL texture id. prepareDecoder must run first, to acquire the surface and register this object as
 * its frame listener. onFrameAvailable then latches each image and records its pts under
 * mFrameAvailableLockObj. getSample either passes the OES texture id through or copies it via
 * mJavaRender, rebuilding that renderer when the frame size changes. releaseDecoder returns the
 * surface to the pool.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;

import app.logging2.Logger;
import app.render.GlExecutor;
import app.render.FrameTexture;
import app.render.TexturePool;
import app.common.render.gl.SelectedBelowCursorListener;

public class VideoDecoderAsync extends MediaDecoder implements VideoDecoder, SurfaceTexture.OnFrameAvailableListener {
    public static final String TAG = "VideoDecoderAsync";
    
    public FrameTexture mSTSurface = null;
    public final SelectedBelowCursorListener mJavaRender = new SelectedBelowCursorListener();
    public volatile boolean mRenderInitialized = false;
    public int mOesTextureId = -1;
    /**
     * Static, so the choice between raw OES output and the mJavaRender copy applies to every
     * instance.
     */
    public static boolean sOesTextureOutput = false;
    
    public VideoDecoderAsync() {
        this("");
    }
    
    public VideoDecoderAsync(String mediaPath) {
        super(mediaPath);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public MediaInfo getMediaInfo(boolean refresh) {
        // 0 = video track
        getMediaInfo(0, refresh);
        // Applies crop values from the decoder's output format, so width and height describe the
        // visible area once that format exists.
        copyCropAttr(mOutputFormat);
        return mMediaInfo;
    }

    @Override
    public MediaFrame getSample() {
        boolean error = mDecoderError;

        if (sOesTextureOutput) {
            mMediaFrame.mTextureId = mOesTextureId;
        } else {
            // A size change releases the renderer, and the block below rebuilds it with the new
            // dimensions.
            if (mRenderInitialized && !mJavaRender.isSizeMatch(mMediaFrame.mWidth, mMediaFrame.mHeight)) {
                mJavaRender.release();
                mRenderInitialized = false;
            }

            if (!mRenderInitialized) {
                if (mMediaFrame.mWidth == 0 || mMediaFrame.mHeight == 0) {
                    Logger.error(TAG, "getSample error width=0 or height=0!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    error = true;
                }

                mJavaRender.init(mMediaFrame.mWidth, mMediaFrame.mHeight, mMediaFrame.mSrcWidth, mMediaFrame.mSrcHeight, mMediaInfo.mFourCC == 877677889);
                mRenderInitialized = true;
            }

            // On a decoder error or a zero size, the frame comes back with zero width and height
            // and the requested pts, without a texture update.
            if (error) {
                mMediaFrame.mWidth = 0;
                mMediaFrame.mHeight = 0;
                mPtsFrameAvailable = mMediaFrame.mPts = mPtsWantTo;
                return mMediaFrame;
            }

            // refresh the render texture only when a newer frame is available
            if (mJavaRender.getTimestamp() != mPtsFrameAvailable) {
                // The pts passed here becomes the renderer's timestamp, so later calls for the
                // same frame skip the copy.
                mJavaRender.updateTexture(mOesTextureId, mPtsFrameAvailable);
            }

            mMediaFrame.mTextureId = mJavaRender.getTextureId();
        }

        return mMediaFrame;

    }

    @Override
    public void prepareDecoder() {
        mSTSurface = TexturePool.getInstance().acquire();
        if (mSTSurface != null) {
            mOesTextureId = mSTSurface.getTextureId();
            mSTSurface.setFrameListener(this);
            doPrepareDecoder(0, mSTSurface.getSurface(), true);
        } else {
            Logger.error(TAG, "prepareDecoder error!!!!!!!!!!" + getObjectDesc());
        }
    }

    @Override
    public void releaseDecoder() {
        super.releaseDecoder();

        if (!sOesTextureOutput && mRenderInitialized) {
            mJavaRender.release();
            mRenderInitialized = false;
        }

        if (mSTSurface != null) {
            TexturePool.getInstance().recycle(mSTSurface);
            // Clearing the listener stops the pooled texture from reporting frames to this
            // decoder.
            mSTSurface.setFrameListener(null);
            mSTSurface = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameAvailableLockObj) {
            // Called when a new image reaches the surface. The pts comes from mMediaFrame,
            // updateTexImage latches the image into the OES texture, and notifyAll wakes threads
            // waiting on the lock.
            mPtsFrameAvailable = mMediaFrame.mPts;
            GlExecutor.getInstance().getRenderThread().getSurface().markDirty();
            surfaceTexture.updateTexImage();
            mFrameAvailableLockObj.notifyAll();
        }
    }

    @Override
    public void copyCropAttr(MediaFormat srcMediaFormat) {
        if (mMediaInfo != null && srcMediaFormat != null) {
            // Crop applies only when all four edges are present. The bounds are inclusive, so
            // crop-left 0 and crop-right 1919 give a width of 1920. The mFourCC value tested below
            // keeps its existing width and height.
            if (srcMediaFormat.containsKey("crop-left")
                    && srcMediaFormat.containsKey("crop-right")
                    && srcMediaFormat.containsKey("crop-top")
                    && srcMediaFormat.containsKey("crop-bottom")) {
                mMediaInfo.mCropTop = srcMediaFormat.getInteger("crop-top");
                mMediaInfo.mCropBottom = srcMediaFormat.getInteger("crop-bottom");
                mMediaInfo.mCropLeft = srcMediaFormat.getInteger("crop-left");
                mMediaInfo.mCropRight = srcMediaFormat.getInteger("crop-right");
                mMediaInfo.mFrameWidth = srcMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                mMediaInfo.mFrameHeight = srcMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                if(mMediaInfo.mFourCC != 877677889) {
                    mMediaInfo.mWidth = mMediaInfo.mCropRight - mMediaInfo.mCropLeft + 1;
                    mMediaInfo.mHeight = mMediaInfo.mCropBottom - mMediaInfo.mCropTop + 1;
                }
            }
        }
    }
}
