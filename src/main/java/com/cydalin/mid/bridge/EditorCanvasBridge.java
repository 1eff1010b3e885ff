/*
 * Implements the canvas interface by keeping background colour, mode, image and size in its own
 * fields, and reads blur from the canvas set by bridge. Only the background colour and the size
 * are pushed to the native root composite set by setRoot. setSize uses the root without a null
 * check, so setRoot must be called before setSize.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeClip;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.mid.base.IEditorCanvas;
import com.cydalin.mid.base.Size;

import java.util.List;

/**
 * Canvas 与 NativeClipComposite 间的桥接类
 */
public class EditorCanvasBridge implements IEditorCanvas {
    public static final String TAG = "EditorCanvasBridge";

    public Size mSize;
    public int mBackgroundColor;
    public int mBackgroundMode;
    public String mBackgroundImage;
    public IEditorCanvas mCanvas;
    public NativeClipComposite mRoot;
    public List<NativeClip> mNativeClips;

    public void bridge(IEditorCanvas canvas) {
        this.mCanvas = canvas;
    }

    public void setRoot(NativeClipComposite root) {
        this.mRoot = root;
    }

    public void init() {}

    @Override
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    @Override
    public String getBackgroundImg() {
        return mBackgroundImage;
    }

    @Override
    public int getBackgroundMode() {
        return mBackgroundMode;
    }

    @Override
    public float getBlur() {
        // Needs bridge() to have been called first, because mCanvas is read without a null check.
        return mCanvas.getBlur();
    }

    @Override
    public Size getSize() {
        return mSize;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        // The colour is stored even when no root is set yet, and it reaches the native side only
        // if a root exists at this moment.
        if (null != this.mRoot) {
            this.mRoot.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundImg(String imagePath) {
        mBackgroundImage = imagePath;
    }

    @Override
    public int setBackgroundMode(int mode) {
        mBackgroundMode = mode;
        // Returns the mode exactly as given, with no validation and no native update.
        return mode;
    }

    @Override
    public void setBlur(float blur) {

    }

    @Override
    public void setSize(Size size) {
        mSize = size;
        this.mRoot.setProjectSize(mSize.mWidth, mSize.mHeight);
    }
}
