/*
 * Drives a RecyclerView that shows media clips and the transition slots between them, from a
 * SplicingItem list handed in through setItems. Items of type 3 render as transition cells, and
 * every other item renders as a clip cell with a number label, a duration, a cover and a delete
 * button. A video item without a cached bitmap gets its cover from loadVideoFrame on a background
 * HandlerThread. setItemCover stores that bitmap on the item, and showCover then displays it on
 * the main thread. Taps are reported through SplicingListener, so setListener must be called
 * before any cell can be tapped.
 */
package app.splicing.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belnebex.R;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;

import app.core.AppContext;
import app.editor.filter.RoundedBitmapTransformation;
import app.util2.FileUtils;
import app.util.TimeUtils;
import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class SplicingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public List<SplicingItem> items;
    public SplicingListener listener;
    /**
     * Started in the constructor so that workerHandler can be built on its looper; frame decoding
     * runs on this thread.
     */
    public HandlerThread coverThread = new HandlerThread("GetCoverThread");
    public Handler workerHandler;
    /**
     * Worker results are posted back through this handler, because Glide must load into views on
     * the main thread.
     */
    public Handler mainHandler;

    public SplicingAdapter() {
        coverThread.start();
        workerHandler = new Handler(coverThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils.isEmpty(items)) {
            return -1;
        }
        return items.get(position).type == 3 ? 2 : 1;
    }


    /**
     * sync media-clip`s num with its index
     */
    public void updateClipNumbers() {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // Only items whose track kind is not 3 are counted, so for the order clip, transition,
        // clip the labels become 1 and 2 and the transition slot keeps its label.
        int i = 0;
        int size = items.size();
        for (int index = 0; index < size; index++) {
            SplicingItem model = items.get(index);
            if (model.getTrackKind() == 3) {
                continue;
            }
            i++;
            model.label = String.valueOf(i);
        }
    }

    public void removeItem(int position) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // Positions at or past the end are ignored.
        if (position >= items.size()) {
            return;
        }

        // drop the item and the one next to it (the previous one at the end of the list)
        if (position == items.size() - 1) {
            items.remove(position);
            items.remove(position - 1);
        } else {
            // After the first removal the successor shifts into the same index, so the second call
            // removes it; removing 0 from [clip0, trans, clip1] leaves [clip1].
            items.remove(position);
            items.remove(position);
        }

        // Labels are renumbered before the full refresh so that the rebound cells show the new
        // sequence.
        updateClipNumbers();
        notifyDataSetChanged();
    }

    public void setTransitionSource(int deletePosition, String path, long duration) {
        // Stores a new source path and length on one item and refreshes only that row. A non-empty
        // path with a positive length makes the bind show the added-transition icon.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        if (deletePosition >= items.size()) {
            return;
        }

        SplicingItem model = items.get(deletePosition);
        model.path = path;
        model.trimLength = duration;

        notifyItemChanged(deletePosition, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 2 gets the transition layout, and every other value gets the clip layout.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splicing_trans, parent, false);
            holder = new TransitionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splicing_clip, parent, false);
            holder = new ClipViewHolder(view);
        }
        return holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SplicingAdapter.TransitionViewHolder) {
            TransitionViewHolder holder = (TransitionViewHolder) viewHolder;

            String path = items.get(position).path;
            long trimLength = items.get(position).trimLength;

            // A transition counts as set only when it has both a non-empty path and a positive
            // length; otherwise the empty icon is shown.
            if (!TextUtils.isEmpty(path) && trimLength > 0) {
                holder.transitionImage.setImageResource(R.mipmap.ic_transition_added_normal);
            } else {
                holder.transitionImage.setImageResource(R.mipmap.ic_transition_empty_normal);
            }

            // The click reports the position captured at bind time together with the item's id and
            // its current path.
            holder.transitionImage.setOnClickListener(view -> {
                SplicingItem model = items.get(position);
                if (model != null) {
                    listener.onTransitionSourceChanged(position, model.id, model.path);
                }
            });
        } else {
            ClipViewHolder holder = (ClipViewHolder) viewHolder;
            SplicingItem model = items.get(position);

            holder.numText.setText(model.label);
            // The duration is formatted from trimLength by TimeUtils.formatScaledSeconds, and an
            // "s" suffix is appended.
            holder.durationText.setText(TimeUtils.formatScaledSeconds(model.trimLength) + "s");

            // A selected clip gets the red mask and a visible trim icon; an unselected clip gets
            // the black mask with the icon hidden.
            if (model.selected) {
                holder.maskImage.setImageResource(R.drawable.ic_mask_red);
                holder.clipImage.setVisibility(View.VISIBLE);
            } else {
                holder.maskImage.setImageResource(R.drawable.mask_black);
                holder.clipImage.setVisibility(View.GONE);
            }
            // A video reuses its cached cover if one exists; otherwise it decodes the frame at its
            // trim start, so trimRange must be set. An image loads straight from its path. Any
            // other kind leaves the cover view unchanged.
            if (model.getTrackKind() == 1) {
                if (model.cover != null) {
                    Glide.with(AppContext.getInstance().getContext())
                            .load(model.cover)
                            .transform(new CenterCrop(),
                                    new RoundedBitmapTransformation(24.0F))
                            .into(holder.coverImage);
                } else {
                    loadVideoFrame(model.path, model.trimRange.getStart(), model.id, holder.coverImage);
                }
            } else if (model.getTrackKind() == 2) {
                Glide.with(AppContext.getInstance().getContext())
                        .load(model.path)
                        .transform(new CenterCrop(), new RoundedBitmapTransformation(15.0F))
                        .into(holder.coverImage);
            }

            // Touch only swaps the trim icon between its pressed and normal images on the selected
            // clip. Returning false lets the click listener below still receive the tap.
            holder.coverImage.setOnTouchListener((view, event) -> {
                if (model.selected) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.clipImage.setImageResource(R.drawable.icon20_templates_trim_press);

                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        holder.clipImage.setImageResource(R.drawable.icon20_templates_main_trim);
                    }
                }
                return false;
            });

            holder.deleteImage.setOnClickListener(view -> listener.onDeleteClicked(position, model.id));
            // The delete button is hidden when the list holds a single item, so the last entry
            // cannot be deleted from this cell.
            if (!CollectionUtils.isEmpty(items) && items.size() == 1) {
                holder.deleteImage.setVisibility(View.GONE);
            } else {
                holder.deleteImage.setVisibility(View.VISIBLE);
            }


            // A tap on an unselected clip moves the selection. It remembers the last previously
            // selected non-transition index (0 if there is none), clears every item's flag,
            // selects this item and refreshes both rows. A tap on the already-selected clip calls
            // onClipSelected with its id and type instead.
            holder.coverImage.setOnClickListener(view -> {
                if (!model.selected) {
                    int pos = 0;
                    for (int i = 0; i < items.size(); i++) {
                        SplicingItem item = items.get(i);
                        if (item.getTrackKind() != 3 && item.selected) {
                            pos = i;
                        }
                        item.selected = false;
                    }

                    model.selected = true;
                    notifyItemChanged(pos, 1);
                    notifyItemChanged(position, 1);

                    // The start time reported to onTransitionChanged is 0 for a clip at position 0
                    // and otherwise its position plus 5; for example, position 300 gives 305.
                    long bps = 0;
                    if (model.position != 0) {
                        bps = model.position + 5L;
                    }
                    listener.onTransitionChanged(position, model.id, bps);
                } else {
                    listener.onClipSelected(model.id, model.type);
                }
            });
        }
    }

    public void updateTransitions(ClipTransition transition) {
        // Copies one transition's source path and range into every transition item, or clears all
        // of them when given null, then rebinds the whole list.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (SplicingItem item : items) {
            if (item.getTrackKind() == 3) {
                // transition
                if (transition == null) {
                    item.path = null;
                    item.trimLength = 0;
                } else {
                    item.path = transition.getSourcePath();
                    item.trimLength = transition.getRange();
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setListener(SplicingListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference, so edits such as removeItem also change the caller's
     * list; no refresh is triggered here.
     */
    public void setItems(List<SplicingItem> models) {
        items = models;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public final void loadVideoFrame(final String path, final long time, final int id, final ImageView imageView) {
        // Returns without queuing any work when the file is missing; otherwise decoding happens on
        // the worker thread.
        if (!FileUtils.exists(path)) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr;
                try {
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(path);
                } catch (Exception e) {
                    // If the source cannot be opened, the task ends and no cover is set.
                    return;
                }
                // Treats time as ticks of the app time scale: multiplying by one million and
                // dividing by the scale gives microseconds. With a scale of 30 and a time of 90,
                // the result is 3,000,000.
                long microSecond = time * 1000 * 1000 / AppContext.getInstance().getTimeScale();
                int dst = 0;
                // The target square size is the view's current width, falling back to 64 dp when
                // the view is null or has not been laid out yet.
                if (imageView != null) {
                    dst = imageView.getWidth();
                }
                if (dst <= 0) {
                    dst = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 64);
                }
                Bitmap frame;
                // getScaledFrameAtTime exists only from API 27; older versions get an unscaled
                // frame.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    frame = mmr.getScaledFrameAtTime(microSecond, MediaMetadataRetriever.OPTION_CLOSEST, dst, dst);
                } else {
                    frame = mmr.getFrameAtTime(microSecond, MediaMetadataRetriever.OPTION_CLOSEST);
                }

                // If the closest-frame lookup yields nothing, the nearest sync frame is tried.
                if (frame == null) {
                    frame = mmr.getFrameAtTime(microSecond, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }

                try { mmr.release(); } catch (java.io.IOException ignored) { }
                Bitmap finalFrame = frame;

                // The item cache is written from the worker thread, and a null frame is stored as
                // well; showCover then skips that null frame.
                setItemCover(id, finalFrame);
                showCover(frame, imageView);
            }
        });
    }

    /**
     * Sets the cover on the first item whose id matches; with no match, nothing changes.
     */
    public final void setItemCover(final int id, Bitmap frame) {
        for (SplicingItem item : items) {
            if (id == item.id) {
                item.cover = frame;
                break;
            }
        }
    }

    public final void showCover(final Bitmap frame, final ImageView imageView) {
        if (frame != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView != null) {
                        Glide.with(AppContext.getInstance().getContext())
                                .load(frame)
                                .transform(new CenterCrop(),
                                        new RoundedBitmapTransformation(24.0F))
                                .into(imageView);
                    }
                }
            });
        }
    }

    /**
     * Views of one clip cell, looked up once from item_splicing_clip.
     */
    public class ClipViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public ImageView maskImage;
        public ImageView clipImage;
        public TextView numText;
        public TextView durationText;
        public ImageView deleteImage;

        public ClipViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_video_cover);
            maskImage = view.findViewById(R.id.iv_mask);
            clipImage = view.findViewById(R.id.iv_clip);
            numText = view.findViewById(R.id.tv_num);
            durationText = view.findViewById(R.id.tv_duration);
            deleteImage = view.findViewById(R.id.im_delete);
        }
    }

    /**
     * The single image view of a transition cell.
     */
    public class TransitionViewHolder extends RecyclerView.ViewHolder {
        public ImageView transitionImage;

        public TransitionViewHolder(View view) {
            super(view);
            transitionImage = view.findViewById(R.id.im_splicing_tans);
        }
    }

    /**
     * Indexes passed to these callbacks are adapter positions, which include the transition items.
     */
    public interface SplicingListener {
        public void onDeleteClicked(int index, int clipId);

        public void onTransitionSourceChanged(int index, int transId, String path);

        public void onTransitionChanged(int index, int clipId, long startTime);

        public void onClipSelected(int clipId, int type);
    }
}
