/*
 * Holds the encoding settings shared by the audio and video preferences: an enabled flag, an
 * encoded bit rate and a codec type tag.
 */
package com.cydalin.mid.export;

public  class EncodePreference {
    /*
    是否开启
 */
    public boolean mEnabled;

    /*
        编码后的码率
     */
    public int mBitRate;

    /*
        编码器类型
     */
    public String mFourCC;

    public boolean ismEnabled() {
        return mEnabled;
    }

    public void setmEnabled( boolean mEnabled ) {
        this.mEnabled = mEnabled;
    }
}
