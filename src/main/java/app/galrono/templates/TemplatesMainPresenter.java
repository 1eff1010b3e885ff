/*
 * Loads template data from the market API for the main template screen and builds its fixed
 * category tabs. Data is fetched on a new thread and delivered to TemplatesMainView on the main
 * thread; each tab pairs a localized name with the cid code that the list presenter's category
 * filter matches.
 */
package app.galrono.templates;

import io.reactivex.Observable;
import android.content.Context;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;
import com.belnebex.promovie.imovieaction.market.base.DataBean;

import app.base.EmptyObserver;
import app.dialog2.ToastUtils;
import app.market.api.MarketApi;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TemplatesMainPresenter extends BaseTemplatesMainPresenter {

    /**
     * On an exception or unsuccessful response only a network toast is shown, posted to the main
     * thread since this runs on the worker; unlike the list presenter, no error reaches the view.
     */
    public void loadMainTemplates(final Context context) {
        Observable.create((ObservableOnSubscribe<TemplatesMainBean>) emitter -> {
            retrofit2.Response<DataBean<TemplatesMainBean>> response = null;
            try {
                response = MarketApi.fetchTemplates().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response == null || !response.isSuccessful()) {
                AndroidSchedulers.mainThread().scheduleDirect(() ->
                        ToastUtils.showToast(context, context.getString(R.string.template_network_error)));
                return;
            }

            DataBean<TemplatesMainBean> bean = response.body();
            if (bean != null) {
                emitter.onNext(bean.getData());
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<TemplatesMainBean>() {
                    @Override
                    public void onNext(TemplatesMainBean massageBean) {
                        // A missing or empty res_list is dropped without any message.
                        if (massageBean.getRes_list() == null || massageBean.getRes_list().size() <= 0) {
                            return;
                        }
                        if (getView() != null) {
                            getView().showTemplatesMain(massageBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * names and cids are parallel by index, so index 1 pairs R.string.template_tiktok with cid "9"
     * and index 0 pairs the all label with "255", which matches every entry. A new tab needs an
     * entry at the same position in both lists, since the loop runs over names and indexes cids,
     * and its cid must parse as an int for the pager adapter and have a case in filterByCategory.
     */
    public List<TemplatesMainBean.CategoryListBean> buildCategories(Context context) {
        List<String> names = new ArrayList<>();
        names.add(context.getResources().getString(R.string.template_all));
        names.add(context.getResources().getString(R.string.template_tiktok));
        names.add(context.getResources().getString(R.string.template_instagram));
        names.add(context.getResources().getString(R.string.template_music));
        names.add(context.getResources().getString(R.string.template_vlog));
        names.add(context.getResources().getString(R.string.template_love));
        names.add(context.getResources().getString(R.string.template_event));

        List<String> cids = new ArrayList<>();
        cids.add("255");
        cids.add("9");
        cids.add("10");
        cids.add("7");
        cids.add("13");
        cids.add("11");
        cids.add("12");

        List<TemplatesMainBean.CategoryListBean> categoryListBeans = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            TemplatesMainBean.CategoryListBean bean = new TemplatesMainBean.CategoryListBean();
            bean.setName(names.get(i));
            bean.setCid(cids.get(i));

            categoryListBeans.add(bean);
        }
        return categoryListBeans;
    }
}
