/*
 * Horizontal list adapter for motion items with an extra "none" entry at adapter position 0, so
 * every real item sits one position after its list index (item i shows at position i+1). The
 * selection is kept as an XML path id; setSelectedId and binding both derive the highlighted
 * position from it, and clicks report the position and item to a callback. Item updates may arrive
 * off the main thread and are redrawn through a main-looper handler.
 */
package app.motion.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belnebex.R;

import app.editor.filter.RoundedBitmapTransformation;
import app.util.ItemCallback;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import resource.motion.MotionItem;

import java.util.ArrayList;
import java.util.List;

public class MotionAdapter extends RecyclerView.Adapter<MotionAdapter.MotionViewHolder> {
    public Context context;
    public List<MotionItem> items;
    /**
     * Adapter position of the highlighted row; 0 means the "none" entry.
     */
    public int selectedPosition = 0;
    public String selectedId;
    public ItemCallback<MotionItem> selectListener;
    public Handler handler = new Handler(Looper.getMainLooper());

    public MotionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<MotionItem> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        // notifyDataSetChanged must run on the main thread, so calls from other threads are posted
        // to the handler; the list itself has already been replaced by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            notifyDataSetChanged();
        } else {
            handler.post(() -> notifyDataSetChanged());
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * An empty id selects position 0; otherwise the first item whose XML path matches sets
     * position i+1. If nothing matches, the previous position stays unchanged.
     */
    public void updateSelection() {
        if (TextUtils.isEmpty(selectedId)) {
            selectedPosition = 0;
        } else {
            for (int i = 0; i < items.size(); i++) {
                MotionItem item = items.get(i);
                if (item.getXmlPath().equals(selectedId)) {
                    selectedPosition = (i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Maps an adapter position to its item by subtracting one, so it expects a position of 1 or
     * more; it returns null when there are no items.
     */
    public MotionItem getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(position - 1);
    }

    @NonNull
    @Override
    public MotionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_bottom_item, viewGroup, false);
        return new MotionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MotionViewHolder viewHolder, final int position) {
        if (position == 0) {
            bindNoneItem(viewHolder, position);
        } else {
            final MotionItem item = this.items.get(position - 1);
            int radius = ScreenUtils.dpToPx(context, 6);
            Glide.with(context).load(item.getFileUrl()).centerInside().apply(RequestOptions.bitmapTransform(new RoundedBitmapTransformation(radius))).into(viewHolder.icon);
            viewHolder.label.setSingleLine();
            viewHolder.label.setText(item.getItemName());
            // Binding also updates selectedPosition, so a row that matches selectedId becomes the
            // selection once it is drawn; the highlighted label scrolls as a marquee.
            if (!TextUtils.isEmpty(selectedId) && selectedId.equals(item.getXmlPath())) {
                viewHolder.icon.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
                selectedPosition = position;
                viewHolder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.label.setMarqueeRepeatLimit(Integer.MAX_VALUE);
                viewHolder.label.setSelected(true);
            } else {
                viewHolder.label.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.label.setSelected(false);
                viewHolder.icon.setBackground(null);
            }
            viewHolder.itemView.setOnClickListener(view -> {
                if (selectListener == null) {
                    return;
                }
                // Clicking the row that is already selected does nothing; the callback only fires
                // for a change.
                if (selectedPosition == position) {
                    return;
                }
                selectListener.onItemReceived(position, item);
            });
        }
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        updateSelection();
    }

    public void setSelectListener(ItemCallback<MotionItem> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Binds the "none" entry; it is highlighted only while no id is selected, and its click always
     * reports position 0 with a null item, even when it is already selected.
     */
    public final void bindNoneItem(@NonNull MotionViewHolder viewHolder, final int position) {
        Glide.with(context).asBitmap().load(R.drawable.selector_toolbar_none).centerCrop().skipMemoryCache(true).into(viewHolder.icon);
        if (TextUtils.isEmpty(selectedId)) {
            selectedPosition = 0;
            viewHolder.icon.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
        } else {
            viewHolder.icon.setBackground(null);
        }
        viewHolder.label.setText(ColorUtils.getString(R.string.none));
        viewHolder.itemView.setOnClickListener(view -> {
            if (selectListener == null) {
                return;
            }
            selectListener.onItemReceived(position, null);
        });
    }

    /**
     * One more than the item count to make room for the "none" entry; with an empty list only that
     * entry shows.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size() + 1;
        }
        return 1;
    }

    /**
     * Holds the icon and label views of the shared bottom item layout.
     */
    public static class MotionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public MotionViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_common_icon);
            label = itemView.findViewById(R.id.tv_common_text);
        }
    }
}
