/*
 * Shows a grid of media items (images, videos, samples and colours) with an optional trailing
 * placeholder row. Positions inside mediaList use view type 1 and an inflated item layout, and one
 * extra position beyond the list uses type 2, a plain spacer that binds nothing. displayMode
 * decides whether the trim button appears and how selection is drawn: mode 1 shows only a
 * selection mark, modes 3 and 4 highlight while pressed, and other modes show the item's index
 * number. Click, long-click, trim and download listeners are read when the event fires, and items
 * flagged isNeedDown ignore item click, long click and trim. Failed thumbnail loads, and videos
 * with zero duration, set isDamaged on the item itself.
 */
package app.media.picker;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.editor.guide.UserGuidePopup;
import app.media.audio.MediaLoader;
import app.util.TimeUtils;
import app.util2.ScreenUtils;

import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * When true, the press-highlight handler used in modes 3 and 4 ignores touches; other
     * listeners are unaffected.
     */
    public boolean touchLocked = false;
    /**
     * Created at most once, on the first bind that shows a visible trim button, so the trim hint
     * appears only once per adapter.
     */
    public UserGuidePopup tipPopup;
    public List<MediaResourceInfo> mediaList;
    public TrimClickListener trimListener;
    public ItemClickListener itemListener;
    /**
     * Thumbnail edge in pixels for Glide overrides: 96 - 5 = 91 dp, converted by
     * ScreenUtils.dpToPx.
     */
    public int thumbSize;
    /**
     * Adds one placeholder position after the last media item.
     */
    public boolean showAddButton;
    public int displayMode;
    public ItemLongClickListener longClickListener;
    public DownloadClickListener downloadListener;

    public MediaListAdapter(Context context, List<MediaResourceInfo> mediaList, int displayMode, boolean showAddButton) {
        this.context = context;
        this.mediaList = mediaList;

        int baseSize = 96;
        thumbSize = ScreenUtils.dpToPx(context, baseSize - 5);
        this.showAddButton = showAddButton;
        this.displayMode = displayMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 is a fixed 136 dp spacer with no content.
        if (viewType == 2) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 136));
            LinearLayout view = new LinearLayout(context);
            view.setLayoutParams(params);
            return new PlaceholderHolder(view);
        }

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_resource, parent, false);
        return new MediaItemHolder(layoutView);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items and showAddButton true, positions 0 to 9 are type 1 and position 10 is
        // type 2.
        if (position < mediaList.size()) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder has nothing to bind and must not reach the cast below.
        if (holder.getItemViewType() == 2) {
            return;
        }

        MediaItemHolder mediaItemHolder = (MediaItemHolder) holder;

        MediaResourceInfo mediaInfo = mediaList.get(position);

        switch (mediaInfo.type) {
            case MediaResourceInfo.TYPE_IMAGE:
                // Images offer no trim or download action.
                MediaItemHolder.getCutButton(mediaItemHolder).setVisibility(View.GONE);
                MediaItemHolder.getDownloadButton(mediaItemHolder).setVisibility(View.GONE);

                // set thumbnail
                Glide.with(context)
                        .load(mediaInfo.path)
                        .override(thumbSize, thumbSize)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
                                // Returning false lets Glide still handle the failure on its
                                // target; the item is only marked damaged.
                                mediaInfo.isDamaged = true;
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource,
                                    Object model,
                                    Target<Drawable> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(MediaItemHolder.getCoverView(mediaItemHolder));

                break;
            case MediaResourceInfo.TYPE_VIDEO:
            case MediaResourceInfo.TYPE_SAMPLE:
                // Modes 3, 4 and 5 never show the trim button.
                if (displayMode == 3
                        || displayMode == 4
                        || displayMode == 5) {
                    MediaItemHolder.getCutButton(mediaItemHolder).setVisibility(View.GONE);
                } else {
                    // The trim button shows only for items whose index is not -1, the same items
                    // that get a number and selection mark below.
                    MediaItemHolder.getCutButton(mediaItemHolder).setVisibility(mediaInfo.index == -1 ? View.GONE : View.VISIBLE);
                    // set button Operation prompt
                    if (MediaItemHolder.getCutButton(mediaItemHolder).getVisibility() == View.VISIBLE && tipPopup == null) {
                        tipPopup = new UserGuidePopup(context);
                        tipPopup.showVideoTrimHint(MediaItemHolder.getCutButton(mediaItemHolder), position);
                    }

                    // The icon tells whether the item already has segmentation set.
                    if (mediaInfo.isNeedSegmentation) {
                        MediaItemHolder.getCutButton(mediaItemHolder).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
                    } else {
                        MediaItemHolder.getCutButton(mediaItemHolder).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_before));
                    }

                    MediaItemHolder.getCutButton(mediaItemHolder).setOnClickListener(view -> {
                        if (trimListener == null || mediaInfo.isNeedDown) {
                            return;
                        }
                        //Hide prompt
                        if (tipPopup != null) {
                            tipPopup.dismissForType("pop_type_video_trim");
                        }
                        trimListener.onTrimClick(position, MediaItemHolder.getCutButton(mediaItemHolder));
                    });
                }

                // A missing duration is read from the file once and written back to the item, so
                // later binds skip the lookup.
                if (mediaInfo.duration <= 0) {
                    mediaInfo.duration = MediaLoader.getMediaDuration(mediaInfo.path);
                }
                String durationText = TimeUtils.formatDuration(mediaInfo.duration);
                MediaItemHolder.getDurationView(mediaItemHolder).setText(durationText);

                String imageLoadPath = mediaInfo.path;
                // Videos are thumbnailed from their own path; samples load their separate cover
                // image.
                if (mediaInfo.type != MediaResourceInfo.TYPE_VIDEO) {
                    imageLoadPath = mediaInfo.coverPath;
                }

                // Only a duration of exactly 0 marks the item damaged and clears the cover;
                // negative values still go to Glide.
                if (mediaInfo.duration == 0) {
                    mediaInfo.isDamaged = true;
                    MediaItemHolder.getCoverView(mediaItemHolder).setImageDrawable(null);
                } else {
                    Glide.with(context)
                            .load(imageLoadPath)
                            .override(thumbSize, thumbSize)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {
                                    mediaInfo.isDamaged = true;
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model,
                                                               Target<Drawable> target, DataSource dataSource,
                                                               boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(MediaItemHolder.getCoverView(mediaItemHolder));
                }

                // Set for every video or sample, including modes 3 to 5, and replaces any listener
                // set in the branch above.
                MediaItemHolder.getCutButton(mediaItemHolder).setOnClickListener(view -> {
                    if (trimListener == null || mediaInfo.isNeedDown) {
                        return;
                    }
                    if (tipPopup != null) {
                        tipPopup.dismissForType("pop_type_video_trim");
                    }
                    trimListener.onTrimClick(position, MediaItemHolder.getCutButton(mediaItemHolder));
                });
                // The download button shows only for items still needing download; its tap reports
                // the bound position.
                MediaItemHolder.getDownloadButton(mediaItemHolder).setVisibility(mediaInfo.isNeedDown ? View.VISIBLE : View.GONE);
                MediaItemHolder.getDownloadButton(mediaItemHolder).setOnClickListener(view -> {
                    DownloadClickListener listener = downloadListener;
                    if (listener == null) {
                        return;
                    }
                    listener.onDownloadClick(position);
                });
                break;
            case MediaResourceInfo.TYPE_COLOR:
                MediaItemHolder.getCutButton(mediaItemHolder).setVisibility(View.GONE);
                MediaItemHolder.getDownloadButton(mediaItemHolder).setVisibility(View.GONE);

                // set thumbnail
                Glide.with(context)
                        .load(mediaInfo.path)
                        .override(thumbSize, thumbSize)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
                                mediaInfo.isDamaged = true;
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource,
                                    Object model,
                                    Target<Drawable> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(MediaItemHolder.getCoverView(mediaItemHolder));
                break;
        }

        // Mode 1 marks selected items without a number.
        if (displayMode == 1) {
            MediaItemHolder.getIndexView(mediaItemHolder).setText("");
            MediaItemHolder.getSelectionView(mediaItemHolder).setVisibility(mediaInfo.index == -1 ? View.GONE : View.VISIBLE);
        } else if (displayMode == 3
                || displayMode == 4) {
            MediaItemHolder.getIndexView(mediaItemHolder).setText("");
            // Items still needing download get no press highlight.
            if(!mediaInfo.isNeedDown) {
                mediaItemHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false here and below leaves the event unconsumed, so click and
                        // long-click still fire.
                        if (isTouchLocked(MediaListAdapter.this)) {
                            return false;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            MediaItemHolder.getSelectionView(mediaItemHolder).setVisibility(View.VISIBLE);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            MediaItemHolder.getSelectionView(mediaItemHolder).setVisibility(View.GONE);
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            MediaItemHolder.getSelectionView(mediaItemHolder).setVisibility(View.GONE);
                        }
                        return false ;
                    }
                });
            }
        } else {
            // Other modes number selected items, e.g. index 2 shows "2"; -1 shows nothing and
            // hides the mark.
            MediaItemHolder.getIndexView(mediaItemHolder).setText(mediaInfo.index == -1 ? "" : String.valueOf(mediaInfo.index));
            MediaItemHolder.getSelectionView(mediaItemHolder).setVisibility(mediaInfo.index == -1 ? View.GONE : View.VISIBLE);
        }

        mediaItemHolder.itemView.setOnClickListener(view -> {
            if (itemListener == null || mediaInfo.isNeedDown) {
                return;
            }
            if (tipPopup != null) {
                // Any open hint is closed before the item click is reported.
                tipPopup.dismiss();
            }
            itemListener.onItemClick(position);
        });

        mediaItemHolder.itemView.setOnLongClickListener(v -> {
            ItemLongClickListener listener = longClickListener;
            if (listener == null || mediaInfo.isNeedDown) {
                return false;
            }
            listener.onItemLongClick(position);
            // The long press is consumed, so lifting the finger does not also trigger the click
            // listener.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // The extra count is the placeholder position at the end.
        return showAddButton ? mediaList.size() + 1 : mediaList.size();
    }

    public void setOnTrimClickListener(TrimClickListener listener) {
        this.trimListener = listener;
    }

    public void setOnDownloadClickListener(DownloadClickListener listener) {
        this.downloadListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public class MediaItemHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public AppCompatImageView cutButton;
        public TextView indexView;
        public View selectionView;
        public TextView durationView;
        public AppCompatImageView downloadButton;

        public MediaItemHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.iv_item_cover);
            cutButton = itemView.findViewById(R.id.btn_item_cut);
            indexView = itemView.findViewById(R.id.tv_item_index);
            selectionView = itemView.findViewById(R.id.view_item);
            downloadButton = itemView.findViewById(R.id.btn_sample_item_download);

            durationView = itemView.findViewById(R.id.tv_video_time);
        }

        public static TextView getIndexView(MediaItemHolder holder) {
            return holder.indexView;
        }

        public static View getSelectionView(MediaItemHolder holder) {
            return holder.selectionView;
        }

        public static AppCompatImageView getCutButton(MediaItemHolder holder) {
            return holder.cutButton;
        }

        public static TextView getDurationView(MediaItemHolder holder) {
            return holder.durationView;
        }

        public static ImageView getCoverView(MediaItemHolder holder) {
            return holder.coverView;
        }

        public static AppCompatImageView getDownloadButton(MediaItemHolder holder) {
            return holder.downloadButton;
        }
    }

    /**
     * Empty holder for the type 2 spacer.
     */
    public class PlaceholderHolder extends RecyclerView.ViewHolder {
        public PlaceholderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface TrimClickListener {
        void onTrimClick(int trimPosition, AppCompatImageView cutButton);
    }
    public interface DownloadClickListener {
        void onDownloadClick(int trimPosition);
    }

    public interface ItemClickListener {
        void onItemClick(int clickPosition);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int clickPosition);
    }

    /**
     * Read on each touch, so locking takes effect without rebinding.
     */
    public void setTouchLocked(boolean lock) {
        this.touchLocked = lock;
    }
    /**
     * Static accessor used by the anonymous touch handler to read the lock.
     */
    public static boolean isTouchLocked(MediaListAdapter adapter) {
        return adapter.touchLocked;
    }

}
