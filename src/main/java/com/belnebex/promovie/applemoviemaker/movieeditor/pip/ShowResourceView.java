package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import ui.base.BaseView;

/**
 * View of the picture-in-picture media grid (ShowPipResourceFragment); its presenter calls nothing on it.
 */
public interface ShowResourceView extends BaseView {
}
