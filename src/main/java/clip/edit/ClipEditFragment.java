/*
 * Full-screen dialog for cropping one clip: a still image decoded from path, or a video on a
 * TextureView with a seek bar that picks which frame is shown. onCreateView binds views, reads the
 * arguments, builds the image or video preview, marks the stored aspect ratio and hooks up the
 * crop view. Both previews wait for real sizes, from a layout pass or the player's size callback,
 * then fit the content into the space left after margins and the back button and configure the
 * crop view. Crop view callbacks keep cropRect and the preview zoom in step. OK converts cropRect
 * back to the stored form, hands it and the chosen ratio to the ApplyListener, then dismisses.
 */
package clip.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.base.LiveDataDialogFragment;
import app.util2.ScreenUtils;
import app.core.AppContext;
import app.player2.PlayerFactory;
import app.player2.VideoPlayer;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.MediaCropView;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.RectF;

import java.io.IOException;

public class ClipEditFragment extends LiveDataDialogFragment implements View.OnClickListener {

    /**
     * Chooses between the image preview path (true) and the video player and seek bar path
     * (false); set from the arguments before any preview is built.
     */
    private boolean isBitmap;

    private ImageView backView;
    private TextureView playerView;
    private ImageView imageView;
    private MediaCropView cropView;
    private SeekBar seekBar;
    private TextView startTimeView;
    private TextView endTimeView;

    private TextView formatNoneView;
    private TextView formatElevenView;
    private TextView formatFortyFiveView;
    private TextView formatFiftyFourView;
    private TextView formatNineSixteenView;
    private TextView formatOneSixNineView;

    private String path;
    private float curMs;
    private float startMs;
    private float endMs;
    /**
     * Crop as passed in, in the stored left-edge form; cropRect below holds the same area in the
     * center based form that the crop view works in.
     */
    private RectF crop;
    private CropFormat cropFormat = CropFormat.FORMAT_RESET;

    /**
     * Preview size minus 40dp across and minus the back button plus 60dp down; the content and
     * crop frame are fitted inside this area.
     */
    private float availableWidth, availableHeight;
    private float cropWidth, cropHeight;
    /**
     * Wall-clock time of the last seek made while dragging, used to space drag seeks at least 200
     * ms apart.
     */
    private long lastSeekTime;
    /**
     * Running zoom of the image preview; crop callbacks multiply into it rather than replace it,
     * so it builds up across gestures.
     */
    private float scale;
    /**
     * Written by each crop view callback and read when configuring the crop view and on apply, so
     * it always holds the latest frame.
     */
    private RectF cropRect;

    private ApplyListener applyListener;

    /**
     * Keys written here must match the ones readArguments reads; a null crop is allowed and
     * becomes the full 0,0,1,1 area there.
     */
    public static ClipEditFragment newInstance(String path, float startMs, float endMs, float curMs, RectF crop, boolean isBitmap) {
        Bundle args = new Bundle();
        args.putBoolean("is_bitmap", isBitmap);
        args.putString("path", path);
        args.putFloat("start_ms", startMs);
        args.putFloat("end_ms", endMs);
        args.putFloat("cur_ms", curMs);
        args.putParcelable("crop", crop);
        ClipEditFragment fragment = new ClipEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.DialogFullScreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The editor runs in portrait, so a landscape host is switched before the view is built.
        if (ScreenUtils.isLandscape(context)) {
            ScreenUtils.setLandscape(requireActivity(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getHostDialog().getWindow().setWindowAnimations(R.style.animate_dialog);

        View view = inflater.inflate(R.layout.fragment_clip_edit, container, false);
        bindViews(view);
        // Must follow bindViews, since it writes the time labels, and come before the preview
        // setup, which depends on isBitmap, path and cropRect.
        readArguments();
        if (isBitmap) {
            showImagePreview();
        } else {
            setupVideoPlayer();
            setupSeekBar();
        }
        // Runs after readArguments because it reads the ratio stored on crop.
        initCropFormat();
        setupCropListener();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getHostDialog() != null) {
            ScreenUtils.setStatusBarLight(getHostDialog().getWindow());
        }
    }

    private VideoPlayer player;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is made with the view (video clips only), so it goes with it.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setupCropListener() {
        cropView.setListener(new MediaCropView.CropListener() {
            @Override
            public void onRotate(float scale, float rotation) {
                if (!isBitmap && player != null) {
                    player.applyRotationAndScale(scale, rotation);
                }
                if (isBitmap) {
                    ClipEditFragment.this.scale *= scale;
                    imageView.setScaleX(ClipEditFragment.this.scale);
                    imageView.setScaleY(ClipEditFragment.this.scale);
                }
            }

            @Override
            public void onRotateEnd(float scale, float rotation) {
                // A factor of 1 would leave the zoom unchanged, so nothing is applied.
                if (scale == 1) {
                    return;
                }
                if (!isBitmap && player != null) {
                    player.applyRotationAndScale(scale, rotation);
                }
                if (isBitmap) {
                    ClipEditFragment.this.scale *= scale;
                    imageView.setScaleX(ClipEditFragment.this.scale);
                    imageView.setScaleY(ClipEditFragment.this.scale);
                }
            }

            @Override
            public void onCropEnd(float scale, float rotation, float x, float y, float width, float height) {
                // Only records the final frame; nothing is zoomed at the end of a crop drag.
                cropRect.x = x;
                cropRect.y = y;
                cropRect.width = width;
                cropRect.height = height;
            }

            @Override
            public void onCropChange(float scale, float rotation, float x, float y, float width, float height) {
                cropRect.x = x;
                cropRect.y = y;
                cropRect.width = width;
                cropRect.height = height;

                // When the crop view reports a shrink below 1, the preview zooms in by the inverse
                // so the content fills the smaller frame, e.g. 0.8 gives 1.25; rotation is passed
                // as 0.
                if (scale < 1 && !isBitmap && player != null) {
                    player.applyRotationAndScale(1 / scale, 0);
                }

                // Same inverse zoom for the image, multiplied into the running scale: a scale of 2
                // and a report of 0.8 give 2.5.
                if (isBitmap && scale < 1) {
                    ClipEditFragment.this.scale *= 1 / scale;
                    imageView.setScaleX(ClipEditFragment.this.scale);
                    imageView.setScaleY(ClipEditFragment.this.scale);
                }
            }
        });
    }

    private void readArguments() {
        if (getArguments() == null) {
            dismissDialog();
            return;
        }

        isBitmap = getArguments().getBoolean("is_bitmap");
        path = getArguments().getString("path");
        curMs = getArguments().getFloat("cur_ms");
        startMs = getArguments().getFloat("start_ms");
        endMs = getArguments().getFloat("end_ms");
        crop = getArguments().getParcelable("crop");
        // No stored crop means the whole frame.
        if (crop == null) {
            crop = new RectF(0, 0, 1, 1);
        }
        // Example: stored x 0.1, y 0.2, width 0.5, height 0.4 gives center 0.35, 0.6 with the same
        // size.
        cropRect = toCenteredRect(crop);

        // Both labels are relative to the clip start: cur 7000, start 2000 and end 12000 show
        // 00:05 and 00:10.
        startTimeView.setText(formatTime(curMs - startMs));
        endTimeView.setText(formatTime(endMs - startMs));
    }

    private void initCropFormat() {
        cropFormat = CropFormat.findFormat(crop.formatX, crop.formatY);
        updateFormatSelection(cropFormat);
    }

    private void setupVideoPlayer() {
        seekBar.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        player = (VideoPlayer) PlayerFactory.create(2);
        player.setTextureView(playerView);
        // With no path, a video bundled in the app's assets is played instead; if it cannot be
        // opened the error is only printed.
        if (TextUtils.isEmpty(path)) {
            if (getContext() != null) {
                try {
                    player.setDataSourceAsset(getContext().getAssets().openFd("edit_trim.mp4"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            player.setDataSourcePath(path);
        }
        player.setListener(new VideoPlayer.OnPlayerListener() {
            @Override
            public void onPrepared() {
                // The saved position can only be applied once the player is prepared.
                player.seekTo((int) curMs);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onCompleted() {
            }
        });
        player.setSizeListener((videoWidth, videoHeight) -> {
            // Runs once the video size is known, so the view's laid-out width and height are also
            // available.
            availableWidth = playerView.getWidth() - ScreenUtils.dpToPx(AppContext.getInstance().getAppContext(), 40);
            availableHeight = playerView.getHeight() - backView.getHeight() - ScreenUtils.dpToPx(AppContext.getInstance().getAppContext(), 60);
            player.fitVideoToView(availableWidth, availableHeight, videoWidth, videoHeight);

            // Fits the video inside the available area: a 1000 by 1500 area and 1920 by 1080 video
            // give 0.52 against 1.39, so width limits, and the crop frame is 1000 by 562.5.
            if (availableWidth / videoWidth < availableHeight / videoHeight) {
                cropWidth = availableWidth;
                cropHeight = availableWidth * videoHeight / videoWidth;
            } else {
                cropWidth = availableHeight * videoWidth / videoHeight;
                cropHeight = availableHeight;
            }
            cropView.configure(cropWidth, cropHeight, availableWidth, availableHeight,
                    (float) cropRect.x, (float) cropRect.y, (float) cropRect.width, (float) cropRect.height, 1, 0, cropFormat);
        });
    }

    private void setupSeekBar() {
        // Progress is the clip-relative position as a fraction of 10000: cur 4500, start 2000, end
        // 12000 gives 2500.
        seekBar.setProgress((int) (10000 * (curMs - startMs) / (endMs - startMs)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    long curTime = System.currentTimeMillis();
                    // Seeks during a drag are dropped if under 200 ms apart, so the drag does not
                    // flood the player.
                    if (curTime - lastSeekTime > 200) {
                        player.seekTo((int) ((endMs - startMs) * progress / 10000f + startMs));
                        startTimeView.setText(formatTime((endMs - startMs) * progress / 10000f));
                        lastSeekTime = curTime;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar == null || player == null) {
                    return;
                }
                // A final seek on release reaches the exact last position even if the last drag
                // seek was dropped. Progress 2500 with start 2000 and end 12000 seeks to 4500 and
                // shows 00:02.
                player.seekTo((int) ((endMs - startMs) * seekBar.getProgress() / 10000f + startMs));
                startTimeView.setText(formatTime((endMs - startMs) * seekBar.getProgress() / 10000f));
            }
        });
    }

    private void showImagePreview() {
        imageView.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);
        startTimeView.setVisibility(View.GONE);
        endTimeView.setVisibility(View.GONE);
        playerView.setVisibility(View.INVISIBLE);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                availableWidth = imageView.getWidth() - ScreenUtils.dpToPx(AppContext.getInstance().getAppContext(), 40);
                availableHeight = imageView.getHeight() - backView.getHeight() - ScreenUtils.dpToPx(AppContext.getInstance().getAppContext(), 60);

                // Layout can run before the views have a size; the listener stays attached until a
                // pass gives positive space.
                if (availableWidth <= 0 || availableHeight <= 0) {
                    return;
                }

                // Removed after the first valid pass so later layouts do not recompute and reset
                // the scale.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Smaller of the width and height ratios: the factor that fits the whole bitmap
                // into the image view.
                float minScale = 1f * imageView.getWidth() / bitmap.getWidth();
                if (minScale >= 1f * imageView.getHeight() / bitmap.getHeight()) {
                    minScale = 1f * imageView.getHeight() / bitmap.getHeight();
                }

                // Same width-or-height choice as for video. A 2000 by 1000 bitmap in a 1080 by
                // 1800 view with a 1000 by 1500 area gives minScale 0.54, a 1000 by 500 crop frame
                // and scale 1000 / 1080, about 0.93.
                if (availableWidth / bitmap.getWidth() < availableHeight / bitmap.getHeight()) {
                    cropWidth = availableWidth;
                    cropHeight = availableWidth * bitmap.getHeight() / bitmap.getWidth();

                    scale = cropWidth / (bitmap.getWidth() * minScale);
                } else {
                    cropWidth = availableHeight * bitmap.getWidth() / bitmap.getHeight();
                    cropHeight = availableHeight;

                    scale = cropHeight / (bitmap.getHeight() * minScale);
                }
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);

                cropView.configure(cropWidth, cropHeight, availableWidth, availableHeight,
                        (float) cropRect.x, (float) cropRect.y, (float) cropRect.width, (float) cropRect.height, 1, 0, cropFormat);
            }
        });
    }

    private void bindViews(View view) {
        backView = view.findViewById(R.id.iv_clip_edit_back);
        cropView = view.findViewById(R.id.mcv_clip_edit_crop);
        playerView = view.findViewById(R.id.tv_clip_edit_player);
        imageView = view.findViewById(R.id.iv_clip_edit_image);
        seekBar = view.findViewById(R.id.sb_clip_edit_seekbar);
        ImageView okView = view.findViewById(R.id.iv_clip_edit_ok);
        formatNoneView = view.findViewById(R.id.tv_clip_edit_format_none);
        formatElevenView = view.findViewById(R.id.tv_clip_edit_format_11);
        formatFortyFiveView = view.findViewById(R.id.tv_clip_edit_format_45);
        formatFiftyFourView = view.findViewById(R.id.tv_clip_edit_format_54);
        formatNineSixteenView = view.findViewById(R.id.tv_clip_edit_format_916);
        formatOneSixNineView = view.findViewById(R.id.tv_clip_edit_format_169);
        startTimeView = view.findViewById(R.id.tv_start_time);
        endTimeView = view.findViewById(R.id.tv_end_time);

        backView.setOnClickListener(this);
        okView.setOnClickListener(this);
        formatNoneView.setOnClickListener(this);
        formatElevenView.setOnClickListener(this);
        formatFortyFiveView.setOnClickListener(this);
        formatFiftyFourView.setOnClickListener(this);
        formatNineSixteenView.setOnClickListener(this);
        formatOneSixNineView.setOnClickListener(this);
    }

    private String formatTime(float ms) {
        // Whole minutes and leftover whole seconds, each padded to two digits: 75500 ms gives
        // 01:15; minutes above 99 keep all their digits.
        float seconds = ms / 1000;
        int minutes = (int) (seconds / 60);
        int rest = (int) (seconds % 60);
        String minutesStr = String.valueOf(minutes);
        String restStr = String.valueOf(rest);
        if (minutes < 10) {
            minutesStr = "0" + minutesStr;
        }
        if (rest < 10) {
            restStr = "0" + restStr;
        }
        return minutesStr + ":" + restStr;
    }

    public interface ApplyListener {
        void onApply(RectF crop, int formatX, int formatY);
    }

    public void setApplyListener(ApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    @Override
    public void onClick(View v) {
        // Back and OK return here and skip the selection refresh; each ratio button sets the
        // format, resets the crop view to it, and falls through to the refresh.
        switch (v.getId()) {
            case R.id.iv_clip_edit_back:
                dismissDialog();
                return;
            case R.id.iv_clip_edit_ok:
                applyCrop();
                TrackEventUtils.trackEvent("main_trim","cut_size_apply", "1");
                return;
            case R.id.tv_clip_edit_format_none:
                // The none button selects RESET, not FREE; both light the same button.
                cropFormat = CropFormat.FORMAT_RESET;
                cropView.resetCrop(true, cropFormat);
                TrackEventUtils.trackEvent("main_trim","cut_size_redo", "1");
                break;
            case R.id.tv_clip_edit_format_11:
                cropFormat = CropFormat.FORMAT_11;
                cropView.resetCrop(true, cropFormat);
                break;
            case R.id.tv_clip_edit_format_45:
                cropFormat = CropFormat.FORMAT_45;
                cropView.resetCrop(true, cropFormat);
                break;
            case R.id.tv_clip_edit_format_54:
                cropFormat = CropFormat.FORMAT_54;
                cropView.resetCrop(true, cropFormat);
                break;
            case R.id.tv_clip_edit_format_916:
                cropFormat = CropFormat.FORMAT_916;
                cropView.resetCrop(true, cropFormat);
                break;
            case R.id.tv_clip_edit_format_169:
                cropFormat = CropFormat.FORMAT_169;
                cropView.resetCrop(true, cropFormat);
                break;
            default:
                break;
        }
        updateFormatSelection(cropFormat);
    }

    private void updateFormatSelection(CropFormat format) {
        // Only the none button checks two formats, so an unknown stored ratio, which findFormat
        // turns into FREE, shows as none.
        formatNoneView.setSelected(format.matchesRatio(CropFormat.FORMAT_FREE) || format.matchesRatio(CropFormat.FORMAT_RESET));
        formatElevenView.setSelected(format.matchesRatio(CropFormat.FORMAT_11));
        formatFortyFiveView.setSelected(format.matchesRatio(CropFormat.FORMAT_45));
        formatOneSixNineView.setSelected(format.matchesRatio(CropFormat.FORMAT_169));
        formatNineSixteenView.setSelected(format.matchesRatio(CropFormat.FORMAT_916));
        formatFiftyFourView.setSelected(format.matchesRatio(CropFormat.FORMAT_54));
    }

    private void applyCrop() {
        if (applyListener != null) {
            // The ratio sent is the format's raw pair, so RESET sends -1, -1 and FREE sends 0, 0.
            // The dialog closes even with no listener set.
            applyListener.onApply(toTopLeftRect(cropRect), cropFormat.getRatioWidth(), cropFormat.getRatioHeight());
        }
        dismissDialog();
    }

    // Converts a center based rect with a flipped y axis back to the left-edge based form.
    private RectF toTopLeftRect(RectF rect) {
        // Inverse of toCenteredRect: center 0.35, 0.6 with size 0.5 by 0.4 gives back 0.1, 0.2.
        RectF apply = new RectF();
        apply.x = rect.x - rect.width / 2;
        apply.y = 1 - (rect.y + rect.height / 2);
        apply.width = rect.width;
        apply.height = rect.height;
        return apply;
    }

    // Converts a stored crop rect into the center based form with a flipped y axis used by the crop view.
    private RectF toCenteredRect(RectF rect) {
        // Used as is when rect is null: the full frame centered at 0.5, 0.5.
        RectF crop = new RectF(0.5, 0.5, 1, 1);
        if (rect != null) {
            crop.x = (rect.x + rect.width / 2);
            crop.y = (1 - (rect.y + rect.height / 2));
            crop.width = rect.width;
            crop.height = rect.height;
        }
        return crop;
    }

}
