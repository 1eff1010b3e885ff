/*
 * Carries one export task's video encoding settings (codec tag, frame size, frame rate and key
 * frame interval) on top of the inherited enabled flag and bit rate. Android components can pass
 * it around as a Parcelable. writeToParcel flattens the fields, and CREATOR rebuilds an instance
 * through the Parcel constructor, which reads them back in the same order. Instances made with the
 * no-argument constructor start with the fourcc H264 and zero for every number.
 */
package com.cydalin.mid.export;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

/*
    每个导出任务都会对应一个编码参数集合，自定义导出时可用
 */
public class VideoEncodePreference extends EncodePreference implements IDataSerializer, Parcelable {

    /*
        视频编码器类型
     */
    public String mFourcc = "H264";

    /*
            视频宽
         */
    public int mWidth;
    /*
        视频高
     */
    public int mHeight;

    /*
        视频帧率
     */
    public float mFrameRate;


    /*
        关键帧间隔
     */
    public int mKeyFrameInteval;


    public VideoEncodePreference() {
    }

    /**
     * Returns this class's mFourcc, which is a separate field from the inherited mFourCC; setting
     * one leaves the other unchanged.
     */
    public String getDecoderFourcc() {
        return mFourcc;
    }

    public float getmFrameRate() {
        return mFrameRate;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int getmKeyFrameInteval() {
        return mKeyFrameInteval;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setDecoderFourcc( String mFourcc ) {
        this.mFourcc = mFourcc;
    }

    public void setmFrameRate( float mFrameRate ) {
        this.mFrameRate = mFrameRate;
    }

    public void setmHeight( int mHeight ) {
        this.mHeight = mHeight;
    }

    public void setmKeyFrameInteval( int mKeyFrameInteval ) {
        this.mKeyFrameInteval = mKeyFrameInteval;
    }

    public void setmWidth( int mWidth ) {
        this.mWidth = mWidth;
    }

    /**
     * The inherited enabled flag and bit rate are left out, so two instances that differ only in
     * those print the same text.
     */
    @Override
    public String toString() {
        return "mFourcc:" + mFourcc + "   mFrameRate:" + mFrameRate + "   mHeight:"
                + mHeight + "   mWidth:" + mWidth + "   mKeyFrameInteval:" + mKeyFrameInteval + "   ";
    }

    @Override
    public void deSerializer( JSONObject data ) {

    }

    @Override
    public JSONObject toSerializer() {
        return null;
    }

    /**
     * Zero tells the Parcel machinery that no special objects, such as file descriptors, are
     * written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Written in the order fourcc, frame rate, height, key frame interval, width, enabled flag,
        // bit rate; the Parcel constructor must read in this same order, otherwise height and
        // width, which are both ints, can silently swap.
        dest.writeString(mFourcc);
        dest.writeFloat(mFrameRate);
        dest.writeInt(mHeight);
        dest.writeInt(mKeyFrameInteval);
        dest.writeInt(mWidth);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (mEnabled ? 1 : 0));
        dest.writeInt(mBitRate);

    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling. newArray only
     * allocates an array filled with nulls.
     */
    public static final Creator<VideoEncodePreference> CREATOR = new Creator<VideoEncodePreference>() {
        @Override
        public VideoEncodePreference createFromParcel( Parcel in ) {
            return new VideoEncodePreference(in);
        }

        @Override
        public VideoEncodePreference[] newArray( int size ) {
            return new VideoEncodePreference[size];
        }
    };

    /**
     * The inherited enabled flag and bit rate are parcelled too; the base's own mFourCC is not.
     */
    public VideoEncodePreference( Parcel in ) {
        // A null fourcc written by writeString comes back as null here and overwrites the H264
        // field default.
        mFourcc = in.readString();
        mFrameRate = in.readFloat();
        mHeight = in.readInt();
        mKeyFrameInteval = in.readInt();
        mWidth = in.readInt();
        mEnabled = in.readByte() != 0;
        mBitRate = in.readInt();
    }

}
