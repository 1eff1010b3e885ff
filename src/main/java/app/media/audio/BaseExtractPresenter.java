/*
 * Abstract presenter base bound to ExtractView, adding no behavior of its own.
 */
package app.media.audio;

import ui.base.BasePresenter;

public abstract class BaseExtractPresenter extends BasePresenter<ExtractView> {
}
