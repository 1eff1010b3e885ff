/*
 * Holds the platform and version strings used to answer the survey page's GetVersionInfo request;
 * both are set once by the constructor.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean;

import java.io.Serializable;

/**
 * Result of the survey page's GetVersionInfo request.
 */
public class VersionInfo implements Serializable {
    public String platform;
    public String version;

    public VersionInfo(String platform, String version) {
        this.platform = platform;
        this.version = version;
    }
}
