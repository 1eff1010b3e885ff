package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import ui.base.BasePresenter;

/**
 * Presenter of the picture-in-picture media grid; it only holds the attached view.
 */
public class ShowResourcePresenter extends BasePresenter<ShowResourceView> {
}
