/*
 * A RecyclerView row for one market music item. bind fills the cover, name and duration from a
 * MarketMusicDataSource. A downloaded item shows the add and pre-cut buttons; any other item shows
 * a download button with circular progress. It also marks the playing row. Two LiveData are
 * watched with observeForever: the shared selection drives the row's selected state, and the
 * item's download progress goes to ProgressObserver. Both observers stay registered until unbind.
 * Clicks and taps go to ItemActionListener, and a progress value reaching 1 switches the row to
 * its downloaded layout.
 */
package app.audio.music.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.core.AppContext;
import app.editor.filter.RoundedBitmapTransformation;
import app.editor.gesture.DoubleTapTouchListener;
import app.ui.progress.CircularProgressDrawable;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public final class AudioViewHolder extends RecyclerView.ViewHolder implements Observer<Object>, View.OnClickListener,
        DoubleTapTouchListener.TapCallback {
    /**
     * Receives every button click and row tap, together with this holder.
     */
    public final ItemActionListener listener;
    public final ProgressObserver mProgressObserver = new ProgressObserver();
    /**
     * Set by bind; read by clicks, taps, selection changes and toMediaResourceInfo.
     */
    public Object item;
    /**
     * 音乐封面
     */
    public final ImageView mCoverImage;
    /**
     * 播放状态
     */
    public final ImageView mPlaybackState;
    /**
     * 音乐名
     */
    public final TextView mTitleView;
    /**
     * 音乐时长
     */
    public final TextView mDescriptionView;
    /**
     * 添加按钮
     */
    public final View mAddButton;
    /**
     * 下载按钮
     */
    public final ImageView mDownloadStatus;
    /**
     * 预剪切
     */
    public final ImageView mPreCut;

    /**
     * Shared by all rows and holds the chosen item; a row is selected when its item equals the
     * value.
     */
    public MutableLiveData<Object> selection;
    /**
     * The progress LiveData mProgressObserver is registered on, or null when none is.
     */
    public LiveData<Float> progress;
    /**
     * Built on first use in updateProgress and reused on later binds of this holder.
     */
    public CircularProgressDrawable downloadDrawable;

    public AudioViewHolder(ViewGroup parent, ItemActionListener listener) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_common, parent, false));
        this.listener = listener;
        mCoverImage = itemView.findViewById(R.id.iv_audio_common_item_thumbnail);
        mPlaybackState = itemView.findViewById(R.id.iv_audio_common_item_pause);
        mTitleView = itemView.findViewById(R.id.tv_audio_common_item_title);
        mDescriptionView = itemView.findViewById(R.id.tv_audio_common_item_description);
        mAddButton = itemView.findViewById(R.id.btn_audio_common_item_add);
        //audio downloads view;
        mDownloadStatus = itemView.findViewById(R.id.btn_audio_common_item_download);
        mPreCut = itemView.findViewById(R.id.iv_pre_cut);
        mAddButton.setOnClickListener(this);
        mPreCut.setOnClickListener(this);
        mDownloadStatus.setOnClickListener(this);
        // Taps on the whole row are handled by DoubleTapTouchListener, while the three buttons go
        // to onClick.
        DoubleTapTouchListener.attach(itemView, this);
    }

    /**
     * Returns null when no item is bound or it is not a MarketMusicItem. coverPath is filled from
     * getDownloadUrlText, the same value bind loads as the cover image.
     */
    public MediaResourceInfo toMediaResourceInfo() {
        if (null == item || !(item instanceof MarketMusicItem)) {
            return null;
        }

        MarketMusicItem info = (MarketMusicItem) item;
        MediaResourceInfo resourceInfo = new MediaResourceInfo();
        resourceInfo.type = 8;
        resourceInfo.path = info.getFilePath();
        resourceInfo.name = info.getName();
        resourceInfo.coverPath = info.getDownloadUrlText();
        resourceInfo.duration = info.getDurationMs();
        return resourceInfo;
    }

    /**
     * Call only after bind, since selection is null until bind sets it.
     */
    public void unbind() {
        selection.removeObserver(this);
        clearProgressObserver();
    }

    public final void clearProgressObserver() {
        if (null != progress) {
            progress.removeObserver(mProgressObserver);
        }
        progress = null;
    }

    @Override
    public void onChanged(Object selected) {
        // Objects.equals lets a null item match a null selection.
        itemView.setSelected(Objects.equals(item, selected));
    }

    @Override
    public void onClick(View v) {
        if (v == mAddButton) {
            listener.onAddClick(this);
            if (item instanceof MarketMusicItem) {
                // The analytics event is sent after the listener runs, and only for market items.
                TrackEventUtils.trackEvent("Audio_Data", "audio_selected",
                        ((MarketMusicItem) item).getName());
            }
        }
        else if (v == mDownloadStatus) {
            listener.onDownloadClick(this);
        } else if (v == mPreCut) {
            listener.onPreCutClick(this);
        }
    }

    public void bind(int position, MarketMusicDataSource source, final MutableLiveData<Object> selection,
              int selectPlaying, boolean playing) {
        Object item = source.getItem(position);
        this.item = item;
        Glide.with(mCoverImage.getContext())
                .load(source.getItemUrl(item))
                .transform(new CenterInside(), new RoundedBitmapTransformation(6F))
                .placeholder(R.drawable.ic_audio_common_thumbnail)
                .into(mCoverImage);
        mTitleView.setText(source.getItemName(item));
        mDescriptionView.setText(source.getItemDuration(item));
        this.selection = selection;
        // Stays registered after the row is recycled, until unbind removes it.
        this.selection.observeForever(this);

        // Drops any progress observer left from the item this holder showed before, so its updates
        // cannot change this row.
        clearProgressObserver();

        boolean isDownloaded = source.isDownloaded(item);
        if (isDownloaded) {
            //显示添加按钮
            mAddButton.setVisibility(View.VISIBLE);
            //显示预剪切按钮
            mPreCut.setVisibility(View.VISIBLE);
            //下载按钮用Empty的进行占位布局占位
            mDownloadStatus.setVisibility(View.INVISIBLE);
            // Downloaded rows follow the current selection, while rows that are not downloaded are
            // always unselected and disabled.
            itemView.setSelected(Objects.equals(item, this.selection.getValue()));
            itemView.setEnabled(true);
        } else {
            //隐藏添加按钮
            mAddButton.setVisibility(View.INVISIBLE);
            //隐藏预剪切按钮
            mPreCut.setVisibility(View.INVISIBLE);
            //下载按钮
            mDownloadStatus.setVisibility(View.VISIBLE);
            mDownloadStatus.setImageResource(R.drawable.icon20_download);
            itemView.setSelected(false);
            itemView.setEnabled(false);
            // Progress is wired only for rows not yet downloaded.
            bindProgress(source);
        }
        //设置当前的播放item的按钮以及未播放中的item的按钮
        if (selectPlaying == position) {
            itemView.setBackgroundColor(
                    ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.public_color_292929));
            mPlaybackState.setVisibility(View.VISIBLE);
            mPlaybackState.setImageResource(playing ? R.mipmap.preview_audio_pause : R.drawable.ic_preview_audio_play);
        } else {
            // Resets the background of a recycled row that was highlighted before.
            itemView.setBackgroundColor(0);
            mPlaybackState.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onDoubleTap(View v) {
        // A double tap is reported to the listener as onItemLongClick.
        listener.onItemLongClick(this);
        return true;
    }

    @Override
    public boolean onSingleTap(View v) {
        // The selection is set first, so each observing row updates its selected state before the
        // listener runs.
        selection.setValue(item);
        listener.onItemSelected(this);
        return true;
    }

    public Object getItem() {
        return item;
    }

    /**
     * A null or negative value shows the plain download icon. A value of 1 or more switches to the
     * downloaded layout. Values in between draw the ring; for example, 0.4 calls setProgress(0.4).
     */
    public final void updateProgress(Float progress, boolean anim) {
        if (mDownloadStatus == null) {
            return;
        }

        if (progress == null || progress < 0) {
            mDownloadStatus.setImageResource(R.drawable.icon20_download);
            return;
        }

        if (progress >= 1) {
            //显示添加按钮
            mAddButton.setVisibility(View.VISIBLE);
            //显示预剪切按钮
            mPreCut.setVisibility(View.VISIBLE);
            //下载按钮用Empty的进行占位布局占位
            mDownloadStatus.setVisibility(View.INVISIBLE);
            itemView.setEnabled(true);
            // anim is true only for live updates from ProgressObserver, so binding to an already
            // finished download does not fire onDownloadFinished.
            if (anim) {
                listener.onDownloadFinished(this);
            }
        } else {
            // Colors and sizes come from resources once, when the ring is first needed.
            if (downloadDrawable == null) {
                Context context = mDownloadStatus.getContext();
                int progressColor = ContextCompat.getColor(context, R.color.public_color_brand);
                int bgColor = ContextCompat.getColor(context, R.color.public_color_text_gray);
                int viewWidth = context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width);
                int viewHeight = context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height);
                float strokeWidth = context.getResources().getDimension(R.dimen.audio_common_download_size);
                downloadDrawable = new CircularProgressDrawable(progressColor, bgColor, viewWidth, viewHeight,
                        strokeWidth);
            }
            mDownloadStatus.setImageDrawable(downloadDrawable);
            downloadDrawable.setProgress(progress);
        }
    }

    public void bindProgress(MarketMusicDataSource source) {
        // isSelected here means the item's download is in progress. Otherwise only the duration
        // text is reset.
        if (source.isSelected(item)) {
            // Already observing this download (a rebind from its own progress update): keep it.
            if (progress == source.getProgressLiveData(item)) {
                return;
            }
            clearProgressObserver();
            progress = source.getProgressLiveData(item);
            if (null == progress) {
                return;
            }

            // Shows the current value at once, without animation, and then observes for live
            // updates.
            updateProgress(progress.getValue(), false);
            progress.observeForever(mProgressObserver);
        } else {
            mDescriptionView.setText(source.getItemDuration(item));
        }
    }

    /**
     * Kept apart from the holder because the holder already observes the selection as
     * Observer<Object>.
     */
    public class ProgressObserver implements Observer<Float> {
        @Override
        public void onChanged(Float progress) {
            updateProgress(progress, true);
        }
    }

    /**
     * Each callback receives the holder, so the listener can read its item through getItem().
     */
    public interface ItemActionListener {
        void onItemSelected(AudioViewHolder holder);

        void onItemLongClick(AudioViewHolder holder);

        void onDownloadClick(AudioViewHolder holder);

        void onDownloadFinished(AudioViewHolder holder);

        void onAddClick(AudioViewHolder holder);

        void onPreCutClick(AudioViewHolder holder);
    }
}
