/*
 * Feeds the horizontal type list in the adjust page: row 0 is a fixed none entry and every later
 * row shows one ToolbarItem. Rows show an icon and label, mark the row at selectedIndex as
 * selected, and forward taps to the ItemCallback set by the owner. The owner moves the highlight
 * through setSelectedIndex.
 */
package app.editor.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import app.util.ItemCallback;
import app.util2.ColorUtils;
import toolbar.item.ToolbarItem;

import java.util.List;

public class AdjustMenuAdapter extends RecyclerView.Adapter<AdjustMenuAdapter.MenuViewHolder> {
    public Context context;
    public List<ToolbarItem> items;
    public ItemCallback<ToolbarItem> listener;
    /**
     * Starts at 1, the first real entry, since 0 is the none row.
     */
    public int selectedIndex = 1;

    public AdjustMenuAdapter(Context context, List<ToolbarItem> itemVoices) {
        this.context = context;
        this.items = itemVoices;
    }

    public void setOnItemClickListener(ItemCallback<ToolbarItem> listener) {
        this.listener = listener;
    }

    /**
     * Redraws both the old and new rows so only one shows as selected; a negative index is
     * skipped.
     */
    public void setSelectedIndex(int selectedIndex) {
        int oldIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;

        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex);
        }
        if (this.selectedIndex >= 0) {
            notifyItemChanged(this.selectedIndex);
        }
    }

    @Override
    public void onBindViewHolder(AdjustMenuAdapter.MenuViewHolder vh, int position) {
        if (position == 0) {
            bindNoneItem(position, vh);
            return;
        }

        // Shifted by one because row 0 is the none entry.
        final ToolbarItem item = items.get(position - 1);
        if (item.getIconId() != 0) {
            vh.icon.setImageDrawable(ContextCompat.getDrawable(context, item.getIconId()));
        } else {
            vh.icon.setImageDrawable(item.getIconDrawable());
        }
        // Clears the background the none row sets, since a recycled holder may have shown it.
        vh.icon.setBackgroundResource(0);

        vh.label.setText(item.getIconTextId() != 0 ? context.getText(item.getIconTextId()) : item.getIconText());
        vh.itemView.setSelected(selectedIndex == position);
        vh.itemView.setOnClickListener(view -> {
            // Tapping the already selected entry is ignored.
            if (selectedIndex == position) {
                return;
            }

            if (listener != null) {
                listener.onItemReceived(position, item);
            }
        });
    }

    @Override
    public AdjustMenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_first_menu_bottom, viewGroup, false);
        return new MenuViewHolder(view);
    }

    public final void bindNoneItem(int position, AdjustMenuAdapter.MenuViewHolder vh) {
        vh.icon.setImageResource(R.drawable.ic_none);
        vh.icon.setBackgroundResource(R.drawable.bg_none);
        vh.label.setText(ColorUtils.getString(R.string.none));
        vh.itemView.setSelected(selectedIndex == position);
        vh.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The none row always reports a null item, even when already selected.
                listener.onItemReceived(position, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for none; only that row when items is null.
        return items != null ? 1 + items.size() : 1;
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public MenuViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.iv_first_menu_icon);
            label = view.findViewById(R.id.iv_first_menu_text);
        }
    }
}
