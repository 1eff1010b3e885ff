/*
 * Abstract presenter base typed to ExportConfirmEvents; declares no behaviour of its own.
 */
package app.export;

import ui.base.BasePresenter;

public abstract class ExportConfirmViewModelBase extends BasePresenter<ExportConfirmEvents> {
}
