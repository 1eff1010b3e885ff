/*
 * Feeds a RecyclerView with media thumbnails built from a list of MediaResourceInfo, with an
 * optional header row before them and an optional fixed-height blank row after them.
 * getItemViewType maps each adapter position to a header, media or placeholder type, and
 * onCreateViewHolder builds a matching holder. onBindViewHolder turns the position into a list
 * index and routes each entry by its type to the video, picture or sticker binder. The mode field
 * decides how the index badge and the selection overlay are shown. The callbacks report list
 * indices, with -1 for the header, and binding writes back into the shared entries by filling in
 * durations and setting isDamaged when a load fails.
 */
package e.e.a.e.g.pip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;
import app.editor.guide.UserGuidePopup;
import app.media.audio.MediaLoader;
import app.util.TimeUtils;

import java.util.List;

public class MediaResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; the three values only need to differ from each other.
     */
    private static final int VIEW_TYPE_PLACEHOLDER = 2;
    private static final int VIEW_TYPE_MEDIA = 1;
    private static final int VIEW_TYPE_HEADER = 3;

    public Context context;
    public List<MediaResourceInfo> mediaList;
    /**
     * Thumbnail edge in pixels, converted from 91dp for this context's density; every Glide load
     * is resized to a square of this size.
     */
    public int coverSize;

    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;
    public OnCutClickListener cutListener;
    public OnDownloadClickListener downloadListener;
    /**
     * Guide popup created on the first bind that shows a cut button, then kept, so it is shown at
     * most once per adapter; item clicks dismiss it and cut clicks dismiss its trim entry.
     */
    public UserGuidePopup popupWindow;
    public boolean showFooter;
    public boolean showHeader;
    /**
     * When true, the mode 3 and 4 touch listeners return early without toggling the selection
     * overlay; it is read through isTouchLocked.
     */
    public boolean touchLocked = false;
    /**
     * Display mode read during binding: 1 shows only the selection overlay, 3 and 4 hide the cut
     * button and show the overlay only while pressed, and any other value also shows the numeric
     * index badge.
     */
    public int mode;

    public MediaResourceAdapter(Context context, List<MediaResourceInfo> mediaList, int mode, boolean showFooter, boolean showHeader) {
        this.context = context;
        this.mediaList = mediaList;
        this.coverSize = ScreenUtils.dpToPx(context, 91);
        this.showFooter = showFooter;
        this.showHeader = showHeader;
        this.mode = mode;
    }

    public void setOnCutClickListener(OnCutClickListener listener) {
        cutListener = listener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        downloadListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a header, the header type gets the header layout; without one, only placeholder and
        // resource holders are built. Any type other than placeholder or header falls through to
        // the resource layout.
        if (showHeader) {
            if (viewType == VIEW_TYPE_PLACEHOLDER) {
                // The placeholder is an empty LinearLayout, built in code rather than inflated,
                // that spans the parent's width and is 136dp tall.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dpToPx(context, 136));
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(params);
                return new PlaceholderViewHolder(linearLayout);
            } else if (viewType == VIEW_TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_bottom_pip_header, parent, false);
                return new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_bottom_pip_resource, parent, false);
                return new ResourceViewHolder(view);
            }
        } else {
            if (viewType == VIEW_TYPE_PLACEHOLDER) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 136));
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(params);
                return new PlaceholderViewHolder(linearLayout);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_bottom_pip_resource, parent, false);
                return new ResourceViewHolder(view);
            }
        }
    }


    /**
     * Binds a video or sample entry: it sets the cut button and guide popup, the duration text,
     * the cover image and the download button. The position argument is already the list index,
     * and it is passed unchanged to the cut and download callbacks.
     */
    public final void bindVideoItem(ResourceViewHolder resourceHolder, final MediaResourceInfo info, final int position) {
        // Modes 3 and 4 never show the cut button.
        if (mode == 3 || mode == 4) {
            resourceHolder.cutButton.setVisibility(View.GONE);
        } else {
            // Only selected entries, those whose index is not -1, show the cut button.
            resourceHolder.cutButton.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
            // Since the popup is created only while popupWindow is null, the guide is anchored to
            // the first visible cut button bound during the adapter's lifetime and never to a
            // later one.
            if (resourceHolder.cutButton.getVisibility() == View.VISIBLE && popupWindow == null) {
                popupWindow = new UserGuidePopup(context);
                popupWindow.showUnderAnchor(resourceHolder.cutButton, position);
            }
            // The icon reflects whether the entry is already marked for segmentation.
            if (info.isNeedSegmentation) {
                resourceHolder.cutButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
            } else {
                resourceHolder.cutButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_before));
            }
            resourceHolder.cutButton.setOnClickListener(v -> {
                // Cut taps are ignored while the entry still needs downloading.
                if (cutListener != null && !info.isNeedDown) {
                    if (popupWindow != null) {
                        popupWindow.dismissForType("pop_type_video_trim");
                    }
                    cutListener.onCutClick(position, resourceHolder.cutButton);
                }

            });
        }

        // A duration of zero or less counts as unknown and is read from the file; the result is
        // stored on the shared entry, so later binds skip the lookup when it is positive.
        if (info.duration <= 0L) {
            info.duration = MediaLoader.getMediaDuration(info.path);
        }
        String time = TimeUtils.formatDuration(info.duration);
        resourceHolder.durationText.setText(time);
        // Videos load their cover from the media path itself, while samples, the other type routed
        // here, load from coverPath.
        String showedPath = (info.type == MediaResourceInfo.TYPE_VIDEO) ? info.path : info.coverPath;

        // A duration that is still zero after the lookup marks the entry damaged and clears the
        // cover, so a recycled holder does not keep the previous item's image.
        if (info.duration == 0L) {
            info.isDamaged = true;
            resourceHolder.coverView.setImageDrawable(null);
        } else {
            // The decoded, resized image is cached on disk. The listener only records a failure on
            // the entry and returns false in both callbacks, so Glide still finishes the request
            // on the target as usual.
            Glide.with(context)
                    .load(showedPath)
                    .override(coverSize, coverSize)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            info.isDamaged = true;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(resourceHolder.coverView);
        }

        // This listener is set regardless of mode, and it replaces the one from the branch above
        // with the same behaviour.
        resourceHolder.cutButton.setOnClickListener(v -> {
            if (cutListener != null && !info.isNeedDown) {
                if (popupWindow != null) {
                    popupWindow.dismissForType("pop_type_video_trim");
                }
                cutListener.onCutClick(position, resourceHolder.cutButton);
            }
        });
        // The download button shows only for entries that still need downloading, and a tap
        // reports the list index when downloadListener is set.
        resourceHolder.downloadButton.setVisibility(info.isNeedDown ? View.VISIBLE : View.GONE);
        resourceHolder.downloadButton.setOnClickListener(v -> {
            if (downloadListener == null) {
                return;
            }
            downloadListener.onDownloadClick(position);
        });

    }

    /**
     * Stickers show only a cover. The cut button, download button and duration are cleared because
     * the recycled holder may have shown a video before.
     */
    public final void bindStickerItem(ResourceViewHolder resourceHolder, final MediaResourceInfo info, final int position) {
        resourceHolder.cutButton.setVisibility(View.GONE);
        resourceHolder.downloadButton.setVisibility(View.GONE);
        resourceHolder.durationText.setText("");
        Glide.with(context)
                .load(info.path)
                .override(coverSize, coverSize)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        info.isDamaged = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(resourceHolder.coverView);
    }

    /**
     * Binds a picture like a sticker: it loads info.path as a square cover, marks the entry
     * damaged on failure, and clears the video-only views left by a recycled holder.
     */
    public final void bindPictureItem(ResourceViewHolder resourceHolder, final MediaResourceInfo info, final int position) {
        resourceHolder.cutButton.setVisibility(View.GONE);
        resourceHolder.downloadButton.setVisibility(View.GONE);
        resourceHolder.durationText.setText("");
        Glide.with(context)
                .load(info.path)
                .override(coverSize, coverSize)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        info.isDamaged = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(resourceHolder.coverView);
    }

    /**
     * Example with a header and three entries: position 0 is the header, positions 1 to 3 are
     * media and position 4 is the placeholder. Without a header, positions 0 to 2 are media and 3
     * is the placeholder. The placeholder position exists only when getItemCount counts the
     * footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (showHeader) {
            if (position == 0) {
                return VIEW_TYPE_HEADER;
            }
            if (position < mediaList.size() + 1 && position > 0) {
                return VIEW_TYPE_MEDIA;
            }
            return VIEW_TYPE_PLACEHOLDER;
        } else {
            if (position < mediaList.size()) {
                return VIEW_TYPE_MEDIA;
            }
            return VIEW_TYPE_PLACEHOLDER;
        }

    }

    /**
     * Placeholders get no binding. Media rows are shifted by one when a header is present, bound
     * by entry type, given the mode's badge and overlay rules, and then wired for click and long
     * click.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (showHeader) {
            int type = holder.getItemViewType();
            if (type == VIEW_TYPE_PLACEHOLDER) {
            } else if (type == VIEW_TYPE_HEADER) {
                // the header reports position -1
                holder.itemView.setOnClickListener(v -> {
                    if (clickListener == null) {
                        return;
                    }
                    clickListener.onItemClick(-1);
                });
            } else {
                // The header sits at position 0, so the list index is the position minus one; for
                // example, position 3 maps to entry 2.
                int index = position - 1;
                if (index < 0 || index > mediaList.size()) {
                    return;
                }
                final ResourceViewHolder resourceHolder = (ResourceViewHolder) holder;
                final MediaResourceInfo info = mediaList.get(index);
                // Type 4 goes to the sticker binder, and any unlisted type loads no cover.
                switch (info.type) {
                    case MediaResourceInfo.TYPE_IMAGE:
                        bindPictureItem(resourceHolder, info, index);
                        break;
                    case MediaResourceInfo.TYPE_VIDEO:
                    case MediaResourceInfo.TYPE_SAMPLE:
                        bindVideoItem(resourceHolder, info, index);
                        break;
                    case 4:
                        bindStickerItem(resourceHolder, info, index);
                        break;
                    default:
                        break;
                }
                // In mode 1 the badge stays blank and only the overlay marks a selected entry.
                if (mode == 1) {
                    resourceHolder.indexText.setText("");
                    resourceHolder.selectionView.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
                } else if (mode == 3 || mode == 4) {
                    resourceHolder.indexText.setText("");
                    if (!info.isNeedDown) {
                        // The touch listener only shows the overlay while a finger is down and
                        // returns false, so the click and long-click listeners below still receive
                        // the gesture.
                        resourceHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (isTouchLocked(MediaResourceAdapter.this)) {
                                    return false;
                                }
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    resourceHolder.selectionView.setVisibility(View.VISIBLE);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    resourceHolder.selectionView.setVisibility(View.GONE);
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    resourceHolder.selectionView.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    // The badge shows the entry's index number when the entry is selected and is
                    // blank otherwise.
                    resourceHolder.indexText.setText(info.index != -1 ? String.valueOf(info.index) : "");
                    resourceHolder.selectionView.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
                }

                // Taps on entries awaiting download are ignored; otherwise the whole guide popup
                // is closed before the list index is reported.
                resourceHolder.itemView.setOnClickListener(v -> {
                    if (clickListener != null && !info.isNeedDown) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        clickListener.onItemClick(index);
                    }
                });
                resourceHolder.itemView.setOnLongClickListener(v -> {
                    if (longClickListener != null && !info.isNeedDown) {
                        longClickListener.onItemLongClick(index);
                        // The long press is consumed, so releasing the finger does not also
                        // deliver a normal click after onItemLongClick.
                        return true;
                    }
                    return false;
                });
            }
        } else {
            // Without a header the adapter position is the list index itself, so the same binding
            // runs directly on mediaList.get(position).
            if (holder.getItemViewType() == VIEW_TYPE_PLACEHOLDER) {
            } else {
                final ResourceViewHolder resourceHolder = (ResourceViewHolder) holder;
                final MediaResourceInfo info = mediaList.get(position);
                switch (info.type) {
                    case MediaResourceInfo.TYPE_IMAGE:
                        bindPictureItem(resourceHolder, info, position);
                        break;
                    case MediaResourceInfo.TYPE_VIDEO:
                    case MediaResourceInfo.TYPE_SAMPLE:
                        bindVideoItem(resourceHolder, info, position);
                        break;
                    case 4:
                        bindStickerItem(resourceHolder, info, position);
                        break;
                    default:
                        break;
                }
                if (mode == 1) {
                    resourceHolder.indexText.setText("");
                    resourceHolder.selectionView.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
                } else if (mode == 3 || mode == 4) {
                    resourceHolder.indexText.setText("");
                    if (!info.isNeedDown) {
                        resourceHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (isTouchLocked(MediaResourceAdapter.this)) {
                                    return false;
                                }
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    resourceHolder.selectionView.setVisibility(View.VISIBLE);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    resourceHolder.selectionView.setVisibility(View.GONE);
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    resourceHolder.selectionView.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    resourceHolder.indexText.setText(info.index != -1 ? String.valueOf(info.index) : "");
                    resourceHolder.selectionView.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
                }
                resourceHolder.itemView.setOnClickListener(v -> {
                    if (clickListener != null && !info.isNeedDown) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        clickListener.onItemClick(position);
                    }
                });
                // A handled long press is consumed, so no click follows it.
                resourceHolder.itemView.setOnLongClickListener(v -> {
                    if (longClickListener != null && !info.isNeedDown) {
                        longClickListener.onItemLongClick(position);
                        return true;
                    }
                    return false;
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // The header and the footer each add one row: three entries give 5 rows with both, 4 with
        // one of them and 3 with neither.
        if (showHeader) {
            return showFooter ? mediaList.size() + 2 : mediaList.size() + 1;
        } else {
            return showFooter ? mediaList.size() + 1 : mediaList.size();
        }
    }

    /**
     * Static accessor the touch listeners use to read the lock from the outer adapter.
     */
    public static boolean isTouchLocked(MediaResourceAdapter mediaResourceAdapter) {
        return mediaResourceAdapter.touchLocked;
    }

    /**
     * Receives the tapped entry's list index, or -1 when the header is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the entry's list index together with the cut button that was tapped.
     */
    public interface OnCutClickListener {
        void onCutClick(int position, AppCompatImageView cutBtn);
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Holds the inflated header row; its click handling is attached in onBindViewHolder.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.rl_content);
        }
    }

    /**
     * Looks up the six child views of the resource layout by id once per holder, so binding does
     * not repeat the lookups.
     */
    public class ResourceViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public AppCompatImageView cutButton;
        public View selectionView;
        public TextView indexText;
        public AppCompatImageView downloadButton;
        public TextView durationText;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            cutButton = itemView.findViewById(R.id.btn_item_cut);
            selectionView = itemView.findViewById(R.id.view_item);
            indexText = itemView.findViewById(R.id.tv_item_index);
            downloadButton = itemView.findViewById(R.id.btn_sample_item_download);
            durationText = itemView.findViewById(R.id.tv_video_time);
        }
    }

    /**
     * Wraps the blank placeholder layout, which is never bound.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
