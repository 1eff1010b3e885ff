/*
 * Carries the single url of a survey OpenBrowser request, read back through getUrl.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean;

import java.io.Serializable;

/**
 * Params of the survey page's OpenBrowser request.
 */
public class NpsUrl implements Serializable {
    public String url;

    public String getUrl() {
        return url;
    }
}
