/*
 * Shows a four-column grid of image or video resources for a picture-in-picture clip, and turns a
 * tap into a single-item selection that is passed to the resource importer. initView builds the
 * adapter and its tap, long-press and trim listeners. initData links to the parent fragment's
 * AddResourceViewModel: it refills the resources list from that model's image or video list,
 * chosen by fragment_type, and copies the model's counts and selected id into fields. A valid tap
 * checks count and track limits, replaces the selection and calls applySelection, which starts the
 * import. viewModel is assigned only in initData, so the selection helpers need it to have run
 * first.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.PreviewResourceDialog;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.TrimVideoDialog;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;

import app.core.AppContext;
import app.util2.FileUtils;
import ui.base.BaseFragment;
import app.logging2.Logger;
import app.toast.ToastUtils;
import app.event.ClipEvent;
import app.entitlement.DownloadStateManager;
import e.e.a.e.g.pip.MediaResourceAdapter;
import app.editor.clip.ClipEditManager;
import app.editor.timeline.listener.SplitEnabledListener;
import app.ui.tip.TipDialog;
import app.media.audio.AddResourceViewModel;
import app.media.audio.MediaLoader;
import app.media.audio.ResourceManager;
import app.movie.core.editor.resource.model.ShowResourcePresenter;
import app.movie.core.editor.resource.model.ShowResourceView;

import java.util.ArrayList;
import java.util.List;

public class ShowPipResourceFragment extends BaseFragment<ShowResourcePresenter> implements ShowResourceView {
    public static final String TAG = ShowPipResourceFragment.class.getSimpleName();
    public RecyclerView rvShowResource;
    public List<MediaResourceInfo> resources;
    public MediaResourceAdapter resourceAdapter;

    /**
     * Passed to the adapter; when it is 1, count changes also refresh the row at selectedPosition.
     */
    public int selectType;
    //选中的资源
    public List<MediaResourceInfo> selectedResources;
    public TrimVideoDialog trimDialog;
    public PreviewResourceDialog previewDialog;
    public AddResourceViewModel viewModel;
    /**
     * Copied from the view model's selected-video count and compared with maxVideoCount before a
     * video is added.
     */
    public int videoCount;
    /**
     * Copied from the view model's getSelectedColor value and compared with maxImageCount before
     * an image is added.
     */
    public int imageCount;
    /**
     * Grid position of the last item added by a tap.
     */
    public int selectedPosition;
    /**
     * Id of the clip the import targets; zero or below means applySelection imports without
     * looking up a clip. Both the view model's selected index and ClipEvent posts overwrite it.
     */
    public int selectedPipId;
    /**
     * Set by applySelection and deleted when a transcode is cancelled, if its type is 9.
     */
    public Clip currentClip;
    /**
     * 1 shows the image list and posts 1 for the album entry; 2 shows the video list.
     */
    public int fragmentType;


    @Override
    public void initView(View view) {
        Context context = getContext();
        observeTranscodeCancel();
        selectedResources = new ArrayList<>();
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("fragment_type");
            selectType = getArguments().getInt("select_type");

        }
        // Turning off change animations lets the frequent notifyItemChanged calls redraw rows in
        // place, without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvShowResource.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        resources = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        rvShowResource.setLayoutManager(layoutManager);
        resourceAdapter = new MediaResourceAdapter(context, resources, selectType, true, true);
        rvShowResource.setAdapter(resourceAdapter);
        resourceAdapter.setOnCutClickListener((position, trimIcon) -> {
            MediaResourceInfo info = resources.get(position);
            // A single TrimVideoDialog is reused; if it is already showing, the tap returns so the
            // dialog is not shown twice.
            if (trimDialog == null) {
                trimDialog = TrimVideoDialog.newInstance();
                trimDialog.setMediaInfo(info);
            } else {
                Dialog dialog = trimDialog.getDialog();
                if (dialog == null || !dialog.isShowing()) {
                    trimDialog.setMediaInfo(info);
                } else {
                    return;
                }
            }
            trimDialog.show(getChildFragmentManager(), "preview");
            // On confirm, the trimmed range is stored and isNeedSegmentation is set, so a later
            // tap keeps this range instead of resetting endUs to the full duration.
            trimDialog.setClipTrimListener(selector -> {
                trimIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
                info.startUs = selector.startUs;
                info.endUs = selector.endUs;
                info.isNeedSegmentation = true;
                trimDialog.dismiss();
                // Confirming a trim makes this item the only selection and starts its import
                // straight away.
                info.index = selectSingle(info);
                applySelection(selectedResources, selectedPipId, true);
                resourceAdapter.notifyDataSetChanged();
            });
        });

        resourceAdapter.setOnItemClickListener(position -> {
            if (getParentFragment() == null) return;
            // Position -1 is the album entry; the grid does not handle it and leaves it to whoever
            // listens on pip_from_album.
            if (position == -1) {
                //打开相册
                if (fragmentType == 1) {
                    LiveEventBus.get("pip_from_album").post(1);
                } else {
                    LiveEventBus.get("pip_from_album").post(0);
                }
                return;
            }
            MediaResourceInfo info = resources.get(position);
            if (!FileUtils.exists(info.path)) {
                ToastUtils.showToast(AppContext.getInstance().getContext(), R.string.show_video_failure);
                return;
            }

            // Type 2 is video and type 1 is image; this check, the damaged-file check and the
            // duration check below each show the same unsupported-format tip and track the same
            // event.
            boolean isInvalidVideo = info.type == 2 && !MediaLoader.isVideoSupported(ResourceManager.TARGET_SIZE, info.path);
            boolean isInvalidImage = info.type == 1 && !MediaLoader.isImageMimeType(info.mimeType);
            String toast_unsupported = context.getResources().getString(R.string.unsupported_format);

            //判断格式是否支持
            if (isInvalidVideo || isInvalidImage) {
                TipDialog tipDialog = new TipDialog(context);
                tipDialog.show();
                tipDialog.setMessage(toast_unsupported);
                TrackEventUtils.trackEvent("Import_Data", "Import_Video_Type_Failure", info.mimeType);
                return;
            }

            if (info.isDamaged) {
                TipDialog tipDialog = new TipDialog(context);
                tipDialog.show();
                tipDialog.setMessage(toast_unsupported);
                TrackEventUtils.trackEvent("Import_Data", "Import_Video_Type_Failure", info.mimeType);
                return;
            }
            // A video whose measured duration is zero or negative is treated as unsupported.
            if (info.type == 2 && MediaLoader.getMediaDuration(info.path) <= 0) {
                TipDialog tipDialog = new TipDialog(context);
                tipDialog.show();
                tipDialog.setMessage(toast_unsupported);
                TrackEventUtils.trackEvent("Import_Data", "Import_Video_Type_Failure", info.mimeType);
                return;
            }

            // An index of -1 marks an unselected item, so this branch adds it; any other value
            // means the tap deselects it.
            if (info.index == -1) {
                if (info.type == 2 && videoCount >= maxVideoCount) {
                    TipDialog tipDialog = new TipDialog(context);
                    tipDialog.show();
                    tipDialog.setMessage(context.getResources().getString(R.string.tip_resource_limit));
                    return;
                }
                if (info.type == 1 && imageCount >= maxImageCount) {
                    TipDialog tipDialog = new TipDialog(context);
                    tipDialog.show();
                    tipDialog.setMessage(context.getResources().getString(R.string.tip_resource_limit_image));
                    return;
                }

                //检查当前最新的轨道上有空闲的时间段
                Clip clip = ClipEditManager.getInstance().getClipFactory().createClip(info.path, 9);
                //计算得到新素材在轨道上的布局
                ClipLayoutParam layout = ClipEditManager.getInstance().computeLayoutParam(clip);
                long startUs = layout != null ? layout.mPosition : 0;
                // Adds half before the cast, which rounds to the nearest whole: a duration of 2000
                // at frame rate 30 gives 60, plus 0.5, truncated to 60, then startUs is added.
                long endUs = (long) ((info.duration * AppContext.getInstance().getFrameRate() * 0.001f) + 0.5f + startUs);
                // With no layout there is nowhere to place the clip, so the tap does nothing.
                if (layout == null) return;

                //检查轨道是否有空闲位置
                if (ClipEditManager.getInstance().isTrackLimitReached(layout.mLevel, startUs, endUs, 9,
                        ClipEditManager.getInstance().getDataSource().getTracks(), 0)) {
                    if (!DownloadStateManager.getInstance().isVip()) {
                        ToastUtils.showToast(AppContext.getInstance().getContext(), R.string.add_clip_track_limit_max);
                        return;
                    } else {
                        ToastUtils.showToast(AppContext.getInstance().getContext(), R.string.add_clip_track_limit_max_vip);
                    }
                }

                // Items trimmed earlier keep their range; otherwise selectSingleWithFullDuration
                // sets endUs to the whole duration.
                if (info.isNeedSegmentation) {
                    info.index = selectSingle(info);
                } else {
                    info.index = selectSingleWithFullDuration(info);
                }
                selectedPosition = position;

                applySelection(selectedResources, selectedPipId, true);
                TrackEventUtils.trackEvent("Import_Data", "Import_Num", "pip_edit");
            } else {
                // Deselecting renumbers the remaining items and sets this one back to -1.
                removeFromSelection(info);
                info.index = -1;
            }
            resourceAdapter.notifyDataSetChanged();
        });
        resourceAdapter.setOnItemLongClickListener(position -> {
            MediaResourceInfo info = resources.get(position);
            // Type-4 items open no preview.
            if (info.type == 4) return;
            previewDialog = new PreviewResourceDialog();
            // showNow adds the dialog synchronously, before showResource is called on it.
            previewDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewDialog.showResource(info);
        });

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows of view type 2 take the whole row of four columns; every other row takes
                // one column.
                return resourceAdapter.getItemViewType(position) == 2 ?
                        layoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * fragment_type is stored only for 1 or 2; other values leave it unset, so initView reads 0
     * and initData observes neither list.
     */
    public static ShowPipResourceFragment newInstance(int fragmentType, int selectType) {
        Bundle bundle = new Bundle();
        switch (fragmentType) {
            case 1:
                bundle.putInt("fragment_type", 1);
                break;
            case 2:
                bundle.putInt("fragment_type", 2);
                break;
        }

        bundle.putInt("select_type", selectType);
        ShowPipResourceFragment fragment = new ShowPipResourceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    //转码取消时删除对应的画中画片段
    public void observeTranscodeCancel() {
        // Bound to this fragment's lifecycle, so the observer stops when the fragment is
        // destroyed.
        LiveEventBus.get("transcode_cancel", boolean.class).observe(this, (cancelled) -> {
            if (cancelled) {
                if (currentClip != null && currentClip.type == 9) {
                    ClipEditManager.getInstance().deleteClip(currentClip);
                }
            }
        });
    }


    @Override
    public ShowResourcePresenter createPresenter() {
        return new ShowResourcePresenter();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_show;
    }


    public static final int maxVideoCount = SplitEnabledListener.MAX_VIDEO_COUNT;
    public static final int maxImageCount = SplitEnabledListener.MAX_IMAGE_COUNT;

    /**
     * Renumbers from 1 in list order: removing B from [A, B, C] leaves A = 1 and C = 2. It then
     * publishes the new count.
     */
    public final void removeFromSelection(MediaResourceInfo info) {
        selectedResources.remove(info);
        for (int i = 0; i < selectedResources.size(); i++) {
            selectedResources.get(i).index = (i + 1);
        }
        int selectedCount = selectedResources.size();
        viewModel.getCount().setValue(selectedCount);
    }

    /**
     * Keeps at most one item: the previous one is reset to -1 before this one is added, so the
     * returned count is always 1.
     */
    public final int selectSingle(MediaResourceInfo info) {
        if (selectedResources.size() > 0) {
            selectedResources.get(0).index = -1;
            selectedResources.clear();
        }
        selectedResources.add(info);
        int selectedCount = selectedResources.size();
        viewModel.getCount().setValue(selectedCount);
        return selectedCount;
    }

    /**
     * Same as selectSingle, except it first sets endUs to the item's full duration.
     */
    public final int selectSingleWithFullDuration(MediaResourceInfo info) {
        info.endUs = info.duration;
        if (selectedResources.size() > 0) {
            selectedResources.get(0).index = -1;
            selectedResources.clear();
        }
        selectedResources.add(info);
        int selectedCount = selectedResources.size();
        viewModel.getCount().setValue(selectedCount);
        return selectedCount;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes an open preview when the fragment pauses.
        if (previewDialog != null) {
            Dialog dialog = previewDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void initData() {
        observeMidChange();
        viewModel = new ViewModelProvider(requireParentFragment()).get(AddResourceViewModel.class);

        // The list is cleared and refilled in place rather than replaced.
        switch (fragmentType) {
            case 1:
                viewModel.getImageList().observe(this, list -> {
                    resources.clear();
                    resources.addAll(list);
                    resourceAdapter.notifyDataSetChanged();
                });
                break;
            case 2:
                viewModel.getVideoList().observe(this, mediaResourceInfos -> {
                    this.resources.clear();
                    this.resources.addAll(mediaResourceInfos);
                    resourceAdapter.notifyDataSetChanged();
                });
                break;
        }
        viewModel.getSelectedIndex().observe(this, integer -> selectedPipId = integer);
        // On every count change, the single-select position is refreshed, and so is each row whose
        // index is positive.
        viewModel.getCount().observe(this, integer -> {
            if (selectType == 1) {
                resourceAdapter.notifyItemChanged(selectedPosition);
            }
            for (int i = 0; i < resources.size(); i++) {
                if (resources.get(i).index > 0) {
                    //刷新已选中的条目
                    resourceAdapter.notifyItemChanged(i);
                }
            }
        });
        viewModel.getSelectedColor().observe(this, integer -> imageCount = integer);
        viewModel.getSelectedVideo().observe(this, integer -> videoCount = integer);
    }


    public final void observeMidChange() {
        // A clip event replaces selectedPipId with that clip's mid.
        LiveEventBus.get(ClipEvent.class).observe(this, clipMidChanged -> {
            selectedPipId = clipMidChanged.getClip().getMid();
        });
    }

    /**
     * The import runs straight away when there is no target id; otherwise the target clip is
     * looked up first, stored in currentClip for transcode cancellation, and the import is skipped
     * if the clip no longer exists.
     */
    public void applySelection(List<MediaResourceInfo> resources, int selectedPipId, boolean animate) {
        TrackEventUtils.trackEvent("project_import_num", "import", "0");
        Logger.log(TAG, "selectedPipId==" + selectedPipId);
        if (selectedPipId <= 0) {
            ResourceManager.obtainImporter().setMediaList(resources);
            ResourceManager.obtainImporter().startImport(true, 5);
        } else {
            ClipEditManager clipEditManager = ClipEditManager.getInstance();
            // Guards against a missing manager or data source, in which case nothing is imported.
            if (clipEditManager != null && clipEditManager.getDataSource() != null) {
                currentClip = clipEditManager.getDataSource().getClipBy(selectedPipId);
                if (currentClip == null)
                    return;//该clip已被删除
                ResourceManager.obtainImporter().setMediaList(resources);
                ResourceManager.obtainImporter().startImport(true, 5);
            }
        }
    }
}
