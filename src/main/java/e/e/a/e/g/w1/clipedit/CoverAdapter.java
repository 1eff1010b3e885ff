/*
 * Shows the project's clips as a row of numbered cover thumbnails. Tapping an unselected cover
 * moves the single selection and asks the listener to seek; tapping the selected one reports it
 * through onClipSelected. Depending on ClipItem.getTemplateType, the cover comes from a Bitmap
 * cached on the item, from a video frame extracted on a dedicated HandlerThread, or from a file
 * path given straight to Glide. Extracted frames are stored back on the matching item and drawn
 * through the main-thread handler, so a later bind reuses them.
 */
package e.e.a.e.g.w1.clipedit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.project.Project;

import app.core.AppContext;
import app.util2.FileUtils;
import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;
import app.editor.filter.RoundedBitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {

    public Project mProject;
    public ClipListener mListener;

    /**
     * Frame extraction is queued on this thread's handler so decoding stays off the main thread;
     * mMainHandler carries the results back.
     */
    public HandlerThread mThread;
    public Handler mWorkHandler;
    public Handler mMainHandler;

    /**
     * setItems swaps in the caller's list; the click handler changes the selected flags on these
     * same objects.
     */
    public List<ClipItem> mItems = new ArrayList<>();

    public CoverAdapter() {
        mThread = new HandlerThread("GetCoverThread");
        mThread.start();
        mWorkHandler = new Handler(mThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Quits the worker thread; called when the screen that owns the adapter is destroyed.
     */
    public void release() {
        mThread.quit();
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_clip_edit, parent, false);
        return new CoverViewHolder(view);
    }

    public void setProject(Project project) {
        this.mProject = project;
    }

    public void setListener(ClipListener l) {
        this.mListener = l;
    }

    public void setItems(List<ClipItem> items) {
        this.mItems = items;
    }

    @Override
    public void onBindViewHolder(CoverViewHolder holder, int position) {
        final ClipItem item = mItems.get(position);
        holder.numberView.setText(item.number);
        // A selected item shows the red mask and the trim icon in place of the duration; an
        // unselected text clip shows its text at 12sp instead of a seconds label.
        if (item.selected) {
            holder.maskView.setImageResource(R.drawable.ic_mask_red);
            holder.clipView.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.GONE);
        } else {
            holder.maskView.setImageResource(R.drawable.mask_black);
            holder.clipView.setVisibility(View.GONE);
            holder.durationView.setVisibility(View.VISIBLE);
            if (item.type == ClipType.TYPE_CLIP_TEXT) {
                holder.durationView.setTextSize(12);
                holder.durationView.setText(item.text);
            } else {
                holder.durationView.setTextSize(17);
                holder.durationView.setText(item.duration + "s");
            }
        }
        // Template 1 covers videos and unknown types. Without a cached cover, a frame is extracted
        // at the trim start, so trimRange must be non-null here.
        if (item.getTemplateType() == 1) {
            if (item.cover != null) {
                Glide.with(AppContext.getInstance().getContext())
                        .load(item.cover)
                        .transform(new CenterCrop(), new RoundedBitmapTransformation(24))
                        .into(holder.coverView);
            } else {
                loadCover(item.path, item.trimRange.getStart(), item.clipMid, holder.coverView);
            }
        } else if (item.getTemplateType() == 3) {
            if (item.cover != null) {
                Glide.with(AppContext.getInstance().getContext())
                        .load(item.cover)
                        .transform(new CenterCrop(), new RoundedBitmapTransformation(24))
                        .into(holder.coverView);
            } else {
                // Text items have no image of their own, so the cover comes from the main-track
                // clip under the text's position: an extracted frame for a video clip, otherwise
                // that clip's file.
                Clip clip = findClipAt(item);
                if (clip != null) {
                    if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
                        loadCover(clip.getPath(), clip.getStart(), item.clipMid, holder.coverView);
                    } else {
                        Glide.with(AppContext.getInstance().getContext())
                                .load(clip.getPath())
                                .transform(new CenterCrop(), new RoundedBitmapTransformation(15))
                                .into(holder.coverView);
                    }
                }
            }
        } else if (item.getTemplateType() == 2) {
            // Images and short PIP clips load the file path directly, with a smaller corner radius
            // than the frame covers.
            Glide.with(AppContext.getInstance().getContext())
                    .load(item.path)
                    .transform(new CenterCrop(), new RoundedBitmapTransformation(15))
                    .into(holder.coverView);
        }


        // The trim icon shows its pressed state only while the item is selected; returning false
        // lets the click listener still receive the tap.
        holder.coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (item.selected) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.clipView.setImageResource(R.drawable.icon20_templates_trim_press);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        holder.clipView.setImageResource(R.drawable.icon20_templates_main_trim);
                    }
                }
                return false;
            }
        });

        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.selected) {
                    // The loop records the index of the last previously selected item while
                    // clearing every flag, so exactly those two rows are redrawn.
                    int videoIndex = 0;
                    for (int i = 0; i < mItems.size(); i++) {
                        if (mItems.get(i).selected) {
                            videoIndex = i;
                        }
                        mItems.get(i).selected = false;
                    }
                    item.selected = true;
                    notifyItemRangeChanged(videoIndex, 1);
                    notifyItemRangeChanged(position, 1);

                    long time;
                    // A clip at position 0 seeks to 0; any other clip seeks 5 past its start, e.g.
                    // position 3000 seeks to 3005.
                    if (item.position == 0) {
                        time = 0;
                    } else {
                        time = item.position + 5;
                    }
                    mListener.onClipSeek(item.clipMid, time);
                } else {
                    mListener.onClipSelected(item.clipMid, item.type);
                }

            }
        });
    }

    /**
     * Returns the first main-track clip whose span contains the item's position, with both ends
     * inclusive; a clip at 100 with start 20 and end 70 spans 100 to 150. When nothing matches it
     * returns null and no cover is loaded.
     */
    public final Clip findClipAt(ClipItem item) {
        long time = item.position;
        List<Clip> clips = mProject.getDataSource().getMainTrack().getClip();
        for (Clip clip : clips) {
            if (time >= clip.getPosition() && time <= clip.getPosition() + (clip.getEnd() - clip.getStart())) {
                return clip;
            }
        }
        return null;
    }

    /**
     * A missing file is skipped before anything is posted; a retriever that cannot open the file
     * ends the task without a cover.
     */
    public final void loadCover(final String path, final long start, final int clipMid, final ImageView view) {
        if (!FileUtils.exists(path)) {
            return;
        }
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                } catch (Exception e) {
                    return;
                }
                // Project time becomes microseconds by multiplying by one million before dividing
                // by the time scale, which keeps precision in integer math; e.g. start 1200 with a
                // scale of 600 gives 2,000,000 µs.
                long timeUs = start * 1000 * 1000 / AppContext.getInstance().getTimeScale();
                int width = 0;
                // Falls back to 64 dp when no view is given, or when the view has not been laid
                // out yet and reports a width of 0.
                if (view != null) {
                    width = view.getWidth();
                }
                if (width <= 0) {
                    width = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 64);
                }
                Bitmap cover;
                // getScaledFrameAtTime exists from API 27; older devices get a full-size frame.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    cover = retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST, width, width);
                } else {
                    cover = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                // When no frame matches the exact time, the lookup is retried with the nearest
                // sync frame.
                if (cover == null) {
                    cover = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
                try { retriever.release(); } catch (java.io.IOException ignored) { }
                // The frame is stored on the item before drawing, so a later bind of that item
                // uses the cached bitmap instead of decoding again; a null result leaves
                // extraction to happen again.
                setCoverBitmap(clipMid, cover);
                loadCoverToView(cover, view);
            }
        });
    }

    /**
     * Glide loads are started on the main thread, hence the post; a null bitmap or view draws
     * nothing.
     */
    public final void loadCoverToView(final Bitmap cover, final ImageView view) {
        if (cover != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        Glide.with(AppContext.getInstance().getContext())
                                .load(cover)
                                .transform(new CenterCrop(), new RoundedBitmapTransformation(24))
                                .into(view);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).clipMid;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class CoverViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public ImageView maskView;
        public ImageView clipView;
        public TextView numberView;
        public TextView durationView;

        public CoverViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_video_cover);
            maskView = itemView.findViewById(R.id.iv_mask);
            clipView = itemView.findViewById(R.id.iv_clip);
            numberView = itemView.findViewById(R.id.tv_num);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Stops at the first item with a matching clipMid; a cover for a clip no longer in the list is
     * dropped.
     */
    public final void setCoverBitmap(int clipMid, Bitmap cover) {
        for (ClipItem item : mItems) {
            if (clipMid == item.clipMid) {
                item.cover = cover;
                break;
            }
        }
    }

    /**
     * mListener must be set before any cover is tapped, since both click paths call it without a
     * null check.
     */
    public interface ClipListener {
        void onClipSelected(int clipMid, int type);

        void onClipSeek(int clipMid, long position);
    }
}
