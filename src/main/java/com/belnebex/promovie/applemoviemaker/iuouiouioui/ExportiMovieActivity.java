/*
 * Runs a video export of the current project and shows its progress, then saves the project, sends
 * analytics and opens the result screen. Callers start it through startExport or
 * startExportWithTemplate, which record the static startTime and pass the output path, frame count
 * and origin as extras with request code 10. initData reads these extras, loads a cover frame,
 * resolves the aspect ratio, resolution and frame rate, registers this activity as the
 * ExportManager callback and starts the export. ExportManager then reports through onProgress,
 * onStatusChange, onSuccess and onFail. The isExporting and isFinished flags steer pause and
 * resume across onPause, onResume and onDestroy. startDate and exportTime add up only the
 * intervals in which the export was running. Cancelling returns result 11 with the output path.
 */
package com.belnebex.promovie.applemoviemaker.iuouiouioui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.g.GetData;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.ShiMovieActivity;
import com.belnebex.promovie.applemoviemaker.view.ProgressImageView;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.c.Action;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.utils.CollectionUtils;

import app.util2.FileUtils;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import app.entitlement.DownloadStateManager;
import core.editor.app.module.base.BaseMvpActivity;
import core.editor.app.module.export.ExportManager;
import app.export.ProjectInfo;
import app.export.ExportConfirmEvents;
import app.media.audio.MediaLoader;
import app.util.PreferenceUtil;
import app.util.ProjectManager;
import app.util.TimeUtils;
import app.ui.dialog.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ExportiMovieActivity extends BaseMvpActivity<ProjectInfo> implements ExportConfirmEvents, ExportCallBack, View.OnClickListener {
    public static final String TAG = ExportiMovieActivity.class.getSimpleName();
    public TextView tipsView;
    public TextView progressText;
    public AlertDialog cancelDialog;
    public RelativeLayout exportLayout;
    public AppCompatImageButton cancelButton;
    public ProgressBar cancelProgress;
    public ProgressImageView coverImage;
    public Project project;
    public Date startDate;
    public Date endDate;
    /**
     * Output path taken from the intent; it is returned on cancel, passed to the media scanner and
     * used to read the final duration.
     */
    public String filePath = "";
    public int from;
    public boolean fromFirstDialog;
    /**
     * Frame count from the intent, turned into whole seconds in initData by dividing by 30.
     */
    public int frameCount = 0;
    /**
     * Starts true and is cleared on pause, cancel, finish and status 1; onResume resumes the
     * export whenever it is false.
     */
    public boolean isExporting = true;
    /**
     * Set true only by openResult; while it is false, onPause may pause the export and onDestroy
     * cancels it.
     */
    public boolean isFinished = false;
    public boolean progressComplete = false;
    public long clipsTime = 0;
    /**
     * Milliseconds of active export, summed from startDate to endDate at each pause, cancel,
     * failure and success.
     */
    public long exportTime;
    public int seconds = 0;
    /**
     * Fallback passed to aspectRatioName when there is no current project.
     */
    public int proportion = 5003;
    public String canvasFormat = "origin";
    public String resolution = "720P";
    public String frameRate = "30";
    /**
     * Static so the start helpers can set it before the activity exists; trackCancel measures the
     * cancel duration from it.
     */
    public static long startTime;
    public int typeTag;
    public String templateName;
    public ArrayList<String> tips = new ArrayList<>();
    /**
     * Pool of tips not yet shown in the current round; handleMessage refills it from tips when it
     * is empty.
     */
    public ArrayList<String> shuffledTips = new ArrayList<>();
    /**
     * Last whole percent drawn, so progress callbacks that do not change the percent skip the view
     * updates.
     */
    public long lastProgress = 0L;
    public static final Random random = new Random();

    @Override
    public int getLayoutId() {
        GetData.showFullAds(this, "export_movie");
        return R.layout.activity_export_waiting;
    }

    @Override
    public void initView() {
        Action.showNativeAds(this);
        this.loadTips();
        this.tipsView = this.findViewById(R.id.tv_exporting_notice);
        this.progressText = this.findViewById(R.id.tv_exporting_progress);
        this.exportLayout = this.findViewById(R.id.rl_export);
        this.cancelButton = this.findViewById(R.id.bt_exporting_cancel);
        this.cancelProgress = this.findViewById(R.id.pb_cancel);
        this.cancelButton.setOnClickListener(this);
        this.coverImage = this.findViewById(R.id.iv_project_cover);
        // Gradient and overlay colors with alpha, used by the cover view to draw export progress
        // over the frame.
        this.coverImage.setGradientColors(Color.parseColor("#00FF6654"), Color.parseColor("#7fFF6654"));
        this.coverImage.setCoverColor(Color.parseColor("#7f555555"));
    }

    @Override
    public void initData() {
        SimpleDateFormat df = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        if (this.getIntent() != null) {
            this.filePath = this.getIntent().getStringExtra("file_path");
            this.frameCount = this.getIntent().getIntExtra("frame_count", 0);
            // Defaults to 1; the value 3 is tracked as a template export and every other value as
            // a project export.
            this.from = this.getIntent().getIntExtra("from", 1);
            this.typeTag = this.getIntent().getIntExtra("type_tag", 0);
            this.fromFirstDialog = this.getIntent().getBooleanExtra("from_first_dialog", false);
            this.templateName = this.getIntent().getStringExtra("add_resource_template_name");
        }

        this.project = ProjectManager.getInstance().getCurrentProject();
        if (this.project != null) {
            this.proportion = this.project.getProportion();
            this.loadCover();
        }

        this.canvasFormat = this.presenter.aspectRatioName(this.proportion);
        // The preference default "720" replaces the "720P" field initializer whenever initData
        // runs.
        this.resolution = PreferenceUtil.getString(this, "Qual_choice", "720");
        if (ExportManager.isCustomSetting()) {
            this.frameRate = PreferenceUtil.getString(this, "Frame_choice", "30");
        } else {
            this.frameRate = ExportManager.getInstance().getFrameRate();
        }

        // Integer division at a fixed 30 regardless of frameRate, for example 95 frames give 3
        // seconds.
        this.seconds = this.frameCount / 30;
        this.startDate = new Date(System.currentTimeMillis());
        // If the engine is not loaded this finishes and kills the process, so the export below is
        // never started.
        this.restartIfNeeded();
        // The callback is registered before the start so that the first progress and status events
        // reach this activity.
        ExportManager.getInstance().setCallback(this);
        ExportManager.getInstance().startExport();
    }

    @Override
    public void initStatusBar() {
        ScreenUtils.setStatusBarMode(this, true);
        ScreenUtils.setStatusBarColor(this.getWindow(), "#292929");
    }

    // Shows the first frame of the first usable main-track clip as the cover.
    public final void loadCover() {
        // Any missing link in the project, data source or main track chain leaves the cover empty.
        if (this.project != null && this.project.getDataSource() != null && this.project.getDataSource().getMainTrack() != null) {
            List<Clip> clipList = this.project.getDataSource().getMainTrack().getClip();
            if (!CollectionUtils.isEmpty(clipList)) {
                Iterator<Clip> iterator = clipList.iterator();
                Clip clip;
                // Skips clips that are null, have no trim range or whose file is missing; it
                // returns without a cover when none is left.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    clip = iterator.next();
                } while (clip == null || clip.getTrimRange() == null || !FileUtils.exists(clip.getPath()));

                // Trim start in frames converted to microseconds, for example start 60 at 30 fps
                // gives 60 * 1000000 / 30 = 2000000, which is two seconds into the file.
                long times = clip.getTrimRange().getStart() * 1000000L / (long) clip.getFrameRate().num;
                Glide.with(this).load(clip.getPath()).apply(RequestOptions.frameOf(times).set(VideoDecoder.FRAME_OPTION, 0)).into(this.coverImage);
            }
        }
    }

    public void cancelExport() {
        // Shows the spinner while the screen closes.
        this.cancelProgress.setVisibility(View.VISIBLE);
        this.isExporting = false;
        this.isFinished = false;
        this.endDate = new Date(System.currentTimeMillis());
        // Closes the running interval so the cancel event reports the total active export time.
        this.exportTime += this.endDate.getTime() - this.startDate.getTime();
        TrackEventUtils.trackEvent("Export_Data", "Export_Cancel_Time", this.presenter.buildExportFileName((long)this.seconds, this.exportTime, this.templateName));
        Intent intent = new Intent();
        intent.putExtra("file_path", this.filePath);
        // Result code 11 tells the caller, which started this screen with request code 10, that
        // the export was abandoned.
        this.setResult(11, intent);
        this.finish();
    }

    public final void stopExport() {
        this.restartIfNeeded();
        ExportManager.getInstance().cancel();
    }

    public final void restartIfNeeded() {
        // restartApp ends the process, so nothing after this call runs when the engine is not
        // loaded.
        if (!this.presenter.isNleLoaded()) {
            this.finish();
            restartApp(this);
        }

    }

    public final void trackCancel() {
        if (this.from == 3) {
            long endTime = System.currentTimeMillis();
            // Measured from the static startTime set when the export was launched, not from the
            // last resume.
            TrackEventUtils.trackEvent("export_cancel", "cancel_time", TrackEventUtils.getDurationRange(startTime, endTime));
            TrackEventUtils.trackEvent("export_cancel", "cancel_type", "template");
            if (!TextUtils.isEmpty(this.templateName)) {
                TrackEventUtils.trackEvent("page_flow", this.templateName, "tem_share_cancel");
                TrackEventUtils.trackEvent("template_share", "tem_share_cancel", this.templateName);
            }
        } else {
            long endTime = System.currentTimeMillis();
            TrackEventUtils.trackEvent("export_cancel", "cancel_time", TrackEventUtils.getDurationRange(startTime, endTime));
            TrackEventUtils.trackEvent("export_cancel", "cancel_type", "project");
            TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_cancel");
        }

    }

    public final void openResult() {
        // Marks the export finished so that onDestroy does not cancel it and onPause does not
        // pause it.
        this.isExporting = false;
        this.isFinished = true;
        this.presenter.notifyMediaScanner(this, this.filePath);
        if (this.project != null) {
            // The result screen and the events that close the editing screens are sent only when a
            // project was loaded.
            ShiMovieActivity.startWithDialog(this, this.project.getProjectId(), this.from, this.fromFirstDialog);
            LiveEventBus.get("finish_main_activity").post(null);
            LiveEventBus.get("template_edit_activity_finish").post(null);
            LiveEventBus.get("finish_splicing_activity").post(null);
        }

    }

    public void pauseExport() {
        this.endDate = new Date(System.currentTimeMillis());
        // Pausing ends the current interval; resumeExport opens the next one by resetting
        // startDate.
        this.exportTime += this.endDate.getTime() - this.startDate.getTime();
        this.isExporting = false;
        this.restartIfNeeded();
        ExportManager.getInstance().pause();
    }

    public void resumeExport() {
        // A new interval starts here so that paused time is never counted in exportTime.
        this.startDate = new Date(System.currentTimeMillis());
        this.isExporting = true;
        this.restartIfNeeded();
        ExportManager.getInstance().resume();
    }

    public final void showCancelDialog() {
        // The dialog is built once and reused; once it exists, onProgress keeps its message in
        // step with the percent.
        if (this.cancelDialog != null) {
            this.cancelDialog.show();
        } else {
            AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
            // The first message is formatted with 1, and onProgress overwrites it with the live
            // percent.
            builder.setMessage(ColorUtils.getFormattedString(R.string.export_cancel_dialog_content, new Object[]{1}));
            builder.setPositiveButton(R.string.export_cancel_dialog_abandon, (dialog, which) -> {
                TrackEventUtils.trackEvent("export_cancel_popup_abandon", "cancel_type", this.from == 3 ? "template" : "project");
                // Abandoning ends the screen through cancelExport; onDestroy then cancels the
                // export because isFinished is still false.
                this.cancelExport();
            });
            // Waiting only logs the choice and leaves the export running.
            builder.setNegativeButton(R.string.export_cancel_dialog_wati, (dialog, which) -> TrackEventUtils.trackEvent("export_cancel_popup_wait", "cancel_type", this.from == 3 ? "template" : "project"));
            this.cancelDialog = builder.create();
            this.cancelDialog.show();
        }

    }

    public final void loadTips() {
        Collections.addAll(this.tips, getString(R.string.select_material_tips_video_resolution), getString(R.string.select_material_tips_not_delete_video), getString(R.string.select_material_tips_use_to_template), getString(R.string.exporting_notice), getString(R.string.select_material_tips_more_than_three), getString(R.string.select_material_tips_picture_imported));
    }

    // progress runs from 0 to 1000
    @Override
    public void onProgress(long progress) {
        // View updates are posted to the main thread whatever thread ExportManager calls from.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ExportiMovieActivity.this.isExporting) {
                    // Progress runs from 0 to 1000, so for example 537 shows 53% and fills the
                    // cover to 0.537.
                    long percent = progress / 10L;
                    if (ExportiMovieActivity.this.lastProgress != percent) {
                        ExportiMovieActivity.this.lastProgress = percent;
                        ExportiMovieActivity.this.progressText.setText(ExportiMovieActivity.this.getString(R.string.exporting_progress) + progress / 10L + "%");
                        ExportiMovieActivity.this.coverImage.setProgress(progress / 1000.0F);
                        if (ExportiMovieActivity.this.cancelDialog != null) {
                            ExportiMovieActivity.this.cancelDialog.setContentText(ColorUtils.getFormattedString(R.string.export_cancel_dialog_content, new Object[]{progress / 10L}));
                        }
                    }
                }
            }
        });
        // Checked on the calling thread, outside the posted runnable.
        if (progress == 1000L) {
            this.progressComplete = true;
        }
    }

    @Override
    public void onStatusChange(int status) {
        // Status 1 stops progress updates, status 2 leaves the flag as it is, and any other value
        // turns updates back on.
        switch(status) {
            case 1:
                this.isExporting = false;
                break;
            case 2:
                break;
            default:
                this.isExporting = true;
                break;
        }
    }

    @Override
    public void onFail() {
        // A failure logs the elapsed active time but neither closes the screen nor sets
        // isFinished.
        this.endDate = new Date(System.currentTimeMillis());
        this.exportTime += this.endDate.getTime() - this.startDate.getTime();
        TrackEventUtils.trackEvent("Export_Data", "Export_Faliure_Time", this.presenter.buildExportFileName((long)this.seconds, this.exportTime, this.templateName));
    }

    public final void trackClipNumbers() {
        if (this.presenter == null) {
            return;
        }
        String numImage = String.valueOf(this.presenter.countImageClips());
        String numVideo = String.valueOf(this.presenter.countVideoClips());

        int imageCount = 0;
        int videoCount = 0;
        try {
            // A count that does not parse stays 0 and only prints the stack trace.
            imageCount = Integer.parseInt(numImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            videoCount = Integer.parseInt(numVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no images and no videos, none of the three branches logs, while the comparison
        // below logs both_more for 0 equal to 0.
        if (imageCount <= 0 && videoCount > 0) {
            TrackEventUtils.trackEvent("Export_Data", "Export_Clips_Only", "only_video");
        } else if (videoCount <= 0 && imageCount > 0) {
            TrackEventUtils.trackEvent("Export_Data", "Export_Clips_Only", "only_picture");
        } else if (videoCount > 0 && imageCount > 0) {
            TrackEventUtils.trackEvent("Export_Data", "Export_Clips_Only", "both");
        }

        if (videoCount > imageCount) {
            TrackEventUtils.trackEvent("Export_Data", "Export_Clips_Type", "video_more");
        } else if (imageCount > videoCount) {
            TrackEventUtils.trackEvent("Export_Data", "Export_Clips_Type", "picture_more");
        } else if (imageCount == videoCount) {
            TrackEventUtils.trackEvent("Export_Data", "Export_Clips_Type", "both_more");
        }

    }

    public final void trackClipCategories() {
        StringBuilder param = new StringBuilder();
        // Only video is passed with append false; every later category gets a comma before it, for
        // example 2 videos and 12 texts give "video1-3,text10".
        this.appendCategory(param, "video", this.presenter.countVideoClips(), false);
        this.appendCategory(param, "picture", this.presenter.countImageClips(), true);
        this.appendCategory(param, "text", this.presenter.countTextClips(), true);
        this.appendCategory(param, "audio", this.presenter.countAudioClips(), true);
        this.appendCategory(param, "sticker", this.presenter.countStickerClips(), true);
        this.appendCategory(param, "pip", this.presenter.countPipClips(), true);
        this.appendCategory(param, "filter", this.presenter.countMainTrackFilters(), true);
        this.appendCategory(param, "effect", this.presenter.countEffectClips(), true);
        TrackEventUtils.trackEvent("Export_Data", "export_clips_cat_num", param.toString());
    }

    public final void appendCategory(StringBuilder builder, String category, int number, boolean append) {
        // Zero or negative counts add nothing; otherwise 1 to 3, 4 to 10 and above 10 map to the
        // suffixes 1-3, 4-10 and 10.
        if (number > 0) {
            if (append) {
                builder.append(",");
            }

            builder.append(category);
            if (number <= 3) {
                builder.append("1-3");
            } else if (number <= 10) {
                builder.append("4-10");
            } else {
                builder.append("10");
            }
        }

    }

    @Override
    public void onSuccess(long duration) {
        // Runs on the main thread because it updates the project, starts the next screen and
        // finishes this one.
        this.runOnUiThread(() -> {
            if (this.project != null) {
                if (!this.project.isTemplate()) {
                    TrackEventUtils.trackEvent("project_export_suc", "export_suc", "0");
                }

                // With no export path the screen closes without saving or tracking, and because
                // isFinished stays false, onDestroy then cancels the export.
                if (TextUtils.isEmpty(this.project.getExportVideoPath())) {
                    this.finish();
                    return;
                }

                this.project.setExported(true);
                // The exported flag is saved before the result screen opens, so the saved project
                // already records the export.
                ProjectManager.getInstance().saveProject(this.project);
            }

            if (this.fromFirstDialog) {
                TrackEventUtils.trackEvent("page_flow", "first_active", "first_export_suc");
            }

            this.endDate = new Date(System.currentTimeMillis());
            this.exportTime += this.endDate.getTime() - this.startDate.getTime();
            // Length read from the written file; the success event later divides it by 1000 before
            // building its label.
            this.clipsTime = MediaLoader.getMediaDuration(this.filePath);
            this.trackClipCategories();
            TrackEventUtils.trackEvent("Export_Data", "Export_Clips_Num", "1");
            TrackEventUtils.trackEvent("Export_Data", "Export_Pic_Num", String.valueOf(this.presenter.countImageClips()));
            TrackEventUtils.trackEvent("Export_Data", "Export_Text_Num", String.valueOf(this.presenter.countTextClips()));
            TrackEventUtils.trackEvent("Export_Data", "Export_Audio_Num", String.valueOf(this.presenter.countAudioClips()));
            TrackEventUtils.trackEvent("Export_Data", "Export_Sticker_Num", String.valueOf(this.presenter.countStickerClips()));
            TrackEventUtils.trackEventList("Export_Data", "Export_Sticker_Name", this.presenter.getStickerDescriptions());
            TrackEventUtils.trackEvent("Export_Data", "Export_Filter_Num", String.valueOf(this.presenter.countMainTrackFilters()));
            TrackEventUtils.trackEventList("Export_Data", "Export_Filter_Name", this.presenter.getMainTrackFilterNames());
            TrackEventUtils.trackEvent("Export_Data", "Export_PIP_Num", String.valueOf(this.presenter.countPipClips()));
            TrackEventUtils.trackEvent("Export_Data", "Export_Effect_Num", String.valueOf(this.presenter.countEffectClips()));
            TrackEventUtils.trackEventList("Export_Data", "Export_Effect_Name", this.presenter.getEffectNames());
            TrackEventUtils.trackEvent("Export_Data", "Export_Video_Num", String.valueOf(this.presenter.countVideoClips()));
            TrackEventUtils.trackEvent("Export_Data", "Export_Clips_Time", TimeUtils.durationBucketSeconds(this.clipsTime));
            TrackEventUtils.trackEvent("Export_Data", "Export_Setting_Resolution", this.resolution);
            TrackEventUtils.trackEvent("Export_Data", "Export_Setting_Frames", this.frameRate);
            TrackEventUtils.trackEvent("Export_Data", "Export_Canvas_Fomat", this.canvasFormat);
            this.presenter.trackExportSuccess(this.typeTag, DownloadStateManager.getInstance().isVip());
            this.trackClipNumbers();
            TrackEventUtils.trackEvent("Export_Data", "Export_Needtime", TimeUtils.durationRange(this.exportTime) + this.templateName);
            TrackEventUtils.trackEvent("Export_Data", "Export_Succe_Time", this.presenter.buildExportFileName(this.clipsTime / 1000L, this.exportTime, this.templateName));
            if (!TextUtils.isEmpty(this.templateName)) {
                TrackEventUtils.trackEvent("template_export_set", "tem_export_success", this.templateName);
            }

            // openResult sets isFinished before finish, so the destroy that follows keeps the
            // finished export instead of cancelling it.
            this.openResult();
            this.finish();
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.bt_exporting_cancel:
                // Cancel tracking fires as soon as the dialog opens, before the user picks abandon
                // or wait.
                this.showCancelDialog();
                this.trackCancel();
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it asks for confirmation instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.showCancelDialog();
            this.trackCancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen and no title must be applied before super.onCreate sets the content view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this.getWindow(), "#242424");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only an export that is still running and not yet finished.
        if (this.isExporting && !this.isFinished) {
            this.pauseExport();
        }

        // Stops the tip rotation while the screen is hidden; onResume sends the message again.
        this.removeMessages(1);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Same check as restartIfNeeded, run when the activity comes back after being stopped.
        if (!this.presenter.isNleLoaded()) {
            this.finish();
            restartApp(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exit without success, including abandon and a missing export path, cancels the
        // export before the manager is released.
        if (!this.isFinished) {
            this.stopExport();
        }

        this.restartIfNeeded();
        ExportManager.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume isExporting is still true, so resume is called only after a pause.
        if (!this.isExporting) {
            this.resumeExport();
            this.isExporting = true;
        }

        // Shows a tip at once; handleMessage then sends the message again every five seconds.
        this.sendEmptyMessage(1);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExportiMovieActivity.this.exportLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public ProjectInfo createPresenter() {
        return new ProjectInfo();
    }

    /**
     * Sets type_tag but no template name, so templateName is null in the activity.
     */
    public static void startExport(Activity activity, String filePath, int frameCount, int from, int typeTag) {
        startTime = System.currentTimeMillis();
        Intent intent = new Intent(activity, ExportiMovieActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("frame_count", frameCount);
        intent.putExtra("from", from);
        intent.putExtra("type_tag", typeTag);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Sets the template name and first-dialog flag but no type_tag, so typeTag falls back to 0.
     */
    public static void startExportWithTemplate(Activity activity, String filePath, int frameCount, int from, boolean fromFirstDialog, String templateName) {
        startTime = System.currentTimeMillis();
        Intent intent = new Intent(activity, ExportiMovieActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("frame_count", frameCount);
        intent.putExtra("from", from);
        intent.putExtra("from_first_dialog", fromFirstDialog);
        intent.putExtra("add_resource_template_name", templateName);
        activity.startActivityForResult(intent, 10);
    }

    // Shows a random tip every 5 seconds, each tip once per round.
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // With no tips loaded nothing is shown, but the message is still sent again.
            if (!this.tips.isEmpty()) {
                // Refilling only when drained means each of the six tips is shown once before any
                // repeats.
                if (this.shuffledTips.isEmpty()) {
                    this.shuffledTips.addAll(this.tips);
                }

                int index = random.nextInt(this.shuffledTips.size());
                String tipsStr = "";
                if (index >= 0 && index < this.shuffledTips.size()) {
                    tipsStr = this.shuffledTips.get(index);
                    // Removing the shown tip keeps it out of the draw for the rest of the round.
                    this.shuffledTips.remove(index);
                }

                if (!TextUtils.isEmpty(tipsStr) && this.tipsView != null) {
                    this.tipsView.setText(tipsStr);
                }
            }

            this.sendEmptyMessageDelayed(1, 5000L);
        }

    }

    // Schedules a relaunch of the app and kills the current process.
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The alarm must be set before the process is killed, since nothing runs after
        // killProcess; it fires the launch intent 200 ms later.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200L, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
