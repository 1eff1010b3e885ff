/*
 * Renders one font cell and drives its download state. bindFont sets the preview image and the
 * selected look, comparing the item with the adapter's shared live value. When a task is running,
 * bindFont also attaches the holder to the downloader's progress. Progress updates then redraw a
 * ring or restore the download icon. At 1, with the file installed, they register the font and
 * make it the selection. onLiveValueChanged keeps the selected look in step and reports the
 * selected item to the listener.
 */
package app.textfont.picker;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import am.widget.multifunctionalimageview.MultifunctionalImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.belnebex.R;

import app.editor.toolbar.livedata.LiveDataViewHolder;
import app.logging2.Logger;
import app.ui.progress.CircularProgressDrawable;
import app.util2.ScreenUtils;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Objects;

public class FontViewHolder
        extends LiveDataViewHolder
        implements Observer<Float> {

    private MultifunctionalImageView fontImage;

    private ImageView downloadIcon;

    private CircularProgressDrawable progressDrawable;

    private FontItem item;

    /**
     * Swapped or cleared on rebind and after install, so a recycled holder stops reacting to the
     * previous item's download.
     */
    private LiveData<Float> progressData;

    private FontAdapter.FontItemListener listener;

    /**
     * Position from the last bind, passed to onItemShown.
     */
    private int position;

    public FontViewHolder(ViewGroup parent, LiveData<Object> liveData) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_font, parent, false), liveData);
        // Cell height is one sixth of the screen width; a 1080 px wide screen gives 180 px.
        itemView.getLayoutParams().height = ScreenUtils.getScreenWidth(parent.getContext()) / 6;

        this.fontImage = itemView.findViewById(R.id.iv_item_font_detail_icon);
        this.downloadIcon = itemView.findViewById(R.id.iv_item_font_detail_download);

        // A downloaded font becomes the selection. Otherwise a loading task is reattached, and only
        // if there is none does the listener get a chance to start a download.
        itemView.setOnClickListener(v -> {
            if (item.getDownloader().isDownloaded()) {
                updateLiveValue(item);
            } else if (!item.getDownloader().observeDownload()) {
                onFontClicked();
            }
        });
    }

    public void bindFont(FontItem item, int position, FontAdapter.FontItemListener listener) {
        this.listener = listener;
        this.item = item;
        // Selection is set at every bind, since a recycled holder may still show the previous
        // item's state.
        this.fontImage.setSelected(Objects.equals(this.item, getLiveValue()));
        this.position = position;
        // A preview URL wins. Without one, the icon resource from FontItem is loaded, and
        // R.drawable.none is shown if loading fails.
        if (TextUtils.isEmpty(item.getPicUrl())) {
            Glide.with(fontImage)
                    .load(item.getIconRes())
                    .error(R.drawable.none)
                    .into(fontImage);
        } else {
            Glide.with(fontImage)
                    .load(item.getPicUrl())
                    .error(R.drawable.none)
                    .into(fontImage);
        }
        bindDownloader(item.getDownloader());
    }

    public void updateProgress(Float progress) {
        if (downloadIcon == null) {
            return;
        }

        // Null or negative progress restores the icon, or hides it if downloaded. Progress of 1 or
        // more registers and selects the font once it is installed.
        if (progress == null || progress < 0) {
            updateDownloadIcon();
            return;
        }

        // At 1 the downloader has already stored the installed file, so isDownloaded holds. If it
        // does not, a full ring is drawn instead.
        if (progress >= 1f && item.getDownloader().isDownloaded()) {
            applyDownloadedFont();
            return;
        }

        downloadIcon.setVisibility(View.VISIBLE);

        // The ring is built once per holder, sized from the audio download dimensions, and reused
        // for every update.
        if (progressDrawable == null) {
            Context context = downloadIcon.getContext();
            progressDrawable = new CircularProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_brand),
                    ContextCompat.getColor(context, R.color.public_color_text_gray),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                    context.getResources().getDimension(R.dimen.audio_common_download_size)
            );
        }
        downloadIcon.setImageDrawable(progressDrawable);
        progressDrawable.setProgress(progress);
    }

    private void updateDownloadIcon() {
        if (item.getDownloader().isDownloaded()) {
            downloadIcon.setVisibility(View.GONE);
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.ic_gif_down);
        }
    }

    private void applyDownloadedFont() {
        // The market item's onlyKey finds the installed font in the file store.
        File fontFile = FontManager.getInstance().getFontFile(item.getDownloader().getMarketBean().getOnlyKey());
        FontManager fontManager = FontManager.getInstance();
        // registerFontFile returns null for a null file, and setNleName stores whatever comes
        // back.
        String nleName = fontManager.registerFontFile(fontFile);
        Logger.error("1718test", "nleName == " + nleName);
        item.setNleName(nleName);
        updateDownloadIcon();
        // Making the item the shared value selects it; the progress observer is dropped because
        // the download is over.
        updateLiveValue(item);
        if (progressData != null) {
            progressData.removeObserver(this);
            progressData = null;
        }
    }

    private void bindDownloader(FontDownloader downloader) {
        // observeDownload is true only for a task still loading. In that case the holder switches
        // to that downloader's progress, leaving any earlier one, and draws the current value at
        // once. Otherwise it detaches and shows the icon state.
        if (downloader != null && downloader.observeDownload()) {
            LiveData<Float> data = downloader.getProgress();
            if (progressData != data) {
                if (progressData != null) {
                    progressData.removeObserver(this);
                }

                progressData = data;
                if (progressData != null) {
                    progressData.observeForever(this);
                }
            }

            updateProgress(data == null ? null : data.getValue());
            return;
        }
        if (progressData != null) {
            progressData.removeObserver(this);
            progressData = null;
        }
        updateDownloadIcon();
    }

    private void onFontClicked() {
        // The holder follows the download the tap starts, so the font is registered when it ends.
        progressData = item.getDownloader().getProgress();
        progressData.observeForever(this);
        if (listener != null) {
            // The fragment's listener asks the presenter to start and shows 0 on success. If
            // nothing starts, the observed progress never changes.
            listener.onItemShown(position, this);
        }
    }

    @Override
    public void onChanged(Float progress) {
        updateProgress(progress);
    }

    @Override
    public void onLiveValueChanged(Object value) {
        super.onLiveValueChanged(value);
        // The holder whose item equals the new value turns selected and reports it through
        // onItemSelected. Any other holder clears its selected look and its background.
        if (Objects.equals(item, value)) {
            fontImage.setSelected(true);
            if (listener != null) {
                Logger.error("1718test", "onSelectionChanged == " + item.getNleName());
                listener.onItemSelected(item);
            }
        } else {
            fontImage.setSelected(false);
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
