/*
 * Shows one page of a template preview carousel: a cover image over a TextureView whose surface is
 * handed to a PreviewListener together with the page position. onCreateView unpacks the arguments
 * packed by newInstance, then picks a remote or built-in cover, applies the lock overlay and
 * subscribes to the templates_video event. When that event carries this page's position, the cover
 * is hidden and the elapsed load time is reported; for any other position the cover is shown
 * again. setListener must be called before the surface becomes available, because the texture
 * callbacks skip a null listener.
 */
package template.preview;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.templates.util.TemplateManager;
import app.util.TimeUtils;

public class VideoPreviewFragment extends Fragment implements TextureView.SurfaceTextureListener {

    public static final String TAG = VideoPreviewFragment.class.getSimpleName();

    private static final String ARGS_POSITION = "args_position";
    private static final String ARGS_COVER_URL = "args_coverUrl";
    private static final String ARGS_PREVIEW_VIDEO_URL = "args_previewVideoUrl";
    private static final String ARGS_VIDEO_MD5 = "args_previewVideoMd5";
    private static final String ARGS_LOCK_MODE = "args_lockMode";

    public int position;
    public String coverUrl;
    public String previewVideoUrl;
    public String previewVideoMd5;
    public String lockMode;
    public ImageView coverView;
    public long loadStartTime;

    /**
     * Values travel in the arguments Bundle so they are restored with the fragment. onCreateView
     * reads them back under the same keys.
     */
    public static VideoPreviewFragment newInstance(int position, String coverUrl, String previewVideoUrl,
                                                   String previewVideoMd5, String lockMode) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        args.putString(ARGS_COVER_URL, coverUrl);
        args.putString(ARGS_PREVIEW_VIDEO_URL, previewVideoUrl);
        args.putString(ARGS_VIDEO_MD5, previewVideoMd5);
        args.putString(ARGS_LOCK_MODE, lockMode);
        fragment.setArguments(args);
        return fragment;
    }

    public PreviewListener listener;
    public RelativeLayout loadingView;

    public interface PreviewListener {
        void onTextureAvailable(int position, SurfaceTexture surfaceTexture);

        void onTextureDestroyed(int position);
    }

    /**
     * The cover is hidden 300ms later rather than at once, and coverView is checked again when the
     * delayed task runs. The timing event is sent only if markLoadStart has set loadStartTime,
     * with the elapsed milliseconds formatted by TimeUtils.durationRangeFloat.
     */
    public final void onVideoLoaded() {
        if (coverView != null) {
            coverView.postDelayed(() -> {
                if (coverView != null) {
                    coverView.setVisibility(View.GONE);
                }
            }, 300);
        }

        if (loadStartTime > 0) {
            long costMs = SystemClock.elapsedRealtime() - loadStartTime;
            String durationStr = TimeUtils.durationRangeFloat(costMs);
            TrackEventUtils.trackEvent("Templates_preview", "Tem_dwn_time_video", durationStr);
        }
    }

    /**
     * Any other value hides the overlay, including the empty string used when the argument is
     * missing. This must be called after onCreateView has assigned loadingView.
     */
    public final void updateLockView() {
        // lock modes "2" and "3" show the overlay
        switch (lockMode) {
            case "2":
            case "3": {
                loadingView.setVisibility(View.VISIBLE);
            }
            break;
            default:
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    public final void showCover() {
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void markLoadStart() {
        loadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns built-in banners for positions 1 to 4; for example, position 3 gives
     * template_banner_4. Position 0, negative positions and anything above 4 get the default
     * placeholder shape.
     */
    public final int getCoverResource(int position) {
        switch (position) {
            case 1:
                return R.drawable.template_banner_2;
            case 2:
                return R.drawable.template_banner_3;
            case 3:
                return R.drawable.template_banner_4;
            case 4:
                return R.drawable.template_banner_5;
            default:
                return R.drawable.shape_template_default_pic;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing keys fall back to 0 or the empty string. If there are no arguments at all, the
        // fields keep their previous values.
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt(ARGS_POSITION, 0);
            coverUrl = args.getString(ARGS_COVER_URL, "");
            previewVideoUrl = args.getString(ARGS_PREVIEW_VIDEO_URL, "");
            previewVideoMd5 = args.getString(ARGS_VIDEO_MD5, "");
            lockMode = args.getString(ARGS_LOCK_MODE, "");
        }

        View rootView = inflater.inflate(R.layout.fragment_common, null);

        coverView = rootView.findViewById(R.id.iv_temp_cover);
        TextureView videoView = rootView.findViewById(R.id.tv_video);

        loadingView = rootView.findViewById(R.id.rl_pro);

        // previewVideoUrl is overwritten with the value TemplateManager resolves from the URL and
        // its MD5.
        previewVideoUrl = TemplateManager.resolveCachedPath(previewVideoUrl, previewVideoMd5);

        // With a banner or main configuration, the cover comes from the resolved coverUrl;
        // otherwise a drawable is chosen by position. Both paths skip Glide's disk cache and show
        // the default shape while loading.
        if(TemplateManager.hasBannerConfig() || TemplateManager.hasMainConfig()){
            this.coverUrl = TemplateManager.resolveCachedUrl(coverUrl);
            Glide.with(this.coverView).load(coverUrl).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.shape_template_default_pic).into(coverView);
        }else {
            Glide.with(this.coverView).load(getCoverResource(position)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.shape_template_default_pic).into(coverView);
        }

        updateLockView();

        // The observer is bound to this fragment's lifecycle, so events stop arriving once it is
        // destroyed. The event's integer is compared with this page's position.
        LiveEventBus.get("templates_video", Integer.class)
                .observe(this, integer -> {
                    if (this.position == integer) {
                        onVideoLoaded();
                    } else {
                        showCover();
                    }
                });

        videoView.setSurfaceTextureListener(this);

        return rootView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Passing position lets the listener tell which page's surface became available.
        if (this.listener != null) {
            listener.onTextureAvailable(position, surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.listener != null) {
            listener.onTextureDestroyed(position);
        }

        // Returning false means the TextureView does not release the SurfaceTexture; releasing it
        // is left to whoever received it in onTextureAvailable.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

}
