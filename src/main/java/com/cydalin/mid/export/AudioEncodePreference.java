package com.cydalin.mid.export;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

/*
    每个导出任务都会对应一个编码参数集合，自定义导出时可用
 */
public class AudioEncodePreference extends EncodePreference implements IDataSerializer, Parcelable {
    /**
     * Channel layout codes; mChannels holds a channel count per its own comment, so these
     * constants are a separate set of values from that count.
     */
    public static final int CHANNEL_LEFT = 0;
    public static final int CHANNEL_RIGHT = 1;
    public static final int CHANNEL_STEREO = 2;  // 双声道
    public static final int CHANNEL_5_1 = 3;

    /*
         音频编码器类型
     */
    public String mFourcc = "AAC ";

    public AudioEncodePreference() {
    }
    
    public String getDecoderFourcc() {
        return mFourcc;
    }

    public int getmChannels() {
        return mChannels;
    }

    public int getmSampleRete() {
        return mSampleRete;
    }

    public void setDecoderFourcc( String mFourcc ) {
        this.mFourcc = mFourcc;
    }

    public void setmChannels( int mChannels ) {
        this.mChannels = mChannels;
    }

    public void setmSampleRete( int mSampleRete ) {
        this.mSampleRete = mSampleRete;
    }
    /*
         音频的采样率
     */
    public int mSampleRete;
    /*
         音频的声道数
     */
    public int mChannels;

    @Override
    public String toString() {
        // Debug text only; the inherited bit rate and enabled flag are not included.
        return "mFourcc:"+mFourcc +"   mChannels:"+mChannels + "   mSampleRete:"+mSampleRete+"   ";
    }

    @Override
    public void deSerializer( JSONObject data ) {

    }

    @Override
    public JSONObject toSerializer() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {

        // The write order here (fourcc, channels, sample rate, enabled flag, bit rate) must match
        // the read order in the Parcel constructor exactly; reordering one side without the other
        // swaps channels and sample rate on the receiving end.
        dest.writeString(mFourcc);
        dest.writeInt(mChannels);
        dest.writeInt(mSampleRete);
        dest.writeByte((byte) (mEnabled ? 1 : 0));
        dest.writeInt(mBitRate);
    }

    public static final Creator<AudioEncodePreference> CREATOR = new Creator<AudioEncodePreference>() {
        @Override
        public AudioEncodePreference createFromParcel( Parcel in ) {
            return new AudioEncodePreference(in);
        }

        @Override
        public AudioEncodePreference[] newArray( int size ) {
            return new AudioEncodePreference[size];
        }
    };

    /**
     * The inherited enabled flag and bit rate are read here too; EncodePreference's own fourcc is
     * not parcelled, so it arrives as null after a parcel round trip.
     */
    public AudioEncodePreference( Parcel in ) {

        mFourcc = in.readString();
        mChannels = in.readInt();
        mSampleRete = in.readInt();
        mEnabled = in.readByte() != 0;
        mBitRate = in.readInt();
    }

}
