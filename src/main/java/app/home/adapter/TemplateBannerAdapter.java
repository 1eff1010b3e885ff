/*
 * Drives a banner strip: position 0 is a head row, and later positions show banner images that
 * come from bundled drawables or from cached banner URLs resolved off the main thread. The adapter
 * also keeps nine lists of template fields, built from the cached templates JSON and local
 * resources. openTemplateDetail sends those lists in one bundle, together with a position resolved
 * from a banner's jump URL, to TemplatesiMovieActivity. Row taps go through a double-click guard
 * to the listener. A gift icon on position 1 can open a free-trial dialog. A VIP status event
 * rebinds position 1, and each holder's request token discards banner URL lookups that finish
 * after the holder was rebound.
 */
package app.home.adapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.dfgdfgdf.TemplatesiMovieActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.EmptyObserver;
import app.editor.filter.RoundedBitmapTransformation;
import app.dialog.FreeTrialDialog;
import app.util.ClickUtils;
import app.util2.FileUtils;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.config.StorageDirs;
import app.templates.util.TemplateManager;
import app.billing.PurchaseUtils;
import app.pro.feature.TemplateConfig;
import app.logging2.Logger;


import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * When this is null or has exactly one entry, initData replaces it with configs built from the
     * local banner config.
     */
    public List<TemplatesBannerBean.BannerConfigBean> banners;
    /**
     * This list and the eight below it are rebuilt together by loadTemplateLists from the same
     * mainBean and resList. They are sent as a set to the detail screen, with one position used as
     * the index into all of them.
     */
    public List<String> previewVideoMd5s;
    public List<String> downloadUrls;
    public List<String> downloadUrlMd5s;
    public List<String> previewVideos;
    public List<String> ids;
    public List<String> covers;
    public List<String> videoCounts;
    public List<String> videoTimes;
    public List<String> lockModes;
    /**
     * Maps a template id, parsed as an integer, to its description. Entries from localDescriptions
     * are merged in before each lookup and before the detail screen opens.
     */
    public Map<Integer, String> descriptions;
    public Map<Integer, String> localDescriptions;
    public List<TemplatesMainBean.ResListBean> resList;
    public TemplatesMainBean mainBean;

    public TemplateClickListener listener;
    /**
     * Holds the last index into ids found by resolvePosition. When a res id is not found in ids,
     * the previous value is returned again.
     */
    public int position = 0;
    public static final String TAG = "m";
    /**
     * Set by openSelectedTemplate and read by resolvePosition when the position is 11.
     */
    public String selectedResId;

    public TemplateBannerAdapter(Context context, List<TemplatesBannerBean.BannerConfigBean> banners) {
        this.context = context;
        this.banners = banners;
        initData();
        // The context must be a LifecycleOwner because of this cast, and the observer follows its
        // lifecycle. Only position 1 can show the gift icon, and that icon needs the app not to be
        // purchased, so becoming VIP rebinds just that item.
        LiveEventBus.get("vip_status_changed", Boolean.class).observe((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVip) {
                if (isVip != null && isVip) {
                    notifyItemChanged(1);
                }
            }
        });
    }

    /**
     * Reads templates.json from the templates cache directory. It sets localDescriptions from the
     * raw text before parsing, so that happens even if Gson then throws. It returns null when the
     * file is missing or the JSON is malformed.
     */
    public final TemplatesMainBean loadCachedTemplates() {
        String templatesJsonPath = StorageDirs.templatesCacheDir() + File.separator + "templates.json";
        File templatesJsonFile = new File(templatesJsonPath);
        if (templatesJsonFile.exists()) {
            String json = FileUtils.readFileToString(templatesJsonFile);
            localDescriptions = TemplateManager.parseLangMap(json);
            Gson gson = new Gson();
            try {
                return gson.fromJson(json, TemplatesMainBean.class);
            } catch (JsonSyntaxException ignored) {
            }
        }
        return null;
    }

    /**
     * Every list starts empty. The lists are filled only when at least one of resList or the
     * cached mainBean is present, and otherwise they stay empty.
     */
    public final void initData() {
        covers = new ArrayList<>();
        previewVideos = new ArrayList<>();
        previewVideoMd5s = new ArrayList<>();
        ids = new ArrayList<>();
        videoCounts = new ArrayList<>();
        videoTimes = new ArrayList<>();
        downloadUrls = new ArrayList<>();
        downloadUrlMd5s = new ArrayList<>();
        lockModes = new ArrayList<>();
        localDescriptions = new HashMap<>();
        descriptions = new HashMap<>();
        resList = TemplateManager.loadLocalResList();
        descriptions = TemplateManager.loadLocalLang();
        if (banners == null || banners.size() == 1) {
            banners = TemplateManager.buildBannerConfigs(TemplateManager.loadBannerConfig());
        }
        mainBean = loadCachedTemplates();
        if (resList != null || mainBean != null) {
            loadTemplateLists();
        }
    }

    public void setListener(TemplateClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 1 is the head row, which getItemViewType gives only to position 0.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_head, parent, false);
            viewHolder = new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_temp_view, parent, false);
            viewHolder = new TemplateViewHolder(view);
        }
        return viewHolder;
    }

    public final void loadTemplateLists() {
        // Each list comes from the same extractor with a different field selector, so all nine
        // reflect the same mainBean and resList.
        covers = TemplateManager.extractField(255, mainBean, resList, 21);
        previewVideos = TemplateManager.extractField(255, mainBean, resList, 22);
        previewVideoMd5s = TemplateManager.extractField(255, mainBean, resList, 27);
        ids = TemplateManager.extractField(255, mainBean, resList, 23);
        videoCounts = TemplateManager.extractField(255, mainBean, resList, 24);
        videoTimes = TemplateManager.extractField(255, mainBean, resList, 25);
        downloadUrls = TemplateManager.extractField(255, mainBean, resList, 26);
        downloadUrlMd5s = TemplateManager.extractField(255, mainBean, resList, 28);
        lockModes = TemplateManager.extractField(255, mainBean, resList, 29);
    }

    /**
     * If a default template was exported successfully, this logs two tracking events and shows
     * FreeTrialDialog, which requires the context to be an AppCompatActivity. Otherwise it acts as
     * a normal item tap.
     */
    public final void handleFreeGift(final int position) {
        boolean hasExportSuccessTemplate = PrefsUtils.getBoolean("has_export_default_template_success", false);
        if (hasExportSuccessTemplate) {
            TrackEventUtils.trackEvent("page_flow", "first_active", "first_free_gift");
            TrackEventUtils.trackEvent("first_active_free_gift", "free_gift", "0");
            FreeTrialDialog dialog = new FreeTrialDialog();
            dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), TemplateBannerAdapter.class.getName());
        } else {
            dispatchItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int adapterPosition = position;
        // Corner radius used for the rounded-corner transform on every banner image.
        int radius = ScreenUtils.dpToPx(holder.itemView.getContext(), 8);
        // Set for both holder types, so the head row's taps also go through the double-click guard
        // to the listener.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(adapterPosition));
        if (holder instanceof TemplateViewHolder) {
            final TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
            // Each bind replaces the holder's request token, so a lookup from an earlier bind is ignored.
            final Object request = new Object();
            viewHolder.coverRequest = request;
            // The gift shows only on position 1, and only when the free gift feature is on, the
            // app is not purchased, and the "template_study_get_free" flag is unset.
            boolean enable = adapterPosition == 1 && TemplateConfig.isFreeGiftEnabled() && !PurchaseUtils.isPurchasedApp() && !PrefsUtils.getBoolean("template_study_get_free", false);
            if (enable) {
                viewHolder.giftImage.setVisibility(View.VISIBLE);
                viewHolder.giftImage.setOnClickListener(v -> handleFreeGift(adapterPosition));
            } else {
                viewHolder.giftImage.setVisibility(View.GONE);
            }

            if (banners == null || banners.size() == 0) {
                // 图为空时加的默认图
                Glide.with(context).load(context.getDrawable(R.drawable.shape_template_default_pic)).transform(new CenterCrop(), new RoundedBitmapTransformation(radius)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.contentImage);
            } else {
                // With a single banner, the image comes from bundled drawables chosen by position
                // minus one. For example, position 3 gives index 2, which is template_banner_3.
                // Positions past 5 get the default shape.
                if (banners.size() == 1) {
                    if (adapterPosition == 1) {
                        TemplateManager.resolveCachedUrl(banners.get(0).getBanner_img());
                        Glide.with(context).load(getBannerDrawableRes(adapterPosition - 1)).transform(new CenterCrop(), new RoundedBitmapTransformation(radius)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.contentImage);
                    } else {
                        Glide.with(context).load(getBannerDrawableRes(adapterPosition - 1)).transform(new CenterCrop(), new RoundedBitmapTransformation(radius)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.contentImage);
                    }
                } else {
                    int finalAdapterPosition = adapterPosition;
                    // With several banners, the cached URL is resolved on the io scheduler.
                    // Positions past the last banner fall back to the first one. For example, with
                    // 3 banners and a non-null resList, getItemCount gives 6, so positions 4 and 5
                    // (indexes 3 and 4) both show banner 0.
                    Observable.create((ObservableOnSubscribe) emitter -> {
                        if (finalAdapterPosition - 1 < banners.size()) {
                            emitter.onNext(TemplateManager.resolveCachedUrl(banners.get(finalAdapterPosition - 1).getBanner_img()));
                        } else {
                            emitter.onNext(TemplateManager.resolveCachedUrl(banners.get(0).getBanner_img()));
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<String>() {
                        @Override
                        public void onNext(String url) {
                            Logger.debug(TAG, "url===" + url);
                            // A lookup from an earlier bind of this holder is dropped. The callback may
                            // also arrive after the activity is gone, and Glide refuses to start a
                            // load for a destroyed Activity.
                            if (viewHolder.coverRequest != request || context instanceof Activity && ((Activity) context).isDestroyed()) {
                                return;
                            }
                            Glide.with(context).asBitmap().load(url).dontAnimate().transform(new CenterCrop(), new RoundedBitmapTransformation(radius)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into((viewHolder).contentImage);
                        }
                    });
                }
            }
        }
    }

    public final void dispatchItemClick(int position) {
        // Taps that ClickUtils treats as a fast double click are dropped before the listener is
        // called.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // For example: null banners give 6; 3 banners with resList loaded give 6 (the head plus 5
        // rows); 3 banners with a null resList give 4; 7 banners give 8.
        if (banners == null || (banners.size() < 5 && resList != null)) {
            return 6;
        } else {
            return banners.size() + 1;
        }
    }

    /**
     * Holder for the head row at position 0. Apart from the row click listener, it gets no
     * binding.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
            RelativeLayout bannerView = itemView.findViewById(R.id.rl_content);
        }
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView contentImage;
        public ImageView giftImage;
        /**
         * Replaced with a new object on each bind. A URL lookup whose token no longer matches
         * belongs to an earlier bind and is ignored.
         */
        public Object coverRequest;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.iv_content);
            giftImage = itemView.findViewById(R.id.iv_gift);
        }
    }

    /** Template ids already reported as exposed, with their names. */
    public HashMap<String, String> exposureMap = new HashMap<>();

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getExposureMap() {
        return exposureMap;
    }

    public interface TemplateClickListener {
        void onItemClick(int position);
    }

    // position 11 stands for the template chosen through openSelectedTemplate
    public final int resolvePosition(int position) {
        // Results: null banners give 0; a single banner returns the position unchanged; an
        // out-of-range index, a "local" URL, or a URL missing either marker gives 0. For example,
        // a jump URL ending "res_id=123&cid=4" gives resId "123": start is just past the 7
        // characters of "res_id=", and end is at "&cid=". If "123" is at index 5 of ids, the
        // result is 5.
        if (banners == null) {
            return 0;
        }
        if (banners.size() == 1) {
            return position;
        }
        String resId;
        if (position == 11) {
            resId = selectedResId;
        } else {
            if (position >= banners.size()) {
                return 0;
            }
            String jumpUrl = banners.get(position).getJump_url();
            if ("local".equals(jumpUrl) || !isValidBannerUrl(jumpUrl)) {
                return 0;
            }
            int start = jumpUrl.lastIndexOf("res_id=") + 7;
            int end = jumpUrl.lastIndexOf("&cid=");
            resId = jumpUrl.substring(start, end);
        }
        if (ids.contains(resId)) {
            this.position = ids.indexOf(resId);
        }
        Logger.debug(TAG, "resId==" + resId + "|||initPosition===" + this.position);
        return this.position;
    }

    /**
     * Called with a banner's jump URL despite the parameter name. Both markers must be present for
     * resolvePosition to cut out the res id.
     */
    public final boolean isValidBannerUrl(String bannerImg) {
        return bannerImg.contains("res_id=") && bannerImg.contains("&cid=");
    }

    /**
     * Returns null when ids is empty or when the resolved index falls outside it.
     */
    public String getResIdAt(int position) {
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        position = resolvePosition(position);
        if (position < ids.size() && position >= 0) {
            return ids.get(position);
        }
        return null;
    }

    /**
     * Merges localDescriptions into descriptions first, which changes descriptions itself. Any
     * exception, such as a non-numeric id or an index out of range, is caught and gives null.
     */
    public String getDescriptionAt(int position) {
        try {
            if (localDescriptions != null) {
                if (descriptions != null) {
                    descriptions.putAll(localDescriptions);
                } else
                    descriptions = localDescriptions;

            }
            return descriptions.get(Integer.parseInt(ids.get(resolvePosition(position))));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When mainBean is missing, the cached JSON is read on the io scheduler. The emitter sends
     * either onNext or onComplete, never both, so the lists are rebuilt and the detail screen is
     * opened exactly once on the main thread. In the onComplete case, the lists are rebuilt from
     * resList alone.
     */
    public void loadThenOpenTemplate(final int selectedPosition) {
        if (mainBean == null) {
            Observable.create((ObservableOnSubscribe) emitter -> {
                TemplatesMainBean bean = loadCachedTemplates();
                if (bean == null) {
                    emitter.onComplete();
                } else {
                    emitter.onNext(bean);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<TemplatesMainBean>() {
                @Override
                public void onNext(TemplatesMainBean bean) {
                    mainBean = bean;
                    TemplateBannerAdapter.this.loadTemplateLists();
                    openTemplateDetail(selectedPosition);
                }

                @Override
                public void onComplete() {
                    TemplateBannerAdapter.this.loadTemplateLists();
                    openTemplateDetail(selectedPosition);
                }
            });
        } else {
            openTemplateDetail(selectedPosition);
        }
    }

    public void openSelectedTemplate(String resId) {
        selectedResId = resId;
        // 11 is the position that resolvePosition maps to selectedResId.
        openTemplateDetail(11);
    }

    public void openTemplateDetail(int position) {
        if (localDescriptions != null) {
            if (descriptions != null) {
                descriptions.putAll(localDescriptions);
            } else
                descriptions = localDescriptions;
        }
        // Reloads everything when the covers look stale: one cover or fewer, one banner or fewer,
        // or a first cover that differs from the first banner image. The size check on covers
        // comes first, so covers.get(0) is only reached when the list has at least two entries.
        if (covers.size() <= 1 || banners == null || banners.size() <= 1 || !TextUtils.equals(covers.get(0), banners.get(0).getBanner_img())) {
            initData();
        }
        // Resolved after any reload so that the index refers to the current ids.
        this.position = resolvePosition(position);
        try {
            // A failure while building the tracking label, such as a non-numeric id or a bad
            // index, is swallowed so the screen still opens.
            TrackEventUtils.trackEvent("page_flow", "banner_tap", ids.get(this.position) + "-" + descriptions.get(Integer.parseInt(ids.get(this.position))));
        } catch (Exception ignored) {
        }

        Intent intent = new Intent(context, TemplatesiMovieActivity.class);
        Bundle bundle = new Bundle();
        // Each list goes under its own key, and "position" is the index into those lists.
        bundle.putSerializable("list_covers", (Serializable) covers);
        bundle.putSerializable("list_preview_video", (Serializable) previewVideos);
        bundle.putSerializable("list_preview_video_md5", (Serializable) previewVideoMd5s);
        bundle.putSerializable("list_ids", (Serializable) ids);
        bundle.putSerializable("list_video_count", (Serializable) videoCounts);
        bundle.putSerializable("list_video_times", (Serializable) videoTimes);
        bundle.putSerializable("list_download_urls", (Serializable) downloadUrls);
        bundle.putSerializable("list_download_url_md5", (Serializable) downloadUrlMd5s);
        bundle.putSerializable("list_lock_mode", (Serializable) lockModes);
        bundle.putSerializable("list_des", (Serializable) descriptions);
        bundle.putInt("position", this.position);
        bundle.putString("from", "home_activity");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public final int getBannerDrawableRes(int position) {
        // Positions 0 to 4 map to the five bundled banner images, and any other position maps to
        // the default shape.
        switch (position) {
            case 0:
                return R.drawable.template_banner_1;
            case 1:
                return R.drawable.template_banner_2;
            case 2:
                return R.drawable.template_banner_3;
            case 3:
                return R.drawable.template_banner_4;
            case 4:
                return R.drawable.template_banner_5;
            default:
                return R.drawable.shape_template_default_pic;
        }
    }
}
