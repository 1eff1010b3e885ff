package app.editor.core.feature.edit.split;

/** Limits of media brought into one project. */
public class SplitEnabledListener {
    /** Most media taken from one share (SEND_MULTIPLE) or open intent. */
    public static final int MAX_IMPORT_COUNT = 50;
}
