/*
 * Feeds a RecyclerView of transition choices in which adapter position 0 is a fixed "none" row and
 * position n shows items[n - 1]. The selection is kept two ways: selectedId, matched against each
 * item's data path, and selectedPosition, the adapter position of the highlighted row, which
 * setSelectedId, updateSelection and binding itself all write. Clicks go to the ItemCallback with
 * the adapter position and the item, or with null for the none row. Lists may be handed in from
 * any thread, but they are applied on the main thread.
 */
package app.timeline.transition;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belnebex.R;

import app.download.task.ResourceDownloadManager;
import app.editor.filter.RoundedBitmapTransformation;
import app.ui.transition.ResourceFileItem;
import app.util.ItemCallback;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 转场适配器
 */
public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.ItemHolder> {

    public Context context;
    /**
     * Filled in place by setItems; an item's index here is its adapter position minus one because
     * of the leading none row.
     */
    public List<ResourceFileItem> items;
    public ItemCallback<ResourceFileItem> listener;
    /**
     * Empty or null means the none row is selected; otherwise it is compared with item data paths,
     * by exact equality in updateSelection and via isSameDirectory when binding.
     */
    public String selectedId;

    /**
     * Adapter position of the highlighted row, so 0 is the none row and item i sits at i + 1.
     */
    public int selectedPosition = 0;

    /**
     * Main-looper handler that setItems posts to when called from another thread.
     */
    public Handler handler;

    public TransitionAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the contents are copied in; when
     * called from another thread, the copy is applied and notified on the main thread.
     */
    public void setItems(List<ResourceFileItem> items) {
        if (items == null) {
            return;
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // Snapshot taken on the calling thread, so later changes to the caller's list cannot
            // alter what the posted update applies.
            final List<ResourceFileItem> copy = new ArrayList<>(items);
            handler.post(() -> {
                this.items.clear();
                this.items.addAll(copy);
                notifyDataSetChanged();
            });
        } else {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Redraws both the new row and the currently highlighted one so the old highlight is cleared;
     * when they are the same row nothing is notified. It must run before selectedPosition changes,
     * or the old row would not be redrawn.
     */
    public final void refreshItem(int position) {
        if (position != selectedPosition) {
            notifyItemChanged(position);
            notifyItemChanged(selectedPosition);
        }
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        updateSelection();
    }

    /**
     * Recomputes selectedPosition from selectedId. If no item's data path equals the id, neither
     * the position nor any row changes.
     */
    public void updateSelection() {
        if (TextUtils.isEmpty(selectedId)) {
            // refreshItem runs before the reset so it still sees the old position and redraws that
            // row.
            refreshItem(0);
            selectedPosition = 0;
            return;
        }
        final int count = items.size();
        for (int i = 0; i < count; i++) {
            if (items.get(i).getDataPath().equals(selectedId)) {
                // Item index i is adapter position i + 1; e.g. a match at index 2 highlights row
                // 3.
                refreshItem(i + 1);
                setSelectedPosition(i + 1);
                break;
            }
        }
    }

    /**
     * Takes an adapter position, not a list index, so position 1 returns the first item; returns
     * null when the list is empty.
     */
    public ResourceFileItem getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(position - 1);
    }

    public void setListener(ItemCallback<ResourceFileItem> listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.common_bottom_item, parent, false);
        return new ItemHolder(view);
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Row 0 is the none row and has no backing item.
        if (position == 0) {
            bindNoneItem(holder, position);
        } else {
            final ResourceFileItem fileItem = items.get(position - 1);
            // Corner radius of 6 dp, converted to pixels, for the rounded thumbnail.
            int r = ScreenUtils.dpToPx(context, 6);
            // When the item has a non-empty getFileUriOrNull, getFileUri is loaded while nothing
            // is selected and getFileUriOrNull once a selection exists; otherwise getFileUri is
            // used.
            if (!TextUtils.isEmpty(fileItem.getFileUriOrNull())) {
                Glide.with(context).load(TextUtils.isEmpty(selectedId) ? fileItem.getFileUri() : fileItem.getFileUriOrNull()).centerInside().apply(RequestOptions.bitmapTransform(new RoundedBitmapTransformation(r))).into(ItemHolder.getIcon(holder));
            } else {
                Glide.with(context).load(fileItem.getFileUri()).centerInside().apply(RequestOptions.bitmapTransform(new RoundedBitmapTransformation(r))).into(ItemHolder.getIcon(holder));
            }

            ItemHolder.getText(holder).setSingleLine();
            ItemHolder.getText(holder).setText(fileItem.getSourcePath());
            // Selection is matched with isSameDirectory here rather than plain equality, and
            // binding the matching row also records its position in selectedPosition.
            if (ResourceDownloadManager.isSameDirectory(selectedId, fileItem.getDataPath())) {
                ItemHolder.getIcon(holder).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
                selectedPosition = position;
                // The selected row's title scrolls as an endless marquee, which only runs while
                // the TextView is selected; other rows are cut with an ellipsis.
                ItemHolder.getText(holder).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ItemHolder.getText(holder).setMarqueeRepeatLimit(Integer.MAX_VALUE);
                ItemHolder.getText(holder).setSelected(true);
            } else {
                ItemHolder.getIcon(holder).setBackground(null);
                ItemHolder.getText(holder).setEllipsize(TextUtils.TruncateAt.END);
                ItemHolder.getText(holder).setSelected(false);
            }
            // Clicks on the row already recorded as selected are ignored; others pass the adapter
            // position, which is one more than the item's list index.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null && selectedPosition != position) {
                    listener.onItemReceived(position, fileItem);
                }
            });
        }
    }

    /**
     * Binds the leading none row: a fixed icon loaded past the memory cache, highlighted only when
     * selectedId is empty, with the pro badge hidden. Unlike item rows, its click is sent even
     * when it is already selected, with a null item.
     */
    public final void bindNoneItem(ItemHolder holder, final int position) {
        Glide.with(context)
                .asBitmap()
                .load(R.drawable.selector_toolbar_none)
                .centerCrop()
                .skipMemoryCache(true)
                .into(ItemHolder.getIcon(holder));
        if (TextUtils.isEmpty(selectedId)) {
            selectedPosition = 0;
            ItemHolder.getIcon(holder).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
        } else {
            ItemHolder.getIcon(holder).setBackground(null);
        }
        ItemHolder.getText(holder).setText(ColorUtils.getString(R.string.none));
        ItemHolder.getProBadge(holder).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            listener.onItemReceived(position, null);
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot for the none row, so an empty list still shows it.
        return items != null ? items.size() + 1 : 1;
    }

    /**
     * Holds the icon, title and pro badge views, looked up once from each inflated row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView text;
        public ImageView proBadge;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_common_icon);
            text = itemView.findViewById(R.id.tv_common_text);
            proBadge = itemView.findViewById(R.id.iv_pro);
        }

        public static ImageView getIcon(ItemHolder holder) {
            return holder.icon;
        }

        public static TextView getText(ItemHolder holder) {
            return holder.text;
        }

        public static ImageView getProBadge(ItemHolder holder) {
            return holder.proBadge;
        }
    }
}
