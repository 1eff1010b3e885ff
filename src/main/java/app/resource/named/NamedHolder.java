/*
 * Task summary exposing the NamedResource items it groups as a list.
 */
package app.resource.named;

import app.download.model.TaskSummary;

import java.util.List;

/**
 * 资源分组
 */
public interface NamedHolder extends TaskSummary {
    List<? extends NamedResource> getItems();
}
