/*
 * Holds the editing canvas background (color, blur, base size, background image and mode) and
 * converts it to and from JSON. Both LiveData holders are made on demand. Color changes reach
 * observers only after getColorMutableLiveData has created its holder.
 */
package com.cydalin.mid.base;

import androidx.lifecycle.MutableLiveData;

import com.cydalin.mid.project.IDataSerializer;

import app.logging2.Logger;

import org.json.JSONObject;

public class EditorCanvas implements IEditorCanvas, ICopying<EditorCanvas>, IDataSerializer {
    public static String TAG = "EditorCanvas";
    public int mColor = 0;
    public float mBlur = 0; //模糊
    public Size mSize;      //基准分辨率
    public MutableLiveData<Integer> mColorMutableLiveData;
    public MutableLiveData<Size> mSizeMutableLiveData;
    public String backgroundImg = null;
    public int mode = -1;

    public EditorCanvas(Size size) {
        mSize = size;
    }



    @Override
    public void setBackgroundColor(int color) {
        // LiveData.setValue must be called on the main thread, so this setter carries that rule
        // once the color LiveData exists.
        mColor = color;
        if (mColorMutableLiveData != null)
            mColorMutableLiveData.setValue(color);
    }

    @Override
    public int getBackgroundColor() {
        return mColor;
    }

    @Override
    public void setBlur(float blur) {
        mBlur = blur;
    }

    @Override
    public float getBlur() {
        return mBlur;
    }

    @Override
    public void setBackgroundImg(String uri) {
        backgroundImg = uri;
    }

    @Override
    public String getBackgroundImg() {
        return backgroundImg;
    }

    @Override
    public int setBackgroundMode(int mode) {
        this.mode = mode;
        return this.mode;
    }

    @Override
    public int getBackgroundMode() {
        return mode;
    }

    @Override
    public void setSize(Size size) {
        mSize = size;
    }

    @Override
    public Size getSize() {
        return mSize;
    }

    @Override
    public EditorCanvas copy() {
        return new EditorCanvas(this);
    }

    /**
     * Copies the size via copy() along with the plain values, but not the LiveData holders, so the
     * copy starts with no observers. The source must have a non-null size.
     */
    public EditorCanvas(EditorCanvas canvas){
        this.mSize = canvas.getSize().copy();
        this.mColor = canvas.mColor;
        this.mBlur = canvas.mBlur;
        this.mode = canvas.mode;
        this.backgroundImg = canvas.backgroundImg;
    }

    public MutableLiveData<Integer> getColorMutableLiveData() {
        if (mColorMutableLiveData == null)
            mColorMutableLiveData = new MutableLiveData<>();
        return mColorMutableLiveData;
    }

    public MutableLiveData<Size> getSizeMutableLiveData() {
        if (mSizeMutableLiveData == null)
            mSizeMutableLiveData = new MutableLiveData<>();
        return mSizeMutableLiveData;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject data = new JSONObject();
        // A failing put is logged and the partly filled object is returned. org.json drops a key
        // whose value is null, so a null backgroundImg is left out.
        try {
            data.put("mColor",mColor);
            data.put("mBlur",mBlur);
            data.put("mSize",mSize.toSerializer());
            data.put("mode",mode);
            data.put("backgroundImg",backgroundImg);
        } catch (Exception e) {
            Logger.error(TAG,e.toString());
        }

        return data;
    }

    @Override
    public void deSerializer(JSONObject data) {
        // Missing keys fall back to 0 for mColor, mBlur and mode, not the -1 that mode starts
        // with, and to an empty string for backgroundImg. The size is updated in place on the
        // existing mSize.
        if (data == null)return;
        mColor = data.optInt("mColor");
        mBlur = (float) data.optDouble("mBlur", 0);
        mSize.deSerializer(data.optJSONObject("mSize"));
        mode = data.optInt("mode");
        backgroundImg = data.optString("backgroundImg");
    }

    @Override
    public String toString() {
        return "EditorCanvas{" +
                "mColor=" + mColor +
                ", mBlur=" + mBlur +
                ", mSize=" + mSize +
                ", mode=" + mode +
                ", backgroundImg=" + backgroundImg +
                '}';
    }
}
