package app.galrono.templates;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesConfigBean;

import ui.base.BaseView;

/**
 * Receives the parsed template config from TemplateConfigPresenter.
 */
public interface TemplateConfigView extends BaseView {

    void showConfig(TemplatesConfigBean templatesConfig);
}
