/*
 * The callbacks a home presenter uses to push results to the screen. They cover navigation into
 * the editor, the loaded template config, projects, banner, local templates and promotions, and
 * prompts for storage, permissions and loading. Because it also extends BillingView, the home
 * screen must handle purchase results as well.
 */
package app.editor.main.ui.home.view;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesConfigBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesLocalBean;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.cydalin.mid.project.Project;

import java.util.ArrayList;
import java.util.List;

import app.editor.main.ui.template.BillingView;
import ui.base.BaseView;

/** The home screen as HomePresenter drives it (imovieprofreeActivity implements it). */
public interface HomeView extends BaseView, BillingView {
    void openProjectEditor(String projectPath);

    /**
     * Gets the path of a new project and a boolean flag, templateType, rather than a numeric type
     * code.
     */
    void openEditor(String newProjectPath, boolean templateType);

    void onTemplateConfigLoaded(TemplatesConfigBean bean);

    void onProjectsLoaded(ArrayList<Project> projects);

    void onBannerLoaded(TemplatesBannerBean bean);

    void onLocalTemplateLoaded(TemplatesLocalBean bean);

    /**
     * Gets the media list together with whether the flow came from a share, so the screen can
     * react to there being too little storage.
     */
    void onStorageInsufficient(ArrayList<MediaResourceInfo> mediaResourceInfoList, boolean isShare);

    void onPromotionLoaded(List<PromotionConfig> configList);

    /**
     * Asks the view to request permissions. The request code comes back with the permission
     * result.
     */
    void checkPermissions(String[] permissions, int requestCode);

    void showLoadingDialog(boolean isLoading);
}
