package com.cydalin.jni.standin;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native editing library being mapped into the process: ProjectInfo looks for
 * libNLE5x.so in the process maps before the export screen drives an export (the Shadow* classes
 * here are that library).
 */
@Implements(className = "app.export.ProjectInfo")
public class ShadowProjectInfo {
    @Implementation
    public List<String> refreshSoPaths() {
        List<String> paths = new ArrayList<>();
        paths.add("/data/app/lib/libNLE5x.so");
        return paths;
    }
}
