/*
 * RecyclerView adapter for effect items. For each item it loads the third path as a rounded GIF
 * and shows the second path as single-line text. The row at selectedPosition is highlighted with
 * marquee text and a background, and taps are forwarded as positions to ClickListener. Setting the
 * selection does not redraw rows, so the caller must notify the adapter afterwards.
 */
package app.edit.bottom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.belnebex.R;

import app.download.history.HistoryItem;
import app.editor.filter.RoundedBitmapTransformation;
import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.ItemViewHolder> {

    public Context context;
    /**
     * The caller's list is held by reference, so any change to it must be followed by a notify
     * call before the next layout.
     */
    public List<HistoryItem> items;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    public ClickListener clickListener;

    public EffectListAdapter(Context context, List<HistoryItem> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        HistoryItem item = items.get(position);
        // A 6 dp corner radius, converted to pixels on every bind.
        int rounded = ScreenUtils.dpToPx(context, 6);

        // skipMemoryCache(true) keeps the GIF out of Glide's memory cache, so each rebind loads it
        // again from disk or source.
        Glide
                .with(context)
                .asGif()
                .load(item.getThirdPath())
                .centerCrop()
                .skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(new RoundedBitmapTransformation(rounded)))
                .into(holder.iconView);

        // Single-line mode is needed for both the marquee and the end ellipsis below.
        holder.textView.setSingleLine();
        holder.textView.setText(item.getSecondPath());

        // Marquee scrolling starts only while the TextView is selected. The else branch resets
        // ellipsize, selection and background because recycled holders may still carry a
        // highlighted row's state.
        if (selectedPosition == position) {
            holder.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.textView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            holder.textView.setSelected(true);
            holder.iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_check_filter_bg));
        } else {
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
            holder.textView.setSelected(false);
            holder.iconView.setBackground(null);
        }

        // The lambda captures the position given to this bind; with no listener set, the tap is
        // ignored.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener == null) {
                return;
            }
            clickListener.onItemClick(position);
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; call notifyItemChanged for the old and new positions, or
     * notifyDataSetChanged, to redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.common_bottom_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_common_icon);
            textView = itemView.findViewById(R.id.tv_common_text);
        }
    }

    public interface ClickListener {
        void onItemClick(int position);
    }
}
