/*
 * Holds the timeline's layout sizes for thumbnails, handles, labels and the ruler. Each is chosen
 * when the class loads: a small value if TemplateConfig is enabled, otherwise 100.
 */
package app.editor.clip;

import app.pro.feature.TemplateConfig;

public class TimelineSizes {
    static public final int THUMB_HEIGHT = TemplateConfig.isEnabled() ? 50 : 100;
    static public final int THUMB_SPACING = TemplateConfig.isEnabled() ? 6 : 100;
    static public final int HANDLE_WIDTH = TemplateConfig.isEnabled() ? 10 : 100;
    static public final int HANDLE_PADDING = TemplateConfig.isEnabled() ? 15 : 100;
    /**
     * These three are assigned in the static block below; like the others, they stay fixed once
     * the class is loaded.
     */
    static public final int LABEL_SIZE;
    static public final int LABEL_PADDING;
    static public final int RULER_HEIGHT;

    static {
        TemplateConfig.isEnabled();
        LABEL_SIZE = TemplateConfig.isEnabled() ? 10 : 100;
        LABEL_PADDING = TemplateConfig.isEnabled() ? 15 : 100;
        RULER_HEIGHT = TemplateConfig.isEnabled() ? 30 : 100;
    }
}
