/*
 * Drives a horizontal list of filter choices in which adapter position 0 is a fixed "none" entry
 * and positions 1..n show items.get(position - 1). The selection is kept in two linked fields:
 * selectedName, which decides which row is drawn as checked, and selectedPosition, which is
 * updated by the selection methods and also overwritten during binding. Taps are passed to the
 * ItemCallback with the adapter position and item, or a null item for the "none" entry. The
 * callback is expected to call selectByName, which redraws only the old and new rows.
 */
package app.editor.filter;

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

import com.bumptech.glide.request.RequestOptions;
import com.belnebex.R;

import app.download.group.GroupItem;
import app.download.task.ResourceDownloadManager;
import app.entitlement.DownloadStateManager;
import app.util.ItemCallback;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Backing list for positions 1..n. It is only replaced in place on the UI thread, so its
     * identity never changes after construction.
     */
    public List<GroupItem> items;
    /**
     * An empty or null value means the "none" entry at position 0 is checked.
     */
    public String selectedName;
    /**
     * Adapter position of the checked row, counting the "none" entry, so item index i is position
     * i + 1.
     */
    public int selectedPosition = 0;
    public ItemCallback<GroupItem> listener;
    public Context context;
    /**
     * Bound to the main looper so setItems can move list changes onto the UI thread from any
     * caller.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());


    public FilterAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * A null list is ignored and the current items stay. Calls from a background thread post the
     * list update and notify to the main looper, because RecyclerView must be notified on the UI thread.
     */
    public void setItems(List<? extends GroupItem> newItems) {
        if (newItems == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        } else {
            // The list is copied before posting, so changes the caller makes to newItems before
            // the post runs don't reach the adapter.
            List<GroupItem> copy = new ArrayList<>(newItems);
            mainHandler.post(() -> {
                items.clear();
                items.addAll(copy);
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Returns the new selected adapter position. For items [A, B], selectByName("B") matches i = 1
     * and returns 2. An empty name selects position 0. A name that matches no item changes nothing
     * and returns the current position.
     */
    public int selectByName(String selectedName) {
        if (TextUtils.isEmpty(selectedName)) {
            this.selectedName = "";
            // selectPosition runs before selectedPosition is reassigned because it compares
            // against, and redraws, the previous row.
            selectPosition(0);
            selectedPosition = 0;
            return selectedPosition;
        }
        for (int i = 0; i < items.size(); i++) {
            GroupItem item = items.get(i);
            if (selectedName.equals(item.getGroupName())) {
                this.selectedName = selectedName;
                selectPosition(i + 1);
                selectedPosition = i + 1;
                return selectedPosition;
            }
        }
        return selectedPosition;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Takes an adapter position, not a list index, so position p returns items.get(p - 1). It
     * returns null when there are no items.
     */
    public GroupItem getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(position - 1);
    }

    /**
     * Redraws the new and previous rows so their checked backgrounds swap. selectedPosition itself
     * is not changed here.
     */
    public void selectPosition(int position) {
        if (position != selectedPosition) {
            notifyItemChanged(position);
            notifyItemChanged(selectedPosition);
        }
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    public void setOnItemClickListener(ItemCallback<GroupItem> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        // Position 0 has no backing item and is drawn by bindNoneItem.
        if (position == 0) {
            bindNoneItem(holder, position);
            return;
        }
        GroupItem data = items.get(position - 1);
        // -3: resource needs pro
        if (DownloadStateManager.getInstance().checkAccess(data.getGroupPath()) == -3) {
            FilterViewHolder.getProIconView(holder).setVisibility(View.VISIBLE);
        } else {
            FilterViewHolder.getProIconView(holder).setVisibility(View.GONE);
        }
        int cornerRadius = ScreenUtils.dpToPx(context, 6); // 圆角半径
        // Loads the bitmap at getThirdPath with the memory cache skipped, cropped to fill and
        // given corners of cornerRadius pixels.
        Glide.with(context).asBitmap().load(data.getThirdPath()).centerCrop()
                .skipMemoryCache(true).apply(RequestOptions.bitmapTransform(new RoundedBitmapTransformation(cornerRadius)))
                .into(FilterViewHolder.getIconView(holder));
        FilterViewHolder.getNameView(holder).setSingleLine();
        FilterViewHolder.getNameView(holder).setText(data.getSecondPath());
        // Whether a row is checked comes from comparing names through isSameDirectory, not from
        // selectedPosition. Binding the checked row then writes its position back into
        // selectedPosition.
        if (ResourceDownloadManager.isSameDirectory(selectedName,data.getGroupName())) {
            FilterViewHolder.getIconView(holder).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_check_filter_bg));
            selectedPosition = position;
            FilterViewHolder.getNameView(holder).setEllipsize(TextUtils.TruncateAt.MARQUEE);
            FilterViewHolder.getNameView(holder).setMarqueeRepeatLimit(Integer.MAX_VALUE);
            // A TextView marquee only scrolls while the view is selected, so the checked row turns
            // selection on and other rows turn it off.
            FilterViewHolder.getNameView(holder).setSelected(true);
        } else {
            FilterViewHolder.getIconView(holder).setBackground(null);
            FilterViewHolder.getNameView(holder).setEllipsize(TextUtils.TruncateAt.END);
            FilterViewHolder.getNameView(holder).setSelected(false);
        }
        holder.itemView.setOnClickListener(v -> {
            // Tapping the row that is already checked does nothing. The check reads
            // selectedPosition at tap time, not at bind time.
            if (listener != null && selectedPosition != position) {
                listener.onItemReceived(position, data);
            }
        });
    }

    /**
     * The "none" entry is checked only while selectedName is empty. Its click always reaches the
     * listener with a null item, even when already checked.
     */
    public final void bindNoneItem(@NonNull FilterViewHolder holder, int position) {
        Glide.with(context).asBitmap().load(R.drawable.selector_toolbar_none).centerCrop().skipMemoryCache(true)
                .into(FilterViewHolder.getIconView(holder));
        if (TextUtils.isEmpty(selectedName)) {
            selectedPosition = 0;
            FilterViewHolder.getIconView(holder).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_check_filter_bg));
        } else {
            FilterViewHolder.getIconView(holder).setBackground(null);
        }
        FilterViewHolder.getNameView(holder).setText(ColorUtils.getString(R.string.none));
        FilterViewHolder.getProIconView(holder).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            listener.onItemReceived(position, null);
        });
    }

    /**
     * Searches by exact group name and returns null if nothing matches. A null name throws
     * NullPointerException when the list is not empty.
     */
    public GroupItem findItemByName(String name) {
        for (GroupItem item : items) {
            if (name.equals(item.getGroupName())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One extra row for the "none" entry, so an empty list still shows one row.
        return items != null ? items.size() + 1 : 1;
    }

    /**
     * Holds the thumbnail, label and pro badge views looked up once from item_filter.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView proIconView;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_filter_icon);
            nameView = itemView.findViewById(R.id.tv_filter_text);
            proIconView = itemView.findViewById(R.id.iv_pro);
        }

        public static ImageView getProIconView(FilterViewHolder viewHolder) {
            return viewHolder.proIconView;
        }

        public static ImageView getIconView(FilterViewHolder viewHolder) {
            return viewHolder.iconView;
        }

        public static TextView getNameView(FilterViewHolder viewHolder) {
            return viewHolder.nameView;
        }
    }

}
