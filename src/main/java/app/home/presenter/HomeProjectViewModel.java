/*
 * Holds the home screen's observable state in an AndroidX ViewModel, so the values outlive
 * configuration changes. Five holders are created lazily by their getters on first request. The
 * tab flag, template id and banner-refresh holders are created with the instance, and their
 * getters just return them. A screen that posts a value and a screen that observes it must use the
 * same ViewModel instance and the same getter, since each holder exists once per instance.
 */
package app.home.presenter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesLocalBean;
import com.cydalin.mid.project.Project;

import java.util.ArrayList;
import java.util.List;

public class HomeProjectViewModel extends ViewModel {

    /**
     * Each of these five fields stays null until its getter runs, so reading a field directly can
     * yield null; go through the getter instead.
     */
    public MutableLiveData<ArrayList<Project>> projects;
    public MutableLiveData<String> statusMessage;
    public MutableLiveData<List<TemplatesBannerBean.BannerConfigBean>> banners;
    public MutableLiveData<TemplatesLocalBean> localTemplates;
    public MutableLiveData<Boolean> loading;

    /**
     * The first call creates the holder, and later calls return that same object, so observers
     * attached earlier keep receiving updates.
     */
    public MutableLiveData<ArrayList<Project>> getProjects() {
        if (projects == null) {
            projects = new MutableLiveData<>();
        }
        return projects;
    }

    public MutableLiveData<String> getStatusMessage() {
        if (statusMessage == null) {
            statusMessage = new MutableLiveData<>();
        }
        return statusMessage;
    }

    public MutableLiveData<List<TemplatesBannerBean.BannerConfigBean>> getBanners() {
        if (banners == null) {
            banners = new MutableLiveData<>();
        }
        return banners;
    }

    public MutableLiveData<TemplatesLocalBean> getLocalTemplates() {
        if (localTemplates == null) {
            localTemplates = new MutableLiveData<>();
        }
        return localTemplates;
    }

    public MutableLiveData<Boolean> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
        }
        return loading;
    }

    // Selected home tab (true = projects) and a template id to open from a message.
    public MutableLiveData<Boolean> showProject = new MutableLiveData<>();
    public MutableLiveData<String> templateId = new MutableLiveData<>();

    public MutableLiveData<Boolean> getShowProject() {
        return showProject;
    }

    public MutableLiveData<String> getTemplateId() {
        return templateId;
    }

    /** Posted when the template strip must redraw its banners (e.g. the VIP state changed). */
    public MutableLiveData<Boolean> bannerUpdate = new MutableLiveData<>();

    public MutableLiveData<Boolean> getBannerUpdate() {
        return bannerUpdate;
    }
}
