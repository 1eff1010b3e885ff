package modules.editor.app.config;

/** Editor constants. */
public class AppConstants {
    /** Source of the transition put on every seam of a new collage (the bundled fade). */
    public static final String DEFAULT_TRANSITION_PATH = "transitions/fade";
}
