/*
 * Shows two lists of media items on one screen, a color list and a sample list, each in its own
 * RecyclerView with its own MediaListAdapter. The user can pick, unpick, preview, trim or download
 * items. Both lists and the picked video and image counts come from observers on the
 * activity-scoped AddResourceViewModel. Every pick or unpick is passed to the hosting
 * AddiMovieActivity, and the index it returns is stored on the item. Before a pick, clicks check
 * per-type limits (only when isVip is 0) and a total-clip limit that stops isVip 0 but only shows
 * a toast for isVip 1. The observers write to lists and adapters created in initView, so those
 * must exist before any value is delivered.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.market.bean.MarketSampleBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.common.gson.GsonHelper;

import app.util2.FileUtils;
import app.util2.ColorUtils;
import app.toast.ToastUtils;
import ui.base.BaseFragment;
import app.entitlement.UserManager;
import app.entitlement.DownloadStateManager;
import app.pro.feature.TemplateConfig;
import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.download.model.TaskRecord;
import app.download.model.StickerResource;
import app.download.control.TaskStatus;
import app.download.control.TaskManager;
import app.base.AppContextProvider;
import android.os.AsyncTask;
import app.media.picker.MediaListAdapter;
import app.ui.tip.TipDialog;
import app.media.audio.AddResourceViewModel;
import app.media.audio.MediaLoader;
import app.movie.core.editor.resource.model.ShowResourcePresenter;
import app.movie.core.editor.resource.model.ShowResourceView;
import app.editor.clip.ClipEditManager;
import app.editor.timeline.listener.SplitEnabledListener;
import app.ui.progress.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.List;

public class ShowOtherFragment extends BaseFragment<ShowResourcePresenter> implements ShowResourceView {
    /**
     * Both values are copied from SplitEnabledListener when the class loads. Sample clicks compare
     * videoCount against maxVideoCount, and color clicks compare imageCount against maxImageCount.
     */
    public static final int maxVideoCount = SplitEnabledListener.maxVideoCount;
    public static final int maxImageCount = SplitEnabledListener.maxImageCount;

    /**
     * Holds the preview opened by the latest sample-list long press, so onPause can dismiss it.
     * Each sample long press replaces it.
     */
    public PreviewResourceDialog previewDialog;
    /**
     * Created on the first trim tap and reused afterwards. A tap that arrives while it is showing
     * is ignored.
     */
    public TrimVideoDialog trimDialog;
    public MediaListAdapter colorAdapter;
    /**
     * Created in setupColorList, then cleared and refilled in place by the color-list observer
     * before notifyDataSetChanged.
     */
    public List<MediaResourceInfo> colorList;
    public MediaListAdapter sampleAdapter;
    public List<MediaResourceInfo> sampleList;
    /**
     * Read from arguments before the adapters are built, because each adapter is constructed with
     * it. Value 3 sends clicks straight to the activity. Value 1 makes count changes re-bind
     * selectedPosition.
     */
    public int selectType;
    public Context context;
    public AddResourceViewModel viewModel;
    /**
     * videoCount and imageCount mirror getSelectedVideo and getSelectedIndex from the view model.
     * They are read only by the limit checks in the click handlers.
     */
    public int videoCount;
    public int imageCount;
    /**
     * Position of the last item picked in either list. The count observer re-binds this position
     * in both adapters when selectType is 1.
     */
    public int selectedPosition;
    public String templateId;
    public String templateName;
    /**
     * When true and ClipEditManager has a data source, that source's clip count minus one is added
     * to the total used for the clip limit.
     */
    public boolean fromEdit;

    /**
     * 色卡
     */
    public RecyclerView rv_resource_color;
    /**
     * 示例视频
     */
    public RecyclerView rv_resource_sample;

    /**
     * Puts all four values in the argument bundle. initView reads them back from there, which also
     * works after the system recreates the fragment.
     */
    public static ShowOtherFragment newInstance(int selectType, String templateId, String templateName, boolean fromEdit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_edit", fromEdit);
        bundle.putInt("select_type", selectType);
        bundle.putString("template_id", templateId);
        bundle.putString("template_name", templateName);
        ShowOtherFragment fragment = new ShowOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_other_show;
    }

    /**
     * The observers use this fragment as lifecycle owner, so their updates stop once it is
     * destroyed.
     */
    @Override
    public void initData() {
        //获取ActivityViewModel实例
        viewModel = new ViewModelProvider(requireActivity()).get(AddResourceViewModel.class);

        // Each emission replaces the whole color list. An empty emission leaves the list empty.
        viewModel.getColorList().observe(this, mediaResourceInfos -> {

            colorList.clear();
            colorList.addAll(mediaResourceInfos);
            colorAdapter.notifyDataSetChanged();

        });

        viewModel.getImageAlbums().observe(this, mediaResourceInfos -> {
            sampleList.clear();
            sampleList.addAll(mediaResourceInfos);
            sampleAdapter.notifyDataSetChanged();

        });

        // On every count change this re-binds the last picked row in both adapters when selectType
        // is 1. It then re-binds each row in either list whose index is above 0. Unpicked rows
        // hold -1 and are not touched.
        viewModel.getCount().observe(this, integer -> {
            if (selectType == 1) {
                colorAdapter.notifyItemChanged(selectedPosition);
                sampleAdapter.notifyItemChanged(selectedPosition);
            }
            for (int i = 0; i < colorList.size(); i++) {
                MediaResourceInfo info = colorList.get(i);
                if (info.index > 0) {
                    colorAdapter.notifyItemChanged(i);
                }
            }

            for (int i = 0; i < sampleList.size(); i++) {
                MediaResourceInfo info = sampleList.get(i);
                if (info.index > 0) {
                    sampleAdapter.notifyItemChanged(i);
                }
            }
        });
        // These two observers only update the fields. The new counts take effect on the next
        // click, not on the adapters.
        viewModel.getSelectedIndex().observe(this, integer -> imageCount = integer);
        viewModel.getSelectedVideo().observe(this, integer -> videoCount = integer);
    }

    @Override
    public void initView(View view) {
        context = getContext();
        // The cast requires the host to be an AddiMovieActivity. A null activity is kept, and the
        // item click handlers then return at once.
        AddiMovieActivity activity = (AddiMovieActivity) getActivity();
        Bundle ar = getArguments();
        // Without arguments the fields keep their defaults: selectType 0, null template strings
        // and fromEdit false.
        if (ar != null) {
            selectType = ar.getInt("select_type");
            templateId = getArguments().getString("template_id");
            templateName = getArguments().getString("template_name");
            fromEdit = getArguments().getBoolean("from_edit", false);
        }
        // Arguments are read before this because both setup methods pass selectType to their
        // adapters.
        setupColorList(activity);
        setupSampleList(activity);
        // A Boolean posted under template_clip_add_go locks or unlocks touch on both adapters at
        // once, while this fragment's lifecycle allows delivery.
        LiveEventBus.get("template_clip_add_go", Boolean.class)
                .observe(this, aBoolean -> {
                    sampleAdapter.setTouchLocked(aBoolean);
                    colorAdapter.setTouchLocked(aBoolean);
                });
    }

    /**
     * Builds the sample adapter and attaches its trim, click, long-press and download listeners.
     * The click path adds a file-existence check and a frame-rate probe that the color list lacks.
     */
    public final void setupSampleList(AddiMovieActivity activity) {
        // Change animations are turned off so the frequent notifyItemChanged calls re-bind rows
        // without a cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) rv_resource_sample.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        sampleList = new ArrayList<>();
        sampleAdapter = new MediaListAdapter(context, sampleList, selectType, false);
        rv_resource_sample.setAdapter(sampleAdapter);
        sampleAdapter.setOnTrimClickListener((position, view) -> {
            MediaResourceInfo data = sampleList.get(position);
            // If the dialog is already showing, the tap does nothing. Otherwise the single
            // instance is pointed at the tapped item and shown again.
            if (trimDialog == null) {
                trimDialog = TrimVideoDialog.newInstance();
            } else {
                Dialog dialog = trimDialog.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
            }
            trimDialog.setMediaInfo(data);
            trimDialog.show(getChildFragmentManager(), "preview");
            // show() only schedules the transaction. Running it now attaches the dialog at once,
            // so the guard above finds it showing on a quick second tap.
            getChildFragmentManager().executePendingTransactions();

            //添加截取事件回调
            trimDialog.setClipTrimListener(clipInfo -> {
                // On a confirmed trim the icon switches to its edited drawable. The item keeps the
                // start and end the dialog reported and is marked for segmentation.
                view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
                data.startUs = clipInfo.startUs;
                data.endUs = clipInfo.endUs;
                data.isNeedSegmentation = true;

                trimDialog.dismiss();
            });
        });


        sampleAdapter.setOnItemClickListener(new MediaListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (activity == null) {
                    return;
                }
                MediaResourceInfo info = sampleList.get(position);
                // Items whose path does not exist on disk are refused with a toast before any
                // selection logic runs.
                if (!FileUtils.exists(info.path)) {
                    ToastUtils.showToast(AppContextProvider.getContext(), R.string.show_video_failure);
                    return;
                }

                // selectType 3 hands the item to the activity directly. There are no limit checks,
                // no stored index and no re-bind.
                if (selectType == 3) {
                    activity.handleResourceSelected(R.id.rv_resource_sample, info, position);
                } else {
                    // An index of -1 means the item is not picked, so this branch adds it. Any
                    // other value takes the remove branch.
                    if (info.index == -1) {
                        // isVip is 1 only when TemplateConfig leaves VIP handling enabled and the
                        // user is VIP. Otherwise it is 0.
                        int isVip = TemplateConfig.isVipDisabled() || !DownloadStateManager.getInstance().isVip() ? 0 : 1;
                        // The video limit applies only to type 16 items and only when isVip is 0.
                        if (info.type == 16 && videoCount >= maxVideoCount && isVip == 0) {
                            TipDialog tipDialog = new TipDialog(context);
                            tipDialog.show();
                            tipDialog.setMessage(context.getResources().getString(R.string.tip_resource_limit));
                            return;
                        }

                        // Example: videoCount 3 and imageCount 2 give 5. Coming from the editor
                        // with 4 existing clips it becomes 5 + 3 = 8, which is then compared with
                        // maxClipCount.
                        int trackCount = videoCount + imageCount;
                        if (fromEdit && ClipEditManager.getInstance().getDataSource() != null) {
                            // As in the colour list, a null data source is skipped.
                            trackCount = trackCount + (ClipEditManager.getInstance().getDataSource().getClips().size() - 1);
                        }
                        // Above the limit, isVip 0 gets a formatted toast and the pick is dropped.
                        // isVip 1 gets a different toast and the pick still goes ahead.
                        if (trackCount > SplitEnabledListener.maxClipCount) {
                            if (isVip == 0) {
                                ToastUtils.showText(AppContextProvider.getAppContext(), ColorUtils.formatString(R.string.clip_max_count_limit_tips, new Object[]{SplitEnabledListener.maxClipCount}));
                                return;
                            } else {
                                ToastUtils.showText(AppContextProvider.getAppContext(), ColorUtils.getString(R.string.add_clip_track_limit_max_vip));
                            }
                        }
                        // The activity's return value becomes the item's index. The next tap
                        // removes the item unless that value is -1.
                        info.index = activity.handleResourceSelected(R.id.rv_resource_sample, info, position);
                        selectedPosition = position;
                        // For type 16 items without a frame rate, and unless TemplateConfig skips
                        // detection, the rate is probed on a background pool. info.fps is set when
                        // the probe finishes, after the activity already has the item.
                        if (!TemplateConfig.skipFpsDetection() && info.fps <= 0 && info.type == 16) {
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> info.fps = MediaLoader.getVideoFrameRate(info.path));
                        }
                    } else {
                        // The activity is told first, then the index is reset to -1 so the item
                        // reads as not picked.
                        activity.removeResource(info);
                        info.index = -1;
                    }
                    sampleAdapter.notifyItemChanged(position);
                }
            }
        });
        // Each long press builds a new preview. showNow attaches it synchronously, so showResource
        // runs on a live dialog. The press is then tracked.
        sampleAdapter.setOnItemLongClickListener(position -> {
            MediaResourceInfo info = sampleList.get(position);
            previewDialog = new PreviewResourceDialog();
            previewDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewDialog.showResource(info);
            trackLongPressEvent();
        });
        // Puts a circular progress drawable on the row's download button, then queues or joins a
        // download for the item. The row is updated once the download finishes.
        sampleAdapter.setOnDownloadClickListener(position -> {
            // Requires the row's view holder to be attached at this position, since its itemView
            // is used directly.
            final View itemView = rv_resource_sample.findViewHolderForAdapterPosition(position).itemView;
            AppCompatImageView btnDownload = itemView.findViewById(R.id.btn_sample_item_download);
            CircularProgressDrawable downloadDrawable = new CircularProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_brand),
                    ContextCompat.getColor(context, R.color.public_color_text_gray),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                    context.getResources().getDimension(R.dimen.audio_common_download_size));

            btnDownload.setImageDrawable(downloadDrawable);
            MediaResourceInfo info = sampleList.get(position);
            // The tag is the decimal hashCode of the current path, so items with the same path
            // share one tag.
            String tag = String.valueOf(info.path.hashCode());
            TaskManager downloadQueue = ResourceDownloadManager.getInstance().getTaskManager();
            MarketSampleBean bean = toMarketSampleBean(info);
            // URL, md5, picture and name all come from the item through toMarketSampleBean.
            DownloadTaskParams downloadRequest = new DownloadTaskParams(context, bean.getDownloadUrl(), bean.getMd5(),
                    bean.getPicture(), bean.getName(), 2);
            // The queue returns status LiveData for the tag, or null. On null nothing is observed
            // and the drawable gets no progress.
            LiveData ld = downloadQueue.getStatusWithParams(tag, downloadRequest, toDownloadTask(bean));
            if (ld != null) {
                // Every status update first moves the progress ring. Only a finished status goes
                // on to change the item.
                ld.observeForever((Observer<TaskStatus>) downloadDetail -> {
                    downloadDrawable.setProgress(downloadDetail.getProgress());

                    if (!downloadDetail.isDone()) {
                        return;
                    }
                    TaskStatus task = downloadDetail;
                    if (task == null) {
                        return;
                    }
                    StickerResource downloadResult = task.getInfo();
                    info.isNeedDown = false;
                    // The item switches to the downloaded file's path and thumbnail and clears
                    // isNeedDown. Its duration is read from that file, then the row is re-bound.
                    info.path = downloadResult.getPath();
                    info.coverPath = downloadResult.getThumbnailUrl();
                    info.duration = MediaLoader.getMediaDuration(downloadResult.getPath());
                    sampleAdapter.notifyItemChanged(position);
                });
            }
        });
    }

    /**
     * Builds the color adapter with the same pick, unpick and long-press flow as the sample list.
     * It has no trim, download, file-existence check or frame-rate probe, and it uses the image
     * limit instead of the video one.
     */
    public final void setupColorList(AddiMovieActivity activity) {
        SimpleItemAnimator animator = (SimpleItemAnimator) rv_resource_color.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        colorList = new ArrayList<>();
        colorAdapter = new MediaListAdapter(getContext(), colorList, selectType, false);
        rv_resource_color.setAdapter(colorAdapter);

        colorAdapter.setOnItemClickListener(new MediaListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (activity == null) {
                    return;
                }
                MediaResourceInfo info = colorList.get(position);

                if (selectType == 3) {
                    //模板点击直接添加到轨道上，不需要 和添加页面的处理方式一样。
                    activity.handleResourceSelected(R.id.rv_resource_color, info, position);
                } else {
                    int isVip = TemplateConfig.isVipDisabled() || !DownloadStateManager.getInstance().isVip() ? 0 : 1;
                    if (info.index == -1) {
                        // Only type 4 items count against maxImageCount, and only when isVip is 0.
                        if (info.type == 4 && imageCount >= maxImageCount && isVip == 0) {
                            TipDialog tipDialog = new TipDialog(context);
                            tipDialog.show();
                            tipDialog.setMessage(context.getResources().getString(R.string.tip_resource_limit_image));
                            return;
                        }
                        // Same total as the sample list: picked videos plus images, plus existing
                        // clips minus one when coming from the editor.
                        int trackCount = videoCount + imageCount;
                        if (fromEdit && ClipEditManager.getInstance().getDataSource() != null) {
                            trackCount = trackCount + (ClipEditManager.getInstance().getDataSource().getClips().size() - 1);
                        }
                        if (trackCount > SplitEnabledListener.maxClipCount) {
                            if (isVip == 0) {
                                ToastUtils.showText(AppContextProvider.getAppContext(), ColorUtils.formatString(R.string.clip_max_count_limit_tips, new Object[]{SplitEnabledListener.maxClipCount}));
                                return;
                            } else {
                                ToastUtils.showText(AppContextProvider.getAppContext(), ColorUtils.getString(R.string.add_clip_track_limit_max_vip));
                            }
                        }
                        // Stores the returned index and records the position for the count
                        // observer.
                        info.index = activity.handleResourceSelected(R.id.rv_resource_color, info, position);
                        selectedPosition = position;
                    } else {
                        activity.removeResource(info);
                        info.index = -1;
                    }
                    colorAdapter.notifyItemChanged(position);
                }
            }
        });
        // A long press shows a fresh preview synchronously. Unlike the sample list, it records no
        // tracking event.
        colorAdapter.setOnItemLongClickListener(new MediaListAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                MediaResourceInfo info = colorList.get(position);
                PreviewResourceDialog previewDialog = new PreviewResourceDialog();
                previewDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
                previewDialog.showResource(info);
            }
        });
    }

    /**
     * 长按预览 Track
     */
    public final void trackLongPressEvent() {
        // Only selectType 3 is tracked. The label joins id and name with an underscore, so id 12
        // and name Trip give 12_Trip, and a null value appears as null.
        if (selectType == 3) {
            TrackEventUtils.trackEvent("tem_album_long_press", "template_name", templateId + "_" + templateName);
        }
    }

    /**
     * Creates a store record keyed by the bean id. It carries the bean serialized to JSON by
     * GsonHelper and the current user id as a string, plus URL, picture, name, version and
     * getOnlyKey.
     */
    public final TaskRecord toDownloadTask(MarketSampleBean bean) {
        String key = bean.getId();
        String downJson = GsonHelper.toJson(bean);
        String uid = String.valueOf(UserManager.getInstance().getUserId());
        return ResourceDownloadManager.getInstance()
                .getSampleStore().createTask(key, 1, bean.getDownloadUrl(), bean.getPicture(), bean.getName(),
                        1, downJson, uid, null, bean.getVersion(), bean.getOnlyKey());
    }

    /**
     * Maps a media item onto a MarketSampleBean. path becomes the download URL and coverPath the
     * picture, and md5 is set on the field directly.
     */
    public final MarketSampleBean toMarketSampleBean(MediaResourceInfo resourceInfo) {
        MarketSampleBean bean = new MarketSampleBean();
        bean.setId(resourceInfo.id);
        bean.setName(resourceInfo.name);
        bean.setDownloadUrl(resourceInfo.path);
        bean.setPicture(resourceInfo.coverPath);
        bean.md5 = resourceInfo.md5;
        bean.setVersion(resourceInfo.version);
        return bean;
    }


    /**
     * Closes the stored preview if it is still showing when the fragment pauses. A preview that
     * was never opened or is already closed is left alone.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (previewDialog != null) {
            Dialog dialog = previewDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public ShowResourcePresenter createPresenter() {
        return new ShowResourcePresenter();
    }
}
