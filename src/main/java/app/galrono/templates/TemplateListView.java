/*
 * Callbacks the list presenter drives: raw template data, a load failure, and the filtered cover,
 * lock mode, name and id lists.
 */
package app.galrono.templates;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;

import ui.base.BaseView;

import java.util.List;

public interface TemplateListView extends BaseView {

    void showMainBean(TemplatesMainBean templatesMainBean);
    void showLoadError();
    void showCategoryLists(List<String> coverList, List<String> lockModeList, List<String> nameList, List<String> ids);
}
