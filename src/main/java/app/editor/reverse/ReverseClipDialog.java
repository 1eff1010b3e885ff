/*
 * A progress dialog that reverses one clip by exporting it, reversed, through a cloned timeline
 * and then swapping the result into the project. initContent registers the dialog as the export
 * callback and starts the work; startReverse builds a reversed native clip, strips the clone down
 * to it, sets encoders and a temp output path and starts the export. Export callbacks post to the
 * loading text's thread: progress updates the text, success runs finishReverse and closes, failure
 * deletes the temp file and shows an error with an OK button. Cancel sets a volatile flag that the
 * callbacks check both before and after posting.
 */
package app.editor.reverse;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.R;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.jni.NativeClipFactory;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.export.VideoEncodePreference;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;

import app.clip.model.ClipPathHolder;
import app.config.StorageDirs;
import app.config2.JsonUtils;
import app.core.AppContext;
import app.dialog2.BaseDialog;
import app.editor.clip.ClipEditManager;
import app.export.ExportController;
import app.util2.FileUtils;
import app.logging2.Logger;
import app.media.audio.MediaLoader;
import app.util.ProjectManager;
import app.util2.ColorUtils;
import app.util2.Md5Utils;
import app.util2.PrefsUtils;

import java.io.File;

public class ReverseClipDialog extends BaseDialog implements ExportCallBack, View.OnClickListener {

    /**
     * Passed to getClipById as an id; startReverse and finishReverse each look the clip up again
     * with it.
     */
    public final int clipIndex;

    public TextView loadingText;
    public ImageView iconView;
    public TextView okButton, cancelButton;

    public Project project;
    /**
     * Filled by createReverseClip from the native clip; outputFileName needs it, so it stays null
     * until startReverse gets that far.
     */
    public TimeRange trimRange;
    public ReverseListener listener;

    /**
     * Volatile because the click handler writes it while export callbacks, which may run on
     * another thread, read it.
     */
    public volatile boolean cancelled = false;

    public ReverseClipDialog(int clipIndex, Context context) {
        super(context);
        this.clipIndex = clipIndex;
    }

    @Override
    public boolean isDimmed() {
        return true;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initContent() {
        project = ProjectManager.getInstance().getCurrentProject();
        // With no current project the dialog closes without starting anything.
        if (project == null) {
            dismiss();
            return;
        }
        // Reset so a reused dialog does not keep an earlier cancel.
        cancelled = false;
        setContentView(R.layout.dialog_revers);
        loadingText = findViewById(R.id.tv_reverse_loading_content);
        iconView = findViewById(R.id.iv_revers_icon);
        okButton = findViewById(R.id.tv_reverse_ok);
        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.tv_reverse_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.vector_dialog_revers_loading);

        // The callback is registered before startReverse so the first progress event is not
        // missed.
        ExportController.getInstance().setExportCallBack(this);
        showProgress(0);
        startReverse();
    }

    @Override
    public void initListeners() {

    }

    public final void showProgress(long value) {
        loadingText.setText(ColorUtils.getFormattedString(R.string.revers_dialog_loading, value));
    }

    public final void startReverse() {
        // Does nothing if another export is running or the clip is gone.
        if (ExportController.getInstance().isExporting()) {
            return;
        }

        Clip clip = ClipEditManager.getInstance().getClipById(clipIndex);
        if (clip == null) {
            return;
        }
        // Created first so trimRange is set before configureEncoders and the output file name need
        // it.
        long srcClip = createReverseClip(clip);
        //export the reversed clip through a clone of the current timeline
        long projectDescription = ClipEditManager.getInstance().getRootComposite().cloneTimeline();
        buildComposite(projectDescription, srcClip);
        // The export runs on the cloned timeline, not the live one.
        ExportController.getInstance().setProjectId(projectDescription);
        configureEncoders(clip);
        ExportController.getInstance().startExport();

    }

    /**
     * Stereo 44100 Hz audio; video frame rate is rounded up into a bucket, e.g. 24 becomes 30, 48
     * becomes 50 and 120 becomes 60, and the size is copied from the clip, which must be a
     * MediaClip for the casts.
     */
    public final void configureEncoders(Clip clip) {
        AudioEncodePreference audio = new AudioEncodePreference();
        audio.setmChannels(2);
        audio.setmSampleRete(44100);
        audio.setDecoderFourcc("AAC ");
        audio.setmEnabled(true);
        VideoEncodePreference video = new VideoEncodePreference();
        video.setDecoderFourcc("H264");
        video.setmEnabled(true);

        int framerate = MediaLoader.getVideoFrameRate(clip.getPath());
        if (framerate <= 30) {
            video.setmFrameRate(30);
        } else if (framerate <= 50) {
            video.setmFrameRate(50);
        } else {
            video.setmFrameRate(60);
        }

        video.setmKeyFrameInteval(20480000);
        video.setmHeight(((MediaClip) clip).getVideoSize().mHeight);
        video.setmWidth(((MediaClip) clip).getVideoSize().mWidth);
        ExportController.getInstance().setEncodePreference(video, audio);
        // The export writes to a fixed temp path, renamed to the final name only on success.
        ExportController.getInstance().setExportPath(tempFilePath());
    }

    /**
     * Used on cancel and on failure: stops the export, releases the controller, then deletes the
     * partial file.
     */
    public final void cleanupTemp() {
        ExportController.getInstance().cancelExport();
        ExportController.getInstance().release();
        FileUtils.deleteFile(tempFilePath());
    }

    public final String tempFilePath() {
        return StorageDirs.reverseDir() + File.separator + "temp";
    }

    @Override
    public void onProgress(long value) {
        // The raw value is divided by 10 before showing, so 500 displays as 50.
        Logger.error("1718test", "onProgress: == " + value/10);
        if (loadingText == null || cancelled) {
            return;
        }
        loadingText.post(() -> {
            // Checked again inside the runnable because cancel may land between posting and
            // running.
            if (loadingText == null || cancelled) {
                return;
            }
            showProgress(value/10);
        });
    }

    @Override
    public void onSuccess(long state) {
        Logger.error("1718test", "onSuccess: ");
        if (loadingText == null || cancelled) {
            return;
        }
        // finishReverse runs before dismiss, so the listener hears the result while the dialog is
        // still up.
        loadingText.post(() -> {
            if (cancelled) {
                return;
            }
            finishReverse();
            dismiss();
        });
    }

    @Override
    public void onFail() {
        // Not gated by cancelled; the error view stays up until OK is tapped.
        if (loadingText == null) {
            return;
        }
        loadingText.post(() -> {
            if (loadingText == null) {
                return;
            }
            cleanupTemp();
            showError();
            if (listener != null) {
                listener.onReverseResult(false);
            }
        });
    }

    @Override
    public void onStatusChange(int state) {

    }

    public final void finishReverse() {
        final Clip clip = ClipEditManager.getInstance().getClipById(clipIndex);
        if (clip == null) {
            // The clip was removed while exporting, so the result is reported as failed.
            notifyResult(false);
            return;
        }
        final String dstPath = outputFileName(clip);

        //move the exported temp file to the reversed clip's file name
        File tmpFile = new File(tempFilePath());
        // If the rename fails the temp file is left in place and failure is reported.
        if (!tmpFile.renameTo(new File(outputPath(clip)))) {
            notifyResult(false);
            return;
        }
        final String srcPath = clip.getPath();
        ExportController.getInstance().release();
        if (ClipEditManager.getInstance().applyReverse(clip)) {
            ClipPathHolder holder = new ClipPathHolder(srcPath);
            // Records the source path under a key built from the output file name, as JSON.
            PrefsUtils.putString("key_reverse_from_" + dstPath, JsonUtils.toJson(holder));
            // The undo entry and refresh happen only when applyReverse returns true.
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_reverse_clip));
            ClipEditManager.getInstance().refreshAndSync();
        }
        notifyResult(true);
    }

    public final void showError() {
        loadingText.setTextColor(ColorUtils.getColor(R.color.public_color_white));
        loadingText.setText(ColorUtils.getString(R.string.revers_dialog_err_content));
        iconView.setImageResource(R.drawable.vector_dialog_revers_err);
        okButton.setVisibility(View.VISIBLE);
    }

    public final void notifyResult(boolean result) {
        if (listener != null) {
            listener.onReverseResult(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reverse_cancel:
                // Set first so callbacks already posted see it and stop before touching the UI.
                cancelled = true;
                cleanupTemp();
                notifyResult(false);
                dismiss();
                break;
            // Shown only after a failure; closes the dialog and reports false.
            case R.id.tv_reverse_ok:
                notifyResult(false);
                dismiss();
                break;
        }
    }

    public final void buildComposite(long descriptionId, long srcClipId) {
        NativeClipComposite description = new NativeClipComposite(descriptionId);
        // The clone's canvas takes the project's original size with a transparent background.
        NativeClipFactory.setProjectSize(description, project.getOriginalWidth(), project.getOriginalHeight());
        description.setBackgroundColor(Color.TRANSPARENT);
        //keep only the reversed clip in the cloned timeline
        description.removeAllClip(null);
        description.addClip(srcClipId);
    }

    public final String outputPath(Clip clip) {
        return StorageDirs.reverseDir() + File.separator + outputFileName(clip);
    }

    public final String outputFileName(Clip clip) {
        // The MD5 of the source path plus trim start and end, e.g. "<md5>_0_5000_end.mp4", so the
        // same source with another trim gets another file.
        return Md5Utils.getStringMd5(clip.getPath()) + "_" + trimRange.getStart() + "_" + trimRange.getEnd() + "_end.mp4";
    }

    public void setListener(ReverseListener listener) {
        this.listener = listener;
    }

    public interface ReverseListener {
        void onReverseResult(boolean result);
    }

    public final long createReverseClip(Clip clip) {
        NativeMediaClip nativeMediaClip = NativeClipFactory.createNativeMediaClip(clip.getPath());
        // The frame rate is given as 1 over the app frame rate, i.e. a frame duration.
        nativeMediaClip.setFramerate(new Rational(1, AppContext.getInstance().getFrameRate()));
        nativeMediaClip.setReverse(true);

        Rational speed = ((MediaClip) clip).getSpeed();
        // A speed whose numerator equals its denominator, such as 1/1, counts as normal speed.
        if (speed != null && speed.den != speed.num) {
            //the trim range is applied while the clip's speed is set, then the speed goes back to 1/1
            nativeMediaClip.setSpeed(speed);
            nativeMediaClip.setTrimRange(clip.getTrimRange());
            nativeMediaClip.setSpeed(new Rational(1, 1));
        } else {
            nativeMediaClip.setTrimRange(clip.getTrimRange());
        }

        // Read back from the native clip after trimming; this is the range used in the output file
        // name.
        trimRange = nativeMediaClip.getTrimRange();
        // This native reference is the clip id that buildComposite adds to the cloned timeline.
        return nativeMediaClip.getNativeRef();
    }
}
