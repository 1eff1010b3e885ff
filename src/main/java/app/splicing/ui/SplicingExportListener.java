/*
 * Callbacks the export presenter uses to report low storage or a ready export path.
 */
package app.splicing.ui;

import ui.base.BaseView;

public interface SplicingExportListener extends BaseView {

    void onNotEnoughSpace();

    void onExportSuccess(String path, String projectId);

}
