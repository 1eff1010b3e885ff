/*
 * Immutable wrapper around one int; no range check is made on it.
 */
package com.cydalin.mid.project;

/** Video quality chosen when a project is created (Project keeps it as its int option). */
public class VideoQualityOption {
    public final int mOption;

    public VideoQualityOption(int option) {
        mOption = option;
    }
}
