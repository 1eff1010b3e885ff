/*
 * Lists the color images from MediaLoader as rounded thumbnails, marks one row as selected with a
 * background drawable, and reports taps to a listener. A tap only calls the listener; the
 * highlight changes only when setSelectedPosition is called, so the caller must make that call.
 */
package app.editor.text.shadow;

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

public class ShadowAdapter extends RecyclerView.Adapter<ShadowAdapter.ShadowViewHolder> {
    public ArrayList<MediaResourceInfo> mediaItems;
    public Context context;
    /**
     * Starts at 0, so the first item is highlighted before any selection is made.
     */
    public int selectedPosition = 0;

    public ShadowAdapter(Context context) {
        this.context = context;
        mediaItems = MediaLoader.createColorImages();
    }

    public void setSelectedPosition(int position) {
        int oldPosition = this.selectedPosition;
        selectedPosition = position;
        if (oldPosition >= 0)
            notifyItemChanged(oldPosition);
        // The old row is refreshed only when it was non-negative; the new row is always refreshed.
        notifyItemChanged(position);
    }

    public interface ShadowSelectListener {
        void onSelected(int positon);
    }

    public ShadowSelectListener listener;

    public void setListener(ShadowSelectListener listener) {
        this.listener = listener;
    }

    public class ShadowViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;

        public ShadowViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.toolbar_text_shadow);
        }
    }

    @Override
    public void onBindViewHolder(ShadowAdapter.ShadowViewHolder holder, final int position) {
        // Six dp is converted to pixels for this device to give the corner radius.
        int roundedCorner = ScreenUtils.dpToPx(context, 6);
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_color_bg_bottom);
        } else {
            holder.itemView.setBackground(null);
        }
        // Thumbnails are center-cropped, then rounded. skipMemoryCache makes Glide decode them
        // again instead of reusing a copy held in memory.
        Glide.with(context)
                .asBitmap()
                .load(mediaItems.get(position).path)
                .skipMemoryCache(true)
                .transform(new CenterCrop(), new RoundedBitmapTransformation(roundedCorner))
                .into(holder.thumb);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position this row was bound with; the selection itself is not
                    // changed here.
                    listener.onSelected(position);
                }
            }
        });
    }

    @Override
    public ShadowAdapter.ShadowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.item_text_shadow, parent, false);

        return new ShadowViewHolder(contactView);
    }

    @Override
    public int getItemCount() {
        // The count is fixed by the list built in the constructor.
        return mediaItems.size();
    }
}
