/*
 * Shows a color list and a sample list of media that the user taps to pick one item for
 * picture-in-picture import. Both lists are filled from an AddResourceViewModel shared with the
 * parent fragment, which also carries the selection count, the pip id and track counts that this
 * fragment copies into fields. A tap checks that the file exists and the limits, makes the item
 * the only entry in selectedResources, publishes the count, and calls applySelection, which hands
 * the list to the ResourceManager importer. Sample items can also be trimmed in a dialog before
 * selection, or downloaded, with progress drawn on the item's button. rv_resource_color and
 * rv_resource_sample must be assigned before onInitView runs, since the list setup dereferences
 * them.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.PreviewResourceDialog;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.TrimVideoDialog;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.market.bean.MarketSampleBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.common.gson.GsonHelper;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;

import app.entitlement.UserManager;
import app.entitlement.DownloadStateManager;
import app.event.ClipEvent;
import app.download.task.DownloadTaskParams;
import app.download.task.ResourceDownloadManager;
import app.download.model.TaskRecord;
import app.resource.plain.PlainResource;
import app.download.control.TaskStatus;
import app.download.control.TaskManager;
import app.resource.plain.PlainHolder;
import app.ui.tip.TipDialog;
import app.media.audio.AddResourceViewModel;
import app.media.audio.ResourceManager;
import e.e.a.e.g.pip.MediaResourceAdapter;
import androidx.recyclerview.widget.SimpleItemAnimator;
import app.editor.clip.ClipEditManager;
import app.editor.timeline.listener.SplitEnabledListener;
import app.ui.progress.CircularProgressDrawable;
import app.core.AppContext;
import app.logging2.Logger;
import app.util2.FileUtils;
import ui.base.BaseFragment;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色和网络素材
 */
public class ShowPipOtherFragment extends BaseFragment<ShowPipPresenter> implements ShowPipView {

    /**
     * Used as the log tag in applySelection.
     */
    public static final String TAG = ShowPipOtherFragment.class.getSimpleName();


    /**
     * Checked against videoTrackCount before a type 16 sample item is selected.
     */
    public static final int maxVideoCount = SplitEnabledListener.VIDEO_LIMIT;

    /**
     * Checked against colorTrackCount before a type 4 color item is selected.
     */
    public static final int maxImageCount = SplitEnabledListener.IMAGE_LIMIT;


    public Context context;

    public RecyclerView rv_resource_color;

    /**
     * The adapter holds this same list object, so updates clear and refill it rather than
     * assigning a new list.
     */
    public List<MediaResourceInfo> colorResources;

    public MediaResourceAdapter colorAdapter;


    public RecyclerView rv_resource_sample;

    public List<MediaResourceInfo> sampleResources;

    public MediaResourceAdapter sampleAdapter;

    public PreviewResourceDialog previewDialog;

    public AddResourceViewModel viewModel;

    /**
     * Read from the "select_type" argument and passed to both adapters; when it is 1 the count
     * observer also redraws the row at selectedIndex in both lists.
     */
    public int selectType;

    /**
     * Holds at most one entry, because both add methods clear it first and reset the old entry's
     * index to -1.
     */
    public List<MediaResourceInfo> selectedResources;

    /**
     * Adapter position of the last selected item in either list; the count observer redraws that
     * position in both adapters.
     */
    public int selectedIndex;

    /**
     * Set both by the view model's selected index and by ClipEvent, so the last update wins; a
     * value of 0 or less makes applySelection import without looking up a clip.
     */
    public int selectedPipId;

    public TrimVideoDialog trimDialog;

    public int colorTrackCount;

    public int videoTrackCount;

    /**
     * Set by applySelection from the pip id and deleted again if a transcode is cancelled for a
     * type 9 clip.
     */
    public Clip currentClip;

    /**
     * Stores the select type in the arguments rather than a field, so onInitView can read it back
     * when the fragment is recreated.
     */
    public static ShowPipOtherFragment newInstance(int selectType) {
        Bundle args = new Bundle();
        args.putInt("select_type", selectType);
        ShowPipOtherFragment fragment = new ShowPipOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_other_show;
    }

    @Override
    public void onInitView(View rootView) {
        // Cached for the click handlers, which build dialogs and read resources from it.
        context = getContext();
        observeTranscodeCancel();
        selectedResources = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectType = bundle.getInt("select_type");
        }
        // Must run after selectType is read, because each adapter takes selectType when it is
        // constructed.
        initColorList();
        initSampleList();
    }

    @Override
    public void initData() {
        observeSelectedPip();
        // Scoped to the parent fragment, so fragments under the same parent share this view model
        // and its LiveData.
        viewModel = new ViewModelProvider(requireParentFragment()).get(AddResourceViewModel.class);
        viewModel.getColorList().observe(this, mediaResourceInfos -> {
            // 刷新颜色列表
            colorResources.clear();
            colorResources.addAll(mediaResourceInfos);
            colorAdapter.notifyDataSetChanged();
        });
        viewModel.getImageAlbums().observe(this, mediaResourceInfos -> {
            // 刷新网络资源列表
            sampleResources.clear();
            sampleResources.addAll(mediaResourceInfos);
            sampleAdapter.notifyDataSetChanged();
        });
        // After any count change, rows whose index is above 0 are redrawn so their selection
        // number updates.
        viewModel.getCount().observe(this, index -> {
            if (selectType == 1) {
                colorAdapter.notifyItemChanged(selectedIndex);
                sampleAdapter.notifyItemChanged(selectedIndex);
            }
            for (int i = 0; i < colorResources.size(); i++) {
                if (colorResources.get(i).index > 0) {
                    colorAdapter.notifyItemChanged(i);
                }
            }
            for (int i = 0; i < sampleResources.size(); i++) {
                if (sampleResources.get(i).index > 0) {
                    sampleAdapter.notifyItemChanged(i);
                }
            }
        });
        viewModel.getSelectedIndex().observe(this, pipId -> selectedPipId = pipId);
        viewModel.getSelectedColor().observe(this, count -> colorTrackCount = count);
        viewModel.getSelectedVideo().observe(this, count -> videoTrackCount = count);
    }

    @Override
    public ShowPipPresenter createPresenter() {
        return new ShowPipPresenter();
    }

    public final void initColorList() {
        // 禁用item动画
        SimpleItemAnimator animator = (SimpleItemAnimator) rv_resource_color.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        colorResources = new ArrayList<>();
        colorAdapter = new MediaResourceAdapter(getContext(), colorResources, selectType, false, true);
        rv_resource_color.setAdapter(colorAdapter);
        // A tap toggles selection: an item whose index is -1 is added, and any other value removes
        // it.
        colorAdapter.setOnItemClickListener(position -> {
            if (getParentFragment() == null) {
                return;
            }
            // -1：从相册添加
            if (position == -1) {
                LiveEventBus.get("pip_from_album").post(2);
                return;
            }
            MediaResourceInfo info = colorResources.get(position);
            boolean isExist = FileUtils.exists(info.path);
            if (!isExist) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.show_video_failure);
                return;
            }
            if (info.index == -1) {
                // Type 4 items are refused with a tip once colorTrackCount reaches maxImageCount.
                if (info.type == 4 && colorTrackCount >= maxImageCount) {
                    TipDialog dialog = new TipDialog(context);
                    dialog.show();
                    dialog.setMessage(context.getResources().getString(R.string.tip_resource_limit_image));
                    return;
                }
                // A type 9 clip is built only to compute where it would be placed, then its end
                // frame is tested against the tracks. The end is duration in ms times frame rate
                // times 0.001, plus 0.5 and the position, truncated: 3000 ms at 30 fps at position
                // 100 gives 90 + 0.5 + 100 = 190.5, so 190.
                Clip clip = ClipEditManager.getInstance().getClipFactory().createClip(info.path, 9);
                ClipLayoutParam mSelectedMainClipParam = ClipEditManager.getInstance().computeLayoutParam(clip);
                boolean isEnable = ClipEditManager.getInstance().isTrackLimitReached(mSelectedMainClipParam.mLevel, mSelectedMainClipParam.mPosition, (long) (info.duration * AppContext.getInstance().getFrameRate() * 0.001f + 0.5f + mSelectedMainClipParam.mPosition), 9, ClipEditManager.getInstance().getDataSource().getTracks(), 0);
                // When the limit is reached, non-VIP users are stopped here, while VIP users only
                // see a toast and the add continues.
                if (isEnable) {
                    if (!DownloadStateManager.getInstance().isVip()) {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.add_clip_track_limit_max);
                        return;
                    } else {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.add_clip_track_limit_max_vip);
                    }
                }
                // 添加到已选列表中
                info.index = addToSelected(info);
                selectedIndex = position;
                // Imports the whole selection, which is this one item.
                applySelection(selectedResources, selectedPipId, true);
            } else {
                removeFromSelected(info);
                info.index = -1;
            }
            // A full refresh also redraws the previously selected row, whose index the add methods
            // reset to -1.
            colorAdapter.notifyDataSetChanged();
        });
        colorAdapter.setOnItemLongClickListener(position -> {
            // This dialog is not kept in previewDialog, so onPause does not dismiss it.
            MediaResourceInfo info = colorResources.get(position);
            PreviewResourceDialog previewResourceDialog = new PreviewResourceDialog();
            previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewResourceDialog.showResource(info);
        });
    }

    public void observeTranscodeCancel() {
        // Only a true event deletes currentClip, and only if that clip is of type 9.
        LiveEventBus.get("transcode_cancel", boolean.class).observe(this, needRemove -> {
            if (needRemove && currentClip != null && currentClip.type == 9) {
                ClipEditManager.getInstance().deleteClip(currentClip);
            }
        });
    }


    public final void initSampleList() {
        // 禁用item动画
        SimpleItemAnimator animator = (SimpleItemAnimator) rv_resource_sample.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        sampleResources = new ArrayList<>();
        sampleAdapter = new MediaResourceAdapter(context, sampleResources, selectType, false, false);
        rv_resource_sample.setAdapter(sampleAdapter);

        // One trim dialog instance is reused; a tap while it is showing does nothing.
        sampleAdapter.setOnCutClickListener((position, editView) -> {
            final MediaResourceInfo info = sampleResources.get(position);
            if (trimDialog == null) {
                trimDialog = TrimVideoDialog.newInstance();
            } else {
                Dialog dialog = trimDialog.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
            }
            trimDialog.setMediaInfo(info);
            trimDialog.show(getChildFragmentManager(), "preview");
            // Confirming a trim stores the chosen range, marks the item for segmentation, swaps
            // the edit icon, then selects and imports the item.
            trimDialog.setClipTrimListener(clo -> {
                editView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
                info.startUs = clo.startUs;
                info.endUs = clo.endUs;
                info.isNeedSegmentation = true;
                trimDialog.dismiss();
                addSampleToSelected(info);
                applySelection(selectedResources, selectedPipId, true);
            });
        });

        sampleAdapter.setOnItemClickListener(position -> {
            if (getParentFragment() == null) {
                return;
            }
            MediaResourceInfo info = sampleResources.get(position);
            boolean isExist = FileUtils.exists(info.path);
            if (!isExist) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.show_video_failure);
                return;
            }
            if (info.index == -1) {
                // Type 16 items are refused with a tip once videoTrackCount reaches maxVideoCount.
                if (info.type == 16 && videoTrackCount >= maxVideoCount) {
                    TipDialog dialog = new TipDialog(context);
                    dialog.show();
                    dialog.setMessage(context.getResources().getString(R.string.tip_resource_limit));
                    return;
                }
                // addToSelected resets endUs to the full duration, while addSampleToSelected keeps
                // a range set by the trim dialog.
                if (!info.isNeedSegmentation) {
                    // 不需要裁剪
                    // 添加到已选列表中
                    info.index = addToSelected(info);
                } else {
                    // 需要裁剪
                    // 添加到已选列表中
                    info.index = addSampleToSelected(info);
                }
                // 统计导入动作
                TrackEventUtils.trackEvent("Import_Data", "Import_Num", "pip_edit");
                selectedIndex = position;
                applySelection(selectedResources, selectedPipId, true);
            } else {
                removeFromSelected(info);
                info.index = -1;
            }
            sampleAdapter.notifyDataSetChanged();
        });

        // Kept in previewDialog so onPause can dismiss it.
        sampleAdapter.setOnItemLongClickListener(position -> {
            MediaResourceInfo info = sampleResources.get(position);
            previewDialog = new PreviewResourceDialog();
            previewDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewDialog.showResource(info);
        });

        sampleAdapter.setOnDownloadClickListener(position -> {
            // Replaces the row's download icon with a circular progress drawable that the status
            // observer updates.
            AppCompatImageView image = rv_resource_sample.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_sample_item_download);
            CircularProgressDrawable drawable = new CircularProgressDrawable(
                    androidx.core.content.ContextCompat.getColor(context, R.color.public_color_brand),
                    androidx.core.content.ContextCompat.getColor(context, R.color.public_color_text_gray),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                    context.getResources().getDimension(R.dimen.audio_common_download_size)
            );
            image.setImageDrawable(drawable);
            MediaResourceInfo info = sampleResources.get(position);
            // The task id is derived from the item's path, which at this point holds the download
            // address.
            String taskId = String.valueOf(info.path.hashCode());
            TaskManager taskManager = ResourceDownloadManager.getInstance().getTaskManager();
            MarketSampleBean sampleBean = toMarketSampleBean(info);
            LiveData downloadTask = taskManager
                    .getStatusWithParams(taskId, new DownloadTaskParams(context, sampleBean.getDownloadUrl(),
                                    sampleBean.getMd5(), sampleBean.getPicture(),
                                    sampleBean.getName(), 2),
                            buildDownloadRequest(sampleBean));

            if (downloadTask != null) {
                // observeForever is not bound to the fragment's lifecycle. When the task is done,
                // the item takes the downloaded file's path, icon and measured duration and is
                // marked as no longer needing a download.
                downloadTask.observeForever((Observer<TaskStatus>) state -> {
                    drawable.setProgress(state.getProgress());
                    if (state.isDone()) {
                        PlainHolder data = (PlainHolder) state.getInfo();
                        if (data == null) {
                            return;
                        }
                        PlainResource track = data.getResource();
                        info.isNeedDown = false;
                        info.path = track.getPath();
                        info.coverPath = track.getIconPath();
                        info.duration = FileUtils.getMediaDuration(track.getPath());
                        sampleAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public final void observeSelectedPip() {
        // Each ClipEvent points selectedPipId at that clip's mid.
        LiveEventBus.get(ClipEvent.class).observe(this, event -> selectedPipId = event.getClip().getMid());
    }

    /**
     * Before download, the item's path holds the remote address, so it becomes the download URL.
     */
    public final MarketSampleBean toMarketSampleBean(MediaResourceInfo info) {
        final MarketSampleBean bean = new MarketSampleBean();
        bean.setId(info.id);
        bean.setName(info.name);
        bean.setDownloadUrl(info.path);
        bean.setPicture(info.coverPath);
        bean.md5 = info.md5;
        bean.setVersion(info.version);
        return bean;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses a still-open sample preview when the fragment pauses.
        if (previewDialog != null) {
            Dialog dialog = previewDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sets endUs to the full duration, so the selection covers the whole media. Since the list is
     * emptied first, the returned index is always 1.
     */
    public final int addToSelected(MediaResourceInfo info) {
        info.endUs = info.duration;
        // 只能单选
        if (selectedResources.size() > 0) {
            selectedResources.get(0).index = -1;
            selectedResources.clear();
        }
        // 加到最后
        selectedResources.add(info);
        int index = selectedResources.size();
        viewModel.getCount().setValue(index);
        return index;
    }

    /**
     * Same single-selection rule as addToSelected, but startUs and endUs are left as the trim
     * dialog set them.
     */
    public final int addSampleToSelected(MediaResourceInfo info) {
        // 只能单选
        if (selectedResources.size() > 0) {
            selectedResources.get(0).index = -1;
            selectedResources.clear();
        }
        // 加到最后
        selectedResources.add(info);
        int index = selectedResources.size();
        viewModel.getCount().setValue(index);
        return index;
    }

    /**
     * Renumbers the remaining entries from 1; with a single selection the list becomes empty and
     * the published count is 0.
     */
    public final void removeFromSelected(MediaResourceInfo info) {
        selectedResources.remove(info);
        // 重新编号
        for (int i = 0; i < selectedResources.size(); i++) {
            selectedResources.get(i).index = i + 1;
        }
        int index = selectedResources.size();
        viewModel.getCount().setValue(index);
    }

    /**
     * With pipType 0 or less the list is imported at once. Otherwise the clip with that id is
     * looked up and kept in currentClip, and nothing is imported if the data source or clip is
     * missing.
     */
    public void applySelection(List<MediaResourceInfo> resources, int pipType, boolean isIn) {
        Logger.d(TAG, "selectedPipId==" + pipType);
        TrackEventUtils.trackEvent("project_import_num", "import", "0");
        if (pipType <= 0) {
            ResourceManager.obtainImporter().setMediaList(resources);
            ResourceManager.obtainImporter().startImport(true, 5);
        } else {
            ClipEditManager manager = ClipEditManager.getInstance();
            if (manager == null || manager.getDataSource() == null) {
                return;
            }
            currentClip = manager.getDataSource().getClipBy(pipType);
            if (currentClip == null) {
                return;
            }
            ResourceManager.obtainImporter().setMediaList(resources);
            ResourceManager.obtainImporter().startImport(true, 5);
        }
    }

    /**
     * The task record carries the bean serialized to JSON and the current user id as a string.
     */
    public final TaskRecord buildDownloadRequest(MarketSampleBean sampleBean) {
        String id = sampleBean.getId();
        String marketInfo = GsonHelper.toJson(sampleBean);
        String feedID = String.valueOf(UserManager.getInstance().getUserId());
        return ResourceDownloadManager.getInstance().getSampleStore().
                createTask(id, 1, sampleBean.getDownloadUrl(), sampleBean.getPicture(), sampleBean.getName(), 1, marketInfo, feedID, null, null, sampleBean.getOnlyKey());
    }
}
