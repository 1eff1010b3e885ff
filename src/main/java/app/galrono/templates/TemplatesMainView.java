/*
 * Callback through which the main presenter hands loaded template data to the screen.
 */
package app.galrono.templates;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;

import ui.base.BaseView;

public interface TemplatesMainView extends BaseView {

    void showTemplatesMain(TemplatesMainBean templatesMainBean);

}
