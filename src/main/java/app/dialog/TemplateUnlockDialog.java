/*
 * Shows a template preview dialog that loops the template's preview video and, on go, opens
 * AddiMovieActivity for that template once storage permission is held. newInstance stores a
 * TemplatesLocalBean in the arguments. initViews copies its fields, wires the buttons and creates
 * the player, whose size callback resizes the preview through adjustPreviewSize. Playback follows
 * onResume and onPause and is released in onDestroy. onDestroy also sets the template_study_dialog
 * preference, which the click handlers check so first-time tracking events are sent only while it
 * is unset.
 */
package app.dialog;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesLocalBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.player2.PlayerFactory;
import app.player2.VideoPlayer;
import app.util.StorageUtils;
import app.util2.PermissionUtils;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.logging2.Logger;

public class TemplateUnlockDialog extends DialogFragment {

    public final static String TAG = TemplateUnlockDialog.class.getSimpleName();

    public String previewVideo;
    public String templatePath;
    public String templateId;
    public String templateName;

    public FragmentActivity activity;

    public ValueAnimator animator;

    public ImageView closeButton;

    public TextureView previewView;

    public TextView goButton;

    public VideoPlayer player;

    /**
     * The bean must be Serializable; initViews reads it back under the same local_data key.
     */
    public static TemplateUnlockDialog newInstance(TemplatesLocalBean localBean) {
        Bundle bundle = new Bundle();
        TemplateUnlockDialog dialog = new TemplateUnlockDialog();
        bundle.putSerializable("local_data", localBean);
        dialog.setArguments(bundle);
        return dialog;
    }

    public final void checkStoragePermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // An empty denied list means both permissions are granted, so the editor opens at once;
        // otherwise both permissions are requested with request code 4, and the dialog stays open.
        String[] requestPermissions = PermissionUtils.getDeniedPermissions(activity, permissions);
        if (requestPermissions.length < 1) {
            //获取存储权限成功
            openAddiMovie();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 4);
        }
    }

    public final void initPlayer() {
        // Listeners are attached before setDataSourcePath so the prepared and size callbacks are
        // in place when the source loads; onPrepared starts playback, and looping repeats it.
        player = (VideoPlayer) PlayerFactory.create(2);
        player.setTextureView(previewView);
        player.setLooping(true);

        // Preview bounds of 230 by 409 dp are converted to pixels once here and captured by the
        // size listener.
        float maxWidth = ScreenUtils.dpToPx(getContext(), 230);
        float maxHeight = ScreenUtils.dpToPx(getContext(), 409);
        player.setSizeListener((videoW, videoH) -> adjustPreviewSize(videoW, videoH, maxWidth, maxHeight));

        player.setListener(new VideoPlayer.OnPlayerListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPrepared() {
                Logger.debug(TAG, "onMediaPrepared");
                player.play();
            }
        });

        player.setDataSourcePath(previewVideo);
    }


    public final void openAddiMovie() {
        // Dismisses right after starting the activity, so the dialog does not stay behind the
        // editor.
        AddiMovieActivity.startForTemplateFromDialog(getContext(), templatePath, templateId, templateName, 1, true);
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScreenUtils.setStatusBarDark(getDialog().getWindow());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The window fills the screen with zero decor padding, so the masking background
                // covers everything behind the dialog.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                View contentView = decorView.findViewById(android.R.id.content);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                contentView.setLayoutParams(lp);
                window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.color_masking_dialog));
            }
        }

        View view = inflater.inflate(R.layout.dialog_template_study, null);
        initViews(view);


        return view;
    }

    @Override
    public void onDestroy() {
        // Once this is set, later dialogs skip the first-time sub-events in the click handlers of
        // initViews.
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        PrefsUtils.putBoolean("template_study_dialog", true);
    }

    @Override
    public void onDestroyView() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // player stays null when no bean was passed, which is why this check exists, as do the
        // ones in onResume and onDestroy.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        // Only showNow is tracked; a dialog shown with show() sends no show event.
        super.showNow(manager, tag);
        TrackEventUtils.trackEventDetailed("first_active_window_show", "show", "0");
    }

    public final void initViews(View view) {
        activity = getActivity();

        previewView = view.findViewById(R.id.texture_preview_video);
        goButton = view.findViewById(R.id.btn_template_go);
        closeButton = view.findViewById(R.id.iv_close_dialog);

        // Clips the preview to the outline from RoundOutlineProvider, built with an 8 dp argument,
        // so the video is drawn inside that outline.
        previewView.setOutlineProvider(new RoundOutlineProvider(StorageUtils.dpToPx(8)));
        previewView.setClipToOutline(true);

        Bundle arguments = getArguments();
        // Without arguments or a bean, the go button gets no listener and no player is created,
        // though the close button still works.
        if (arguments != null) {
            TemplatesLocalBean localBean = (TemplatesLocalBean) arguments.getSerializable("local_data");
            if (localBean != null) {
                this.previewVideo = localBean.getPreviewVideo();
                this.templatePath = localBean.getTemplatePath();
                this.templateId = localBean.getTemplateId();
                this.templateName = localBean.getTemplateName();
                goButton.setOnClickListener(v -> {
                    if(!PrefsUtils.getBoolean("template_study_dialog", false)){
                        TrackEventUtils.trackSubEvent("first_active_window", "first_window_click");
                    }
                    TrackEventUtils.trackEventDetailed("first_active_window_click", "click", "0");
                    checkStoragePermission();
                });

                initPlayer();
            }
        }
        closeButton.setOnClickListener(v -> {
            if(!PrefsUtils.getBoolean("template_study_dialog", false)){
                TrackEventUtils.trackSubEvent("first_active_window", "first_window_close");
            }
            TrackEventUtils.trackEventDetailed("first_active_window_close", "close", "0");
            dismiss();
        });

        // Observed with this fragment as lifecycle owner, so each event delivered while the
        // fragment is active opens the editor, whatever Boolean value is posted.
        LiveEventBus.get("template_permissions_check", Boolean.class).observe(this, permissionOk -> openAddiMovie());
    }

    /**
     * 等比例适应父布局大小
     *
     * @param videoW    视频宽
     * @param videoH    视频高
     * @param maxWidth  控件最大宽
     * @param maxHeight 控件最大高
     */
    public final void adjustPreviewSize(int videoW, int videoH, float maxWidth, float maxHeight) {
        if (previewView == null) {
            return;
        }
        // Takes the smaller ratio so the video fits inside both bounds. With bounds of 690 by 1227
        // px and a 1920 by 1080 video, widthRatio 0.359 is smaller, and the preview becomes 690 by
        // 388. Float division means a zero dimension gives an infinite ratio instead of throwing.
        float widthRatio = maxWidth / videoW;
        float heightRatio = maxHeight / videoH;
        float scale = Math.min(widthRatio, heightRatio);
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.width = (int) (videoW * scale);
        layoutParams.height = (int) (videoH * scale);
        previewView.setLayoutParams(layoutParams);
    }
}
