/*
 * Supplies a row of three alignment icons, with types 0, 1 and 2, to a RecyclerView and highlights
 * the one at selectedIndex. A tap first reports that item's type to the change listener and then,
 * if one is set, its position to the click listener. The adapter never moves the highlight itself,
 * so callers update it through setSelectedIndex.
 */
package app.editor.main.edit.module.text.format;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import toolbar.item.ToolbarItem;

import java.util.ArrayList;

public class TextAlignAdapter extends RecyclerView.Adapter<TextAlignAdapter.TextAlignViewHolder> {

    /**
     * Starts at 1, the middle item, until a caller selects another.
     */
    private int selectedIndex = 1;
    private ArrayList<ToolbarItem> items;
    private AlignChangeListener changeListener;
    private AlignItemListener clickListener;


    public TextAlignAdapter(Context context) {
        items = new ArrayList<>();
        // Each item's type equals its list position, so the type sent to onAlignChanged matches
        // the position sent to onItemClick.
        items.add(new ToolbarItem(0, R.drawable.ic_text_align_left, R.string.bottom_text_align_l));
        items.add(new ToolbarItem(1, R.drawable.ic_text_align_center, R.string.bottom_text_align_m));
        items.add(new ToolbarItem(2, R.drawable.ic_text_align_right, R.string.bottom_text_align_r));
    }


    public void setSelectedIndex(int selectedIndex) {
        int prevSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // Only the old and new rows are rebound, not the whole list. A negative previous index
        // skips the first refresh.
        if (prevSelectedIndex >= 0) {
            notifyItemChanged(prevSelectedIndex);
        }
        notifyItemChanged(selectedIndex);
    }

    @NonNull
    @Override
    public TextAlignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_align, parent, false);
        return new TextAlignViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TextAlignViewHolder holder, int position) {
        holder.iconView.setImageResource(items.get(position).getIconId());

        // Every bind sets one of the two backgrounds, so a recycled view never keeps a stale
        // highlight.
        if (selectedIndex == position) {
            holder.itemView.setBackgroundResource(R.drawable.bg_text_font_selected);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_text_font_normal);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time. It stays valid because the list is fixed
                // and never reordered.
                changeListener.onAlignChanged(items.get(position).getType());
                // The click listener is optional. The change listener is called without a null
                // check, so it must be set before any tap.
                if (clickListener == null) {
                    return;
                }
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setChangeListener(AlignChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setClickListener(AlignItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public class TextAlignViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        public TextAlignViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout must contain iv_text_content, because onBindViewHolder sets its icon.
            iconView = itemView.findViewById(R.id.iv_text_content);
        }
    }

    public interface AlignChangeListener {
        void onAlignChanged(int align);
    }

    public interface AlignItemListener {
        void onItemClick(int position);
    }
}
