/*
 * Binds one audio library entry from an EffectSource into a list row and keeps the row's selection
 * and download state in step with two LiveData sources. bind fills in the title and duration and
 * subscribes the holder to a shared selection LiveData. For items not yet downloaded, it also
 * subscribes to that item's progress LiveData through the inner observer. Taps write the item into
 * the selection LiveData and report to the ItemActionListener, a double tap reports a long click,
 * and the add and download buttons report through onClick. Both subscriptions use observeForever:
 * unbind removes the selection one, and clearDownloadObserver removes the progress one.
 */
package app.audio.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.gesture.DoubleTapTouchListener;
import app.ui.progress.CircularProgressDrawable;

import com.belnebex.R;

import java.util.Objects;

public final class AudioCommonViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, DoubleTapTouchListener.TapCallback, Observer<Object> {

    public final TextView titleView;
    public final TextView descriptionView;
    public final ImageView pauseView;
    public final View addButton;
    public final ImageView downloadView;
    public final ImageView preCutView;

    public final ItemActionListener listener;

    /**
     * Item taken from the source at the bound position; it is compared with equals against the
     * selection value to decide the selected state.
     */
    public Object currentItem;
    /**
     * Progress LiveData of the item being downloaded, or null when nothing is observed;
     * bindDownload compares it by identity to avoid subscribing twice.
     */
    public LiveData<Float> downloadProgress;
    /**
     * Created on the first fractional progress value and reused for every later update on this
     * holder.
     */
    public CircularProgressDrawable progressDrawable;
    /**
     * Shared selection source; the holder observes it with no lifecycle owner, so only unbind
     * stops the callbacks.
     */
    public MutableLiveData<Object> selectionLiveData;

    public final DownloadProgressObserver downloadObserver = new DownloadProgressObserver();

    /**
     * Inflates the row without attaching it to parent, caches the child views and hides the
     * pre-cut marker. Single and double taps on the whole row are routed through
     * DoubleTapTouchListener.
     */
    public AudioCommonViewHolder(ViewGroup parent, ItemActionListener listener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_audio_common, parent, false));
        this.listener = listener;
        titleView = itemView.findViewById(R.id.tv_audio_common_item_title);
        descriptionView = itemView.findViewById(R.id.tv_audio_common_item_description);
        pauseView = itemView.findViewById(R.id.iv_audio_common_item_pause);
        addButton = itemView.findViewById(R.id.btn_audio_common_item_add);
        itemView.findViewById(R.id.btn_audio_common_item_add).setOnClickListener(this);
        downloadView = itemView.findViewById(R.id.btn_audio_common_item_download);
        preCutView = itemView.findViewById(R.id.iv_pre_cut);
        preCutView.setVisibility(View.INVISIBLE);
        addButton.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        DoubleTapTouchListener.attach(itemView, this);
    }

    /**
     * 绑定数据到View
     *
     * @param position 绑定的位置
     * @param source 音乐库接口
     * @param listener 选中项的LiveData, 用来跟其他列表同步选中状态
     * @param pausedPos 如果有暂停的项,就高亮它的位置 == position 表示高亮这一项
     * @param isPlaying 若pausedPos == position, 该项是否是播放状态
     */
    public void bind(int position, EffectSource source, MutableLiveData<Object> listener,
                     int pausedPos, boolean isPlaying) {
        currentItem = source.getItem(position);
        titleView.setText(source.getName(currentItem));
        descriptionView.setText(source.getDuration(currentItem));
        selectionLiveData = listener;
        // Each bind adds this holder as an observer, and the subscription lasts until unbind
        // removes it.
        selectionLiveData.observeForever(this);
        // Drops any progress subscription left from the previously bound item before checking
        // whether the new item needs one.
        clearDownloadObserver();
        // Only downloaded items can be added or selected, and their selected flag starts from the
        // current shared value. An item still to be downloaded is disabled and unselected while
        // its progress is watched.
        if (source.isDownloaded(currentItem)) {
            addButton.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.INVISIBLE);
            if (Objects.equals(currentItem, selectionLiveData.getValue())) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            itemView.setEnabled(true);
        } else {
            addButton.setVisibility(View.INVISIBLE);
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setImageResource(R.drawable.icon20_download);
            itemView.setSelected(false);
            itemView.setEnabled(false);
            bindDownload(source);
        }
        // Example: pausedPos 3 with isPlaying true shows the pause icon on row 3 only; every other
        // row hides the icon with GONE.
        if (pausedPos == position) {
            pauseView.setVisibility(View.VISIBLE);
            pauseView.setImageResource(isPlaying
                    ? R.mipmap.preview_audio_pause : R.drawable.ic_preview_audio_play);
        } else {
            pauseView.setVisibility(View.GONE);
        }
    }

    public void unbind() {
        selectionLiveData.removeObserver(this);
        clearDownloadObserver();
    }

    @Override
    public boolean onSingleTap(View v) {
        // setValue notifies every holder observing the same LiveData, in this list or others, so
        // each recomputes its selected flag in onChanged before the listener is told.
        selectionLiveData.setValue(currentItem);
        listener.onItemSelected(this);
        return true;
    }

    @Override
    public boolean onDoubleTap(View v) {
        listener.onItemLongClick(this);
        return true;
    }

    public Object getCurrentItem() {
        return currentItem;
    }

    public final void clearDownloadObserver() {
        // Safe to call when nothing is observed; afterwards downloadProgress is always null.
        if (downloadProgress != null) {
            downloadProgress.removeObserver(downloadObserver);
        }
        downloadProgress = null;
    }

    /**
     * Live updates pass true for downloadCompleted, so reaching 1 during a download notifies the
     * listener, unlike the initial value applied in bindDownload.
     */
    public class DownloadProgressObserver implements Observer<Float> {

        @Override
        public void onChanged(Float progress) {
            updateDownloadProgress(progress, true);
        }
    }

    @Override
    public void onChanged(Object selected) {
        // Runs for each new selection value; the row is selected only when the value equals this
        // holder's item.
        itemView.setSelected(Objects.equals(currentItem, selected));
    }

    /**
     * Maps a progress fraction to the download button. Null or a negative value shows the plain
     * download icon, and 1 or more switches the row to the ready-to-add state. Anything in between
     * draws the circular drawable. Example: 0.4 sets the drawable to 0.4, while 1.0 with
     * downloadCompleted true also calls onDownloadComplete.
     */
    public final void updateDownloadProgress(Float value, boolean downloadCompleted) {
        if (downloadView == null) {
            return;
        }
        if (value == null || value < 0) {
            downloadView.setImageResource(R.drawable.icon20_download);
            return;
        }
        if (value >= 1) {
            addButton.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.INVISIBLE);
            itemView.setEnabled(true);
            if (downloadCompleted) {
                listener.onDownloadComplete(this);
            }
            return;
        }
        if (progressDrawable == null) {
            Context context = downloadView.getContext();
            progressDrawable = new CircularProgressDrawable(ContextCompat.getColor(context,
                    R.color.public_color_brand), ContextCompat.getColor(context,
                    R.color.public_color_text_gray), context.getResources()
                    .getDimensionPixelOffset(R.dimen.audio_common_download_width), context
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.audio_common_download_height), context
                    .getResources().getDimension(R.dimen.audio_common_download_size));
        }
        downloadView.setImageDrawable(progressDrawable);
        progressDrawable.setProgress(value);
    }

    public void bindDownload(EffectSource source) {
        // Progress is observed only while the source reports the item as loading.
        if (source.isLoading(currentItem)) {
            // Already observing this download (a rebind from its own progress update): keep it.
            if (downloadProgress == source.getProgress(currentItem)) {
                return;
            }
            clearDownloadObserver();
            downloadProgress = source.getProgress(currentItem);
            if (downloadProgress == null) {
                return;
            }
            // The current value is applied first with downloadCompleted false, so a value already
            // at 1 enables the row without firing onDownloadComplete again.
            updateDownloadProgress(downloadProgress.getValue(), false);
            downloadProgress.observeForever(downloadObserver);
        } else {
            // When not loading, only the duration text is refreshed.
            descriptionView.setText(source.getDuration(currentItem));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the cached buttons; clicks from any other view are
        // ignored.
        if (v == addButton) {
            listener.onAddClick(this);
        } else if (v == downloadView) {
            listener.onDownloadClick(this);
        }
    }

    /**
     * Callbacks the owning list implements; each receives this holder so it can read
     * getCurrentItem.
     */
    public interface ItemActionListener {
        void onItemSelected(AudioCommonViewHolder holder);
        void onItemLongClick(AudioCommonViewHolder holder);
        void onAddClick(AudioCommonViewHolder holder);
        void onDownloadClick(AudioCommonViewHolder holder);
        void onDownloadComplete(AudioCommonViewHolder holder);
    }
}
