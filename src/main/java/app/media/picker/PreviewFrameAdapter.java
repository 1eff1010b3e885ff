/*
 * Shows a list of Bitmap frames, one per row, each loaded through Glide with centre crop and no
 * memory caching. The adapter keeps the caller's list by reference, so its count follows that list
 * and the caller must notify it after changes.
 */
package app.media.picker;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;


import java.util.List;

public class PreviewFrameAdapter extends RecyclerView.Adapter<PreviewFrameAdapter.FrameHolder> {
    public Context context;
    public List<Bitmap> frames;

    public PreviewFrameAdapter(Context context, List<Bitmap> frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewFrameAdapter.FrameHolder holder, int position) {
        // A Bitmap model is loaded as given; skipMemoryCache keeps it out of Glide's memory cache.
        Glide.with(context)
                .asBitmap()
                .load(frames.get(position))
                .centerCrop()
                .skipMemoryCache(true)
                .into(FrameHolder.getImageView(holder));
    }

    @NonNull
    @Override
    public PreviewFrameAdapter.FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.item_preview_frame_layout, parent, false);
        return new FrameHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FrameHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.preview_frame_image);
        }

        /**
         * Static accessor for the holder's image view.
         */
        public static ImageView getImageView(FrameHolder holder) {
            return holder.imageView;
        }
    }
}
