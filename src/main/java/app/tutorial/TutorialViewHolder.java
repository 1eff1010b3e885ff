/*
 * Row holder that shows a tutorial's title and text and loops its asset video in a SurfaceView.
 * bind replaces the surface callback so the player is prepared for the current item whenever the
 * surface is created or changes, and released when the surface is destroyed. preparePlayer reuses
 * one MediaPlayer per holder, points it at the item's asset, starts playback once preparation
 * finishes and resizes the surface to the video's aspect ratio.
 */
package app.tutorial;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import app.util.StorageUtils;
import app.util2.ColorUtils;
import app.logging2.Logger;
import app.core.AppContext;

public class TutorialViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "e";
    public MediaPlayer player;
    public SurfaceView surfaceView;
    public TextView titleView;
    public TextView contentView;
    public LinearLayout containerView;
    /**
     * Kept so a rebind can remove the previous callback; otherwise a recycled holder would also
     * prepare the earlier item's video.
     */
    private SurfaceHolder.Callback surfaceCallback;

    public TutorialViewHolder(View itemView) {
        super(itemView);
        if (null == itemView) {
            return;
        }
        titleView = itemView.findViewById(R.id.tv_title);
        contentView = itemView.findViewById(R.id.tv_content);
        surfaceView = itemView.findViewById(R.id.surface_view);
        containerView = itemView.findViewById(R.id.rl_surface_container);
        //设置圆角
        containerView.setClipToOutline(true);
        itemView.setClipToOutline(true);
    }

    public void bind(TutorialItem item, int position) {

        if (item == null) {
            return;
        }
        titleView.setText(item.getTitle());
        contentView.setText(item.getContent());

        // Removing the old callback first leaves exactly one callback registered per holder.
        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                preparePlayer(item, holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                // A surface size change prepares the video again, so playback restarts from the
                // beginning.
                preparePlayer(item, holder);
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                releasePlayer();
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

    }

    /**
     * Called from the surface callbacks with the item captured at bind time. It may run on a
     * player that is already set up, which is why it stops the player before reconfiguring it.
     */
    public final void preparePlayer(TutorialItem item, SurfaceHolder holder) {
        if (player == null) {
            player = new MediaPlayer();
        } else if (player.isPlaying()) {
            player.stop();
        }
        player.setDisplay(holder);

        try {
            AppContext.getInstance().getContext().getAssets();
            AssetFileDescriptor fileDescriptor = AppContext.getInstance().getContext()
                    .getAssets().openFd(item.getVideoPath());
            // reset returns the player to the idle state, which setDataSource requires whatever
            // state the player was in before.
            player.reset();
            try {
                player.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            } finally {
                // The asset descriptor is closed as soon as setDataSource has read it, even if
                // that call throws.
                fileDescriptor.close();
            }
            player.setLooping(true);
            // prepareAsync returns before the player is ready, so playback starts only from the
            // prepared listener.
            player.setOnPreparedListener(mp -> mp.start());
            player.prepareAsync();
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    //获取视频高度，宽度
                    int videoHeight = mp.getVideoHeight();
                    int videoWidth = mp.getVideoWidth();
                    Logger.debug(TAG, "onVideoSizeChanged videoWidth="
                            + videoWidth + "-videoHeight=" + videoHeight);
                    //按视频宽高比例，等比缩放
                    double screenWidth = StorageUtils.getScreenWidth();
                    Logger.debug(TAG, "screenWidth = " + screenWidth);
                    double perfectWidth = screenWidth - ColorUtils.getDimension(R.dimen.tutorial_list_margin_start_end) * 2.0F;
                    // Keeps the video's aspect ratio at the available width. For a 1280x720 video,
                    // a 1080px screen and a 16px margin, the width is 1048 and the height is
                    // 720/1280*1048 = 589.5, which becomes 589 after the int cast.
                    double perfectHeight = ((1.0f * videoHeight) / videoWidth) * perfectWidth;
                    Logger.debug(TAG, "onVideoSizeChanged width1= " + perfectWidth + "-height1= " + perfectHeight);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) perfectWidth, (int) perfectHeight);
                    surfaceView.setLayoutParams(params);
                }
            });
        } catch (Exception e) {
            // Any failure, such as a missing asset, is only logged and leaves the player without a
            // data source.
            Logger.debug(TAG, "Exception = " + e.toString());
        }
    }

    /**
     * Setting the field to null makes the next preparePlayer create a new MediaPlayer.
     */
    public final void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
    }
}
