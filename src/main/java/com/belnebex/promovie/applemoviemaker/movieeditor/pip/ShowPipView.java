package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import ui.base.BaseView;

/**
 * View of the picture-in-picture colour and sample page (ShowPipOtherFragment).
 */
public interface ShowPipView extends BaseView {
}
