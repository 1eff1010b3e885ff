/*
 * Empty view contract for the export confirmation screen; adds nothing to BaseView.
 */
package app.export;

import ui.base.BaseView;

public interface ExportConfirmEvents extends BaseView {
}
