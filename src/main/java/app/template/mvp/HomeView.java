/*
 * Display callbacks that a home presenter drives, one for each kind of loaded content: template
 * banners and local templates, billing results, status and error text, picked media, projects and
 * promotions. The interface fixes only the signatures. Whether null or empty arguments are
 * accepted is up to each implementing screen. Purchase and SkuDetails come from the Play Billing
 * library.
 */
package app.template.mvp;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesLocalBean;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.cydalin.mid.project.Project;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import ui.base.BaseView;

public interface HomeView extends BaseView {

    void showBanner(TemplatesBannerBean templatesBannerBean);

    void showLocalTemplates(TemplatesLocalBean templatesLocalBean);

    void showClip(SkuDetails details, int index);

    void showStatus(String status, boolean isFinished);

    void showMediaList(ArrayList<MediaResourceInfo> mediaList, boolean createdProject);

    void showImages(String[] imagePaths, int videoCount);

    void setEmptyState(boolean state);

    void showCategories(List<Purchase> categories);

    void showTags(List<Purchase> tags);

    void showError(String error);

    void showProjects(ArrayList<Project> projects);

    void showPromotions(List<PromotionConfig> promotionConfigList);

}
