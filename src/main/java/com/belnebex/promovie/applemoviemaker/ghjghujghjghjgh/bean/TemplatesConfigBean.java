/*
 * Carries two lists of template ids, a whitelist and a blacklist, as plain public fields; a list
 * that was never set stays null.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The template filter configuration: template ids to show only, or to hide.
 */
public class TemplatesConfigBean implements Serializable {
    public List<String> whitelist;
    public List<String> blacklist;
}
