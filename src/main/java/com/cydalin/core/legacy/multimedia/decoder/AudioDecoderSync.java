/*
 * Decodes the audio track by polling MediaCodec synchronously. forward queues at most one
 * extractor sample, then drains output through getSample, which retries DequeueDecoder and feeds
 * more input until a PCM frame lands in mMediaFrame. seek moves the extractor only when the target
 * is behind or far ahead, then steps forward frame by frame. EnqueueDecoder sets mHasEnqueue and
 * each output dequeue clears it, so input and output alternate.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;

import app.logging2.Logger;

import java.nio.ByteBuffer;

public class AudioDecoderSync extends MediaDecoder {
	public final static String TAG = "AudioDecoderSync";
	
	/**
	 * Set once an input buffer has been queued, or once input has ended, and cleared by the next
	 * output dequeue. While it is set, forward does not enqueue.
	 */
	public boolean mHasEnqueue = false;
	public static final int MAX_TRY_TIMES = 20;
	/**
	 * Input dequeue timeout in microseconds, and output waits ten times this. Because it is
	 * static, every instance shares it. getSample raises it to 1000 and forward puts it back to
	 * 100.
	 */
	public static int TIMEOUT_US = 100;
	public ByteBuffer[] mDecoderInputBuffers = null;
	public ByteBuffer[] mDecoderOutputBuffers = null;

	public AudioDecoderSync(){
		this("");
	}

	public AudioDecoderSync(String mediaPath) {
		super(mediaPath);
	}

	@Override
	public String getName(){
		return TAG;
	}

	@Override
	public long seek(long pos, boolean fast) {
		if (mExtractor == null || mTrackIndex == -1) {
			Logger.error(getName(), "-seek error : mExtractor = " + mExtractor + ", mTrackIndex = " + mTrackIndex + getObjectDesc());
			return 0;
		}

		try {
			mExtractor.selectTrack(mTrackIndex);
		} catch (IllegalArgumentException e) {
			return 0;
		}

		// Before any frame has been decoded mPts is -1, so the extractor's position stands in as
		// the current time.
		long curPts = (mMediaFrame.mPts == -1) ? mExtractor.getSampleTime() : mMediaFrame.mPts;
		long dis = pos - curPts;
		// Jumps only when going backwards, when seeking to 0, or when more than twice
		// mDurationPerFrame times mFrameRate ahead. With 20000 and 50 that limit is 2,000,000, so
		// from 1,000,000 a seek to 5,000,000 jumps, while a seek to 2,500,000 just decodes
		// forward.
		if (dis < 0 || (dis > mDurationPerFrame * mFrameRate * 2) || (0 == pos)) {
			if (fast) {
				mExtractor.seekTo(pos, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				long curPos = mExtractor.getSampleTime();
				if (curPos > pos) {
					mExtractor.seekTo(pos, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				}
			} else {
				mExtractor.seekTo(pos, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			}
			// Flushing drops samples queued from the old position. Clearing the EOS flags lets
			// decoding resume after seeking back from the end.
			if (mDecoder != null) {
				try {
					mDecoder.flush();
				} catch (IllegalStateException e) {
				}
			}

			mInputEOS = false;
			mOutputEOS = false;
		}

		mMediaFrame.mPts = mExtractor.getSampleTime();

		forward(false);
		int failCount = 0;
		while (mMediaFrame.mPts < pos) {
			long stepPts;
			// While more than two frame durations short of the target, it steps without copying
			// PCM. Near the target, frames are copied so the landing frame carries audio.
			if ((mDurationPerFrame > 0)
					&& (curPts = mMediaFrame.mPts) + mDurationPerFrame * 2 < pos) {
				stepPts = forward(true);
			} else {
				stepPts = forward(false);
			}
			// A step can fail while the decoder warms up; only a run of failed steps ends the seek.
			if (-1 == stepPts) {
				if (++failCount >= MAX_TRY_TIMES) {
					break;
				}
			} else {
				failCount = 0;
			}
			if (mOutputEOS) {
				if (-1 == mMediaFrame.mPts) {
					mMediaFrame.mPts = mMediaInfo.mDuration;
				}
				break;
			}
		}

		Logger.debug(getName(), "-seek to:" + pos + " pts got:" + mMediaFrame.mPts + getObjectDesc());
		return mMediaFrame.mPts;
	}

	@Override
	public long forward(boolean ignoreBeforeCurPts) {
		long pts;
		if (!mHasEnqueue && -1 == EnqueueDecoder(TRACK_TYPE_AUDIO)) {
			pts = -1;
		} else {
			pts = getSample(TRACK_TYPE_AUDIO, ignoreBeforeCurPts, true);
			TIMEOUT_US = 100;
		}
		if (-1 == pts && mOutputEOS) {
			pts = mMediaInfo.mDuration;
		}
		return pts;
	}

	/**
	 * With ignoreDequeueFail false it makes a single round. Otherwise it makes up to MAX_TRY_TIMES
	 * rounds and feeds input after each miss. It returns -1 on exhaustion, at the end of both
	 * streams, or on an exception.
	 */
	private long getSample(int mediaType, boolean ignoreFrameData, boolean ignoreDequeueFail) {
		int loopCount = 0;

		while (true) {
			int frameState = 0;

			try {
				if (loopCount < MAX_TRY_TIMES) {
					loopCount++;
				} else {
					break;
				}

				// From the fifth round on, waits grow to 1000 µs for input and 10000 µs for
				// output.
				if (loopCount >= 5 && TIMEOUT_US < 1000) {
					TIMEOUT_US = 1000;
				}

				frameState = DequeueDecoder(mediaType, ignoreFrameData);

				if (mInputEOS && mOutputEOS) {
					break;
				}

				switch (frameState) {
				case 0:
					return mMediaFrame.mPts;
				case -2:
				case -3:
					// Buffer and format changes are not misses, so the retry budget restarts. The
					// case then falls through to feeding another input buffer.
					loopCount = 0; // reset loopCount
				case -1: // need more sample input
				case -5: // decoder not ready or IllegalStateException
					if (ignoreDequeueFail)
						EnqueueDecoder(mediaType);
					break;
				default:
					break;
				}

				if (!ignoreDequeueFail) {
					break;
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

		Logger.info(TAG, "forward loop cnt= " + loopCount);
		return -1;
	}

	/**
	 * Returns the queued sample's time, or the duration once input has ended. It returns -2 when
	 * no input buffer frees up within TIMEOUT_US, and -1 when both streams have ended or the
	 * extractor or decoder is missing.
	 */
	private long EnqueueDecoder(int mediaType) {
		if (mInputEOS && mOutputEOS) {
			return -1;
		}

		if (mExtractor == null || mDecoder == null) {
			return -1;
		}

		mExtractor.selectTrack(mTrackIndex);

		if (mInputEOS) {
			mHasEnqueue = true;
			return mMediaInfo.mDuration;
		}

		// -2 when no input buffer is available
		long queuedTimeUs = -2;
		if (!mInputEOS) {
			int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
			Logger.debug(TAG, "A" + "forward inputBufIndex = " + inputBufIndex);

			if (inputBufIndex >= 0) {
				ByteBuffer dstBuf = getInputBuffer(inputBufIndex);

				int sampleSize = mExtractor.readSampleData(dstBuf, 0);
				mHasEnqueue = true;
				// A negative size means the extractor has no samples left, so an empty buffer
				// carrying the end-of-stream flag is queued instead.
				if (sampleSize < 0) {
					mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					mInputEOS = true;
					queuedTimeUs = mMediaInfo.mDuration;
				} else {
					queuedTimeUs = mExtractor.getSampleTime();
					mDecoder.queueInputBuffer(inputBufIndex, 0, sampleSize, queuedTimeUs,
							mExtractor.getSampleFlags());
					mExtractor.advance();
				}
			}
		}

		return queuedTimeUs;
	}

	// Returns 0 for a decoded frame, -1 try again later, -2 output buffers changed,
	// -3 output format changed, -4 other status, -5 decoder not usable.
	private int DequeueDecoder(int mediaType, boolean ignoreFrameData) {
		if (mOutputEOS || mExtractor == null || mDecoder == null) {
			return -5;
		}

		if (!mMediaInfo.mObtained) {
			mMediaInfo = getMediaInfo(false);
		}

		mExtractor.selectTrack(mTrackIndex);

		if (mOutputEOS) {
			return -5;
		}

		int bufferStatusOrIndex;

		try {
			// Any completed dequeue clears mHasEnqueue, which lets the next forward queue one more
			// sample.
			bufferStatusOrIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US * 10);
			mHasEnqueue = false;
		} catch (IllegalStateException e) {
			Logger.error(getName(), "A" + "-doGetSample error : IllegalStateException" + getObjectDesc());
			return -5;
		}

		if (bufferStatusOrIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {// need more sample input
			return -1;
		}

		if (bufferStatusOrIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			mDecoderOutputBuffers = mDecoder.getOutputBuffers();
			return -2;
		}

		if (bufferStatusOrIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			onOutputFormatChanged(mDecoder.getOutputFormat());
			Logger.info(TAG, "A" + "-decoder output format changed: " + mOutputFormat);

			// The codec's channel count and sample rate replace those in mMediaInfo and are copied
			// onto every frame decoded after this.
			if (mediaType == TRACK_TYPE_AUDIO) {
				MediaFormat outputFormat = mDecoder.getOutputFormat();
				mMediaInfo.mChannels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				mMediaInfo.mSampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			}
			return -3;
		}

		if (bufferStatusOrIndex < 0) {
			return -4;
		}

		int bufIndex = bufferStatusOrIndex;
		// outputBufIndex >= 0 normal frame buffer

		if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			Logger.info(TAG, "A" + "-output EOS");
			mOutputEOS = true;
		}

		if (mOutputEOS) {
			mMediaFrame.mPts = mMediaInfo.mDuration; // output is eos so force
			// output pts to duration
		} else {
			mMediaFrame.mPts = mBufferInfo.presentationTimeUs;
		}

		if (mediaType == TRACK_TYPE_AUDIO) {
			if (mBufferInfo.size > 0 && !ignoreFrameData) {
				ByteBuffer buffer = getOutputBuffer(bufIndex);

				// The chunk array is reused while sizes match. For example, repeated 4096-byte
				// buffers allocate once, and a following 2048-byte buffer allocates anew.
				if (mMediaFrame.mChunkSize != mBufferInfo.size) {
					mMediaFrame.mChunk = new byte[mBufferInfo.size];
					mMediaFrame.mChunkSize = mBufferInfo.size;
				}
				buffer.get(mMediaFrame.mChunk);
				buffer.clear();
			} else {
				mMediaFrame.mChunk = null;
				mMediaFrame.mChunkSize = 0;
			}
			// The buffer goes back to the codec in every case, unrendered.
			mDecoder.releaseOutputBuffer(bufIndex, false);

			mMediaFrame.mSampleRate = mMediaInfo.mSampleRate;
			mMediaFrame.mChannels = mMediaInfo.mChannels;
			mMediaFrame.mBitPerSample = mMediaInfo.mBitPerSample;

		}

		return 0;
	}


	/**
	 * From API 21 buffers are fetched by index. Older releases read the cached arrays, and the
	 * output array is refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private ByteBuffer getOutputBuffer(int index) {
		if (Build.VERSION.SDK_INT >= 21) {
			return mDecoder.getOutputBuffer(index);
		} else {
			return mDecoderOutputBuffers[index];
		}
	}

	private ByteBuffer getInputBuffer(int index) {
		if (Build.VERSION.SDK_INT >= 21) {
			return mDecoder.getInputBuffer(index);
		} else {
			return mDecoderInputBuffers[index];
		}
	}

	@Override
	public MediaInfo getMediaInfo(boolean checkExtractFormat) {
		return getMediaInfo(1, checkExtractFormat);
	}

	@Override
	public MediaFrame getSample() {
		return mMediaFrame;
	}

	@Override
	public void prepareDecoder() {
		doPrepareDecoder(1, null, false);
	}

	@Override
	public long getSampleTime() {
		long pts = super.getSampleTime();
		return mBufferInfo == null ? pts : Math.max(pts, mBufferInfo.presentationTimeUs);
	}

	@Override
	public void releaseDecoder() {
		super.releaseDecoder();
		mDecoderInputBuffers = null;
		mDecoderOutputBuffers = null;
	}
}
