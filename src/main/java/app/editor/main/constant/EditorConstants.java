/*
 * Holds one public mutable static path. Any code may overwrite it.
 */
package app.editor.main.constant;

/** Editor-wide values; home sets the default splice transition from the first internal motion transition. */
public class EditorConstants {
    public static String DEFAULT_SPLICING_TRANS_PATH = "";
}
