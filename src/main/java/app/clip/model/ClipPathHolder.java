/*
 * Wraps one clip path string in a public, mutable holder object.
 */
package app.clip.model;

/**
 * 裁剪路径
 */
public class ClipPathHolder {

    public String mClipPath;

    public ClipPathHolder(String clipPath) {
        mClipPath = clipPath;
    }
}
