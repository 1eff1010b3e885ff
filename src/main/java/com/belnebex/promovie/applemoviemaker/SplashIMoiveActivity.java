/*
 * Decides at launch whether to play the intro video, show the privacy dialog or go straight to the
 * main screen. onCreate first copies assets, unzips templates and refreshes purchase records, then
 * routes in this order. A shortcut intent opens main with its data. A returning user who arrives
 * with push extras, or who saw the video within seven days, skips the video. A new user gets a
 * blurred background, a skip button and the privacy dialog, and playback waits until they agree.
 * Everyone else sees the video at once. Video completion or the skip button opens main and
 * finishes this activity.
 */
package com.belnebex.promovie.applemoviemaker;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.applemoviemaker.view.MySurfaceView;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.assets.AssetCopier;
import app.billing.PurchaseManager;
import app.billing.PurchaseUtils;
import app.promo.pop.PromoManager;
import app.ui.privacy.PrivacyDialog;
import app.templates.util.TemplateManager;
import app.util.PreferenceUtil;
import app.util.StorageUtils;
import app.link.LinkUtils;
import app.logging2.Logger;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;

import java.io.IOException;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SplashIMoiveActivity extends AppCompatActivity {

    public MySurfaceView surfaceView;
    /**
     * Created in onCreate; released and set to null in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    public AssetFileDescriptor assetFileDescriptor;
    public SurfaceHolder surfaceHolder;
    /**
     * Created at most once per activity, so the holder gets a single callback; it is removed in
     * onDestroy.
     */
    public SurfaceCallback surfaceCallback;
    public ImageView splashImage;
    /**
     * Kept only when the launch extras hold a non-empty messageKey, and passed on to the main
     * screen.
     */
    public Bundle pendingExtras;
    public PrivacyDialog privacyDialog;
    /**
     * Read from the is_new_user preference, which defaults to true and is set to false when the
     * privacy terms are accepted.
     */
    public boolean isNewUser;
    public TextView skipView;

    /**
     * Returns true only when the shortcut action was handled and this activity has finished; the
     * caller must then stop. An exception while parsing or starting returns false, which lets the
     * normal splash flow continue.
     */
    public final boolean handleShortcutIntent() {
        if (getIntent() != null && "editorfree.polo.link.INTERLINK".equals(getIntent().getAction())) {
            PurchaseManager.getInstance().removeExpiredRecords();
            Intent intent = new Intent(this, imovieprofreeActivity.class);
            intent.setAction("editorfree.polo.link.INTERLINK");
            intent.putExtra("key_from_shortcuts", true);
            String dataString = getIntent().getDataString();
            trackShortcut(dataString);
            try {
                intent.setData(Uri.parse(dataString));
                Logger.error("1718test", "intent.getData == " + intent.getDataString());
                startActivity(intent);
                finish();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * New users reach main with the action_from_new action and no extras; returning users go
     * through launch with any pending push extras, which may be null.
     */
    public final void openMainAndFinish() {
        if (isNewUser) {
            Intent intent = new Intent(this, imovieprofreeActivity.class);
            intent.setAction("action_from_new");
            startActivity(intent);
        } else {
            imovieprofreeActivity.launch(this, this.pendingExtras);
        }
        finish();
    }

    /**
     * Promo setup runs only for users who have purchased; expired purchase records are removed in
     * either case.
     */
    public final void initServices() {
        if (PurchaseUtils.isPurchasedApp()) {
            PromoManager.getInstance().init();
        }
        PurchaseManager.getInstance().removeExpiredRecords();
    }

    public final void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // An absent or empty messageKey leaves pendingExtras null, so the push-routing branch
            // in onCreate is skipped.
            if (extras != null && !TextUtils.isEmpty(extras.getString("messageKey", null))) {
                this.pendingExtras = intent.getExtras();
            }
        }
    }

    /**
     * Agreeing stores is_new_user as false, hides the placeholder image and starts playback.
     * Disagreeing finishes the activity and exits the process. Both link callbacks open a URL from
     * resources in a browser.
     */
    public final void showPrivacyDialog() {
        this.privacyDialog = new PrivacyDialog(this);
        this.privacyDialog.setListener(new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                PreferenceUtil.putBoolean(SplashIMoiveActivity.this, "is_new_user", false);
                privacyDialog.dismiss();
                splashImage.setVisibility(View.GONE);
                startVideo();
            }

            @Override
            public void onDisagree() {
                finish();
                System.exit(0);
            }

            @Override
            public void onAgreementClick() {
                LinkUtils.openBrowser(SplashIMoiveActivity.this, getString(R.string.settings_privacy_url));
            }

            @Override
            public void onPolicyClick() {
                LinkUtils.openBrowser(SplashIMoiveActivity.this, getString(R.string.settings_agreement_url));
            }
        });

        this.privacyDialog.show();
    }

    public final void startVideo() {
        // Needs playVideo to have set the data source first. Preparation runs in the background,
        // the prepared listener starts playback, and completion opens main.
        mediaPlayer.prepareAsync();

        mediaPlayer.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.start();
        });

        mediaPlayer.setOnCompletionListener(it -> {
            openMainAndFinish();
        });
    }

    public final void playVideo(String video) {
        try {
            // Plays the asset as a slice of the APK file, defined by its descriptor, start offset
            // and length. An IOException, for example a missing asset, is printed, and the player
            // is left without a source.
            assetFileDescriptor = this.getAssets().openFd(video);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // On one specific model and brand, the surface is resized to the screen width while
            // keeping the video's proportions; for example, a 1080-pixel-wide surface and a
            // 720×1280 video give a height of 1280 / 720 × 1080 = 1920.
            if (video.equals("startup_normal.mp4") && StorageUtils.getModel().equals("Redmi Note 4X") && StorageUtils.getBrand().equals("xiaomi")) {
                mediaPlayer.setOnVideoSizeChangedListener((mediaPlayer, width, height) -> {
                    int screenWidth = surfaceView.getWidth();
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();

                    float x = screenWidth;
                    float y = (float) videoHeight / videoWidth * x;  //保持原视频的宽高比

                    FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    parentParams.setMargins(0, -300, 0, 0); // 设置偏移（-300表示向上偏移300px）
                    surfaceView.setLayoutParams(parentParams);
                    surfaceView.getHolder().setFixedSize(screenWidth, (int) y);
                    surfaceView.setFixedSize(x, y);
                    surfaceView.requestLayout();  //重新布局
                });
            }
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

            // Ensures the callback is added only once, even if playVideo runs again.
            if (surfaceCallback == null) {
                surfaceCallback = new SurfaceCallback();
                surfaceHolder.addCallback(surfaceCallback);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only surfaceCreated acts, by attaching the player to the new surface; changes to the surface
     * and its destruction are ignored.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {

        public SurfaceCallback() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        }
    }

    /**
     * Maps the prefix of the shortcut data to an event type; for example, data that begins with
     * "template" is tracked as template_list, while empty or unrecognised data is not tracked at
     * all.
     */
    public final void trackShortcut(String dataString) {
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        String type;
        if (dataString.startsWith("album")) {
            type = "new_project";
        } else if (dataString.startsWith("template")) {
            type = "template_list";
        } else if (dataString.startsWith("camera")) {
            type = "camera";
        } else {
            return;
        }
        TrackEventUtils.trackEvent("system_channel_longpress", "type", type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtils.keepImmersiveMode(getWindow());

        surfaceView = findViewById(R.id.splash_sf);
        splashImage = findViewById(R.id.iv_splash);
        skipView = findViewById(R.id.tv_skip);

        // Extras are read before the routing below, because that routing checks pendingExtras.
        readExtras();
        // The player is created before any early return, so onDestroy has one to release whichever
        // path is taken.
        mediaPlayer = new MediaPlayer();
        AssetCopier.checkAndCopy();

        TemplateManager.unzipTemplates();
        initServices();
        // A handled shortcut has already started main and finished this activity, so the rest of
        // onCreate must not run.
        if (handleShortcutIntent()) {
            return;
        }
        isNewUser = PreferenceUtil.getBoolean(this, "is_new_user", true);
        // A returning user opened from a push goes straight to main with the extras, with no video
        // and no update to the stored video time.
        if (!isNewUser && this.pendingExtras != null) {
            imovieprofreeActivity.launch(this, this.pendingExtras);
            finish();
            return;
        }

        // The stored value is the time the video was last shown; delay is the number of
        // milliseconds since then.
        long delay = System.currentTimeMillis() - PrefsUtils.getLong("key_splash_video_time", 0L);
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int. A stored time of 0
        // makes delay huge, so the video plays. Within seven days, a returning user's main opens
        // without extras; a new user still gets the privacy dialog.
        if (!isNewUser && delay < 7 * 24 * 60 * 60 * 1000) {
            Logger.error("1718test", "onCreate: 小于七天 == " + delay);
            startActivity(new Intent(this, imovieprofreeActivity.class));
            finish();
            return;
        }

        // In this branch playback is not started here; it waits for onAgree in the privacy dialog.
        if (isNewUser) {
            skipView.setVisibility(View.VISIBLE);
            splashImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.splash_bg)
                    .transform(new CenterCrop(), new BlurTransformation(12, 4))
                    .into(splashImage);
            playVideo("startup_normal.mp4");
            Logger.error("1718test", "onCreate: startFirst");
            showPrivacyDialog();
        } else {
            Logger.error("1718test", "onCreate: startNormal");
            skipView.setVisibility(View.GONE);
            playVideo("startup_normal.mp4");
            startVideo();
        }
        // Recorded in both branches, so the seven-day window starts even for a new user who has
        // not yet agreed.
        PrefsUtils.putLong("key_splash_video_time", System.currentTimeMillis());
        // Skipping stops playback if it is running, records the skip and opens main the same way
        // completion does.
        skipView.setOnClickListener(v -> {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            TrackEventUtils.trackEvent("app_start_video_skip", "", "");
            openMainAndFinish();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so that it does not outlive the activity's window.
        if (this.privacyDialog != null) {
            this.privacyDialog.dismiss();
        }
        // A playing player is stopped before release. Nulling the field marks the player as released.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        // Removes the callback that playVideo registered; both fields stay null if playVideo never
        // ran.
        if (this.surfaceHolder != null && this.surfaceCallback != null) {
            this.surfaceHolder.removeCallback(this.surfaceCallback);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process rather than only this activity; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
