package modules.editor.app.config;

import app.config.StorageDirs;

/** Editor constants. */
public class AppConstants {
    /** Source of the transition put on every seam of a new collage: the bundled fade, where it installs. */
    public static final String DEFAULT_TRANSITION_PATH = StorageDirs.resourcesDir() + "/transitions/Basic/fade/Data";
}
