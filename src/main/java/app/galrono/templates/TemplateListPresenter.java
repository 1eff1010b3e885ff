/*
 * Turns template entries into parallel per-field string lists filtered by category, loads template
 * data from the market API and pushes results to the attached TemplateListView. filterByCategory
 * rebuilds every list field on each call and returns one chosen by a list-type code, so fields
 * such as ids reflect the latest call. Entries from setResList come ahead of the legacy entries
 * passed in. populateLists filters on a new thread and reads the fields back on the main thread.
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
import app.templates.util.TemplateManager;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateListPresenter extends BaseTemplateListPresenter {

    /**
     * Primary entries from setResList; when a banner or main config exists only the first is used,
     * so the list must then be non-empty.
     */
    public List<TemplatesMainBean.ResListBean> resList;
    /**
     * Filled by populateLists on its worker thread and read in its main-thread callback.
     */
    public List<String> coverList;
    public List<String> lockModeList;
    public List<String> nameList;
    /**
     * Reassigned by every filterByCategory call, so it holds the ids of the latest filter.
     */
    public List<String> ids;

    public void setResList(List<TemplatesMainBean.ResListBean> resList) {
        this.resList = resList;
    }

    /**
     * Parallel lists filled by addResItem, one element per matching entry in filteredRes order;
     * all are replaced on each filterByCategory call.
     */
    public List<String> names;
    public List<String> covers;
    public List<String> previewUrls;
    public List<String> previewMd5s;
    public List<String> clipCounts;
    public List<String> clipDurations;
    public List<String> downloadUrls;
    public List<String> md5s;
    public List<String> lockModes;

    public List<TemplatesMainBean.ResListBean> filteredRes;

    /**
     * Builds filteredRes, runs each entry through the category match, then returns one list by
     * listType: 21 covers, 22 preview URLs, 23 ids, 24 clip counts, 25 clip durations, 26 download
     * URLs, 27 preview MD5s, 28 MD5s, 29 lock modes, 30 names; any other code returns null. For
     * example, category 9 with listType 21 returns the cover URLs of entries whose cid lists 9.
     */
    public List<String> filterByCategory(int category, TemplatesMainBean legacyRes, int listType) {
        names = new ArrayList<>();
        covers = new ArrayList<>();
        previewUrls = new ArrayList<>();
        previewMd5s = new ArrayList<>();
        ids = new ArrayList<>();
        clipCounts = new ArrayList<>();
        clipDurations = new ArrayList<>();
        downloadUrls = new ArrayList<>();
        md5s = new ArrayList<>();
        lockModes = new ArrayList<>();

        filteredRes = new ArrayList<>();
        filteredRes.clear();
        if (resList != null) {
            if (TemplateManager.hasBannerConfig() || TemplateManager.hasMainConfig()) {
                filteredRes.add(resList.get(0));
            } else {
                filteredRes.addAll(resList);
            }
        }
        // Legacy entries always follow the primary ones, so they come last in every returned list.
        if (legacyRes != null) {
            filteredRes.addAll(legacyRes.getRes_list());
        }

        for (TemplatesMainBean.ResListBean res: filteredRes) {
            // The cid is turned into a string and split on commas without trimming, so a piece
            // matches only on exact text: cid text "9, 10" yields "9" and " 10", and only 9 would
            // match.
            List<String> cid = Arrays.asList(String.valueOf(res.getCid()).split(","));

            // Category 255 takes every entry. Other categories match when the cid lists the
            // category number among its comma-separated numbers. For example, cid "9,10" matches
            // both 9 and 10, and cid "13" matches 13 but not 1 or 3. Unlisted categories match
            // nothing.
            switch (category) {
                case 255:
                    addResItem(res);
                    break;
                case 1:
                    if (cid.contains("1")) {
                        addResItem(res);
                    }
                    break;
                case 3:
                    if (cid.contains("3")) {
                        addResItem(res);
                    }
                    break;
                case 4:
                    if (cid.contains("4")) {
                        addResItem(res);
                    }
                    break;
                case 5:
                    if (cid.contains("5")) {
                        addResItem(res);
                    }
                    break;
                case 6:
                    if (cid.contains("6")) {
                        addResItem(res);
                    }
                    break;
                case 7:
                    if (cid.contains("7")) {
                        addResItem(res);
                    }
                    break;
                case 8:
                    if (cid.contains("8")) {
                        addResItem(res);
                    }
                    break;
                case 9:
                    if (cid.contains("9")) {
                        addResItem(res);
                    }
                    break;
                case 10:
                    if (cid.contains("10")) {
                        addResItem(res);
                    }
                    break;
                case 11:
                    if (cid.contains("11")) {
                        addResItem(res);
                    }
                    break;
                case 12:
                    if (cid.contains("12")) {
                        addResItem(res);
                    }
                    break;
                case 13:
                    if (cid.contains("13")) {
                        addResItem(res);
                    }
                    break;
            }
        }

        switch (listType) {
            case 21:
                return covers;
            case 22:
                return previewUrls;
            case 23:
                return ids;
            case 24:
                return clipCounts;
            case 25:
                return clipDurations;
            case 26:
                return downloadUrls;
            case 27:
                return previewMd5s;
            case 28:
                return md5s;
            case 29:
                return lockModes;
            case 30:
                return names;
            default:
                return null;
        }
    }

    /**
     * Appends one value from the entry to each list. The name is the entry's English map looked up
     * by its desc, added only when lang and that map exist, so names can be shorter than the other
     * lists and out of step by index. Cover and previews must be non-null. Lock mode is stored in
     * string form.
     */
    public final void addResItem(TemplatesMainBean.ResListBean res) {
        if (res.getLang() != null && res.getLang().getEnUS() != null) {
            names.add(res.getLang().getEnUS().get(res.getDesc()));
        }
        covers.add(res.getCover().getUrl());
        previewUrls.add(res.getPreviews().getUrl());
        ids.add(res.getId());
        clipCounts.add(res.getPreviews().getClip_count());
        clipDurations.add(res.getPreviews().getClip_duration());
        downloadUrls.add(res.getDownload_url());
        previewMd5s.add(res.getPreviews().getMd5());
        md5s.add(res.getMd5());
        lockModes.add(res.getLock_mode() + "");
    }

    /**
     * Fetches template data with a blocking market API call on a new thread. A thrown exception or
     * an unsuccessful response shows the load error and a network toast, posted to the main thread
     * because this code runs on the worker. A null body emits nothing.
     */
    public void loadTemplates(final Context context) {
        Observable.create((ObservableOnSubscribe<TemplatesMainBean>) emitter -> {
            retrofit2.Response<DataBean<TemplatesMainBean>> response = null;
            try {
                response = MarketApi.fetchTemplates().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response == null || !response.isSuccessful()) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    showLoadError();
                    ToastUtils.showToast(context, context.getString(R.string.template_network_error));
                });
                return;
            }

            DataBean<TemplatesMainBean> bean = response.body();
            if (bean != null) {
                // RxJava 2 forbids null items, so a null data field reaches onError as a
                // NullPointerException, which also shows the load error.
                emitter.onNext(bean.getData());
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<TemplatesMainBean>() {
                    @Override
                    public void onNext(TemplatesMainBean massageBean) {
                        // A null or empty res_list counts as a failed load, with the same error
                        // display and toast as a network error.
                        if (massageBean.getRes_list() == null || massageBean.getRes_list().size() <= 0) {
                            showLoadError();
                            ToastUtils.showToast(context, context.getString(R.string.template_network_error));
                            return;
                        }
                        if (getView() != null) {
                            getView().showMainBean(massageBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showLoadError();
                    }
                });
    }

    public final void showLoadError() {
        TemplateListView view = getView();
        if (view != null) {
            view.showLoadError();
        }
    }

    /**
     * Runs filterByCategory three times with the same type, keeping covers, lock modes and names,
     * then starts the cover download before telling the view. Each pass rebuilds all fields from
     * the same input, so the ids left by the last pass line up with the covers. For example, type
     * 9 yields data for entries whose cid lists 9.
     */
    public void populateLists(final TemplatesMainBean templatesMainBean, final int type) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            coverList = filterByCategory(type, templatesMainBean, 21);
            lockModeList = filterByCategory(type, templatesMainBean, 29);
            nameList = filterByCategory(type, templatesMainBean, 30);
            TemplateManager.downloadFiles(coverList, null);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (getView() != null) {
                            getView().showCategoryLists(coverList, lockModeList, nameList, ids);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Compares element by element with equals, in order; differing sizes or a null list on either
     * side, even both, give false. For example, [a, b] against [b, a] is false.
     */
    public <T extends Comparable<T>> boolean listsEqual(List<T> l1, List<T> l2) {
        if (l1 == null || l2 == null) {
            return false;
        }

        if (l1.size() != l2.size()) {
            return false;
        }

        for (int i = 0; i < l1.size(); i++) {
            if (!l1.get(i).equals(l2.get(i))) {
                return false;
            }
        }

        return true;
    }
}
