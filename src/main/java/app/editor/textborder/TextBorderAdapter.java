/*
 * Lists the images from MediaLoader.createColorImages as rounded, center-cropped thumbnails, one
 * per adapter position, with no "none" cell. The host sets the highlighted cell through
 * setSelectedPosition. A click only reports its position to ItemClickListener and does not move
 * the highlight itself.
 */
package app.editor.textborder;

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

import java.util.ArrayList;

public class TextBorderAdapter extends RecyclerView.Adapter<TextBorderAdapter.ViewHolder> {

    public Context context;
    public ArrayList<MediaResourceInfo> items;
    public ItemClickListener listener;
    /**
     * -1 means no cell is highlighted.
     */
    public int selectedPosition = -1;

    public TextBorderAdapter(Context context) {
        this.context = context;
        this.items = MediaLoader.createColorImages();
    }

    public void setSelectedPosition(int selectedPosition) {
        int old = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // The old and new cells are both rebound, so only one of them shows the highlight; a
        // negative old value skips the first notify.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Converts 6 dp to pixels for the corner radius; at 3x density, for example, this is 18
        // px.
        int conner = ScreenUtils.dpToPx(context, 6);
        // Both branches set the background because holders are recycled and may still carry
        // another cell's highlight.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_color_bg_bottom);
        } else {
            holder.itemView.setBackground(null);
        }
        // skipMemoryCache makes Glide bypass its memory cache for these bitmaps, and CenterCrop
        // runs before the rounding, so the corners are cut on the cropped image.
        Glide.with(context)
                .asBitmap()
                .load(items.get(position).path)
                .skipMemoryCache(true)
                .transform(new CenterCrop(), new RoundedBitmapTransformation(conner))
                .into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener gets the position captured when the cell was bound.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_broder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.toolbar_text_border);
        }
    }
}
