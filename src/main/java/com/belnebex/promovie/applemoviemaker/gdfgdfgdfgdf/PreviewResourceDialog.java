/*
 * Shows one media item in a dialog: an image is loaded into an ImageView with Glide, and a video
 * is played on a TextureView through a VideoPlayer. onCreateView makes the window background
 * transparent, binds the two views, makes a tap on the content dismiss the dialog, and then calls
 * initPlayer, which needs textureView to be bound already. showResource has to come after that,
 * because it uses the views and the player. Playback starts on its own once the player reports the
 * media as prepared, and onDestroy releases the player.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import androidx.fragment.app.DialogFragment;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.player2.PlayerFactory;
import app.player2.VideoPlayer;
import app.logging2.Logger;
import app.util2.ScreenUtils;

public class PreviewResourceDialog extends DialogFragment {

    public static final String TAG = PreviewResourceDialog.class.getSimpleName();

    public static String getLogTag() {
        return TAG;
    }

    public ImageView ivPreview;
    public TextureView textureView;

    public VideoPlayer player;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_preview_resource, null);
        ButterKnife.bind(this, view);

        view.setOnClickListener((v) -> {
            dismiss();
        });

        initPlayer();

        return view;
    }

    /**
     * Types 1 and 4 show the image view, while types 2 and 16 show the texture view and hand the
     * path to the player; any other type changes nothing.
     */
    public void showResource(MediaResourceInfo resourceInfo) {
        switch (resourceInfo.type) {
            case 1:
                ivPreview.setVisibility(View.VISIBLE);
                // If loading fails, Glide shows the rectangle drawable instead.
                Glide.with(requireContext())
                        .load(resourceInfo.path)
                        .error(R.drawable.rectangle)
                        .into(ivPreview);
                break;
            case 4:
                ivPreview.setVisibility(View.VISIBLE);
                Glide.with(requireContext())
                        .load(resourceInfo.path)
                        .error(R.drawable.rectangle)
                        .into(ivPreview);
                break;
            case 2:
            case 16:
                textureView.setVisibility(View.VISIBLE);
                Logger.d(TAG, resourceInfo.path);
                player.setDataSource(resourceInfo.path);
                break;
        }
    }

    public final void initPlayer() {
        player = (VideoPlayer) PlayerFactory.create(2);
        player.setTextureView(textureView);
        Context context = getContext();
        // Pixel bounds for the fitted video, computed once here and captured by the size listener.
        float maxWidth = ScreenUtils.dpToPx(context, 350);
        float maxHeight = ScreenUtils.dpToPx(context, 560);
        player.setOnVideoSizeChangedListener((width, height) -> {
            fitTextureView(width, height, maxWidth, maxHeight);
        });
        player.setOnPlayerListener(new VideoPlayer.OnPlayerListener() {
            @Override
            public void onMediaPrepared() {
                Logger.d(TAG, "onMediaPrepared");
                // Starts playback as soon as the player reports that preparation is done, with no
                // further call from this dialog.
                getPlayer(PreviewResourceDialog.this).start();
            }

            @Override
            public void onMediaCompleted() {

            }

            @Override
            public void onMediaError(int code) {

            }
        });
    }

    // Scales the texture view to fit the max bounds while keeping the video's aspect ratio
    public final void fitTextureView(int videoWidth, int videoHeight, float maxWidth, float maxHeight) {
        if (textureView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        // Takes the smaller of the two scale ratios so both sides fit. For example, a 1920x1080
        // video with bounds of 350x560 px gives ratios 0.182 and 0.519, so 0.182 wins and the view
        // becomes 350x196, since the int cast truncates 196.9. A zero video width makes its ratio
        // infinite, so the height ratio decides.
        float fitSize = Math.min((maxWidth / videoWidth), (maxHeight / videoHeight));
        layoutParams.width = (int) (videoWidth * fitSize);
        layoutParams.height = (int) (videoHeight * fitSize);
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Static accessor the prepared listener uses to reach this dialog's player.
     */
    public static VideoPlayer getPlayer(PreviewResourceDialog dialog) {
        return dialog.player;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // player is only set by initPlayer, which onCreateView calls.
        player.release();
    }
}
