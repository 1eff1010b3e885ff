/*
 * Shows one grid of images or videos, chosen by fragment_type, and lets the user pick, unpick,
 * preview and trim them. The list is filled from the activity-scoped AddResourceViewModel, which
 * also supplies the video and image counts used by the limit checks. A click is first checked for
 * an existing file, a supported format and a usable duration. When selectType is 3 or 4 the item
 * then goes straight to AddiMovieActivity. Otherwise it runs through per-type and total clip
 * limits before the activity picks or unpicks it and the returned index is stored on the item.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.util2.FileUtils;
import app.util2.ColorUtils;
import app.toast.ToastUtils;
import ui.base.BaseFragment;
import app.entitlement.DownloadStateManager;
import app.pro.feature.TemplateConfig;
import app.base.AppContextProvider;
import android.os.AsyncTask;
import app.media.picker.MediaListAdapter;
import app.ui.tip.TipDialog;
import app.media.audio.AddResourceViewModel;
import app.media.audio.MediaLoader;
import app.media.audio.ResourceManager;
import app.movie.core.editor.resource.model.ShowResourcePresenter;
import app.movie.core.editor.resource.model.ShowResourceView;
import app.editor.clip.ClipEditManager;
import app.editor.timeline.listener.SplitEnabledListener;

import java.util.ArrayList;
import java.util.List;

public class ShowResourceFragment extends BaseFragment<ShowResourcePresenter> implements ShowResourceView {
    public static final int maxVideoCount = SplitEnabledListener.maxVideoCount;
    public static final int maxImageCount = SplitEnabledListener.maxImageCount;

    public PreviewResourceDialog previewDialog;
    public TrimVideoDialog trimDialog;
    /**
     * Values 3 and 4 skip limits and index bookkeeping and refuse gif paths. Values 1 and 5 make
     * count changes re-bind selectedPosition.
     */
    public int selectType;
    public MediaListAdapter adapter;
    /**
     * 1 observes getImageList and 2 observes getVideoList. Any other value, including 0 when the
     * argument is absent, observes neither, and the grid stays empty.
     */
    public int fragmentType;
    public List<MediaResourceInfo> mediaList;
    public AddResourceViewModel viewModel;
    public int videoCount;
    public int imageCount;
    /**
     * Last picked position, re-bound by the count observer when selectType is 1 or 5.
     */
    public int selectedPosition;
    public String templateId;
    public String templateName;
    /**
     * When true and ClipEditManager has a data source, that source's clip count minus one joins
     * the clip-limit total.
     */
    public boolean fromEdit;

    public RecyclerView rvShowResource;

    /**
     * Shortcut with no template details: null id and name, and fromEdit false.
     */
    public static ShowResourceFragment newInstance(int fragmentType, int selectType) {
        return newInstanceWithTemplate(fragmentType, selectType, null, null, false);
    }

    public static ShowResourceFragment newInstanceWithTemplate(int fragmentType, int selectType, String templateId, String templateName, boolean fromEdit) {
        Bundle bundle = new Bundle();
        // Only 1 and 2 are stored. For example, fragmentType 7 leaves fragment_type out, so
        // initView reads 0.
        switch (fragmentType) {
            case 1:
                bundle.putInt("fragment_type", 1);
                break;
            case 2:
                bundle.putInt("fragment_type", 2);
                break;
        }
        bundle.putBoolean("from_edit", fromEdit);
        bundle.putInt("select_type", selectType);
        bundle.putString("template_id", templateId);
        bundle.putString("template_name", templateName);
        ShowResourceFragment fragment = new ShowResourceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_show;
    }

    @Override
    public void initData() {
        //获取ActivityViewModel实例
        viewModel = new ViewModelProvider(requireActivity()).get(AddResourceViewModel.class);
        // fragmentType is the value initView read from arguments. At its default 0 neither list is
        // observed.
        switch (fragmentType) {
            case 1:
                viewModel.getImageList().observe(this, mediaResourceInfos -> {
                    mediaList.clear();
                    mediaList.addAll(mediaResourceInfos);
                    adapter.notifyDataSetChanged();
                });
                break;
            case 2:
                viewModel.getVideoList().observe(this, mediaResourceInfos -> {
                    mediaList.clear();
                    mediaList.addAll(mediaResourceInfos);
                    adapter.notifyDataSetChanged();
                });
                break;
            default:
                break;
        }
        // Re-binds the last picked position when selectType is 1 or 5, then every row whose index
        // is above 0. Rows at -1 are left alone.
        viewModel.getCount().observe(this, integer -> {

            if (selectType == 1 || selectType == 5) {
                adapter.notifyItemChanged(selectedPosition);
            }
            for (int i = 0; i < mediaList.size(); i++) {
                MediaResourceInfo info = mediaList.get(i);
                if (info.index > 0) {
                    adapter.notifyItemChanged(i);
                }
            }
        });
        viewModel.getSelectedIndex().observe(this, integer -> imageCount = integer);
        viewModel.getSelectedVideo().observe(this, integer -> videoCount = integer);
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();
        // The host must be an AddiMovieActivity. If it is null, clicks return early.
        final AddiMovieActivity activity = (AddiMovieActivity) getActivity();
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("fragment_type");
            selectType = getArguments().getInt("select_type");
            templateId = getArguments().getString("template_id");
            templateName = getArguments().getString("template_name");
            fromEdit = getArguments().getBoolean("from_edit", false);
        }

        // Without change animations, notifyItemChanged re-binds rows without a cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) rvShowResource.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        // The list must exist before the adapter is built with it and before the view-model
        // observers fill it.
        mediaList = new ArrayList<>();

        // Four columns. The span lookup below lets view type 2 items take a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);

        rvShowResource.setLayoutManager(layoutManager);
        adapter = new MediaListAdapter(context, mediaList, selectType, true);
        rvShowResource.setAdapter(adapter);

        // The one dialog is reused and blocked while showing. The show is committed at once, and a
        // confirmed range is stored on the item with segmentation flagged.
        adapter.setOnTrimClickListener((position, trimIcon) -> {
            MediaResourceInfo data = mediaList.get(position);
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
            getChildFragmentManager().executePendingTransactions();

            trimDialog.setClipTrimListener(clipInfo -> {
                trimIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
                data.startUs = clipInfo.startUs;
                data.endUs = clipInfo.endUs;
                data.isNeedSegmentation = true;

                trimDialog.dismiss();
            });
        });
        adapter.setOnItemClickListener(new MediaListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                if (activity == null) {
                    return;
                }
                MediaResourceInfo info = mediaList.get(position);
                // A missing file is refused before any format checks run.
                if (!FileUtils.exists(info.path)) {
                    ToastUtils.showToast(AppContextProvider.getContext(), R.string.show_video_failure);
                    return;
                }
                Resources resources = context.getResources();
                String unsupportedErrorTip = resources.getString(R.string.unsupported_format);
                boolean showError = false;
                // A type 2 item the loader rejects at ResourceManager.TARGET_SIZE is still
                // accepted when the importer already has a transcoded file for its path.
                if (info.type == 2 && !MediaLoader.isVideoSupported(ResourceManager.TARGET_SIZE, info.path)) {
                    if (!ResourceManager.obtainImporter().hasTranscodedFile(info.path)) {
                        showError = true;
                    }
                }
                // Type 1 items must carry an image mime type.
                if (info.type == 1 && !MediaLoader.isImageMimeType(info.mimeType)) {
                    showError = true;
                }
                // For selectType 3 or 4, a path ending in gif is refused.
                if (selectType == 3 || selectType == 4) {
                    if (info.path.endsWith("gif")) {
                        showError = true;
                    }
                }
                // Every failure here shows the same unsupported-format tip and logs Import_Data
                // with the item's mime type. The damaged flag is checked next. The duration of
                // type 2 items is read from the file last, and zero or less is refused.
                if (showError) {
                    TipDialog tipDialog = new TipDialog(context);
                    tipDialog.show();
                    tipDialog.setMessage(unsupportedErrorTip);
                    TrackEventUtils.trackEvent("Import_Data", "Import_Video_Type_Failure", info.mimeType);
                    return;
                }
                if (info.isDamaged) {
                    TipDialog tipDialog = new TipDialog(context);
                    tipDialog.show();
                    tipDialog.setMessage(unsupportedErrorTip);
                    TrackEventUtils.trackEvent("Import_Data", "Import_Video_Type_Failure", info.mimeType);
                    return;
                }
                if (info.type == 2 && MediaLoader.getMediaDuration(info.path) <= 0) {
                    TipDialog tipDialog = new TipDialog(context);
                    tipDialog.show();
                    tipDialog.setMessage(unsupportedErrorTip);
                    TrackEventUtils.trackEvent("Import_Data", "Import_Video_Type_Failure", info.mimeType);
                    return;
                }

                // selectType 3 or 4 hands the item to the activity with no limits, no stored index
                // and no re-bind.
                if (selectType == 3 || selectType == 4) {
                    activity.handleResourceSelected(R.id.rv_resource, info, position);
                } else {
                    if (info.index == -1) {
                        // isVip is 1 only when TemplateConfig leaves VIP handling enabled and the
                        // user is VIP.
                        int isVip = TemplateConfig.isVipDisabled() || !DownloadStateManager.getInstance().isVip() ? 0 : 1;
                        // The video and image limits are checked by item type, and only when isVip
                        // is 0.
                        if (info.type == 2 && videoCount >= maxVideoCount && isVip == 0) {
                            TipDialog tipDialog = new TipDialog(context);
                            tipDialog.show();
                            tipDialog.setMessage(context.getResources().getString(R.string.tip_resource_limit));
                            return;
                        }

                        if (info.type == 1 && imageCount >= maxImageCount && isVip == 0) {
                            TipDialog tipDialog = new TipDialog(context);
                            tipDialog.show();
                            tipDialog.setMessage(context.getResources().getString(R.string.tip_resource_limit_image));
                            return;
                        }

                        // Example: 1 video and 4 images give 5. With fromEdit and 2 existing clips
                        // the total is 5 + 1 = 6.
                        int trackCount = videoCount + imageCount;
                        if (fromEdit && ClipEditManager.getInstance().getDataSource() != null) {
                            trackCount = trackCount + (ClipEditManager.getInstance().getDataSource().getClips().size() - 1);
                        }
                        // Above maxClipCount, isVip 0 sees a toast and the pick is dropped. isVip
                        // 1 sees a different toast and the pick continues.
                        if (trackCount > SplitEnabledListener.maxClipCount) {
                            if (isVip == 0) {
                                ToastUtils.showText(AppContextProvider.getAppContext(), ColorUtils.formatString(R.string.clip_max_count_limit_tips, new Object[]{SplitEnabledListener.maxClipCount}));
                                return;
                            } else {
                                ToastUtils.showText(AppContextProvider.getAppContext(), ColorUtils.getString(R.string.add_clip_track_limit_max_vip));
                            }
                        }

                        // The returned index marks the item as picked. The position is kept for
                        // the count observer.
                        info.index = activity.handleResourceSelected(R.id.rv_resource, info, position);
                        selectedPosition = position;
                        // Type 2 items without a frame rate get it probed on a background pool
                        // unless TemplateConfig skips detection. info.fps is filled in after the
                        // activity already has the item.
                        if (!TemplateConfig.skipFpsDetection() && info.fps <= 0 && info.type == 2) {
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> info.fps = MediaLoader.getVideoFrameRate(info.path));
                        }
                    } else {
                        // Tell the activity first, then reset to -1 so the next tap adds again.
                        activity.removeResource(info);
                        info.index = -1;
                    }
                    adapter.notifyItemChanged(position);
                }
            }
        });
        adapter.setOnItemLongClickListener(new MediaListAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                MediaResourceInfo info = mediaList.get(position);
                // Type 4 items never open a preview.
                if (info.type == 4) {
                    return;
                }
                previewDialog = new PreviewResourceDialog();
                previewDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
                previewDialog.showResource(info);

                //长按预览
                trackLongPressEvent();
            }
        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 spans, a view type 2 item returns 4 and fills a row. Any other item
                // returns 1, so four share a row.
                return adapter.getItemViewType(position) == 2 ? layoutManager.getSpanCount() : 1;
            }
        });

        // A Boolean posted under template_clip_add_go locks or unlocks touch on the grid.
        LiveEventBus.get("template_clip_add_go", Boolean.class)
                .observe(this, aBoolean -> adapter.setTouchLocked(aBoolean));
    }

    /**
     * 长按预览 Track
     */
    public final void trackLongPressEvent() {
        // Only selectType 3 is tracked. id 12 and name Trip give the label 12_Trip.
        if (selectType == 3) {
            TrackEventUtils.trackEvent("tem_album_long_press", "template_name", templateId + "_" + templateName);
        }
    }

    @Override
    public ShowResourcePresenter createPresenter() {
        return new ShowResourcePresenter();
    }

    @Override
    public void onPause() {
        // If the stored preview is still showing on pause, it is dismissed.
        super.onPause();
        if (previewDialog != null) {
            Dialog dialog = previewDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
