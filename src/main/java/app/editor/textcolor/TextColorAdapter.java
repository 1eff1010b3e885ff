/*
 * Shows a "none" cell followed by the images from MediaLoader.createColorImages, so adapter
 * position p maps to items index p - 1. Position 0 has its own view type and layout, while color
 * cells load rounded, center-cropped thumbnails. A click passes its position and the matching
 * item, or null for "none", to the ItemCallback. The highlight moves only when the host calls
 * setSelectedPosition.
 */
package app.editor.textcolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;
import app.editor.filter.RoundedBitmapTransformation;
import app.media.audio.MediaLoader;
import app.util.ItemCallback;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {

    public Context context;
    public ArrayList<MediaResourceInfo> items;
    public ItemCallback<MediaResourceInfo> listener;
    /**
     * Starts at 0, the "none" cell; color highlights apply from position 1 upward.
     */
    public int selectedPosition = 0;

    public TextColorAdapter(Context context) {
        this.context = context;
        this.items = MediaLoader.createColorImages();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Position 0 is the "none" entry; the colors follow shifted by one
        if (position == 0) {
            // The "none" cell never gets the selection background, and its holders are never
            // reused for color cells because it has its own view type.
            holder.image.setImageResource(R.drawable.ic_none);
            holder.image.setBackgroundResource(R.drawable.bg_color_none);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemReceived(position, null);
                }
            });
        } else {
            int conner = ScreenUtils.dpToPx(context, 6);
            // Setting the background in both branches clears a highlight left on a recycled
            // holder.
            if (selectedPosition == position) {
                holder.itemView.setBackgroundResource(R.drawable.shape_color_bg_bottom);
            } else {
                holder.itemView.setBackground(null);
            }
            // Example: position 3 loads the image of items.get(2).
            Glide.with(context)
                    .asBitmap()
                    .load(items.get(position - 1).path)
                    .skipMemoryCache(true)
                    .transform(new CenterCrop(), new RoundedBitmapTransformation(conner))
                    .into(holder.image);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemReceived(position, items.get(position - 1));
                }
            });
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        int old = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // The old and new cells are both redrawn; a negative old value is skipped.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(selectedPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType 0 is returned by getItemViewType only for position 0.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_none, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_text_color, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One extra cell for "none"; for example, 12 colors give 13 positions.
        return 1 + items.size();
    }

    public void setOnItemClickListener(ItemCallback<MediaResourceInfo> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both layouts must provide toolbar_text_color, because this holder serves the "none"
            // cell and the color cells alike.
            image = itemView.findViewById(R.id.toolbar_text_color);
        }
    }
}
