/*
 * Lists audio files extracted from imported videos, lets the user import videos to extract more,
 * and adds, renames or deletes the extracted items. initView wires the list through
 * setupRecyclerView and the import button, and initData fills the adapter from MediaLoader. The
 * import button opens AddiMovieActivity with request code 4. onActivityResult then runs
 * startExtraction when the importer holds media, and its callbacks drive a progress dialog and
 * prepend the new file to the list. Row callbacks add a clip to the timeline, turn list scrolling
 * off and on around trimming, or open a popup menu that leads to the rename and delete dialogs.
 */
package app.callavio.adapter;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.movieeditor.audio.extract.ExtractAudioRecyclerView;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.project.Project;

import app.dialog2.ImportProgressDialog;
import app.editor.clip.ClipEditManager;
import app.editor.dialog.ProjectMenuDialog;
import app.editor.dialog.RenameProjectDialog;
import app.media.audio.MediaProcessor;
import app.media.audio.MediaLoader;
import app.media.audio.ResourceManager;
import app.music.library.MusicUtils;
import app.toast.ToastUtils;
import app.ui.dialog.AlertDialog;
import app.ui.tip.TipDialog;
import app.util.ClickUtils;
import app.util.TimeUtils;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import audio.player.AudioPlayer;
import ui.base.BaseFragment;
import ui.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;

public class CallaVioFragment extends BaseFragment {

    public CallaVioAdapter adapter;
    public ExtractAudioRecyclerView recyclerView;
    public TextView empty_tv;
    public ImageView empty_iv;
    public Button importBtn;
    /**
     * Set in onStart of an extraction and subtracted from the current time in onSuccess to report
     * how long the import took.
     */
    public long mImportStartTime;

    /**
     * Reused between menu taps; an existing popup is dismissed before it is shown again.
     */
    public ProjectMenuDialog actionPopup;
    public RenameProjectDialog renameDialog;
    /**
     * Created on the first extraction start and reused afterwards; cancelling it cancels
     * MediaProcessor.
     */
    public ImportProgressDialog mProgressDialog;

    public CallaVioFragment() {
        ColorUtils.getString(R.string.audio_extracting);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragmet_audio_extract;
    }

    /**
     * 创建自己实现的Presenter，没有就创建一个空的
     */
    @Override
    public BasePresenter createPresenter() {
        // ExtractAudioPresenter declares no members, so it behaves as a plain BasePresenter.
        return new ExtractAudioPresenter();
    }

    /**
     * 创建对象成功后的初始化
     */
    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_extract_recyclerview);
        importBtn = rootView.findViewById(R.id.btn_extract_import);
        empty_tv = rootView.findViewById(R.id.tv_none);
        empty_iv = rootView.findViewById(R.id.iv_none);
        // The adapter is created here, and initData uses it without a null check.
        setupRecyclerView();

        // 接收更换封面图
        LiveEventBus.get("event_audio_cover", Boolean.class).observe(this, (ret) -> {
            if (ret) {
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        });

        importBtn.setOnClickListener(v -> {
            // Repeated fast taps are filtered out, and a fragment without a context cannot build
            // the Intent.
            if (ClickUtils.isFastDoubleClick() || getContext() == null) {
                return;
            }
            TrackEventUtils.trackEvent("Audio_Data", "audio_extract", "audio_import");
            Intent intent = new Intent(getContext(), AddiMovieActivity.class);
            // Request code 4 is the value onActivityResult checks before extracting.
            intent.putExtra("add_resource_from", 4);
            startActivityForResult(intent, 4);
        });
    }

    /**
     * 加载已提取的音频列表
     */
    @Override
    public void initData() {
        ArrayList<MediaResourceInfo> archievs = MediaLoader.loadAppAudioFiles();
        adapter.setItems(archievs);
        adapter.notifyDataSetChanged();
        // An empty result shows the empty-state text and image; otherwise both are hidden.
        if (archievs.size() <= 0) {
            empty_tv.setVisibility(View.VISIBLE);
            empty_iv.setVisibility(View.VISIBLE);
        } else {
            empty_tv.setVisibility(View.GONE);
            empty_iv.setVisibility(View.GONE);
        }
    }

    public static CallaVioFragment newInstance() {
        return new CallaVioFragment();
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created once and kept if setup runs again, but its listener is replaced
        // on every call.
        if (adapter == null) {
            adapter = new CallaVioAdapter(getContext());
        }
        adapter.setItemListener(new CallaVioAdapter.CallaVioListener() {
            @Override
            public void onAddClicked(MediaResourceInfo info) {
                // A missing file shows a failure toast instead of being added. The recent-music
                // entry, undo step and tracking event are recorded only when addClipToTimeline
                // returns true.
                if (new File(info.path).exists()) {
                    info.type = 8;
                    if (ResourceManager.obtainImporter().addClipToTimeline(info)) {
                        MusicUtils.addRecentMusic(info);
                        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_audio_extract));
                        TrackEventUtils.trackEvent("Audio_Data", "audio_extract_add", "1");
                    }
                } else {
                    if (getContext() != null) {
                        ToastUtils.showShort(getContext(), ColorUtils.getString(R.string.extract_audio_failed_tips));
                    }
                }

                // The music dialog is asked to hide whether or not the add succeeded.
                LiveEventBus.get("hide_audio_music_dialog").post(null);
            }

            @Override
            public void onMoreClicked(View view, String name, int position) {
                showActionPopup(view, name, position);
            }
            @Override
            public void onTrimMoved() {
                // Scrolling stays off from a trim move until onTrimReset turns it back on.
                recyclerView.setCanScroll(false);
            }

            @Override
            public void onTrimReset() {
                recyclerView.setCanScroll(true);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4) {
            // Extraction starts only for request 4, and only when the importer's media list is
            // non-null and non-empty.
            if (ResourceManager.obtainImporter().getMediaList() != null && ResourceManager.obtainImporter().getMediaList().size() > 0) {
                // 从本地多选导入视频成功，开始提取音频
                startExtraction();
            }
        }
    }

    public final void startExtraction() {
        // Each callback path ends by closing the progress dialog: cancel, success and error all
        // call dismissProgressDialog.
        ResourceManager.obtainImporter().extractAudioCover(true, new MediaProcessor.CallaVioListener() {
            @Override
            public void onStart() {
                mImportStartTime = System.currentTimeMillis();
                // The start time is recorded even when no context is available; only the dialog is
                // skipped.
                if (getContext() == null) {
                    return;
                }
                if (mProgressDialog == null) {
                    mProgressDialog = new ImportProgressDialog(getContext());
                    mProgressDialog.setOnCancelListener(dialog -> {
                        MediaProcessor.getInstance().cancel();
                    });
                }
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onProgress(float progress) {
                if (mProgressDialog != null) {
                    // Example: a progress of 0.456 gives (int)(45.6 + 0.5) = 46 percent, and any
                    // value at or above 0.995 is capped at 100.
                    mProgressDialog.setProgressText(ColorUtils.getString(R.string.audio_extracting), Math.min(100, (int)(progress * 100 + 0.5f)));
                }
            }

            @Override
            public void onCancelled() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(File path) {
                dismissProgressDialog();
                // A missing output file ends the callback here, after the dialog has been closed.
                if (path == null || !path.exists()) {
                    return;
                }
                // Duration and MIME type are read from the file's metadata. The duration also
                // becomes endUs, so the item spans the whole file.
                MediaMetadataRetriever mr = new MediaMetadataRetriever();
                mr.setDataSource(path.getAbsolutePath());
                String duration = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String mimeType = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                MediaResourceInfo info = new MediaResourceInfo();
                info.type = 8;
                info.path = path.getAbsolutePath();
                // Every occurrence of .mp3 is removed from the file name, so song.mp3 becomes
                // song.
                info.name = path.getName().replace(".mp3", "");
                info.mimeType = mimeType;
                info.duration = Long.parseLong(duration);
                info.startUs = 0;
                info.endUs = info.duration;
                info.isDamaged = !MediaLoader.isAudioSupported(mimeType, info.path);
                // The new item goes to the front of the list, and the empty state is hidden
                // because the list now has an entry.
                adapter.prependItem(info);
                adapter.notifyDataSetChanged();
                empty_tv.setVisibility(View.GONE);
                empty_iv.setVisibility(View.GONE);

                long time = System.currentTimeMillis() - mImportStartTime;
                TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Num", String.valueOf(0));
                TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Time", TimeUtils.durationRange(Long.parseLong(duration)));
                TrackEventUtils.trackEvent("Import_Data", "Import_Video_Num", String.valueOf(0));
                TrackEventUtils.trackEvent("Import_Data", "Import_Pic_Num", String.valueOf(0));
                TrackEventUtils.trackEvent("Import_Data", "Import_Need_Time", TimeUtils.durationRange(time));
                TrackEventUtils.trackEvent("project_import_num_suc", "import_suc",
                        String.valueOf(0));
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();

                if (getContext() != null) {
                    // The error text is shown in a TipDialog only while the fragment still has a
                    // context.
                    TipDialog tipDialog = new TipDialog(getContext());
                    tipDialog.setTip(msg);
                    tipDialog.show();
                    tipDialog.setOnDismissListener(dialog -> {

                    });
                }
            }
        });
    }

    /**
     * Only hides the dialog; the instance is kept and reused for the next extraction.
     */
    public final void dismissProgressDialog() {
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared AudioPlayer singleton when this fragment is destroyed.
        AudioPlayer.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackEventUtils.trackEvent("Audio_Data", "Audio_Type", "audio_extract");
    }

    public final void confirmDelete(int index) {
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(getContext());
        builder.setTitleRes(R.string.menu_delete_tip);
        builder.setMessageRes(R.string.whether_to_delete_extract_audio_tip);
        // The item is removed only after the user confirms. The empty state then shows when the
        // adapter reports 1 or fewer items.
        builder.setPositiveButton(R.string.menu_delete_tip, (dialog, which) -> {
            adapter.removeItem(index);
            if (adapter.getItemCount() <= 1) {
                empty_tv.setVisibility(View.VISIBLE);
                empty_iv.setVisibility(View.VISIBLE);
            } else {
                empty_tv.setVisibility(View.GONE);
                empty_iv.setVisibility(View.GONE);
            }
        });
        builder.setNegativeButtonRes(R.string.common_cancel);
        builder.create().show();
    }

    public final void showActionPopup(View view, String prjName, int position) {
        // The popup is built with the first position it is given and reused afterwards. Because
        // the listener is replaced on each call, menu 1 renames and menu 2 deletes the row from
        // the latest call, and the project argument is not used.
        if (actionPopup == null) {
            actionPopup = new ProjectMenuDialog(getContext(), position);
        } else {
            actionPopup.dismiss();
        }
        actionPopup.hideDuplicateButton();
        actionPopup.setListener(new ProjectMenuDialog.ProjectMenuListener() {
            @Override
            public void onAction(int menu, Project project, int menuPosition) {
                switch (menu) {
                    case 1:
                        showRenameDialog(prjName, position);
                        break;
                    case 2:
                        confirmDelete(position);
                        break;
                    default:
                        break;
                }
            }
        });
        // The popup is anchored to the tapped view with a 16 dp offset converted to pixels.
        actionPopup.showAtOffset(view, ScreenUtils.dpToPx(getContext(), 16));
    }

    public final void showRenameDialog(String name, int position) {
        // A rename dialog already on screen is closed and replaced, so at most one is showing.
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
            renameDialog = null;
        }
        renameDialog = new RenameProjectDialog(getContext());
        // An empty or null name is replaced by the current millisecond count followed by _audio.
        String title = TextUtils.isEmpty(name) ? System.currentTimeMillis() + "_" + "audio" : name;
        renameDialog.setNameText(title);
        renameDialog.setNameHint(getString(R.string.rename_project_tip));
        renameDialog.setListener(new RenameProjectDialog.OnRenameListener() {
            @Override
            public void onRename(String name) {
                // Passes the new name and the stored position to the adapter, then closes the
                // dialog.
                adapter.renameItem(name, position);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }
}
