/*
 * Holds the forward clip path in one public field. The constructor sets it without checking for
 * null.
 */
package app.editor.reverse;

/**
 * Saved (as JSON, per reversed file) when a clip is swapped for its reversed copy: the path of
 * the forward source, so the reverse can be undone.
 */
public class ReverseInfo {
    public String mClipPath;

    public ReverseInfo(String clipPath) {
        this.mClipPath = clipPath;
    }
}
