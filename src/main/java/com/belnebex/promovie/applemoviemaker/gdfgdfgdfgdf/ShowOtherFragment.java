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

import app.common.base.app.AppHolder;
import app.util2.FileUtils;
import app.util2.ColorUtils;
import app.common.library.toast.ToastUtils;
import ui.base.BaseFragment;
import app.movie.core.common.account.AccountManager;
import app.entitlement.DownloadStateManager;
import app.pro.feature.TemplateConfig;
import app.movie.core.common.download.DownloadCenter;
import app.movie.core.common.download.DownloadRequest;
import app.movie.core.common.download.data.DownloadTask;
import app.editor.timeline.listener.TrackListener;
import app.movie.core.common.download.queue.DownloadDetail;
import app.movie.core.common.download.queue.DownloadQueue;
import app.movie.core.common.download.task.DownloadedItem;
import app.base.AppContextProvider;
import app.editor.timeline.listener.UserGuideDismissListener;
import e.e.a.e.g.pip.MediaResourceAdapter;
import app.ui.tip.TipDialog;
import app.media.audio.AddResourceViewModel;
import app.movie.core.editor.resource.model.MediaInfoUtils;
import app.movie.core.editor.resource.model.ShowResourcePresenter;
import app.movie.core.editor.resource.model.ShowResourceView;
import app.editor.clip.ClipEditManager;
import app.movie.core.editor.timeline.clip.SplitEnabledListener;
import app.movie.core.editor.widget.drawable.DownloadProgressDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists colour cards and sample videos for picking. Mode 3 adds an item straight to the track on
 * each tap; every other mode toggles it in or out of the selection, subject to the video, image
 * and clip limits.
 */
public class ShowOtherFragment extends BaseFragment<ShowResourcePresenter> implements ShowResourceView {
    public static final int maxVideoCount = SplitEnabledListener.maxVideoCount;
    public static final int maxImageCount = SplitEnabledListener.maxImageCount;

    /**
     * Kept in a field so onPause can dismiss a preview that is still showing.
     */
    public PreviewResourceDialog previewDialog;
    public TrimVideoDialog trimDialog;
    public MediaResourceAdapter colorAdapter;
    public List<MediaResourceInfo> colorList;
    public MediaResourceAdapter sampleAdapter;
    public List<MediaResourceInfo> sampleList;
    public int selectType;
    public Context context;
    public AddResourceViewModel viewModel;
    public int videoCount;
    public int imageCount;
    /**
     * Position of the item selected most recently; mode 1 refreshes it on every selection change.
     */
    public int selectedPosition;
    public String templateId;
    public String templateName;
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
     * The argument keys must match the ones initView reads back.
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
     * The ViewModel is scoped to the activity, so sibling fragments share the same lists, counts
     * and selection events.
     */
    @Override
    public void initData() {
        //获取ActivityViewModel实例
        viewModel = new ViewModelProvider(requireActivity()).get(AddResourceViewModel.class);

        // The adapters hold colorList and sampleList themselves, so the lists are refilled in
        // place and never replaced with new ones.
        viewModel.getColorList().observe(this, mediaResourceInfos -> {

            colorList.clear();
            colorList.addAll(mediaResourceInfos);
            colorAdapter.d();

        });

        viewModel.getSampleList().observe(this, mediaResourceInfos -> {
            sampleList.clear();
            sampleList.addAll(mediaResourceInfos);
            sampleAdapter.d();

        });

        // Any selection change can renumber the picked items, so every row with a positive index
        // is redrawn.
        viewModel.getSelectionChanged().observe(this, integer -> {
            if (selectType == 1) {
                colorAdapter.c(selectedPosition);
                sampleAdapter.c(selectedPosition);
            }
            for (int i = 0; i < colorList.size(); i++) {
                MediaResourceInfo info = colorList.get(i);
                if (info.index > 0) {
                    colorAdapter.c(i);
                }
            }

            for (int i = 0; i < sampleList.size(); i++) {
                MediaResourceInfo info = sampleList.get(i);
                if (info.index > 0) {
                    sampleAdapter.c(i);
                }
            }
        });
        // These counts mirror the ViewModel and feed the limit checks before an add.
        viewModel.getImageCount().observe(this, integer -> imageCount = integer);
        viewModel.getVideoCount().observe(this, integer -> videoCount = integer);
    }

    @Override
    public void initView(View view) {
        // initView runs before initData here, because the lists and adapters created in it are
        // used by the observers.
        context = getContext();
        // The cast fails if the host is not AddiMovieActivity; a null host is checked on each
        // click instead.
        AddiMovieActivity activity = (AddiMovieActivity) getActivity();
        Bundle ar = getArguments();
        if (ar != null) {
            selectType = ar.getInt("select_type");
            templateId = getArguments().getString("template_id");
            templateName = getArguments().getString("template_name");
            fromEdit = getArguments().getBoolean("from_edit", false);
        }
        setupColorList(activity);
        setupSampleList(activity);
        LiveEventBus.get("template_clip_add_go", Boolean.class)
                .observe(this, aBoolean -> {
                    sampleAdapter.setClipAddGo(aBoolean);
                    colorAdapter.setClipAddGo(aBoolean);
                });
    }

    /**
     * The change animation is turned off so rows refreshed by notifyItemChanged update in place
     * without flicker.
     */
    public final void setupSampleList(AddiMovieActivity activity) {
        SimpleItemAnimator animator = (SimpleItemAnimator) rv_resource_sample.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        sampleList = new ArrayList<>();
        sampleAdapter = new MediaResourceAdapter(context, sampleList, selectType, false);
        rv_resource_sample.setAdapter(sampleAdapter);
        sampleAdapter.setOnEditClickListener((position, view) -> {
            MediaResourceInfo data = sampleList.get(position);
            // A single trim dialog is reused, and a second tap while it is showing is ignored.
            if (trimDialog == null) {
                trimDialog = TrimVideoDialog.newInstance();
            } else {
                Dialog dialog = trimDialog.U();
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
            }
            trimDialog.setMediaInfo(data);
            trimDialog.a(getChildFragmentManager(), "preview");
            // Runs the pending transactions now so the dialog is attached before the trim listener
            // is set.
            getChildFragmentManager().r();

            //添加截取事件回调
            trimDialog.setOnTrimListener(clipInfo -> {
                // The row icon changes and the media item keeps the chosen range, flagged so the
                // clip is split later.
                view.setImageDrawable(ContextCompat.c(context, R.drawable.ic_video_edit_after));
                data.startUs = clipInfo.startUs;
                data.endUs = clipInfo.endUs;
                data.isNeedSegmentation = true;

                trimDialog.S();
            });
        });


        sampleAdapter.setOnItemClickListener(new MediaResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (activity == null) {
                    return;
                }
                MediaResourceInfo info = sampleList.get(position);
                // A sample whose file is not on disk cannot be picked.
                if (!FileUtils.exists(info.path)) {
                    ToastUtils.showToast(AppHolder.getInstance().getContext(), R.string.show_video_failure);
                    return;
                }

                if (selectType == 3) {
                    activity.handleResourceSelected(R.id.rv_resource_sample, info, position);
                } else {
                    // An index of -1 means the item is not selected, so the tap adds it; otherwise
                    // the tap removes it.
                    if (info.index == -1) {
                        // isVip is 0 when VIP is disabled in the config or the user is not VIP.
                        int isVip = TemplateConfig.isVipDisabled() || !DownloadStateManager.getInstance().isVip() ? 0 : 1;
                        // Type 16 marks a video in this list, and only non-VIP users are stopped
                        // at the video limit.
                        if (info.type == 16 && videoCount >= maxVideoCount && isVip == 0) {
                            TipDialog tipDialog = new TipDialog(context);
                            tipDialog.show();
                            tipDialog.setMessage(context.getResources().getString(R.string.tip_resource_limit));
                            return;
                        }

                        // When opened from the editor, the clips already on the timeline count
                        // too, less one. For example, 3 picked here plus 5 existing clips gives 3
                        // + 4 = 7.
                        int trackCount = videoCount + imageCount;
                        if (fromEdit) {
                            // Unlike the colour list, this line does not check getDataSource for
                            // null.
                            trackCount = trackCount + (ClipEditManager.getInstance().getDataSource().getClips().size() - 1);
                        }
                        if (trackCount > SplitEnabledListener.maxClipCount) {
                            // Non-VIP users are blocked once over the clip limit; VIP users only
                            // see a notice and the add goes ahead.
                            if (isVip == 0) {
                                ToastUtils.showText(AppContextProvider.getAppContext(), ColorUtils.formatString(R.string.clip_max_count_limit_tips, new Object[]{SplitEnabledListener.maxClipCount}));
                                return;
                            } else {
                                ToastUtils.showText(AppContextProvider.getAppContext(), ColorUtils.getString(R.string.add_clip_track_limit_max_vip));
                            }
                        }
                        // The index returned by the activity marks the item as selected.
                        info.index = activity.handleResourceSelected(R.id.rv_resource_sample, info, position);
                        selectedPosition = position;
                        if (!UserGuideDismissListener.skipFpsDetection() && info.fps <= 0 && info.type == 16) {
                            // Reading the fps is slow, so it runs on the shared executor and the
                            // field is written later from that thread.
                            AppHolder.getInstance().getExecutor().execute(() -> info.fps = MediaInfoUtils.getFps(info.path));
                        }
                    } else {
                        activity.removeResource(info);
                        info.index = -1;
                    }
                    sampleAdapter.c(position);
                }
            }
        });
        sampleAdapter.setOnItemLongClickListener(position -> {
            MediaResourceInfo info = sampleList.get(position);
            previewDialog = new PreviewResourceDialog();
            previewDialog.b(getChildFragmentManager(), "PreviewResourceDialog");
            previewDialog.showResource(info);
            trackLongPressEvent();
        });
        sampleAdapter.setOnDownloadClickListener(position -> {
            // Throws if the row for this position is not laid out.
            final View itemView = rv_resource_sample.b(position).itemView;
            AppCompatImageView btnDownload = itemView.findViewById(R.id.btn_sample_item_download);
            DownloadProgressDrawable downloadDrawable = new DownloadProgressDrawable(
                    ContextCompat.a(context, R.color.public_color_brand),
                    ContextCompat.a(context, R.color.public_color_text_gray),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                    context.getResources().getDimension(R.dimen.audio_common_download_size));

            btnDownload.setImageDrawable(downloadDrawable);
            MediaResourceInfo info = sampleList.get(position);
            // The tag is the hash of the original remote path; it keys the download in the queue.
            String tag = String.valueOf(info.path.hashCode());
            DownloadQueue downloadQueue = DownloadCenter.getInstance().getDownloadQueue();
            MarketSampleBean bean = toMarketSampleBean(info);
            DownloadRequest downloadRequest = new DownloadRequest(context, bean.getDownloadUrl(), bean.getMd5(),
                    bean.getPicture(), bean.getName(), 2);
            // enqueue can return null, and then no progress is shown.
            LiveData ld = downloadQueue.enqueue(tag, downloadRequest, toDownloadTask(bean));
            if (ld != null) {
                // Uses observeForever, so the observer is never removed when this fragment goes
                // away.
                ld.observeForever((Observer<DownloadDetail>) downloadDetail -> {
                    downloadDrawable.setProgress(downloadDetail.getProgress());

                    if (!downloadDetail.isCompleted()) {
                        return;
                    }
                    // On completion, the item switches over to the downloaded local file and
                    // cover, and its duration is read again.
                    DownloadedItem task = (DownloadedItem) downloadDetail.getResult();
                    if (task == null) {
                        return;
                    }
                    TrackListener downloadResult = task.getFileInfo();
                    info.isNeedDown = false;
                    info.path = downloadResult.getPath();
                    info.coverPath = downloadResult.getCoverPath();
                    info.duration = MediaInfoUtils.getDuration(downloadResult.getPath());
                    sampleAdapter.c(position);
                });
            }
        });
    }

    /**
     * Set up the same way as the sample list, except there is no file-exists check, no fps lookup
     * and no trim button.
     */
    public final void setupColorList(AddiMovieActivity activity) {
        SimpleItemAnimator animator = (SimpleItemAnimator) rv_resource_color.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        colorList = new ArrayList<>();
        colorAdapter = new MediaResourceAdapter(getContext(), colorList, selectType, false);
        rv_resource_color.setAdapter(colorAdapter);

        colorAdapter.setOnItemClickListener(new MediaResourceAdapter.OnItemClickListener() {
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
                        // Type 4 marks an image in this list, and only non-VIP users are stopped
                        // at the image limit.
                        if (info.type == 4 && imageCount >= maxImageCount && isVip == 0) {
                            TipDialog tipDialog = new TipDialog(context);
                            tipDialog.show();
                            tipDialog.setMessage(context.getResources().getString(R.string.tip_resource_limit_image));
                            return;
                        }
                        int trackCount = videoCount + imageCount;
                        // Here a null data source is skipped, so only the picked items are
                        // counted.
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
                        info.index = activity.handleResourceSelected(R.id.rv_resource_color, info, position);
                        selectedPosition = position;
                    } else {
                        activity.removeResource(info);
                        info.index = -1;
                    }
                    colorAdapter.c(position);
                }
            }
        });
        colorAdapter.setOnItemLongClickListener(new MediaResourceAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                MediaResourceInfo info = colorList.get(position);
                PreviewResourceDialog previewDialog = new PreviewResourceDialog();
                previewDialog.b(getChildFragmentManager(), "PreviewResourceDialog");
                previewDialog.showResource(info);
            }
        });
    }

    /**
     * 长按预览 Track
     */
    public final void trackLongPressEvent() {
        // Only mode 3 sends the long-press event.
        if (selectType == 3) {
            TrackEventUtils.trackEvent("tem_album_long_press", "template_name", templateId + "_" + templateName);
        }
    }

    /**
     * The task uses the bean's id as its key and stores the bean as JSON, tagged with the current
     * user's id.
     */
    public final DownloadTask toDownloadTask(MarketSampleBean bean) {
        String key = bean.getId();
        String downJson = GsonHelper.toJson(bean);
        String uid = String.valueOf(AccountManager.getInstance().getUserId());
        return DownloadCenter.getInstance()
                .getTaskFactory().createTask(key, 1, bean.getDownloadUrl(), bean.getPicture(), bean.getName(),
                        1, downJson, uid, null, bean.getVersion(), bean.getOnlyKey());
    }

    /**
     * The download URL is the resource's current path, so this must be called before a download
     * replaces that path.
     */
    public final MarketSampleBean toMarketSampleBean(MediaResourceInfo resourceInfo) {
        MarketSampleBean bean = new MarketSampleBean();
        bean.setId(resourceInfo.id);
        bean.setName(resourceInfo.name);
        bean.setDownloadUrl(resourceInfo.path);
        bean.setPicture(resourceInfo.coverPath);
        bean.setMd5(resourceInfo.md5);
        bean.setVersion(resourceInfo.version);
        return bean;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog from the sample list is dismissed here; the colour list keeps its
        // preview dialog in a local variable.
        if (previewDialog != null) {
            Dialog dialog = previewDialog.U();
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
