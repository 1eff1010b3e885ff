/*
 * Presenter with no members of its own, created by CallaVioFragment.
 */
package app.callavio.adapter;

import ui.base.BasePresenter;

public class ExtractAudioPresenter extends BasePresenter {
}
