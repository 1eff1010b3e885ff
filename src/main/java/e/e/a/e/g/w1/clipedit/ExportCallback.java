/*
 * Reports export outcomes: not enough storage, or the chosen output path together with the project
 * id.
 */
package e.e.a.e.g.w1.clipedit;

import ui.base.BaseView;

public interface ExportCallback extends BaseView {

    void onNotEnoughSpace();

    void onExportFinished(String exportPath, String proId);
}
