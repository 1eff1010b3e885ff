/*
 * Describes one template stored on the device: an id, a template id and name, and the paths to its
 * folder, cover and preview video. It is a plain Serializable holder with public fields and
 * matching getters and setters, so it can be passed whole in an Intent or Bundle. Nothing here
 * checks that the paths exist or that the fields are set.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean;

import java.io.Serializable;

/**
 * A template that is on the device: its folder and the local copies of its cover and preview.
 */
public class TemplatesLocalBean implements Serializable {
    /**
     * Kept apart from templateId, and nothing in this class ties the two together.
     */
    public String id;
    public String coverPath;
    public String templatePath;
    public String previewVideo;
    public String templateId;
    public String templateName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getPreviewVideo() {
        return previewVideo;
    }

    public void setPreviewVideo(String previewVideo) {
        this.previewVideo = previewVideo;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
