/*
 * An interface without defaults: implementers supply both the redraw and the image change.
 */
package lib.app.main.editor.edit.media;

/** The template editor's media side: redraws the preview and takes a new image (e.g. a custom logo). */
public interface MediaEditor {
    void refresh();

    void setImagePath(String path);
}
