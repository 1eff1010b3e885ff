/*
 * Task summary exposing the TrackResource items grouped under it.
 */
package app.resource.track;

import app.download.model.TaskSummary;

import java.util.List;

/**
 * 资源分组
 */
public interface TrackHolder extends TaskSummary {
    List<? extends TrackResource> getItems();
}
