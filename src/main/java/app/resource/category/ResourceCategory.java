/*
 * Task summary that also exposes the ResourceEntry items it groups.
 */
package app.resource.category;

import app.download.model.TaskSummary;

import java.util.List;

/**
 * 资源分类
 */
public interface ResourceCategory extends TaskSummary {
    List<? extends ResourceEntry> getItems();
}
