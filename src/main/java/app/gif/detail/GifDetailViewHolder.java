/*
 * Shows one GIF cell in a grid and runs its download-and-select cycle. bind loads the full local
 * GIF when GifCache has it. Otherwise it preloads the small preview through Glide's data cache and
 * shows a download icon. A tap either publishes the item as the shared live selection (if
 * downloaded) or starts its download through the adapter's GifDownloader. The holder observes that
 * downloader's progress LiveData until the value reaches 1. It then copies the cached preview file
 * to the item's local path and selects it. Because holders are recycled, position, gifId and the
 * preview file name are rechecked before results are applied.
 */
package app.gif.detail;

import com.bumptech.glide.Glide;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.giphy.bean.GifDetailBean;

import app.editor.toolbar.livedata.LiveDataViewHolder;
import app.util2.FileUtils;
import app.logging2.Logger;
import app.sticker.StickerManager;
import app.ui.progress.CircularProgressDrawable;
import app.util2.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Objects;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds per-binding state (position, adapter, observed progress, downloading item id and Glide
 * cache directory) that bind and updateProgressObserver replace each time the holder is reused.
 */
public class GifDetailViewHolder extends LiveDataViewHolder implements Observer<Float> {
    public int position;
    public GifAdapter gifDataSource;
    public GifImageView gifImage;
    public ImageView selectIcon;
    public ImageView downloadIcon;
    public LiveData<Float> downloadProgress;
    public CircularProgressDrawable progressDrawable;
    public String gifId;
    public String directory;

    public GifDetailViewHolder(ViewGroup parent, LiveData<Object> liveData) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_detail, parent, false), liveData);
        // Cells are square-ish rows of four: on a 1080-pixel-wide screen each is 270 pixels high.
        this.itemView.getLayoutParams().height = ScreenUtils.getScreenWidth(parent.getContext()) / 4;
        gifImage = this.itemView.findViewById(R.id.iv_item_gif_detail_icon);
        selectIcon = this.itemView.findViewById(R.id.iv_item_gif_detail_select);
        downloadIcon = this.itemView.findViewById(R.id.iv_item_gif_detail_download);
        this.itemView.setOnClickListener(v -> {
            // A downloaded item is published as the shared selection. An undownloaded one starts
            // downloading only after its preview has loaded as a GifDrawable.
            if (isGifDownloaded()) {
                updateLiveValue(gifDataSource.getGifAt(position));
            } else if (gifImage.getDrawable() instanceof GifDrawable) {
                refreshProgress();
            }
        });
    }

    public final void onDownloadComplete() {
        GifDetailBean item = gifDataSource.getGifAt(position);
        // The progress LiveData may belong to an item this holder no longer shows. The id check
        // stops a finished download from being applied to the wrong cell.
        if (null != item && item.getGifId().equals(gifId)) {
            hideDownloadIcon();
            copyToGallery();
            updateLiveValue(gifDataSource.getGifAt(position));
            // The observer was added with observeForever, so it has to be removed here explicitly.
            if (null != downloadProgress) {
                downloadProgress.removeObserver(this);
                downloadProgress = null;
            }
        }
    }

    public final void hideDownloadIcon() {
        downloadIcon.setVisibility(View.GONE);
    }

    public final void updateProgressObserver() {
        GifDownloader downloadItem = gifDataSource.getDownloadItem(position);
        // With no active download, any old observer is dropped and gifId cleared, so later
        // progress callbacks for another item cannot reach this cell.
        if (null == downloadItem || !downloadItem.checkExisting()) {
            gifId = null;
            if (null != downloadProgress) {
                downloadProgress.removeObserver(this);
                downloadProgress = null;
            }
            hideDownloadIcon();
        } else {
            LiveData<Float> progress = downloadItem.getProgress();
            // Re-observes only when the downloader hands out a different LiveData, so rebinding
            // the same item does not register twice.
            if (downloadProgress != progress) {
                if (null != downloadProgress) {
                    downloadProgress.removeObserver(this);
                }
                gifId = gifDataSource.getGifAt(position).getGifId();
                downloadProgress = progress;
                if (null != downloadProgress) {
                    downloadProgress.observeForever(this);
                }
            }
            // Applies the current value at once instead of waiting for the next change.
            updateProgress(null != progress ? progress.getValue() : null);
        }
    }

    public final void refreshProgress() {
        GifDownloader downloadItem = gifDataSource.getDownloadItem(position);
        // Observation starts only when startDownload reports true.
        if (null != downloadItem && downloadItem.startDownload()) {
            updateProgressObserver();
        }
    }

    @SuppressLint("CheckResult")
    public void bind(final int position, GifAdapter gifDataSource) {
        this.position = position;
        this.gifDataSource = gifDataSource;
        GifDetailBean info = this.gifDataSource.getGifAt(this.position);
        Logger.error("1718test", "position == " + position + ", info id == " + info.getGifId());
        // The check mark reflects whether this item equals the shared live value.
        selectIcon.setSelected(Objects.equals(info, getLiveValue()));
        updateProgressObserver();

        if (isGifDownloaded()) {
            String path = GifCache.getInstance().getLocalPath(gifDataSource.getGifAt(position));
            try {
                // A local GIF that loads is shown as is, with no preview request. An IOException
                // falls through to the preview path below.
                gifImage.setImageDrawable(new GifDrawable(new File(path)));
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        gifImage.setImageResource(R.drawable.shape_button_bg);
        // downloadOnly with the DATA strategy keeps the raw preview file in Glide's disk cache.
        // copyToGallery later reads that file by the name hashUrl computes.
        Glide.with(this.itemView).downloadOnly()
                .load(info.getSmallUrl())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .addListener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            // the holder may have been rebound meanwhile, so read the current item
                            GifDetailBean it = GifDetailViewHolder.this.gifDataSource.getGifAt(GifDetailViewHolder.this.position);
                            String url = it.getSmallUrl();
                            // Glide names the cache file after the url hash. A name that differs
                            // from the current item's hash means the holder was rebound, and the
                            // stale file is ignored.
                            if (resource.getName().equals(hashUrl(url))) {
                                gifImage.setImageDrawable(new GifDrawable(resource));
                                if (!isGifDownloaded()) {
                                    downloadIcon.setVisibility(View.VISIBLE);
                                    downloadIcon.setImageResource(R.drawable.ic_gif_down);
                                } else {
                                    downloadIcon.setVisibility(View.GONE);
                                }
                            }
                            // The cache directory is saved for copyToGallery. It stays null until
                            // a preview has loaded.
                            directory = resource.getParent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide finish the request normally.
                        return false;
                    }
                }).preload();
    }

    @Override
    public void onChanged(Float progress) {
        updateProgress(progress);
    }

    public final void updateProgress(Float progress) {
        if (null == downloadIcon) {
            return;
        }

        // Null or negative progress hides the icon, 1 or more completes the download, and anything
        // between draws the ring. For example, 0.4 shows the ring 40% full.
        if (null == progress || progress < 0) {
            hideDownloadIcon();
        } else if (progress >= 1) {
            onDownloadComplete();
        } else {
            downloadIcon.setVisibility(android.view.View.VISIBLE);
            // The progress drawable is created once per holder and reused for later updates.
            if (null == progressDrawable) {
                Context context = downloadIcon.getContext();
                progressDrawable = new CircularProgressDrawable(
                        ContextCompat.getColor(context, R.color.public_color_brand),
                        ContextCompat.getColor(context, R.color.public_color_text_gray),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                        context.getResources().getDimension(R.dimen.audio_common_download_size));
            }
            downloadIcon.setImageDrawable(progressDrawable);
            progressDrawable.setProgress(progress);
        }
    }

    public final boolean isGifDownloaded() {
        GifDetailBean item = gifDataSource.getGifAt(position);
        // The downloaded check reads GifCache.getFilePath, while bind and copyToGallery use
        // getLocalPath.
        String localPath = GifCache.getInstance().getFilePath(item);
        File localFile = TextUtils.isEmpty(localPath) ? null : new File(localPath);
        return null != localFile && localFile.exists() && localFile.isFile();
    }

    public final void copyToGallery() {
        GifDetailBean item = gifDataSource.getGifAt(position);
        if (null == item) {
            return;
        }
        String fileName = hashUrl(item.getSmallUrl());
        // hashUrl returns null on error, and then no copy is made.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File smallFile = new File(directory, fileName);
        if (smallFile.exists()) {
            // Copies the Glide-cached preview file into the item's local path, so isGifDownloaded
            // becomes true afterwards.
            FileUtils.copyFile(smallFile, new File(GifCache.getInstance().getLocalPath(item)));
        }
    }

    @Override
    public void onLiveValueChanged(Object liveValue) {
        super.onLiveValueChanged(liveValue);
        GifDetailBean info = gifDataSource.getGifAt(position);
        selectIcon.setSelected(Objects.equals(info, liveValue));

        // Selecting this item also applies it as a clip, using its local file path and id.
        if (selectIcon.isSelected()) {
            StickerManager.getInstance().applyClip(false, GifCache.getInstance().getFilePath(info), info.getGifId(), null);
        }
    }

    // Glide's disk cache file name for the given url
    public final String hashUrl(String url) {
        try {
            // The digest is fed the empty signature key and then the url key, the same sequence
            // Glide uses for its data cache keys. The hex digest plus ".0" is the file name. Any
            // exception yields null.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            EmptySignature.obtain().updateDiskCacheKey(digest);
            new GlideUrl(url).updateDiskCacheKey(digest);
            String hashedKey = Util.sha256BytesToHex(digest.digest());
            return hashedKey + ".0";
        } catch (Exception e) {
            return null;
        }
    }

}
