package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import ui.base.BasePresenter;

/**
 * Presenter of the picture-in-picture colour and sample page; it only holds the attached view.
 */
public class ShowPipPresenter extends BasePresenter<ShowPipView> {
}
