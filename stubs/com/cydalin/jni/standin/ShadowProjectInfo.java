package com.cydalin.jni.standin;

import app.export.ProjectInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native editing library being mapped into the process: the export screen checks
 * /proc/<pid>/maps for libNLE5x.so, whose methods here are the Shadow* classes (see NleStore).
 */
@Implements(ProjectInfo.class)
public class ShadowProjectInfo {
    @Implementation
    public boolean isNleLoaded() {
        return true;
    }
}
