/*
 * Shows a grid of text motion presets behind a leading "none" cell, so adapter position p maps to
 * items index p - 1. Selection is kept both as an adapter position in selectedPosition and as
 * matchKeyword, a path compared with each item's XML path through
 * ResourceDownloadManager.isSameUri. During binding, every item whose path matches the keyword is
 * highlighted, and the first match becomes selectedPosition when none is set yet. Clicks do not
 * change the selection here; they go to the ItemCallback, and the host calls updateSelection to
 * move the highlight.
 */
package app.editor.textanimation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnebex.R;
import com.cydalin.mid.utils.CollectionUtils;

import app.download.task.ResourceDownloadManager;
import resource.motion.MotionItem;
import app.util.ItemCallback;

import java.util.List;

public class TextAnimationAdapter extends RecyclerView.Adapter<TextAnimationAdapter.ViewHolder> {
    public Context context;
    public List<MotionItem> items;
    public ItemCallback<MotionItem> listener;
    /**
     * Adapter position of the highlighted cell: -1 means nothing chosen, 0 is the "none" cell, and
     * p >= 1 stands for items index p - 1.
     */
    public int selectedPosition = -1;
    /**
     * Path compared with each item's XML path to decide which item cells draw the highlight
     * background.
     */
    public String matchKeyword;

    public TextAnimationAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MotionItem> items) {
        this.items = items;
        // Rebinds every cell, so each one checks its highlight against matchKeyword again;
        // selectedPosition is not reset here.
        notifyDataSetChanged();
    }

    public MotionItem getSelectedItem() {
        // Returns null when there are no items or the position is out of range, including -1 for
        // no selection and 0 for the "none" cell.
        if (items != null && items.size() != 0 && selectedPosition >= 1 && selectedPosition <= items.size()) {
            // Example: selectedPosition 3 returns items.get(2), because of the leading "none"
            // cell.
            return items.get(selectedPosition - 1);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_animation, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int itemPosition) {
        // Position 0 is the "none" entry; the items follow shifted by one
        if (itemPosition == 0) {
            holder.layout.setBackground(null);
            holder.icon.setImageResource(R.drawable.none);
            holder.icon.setBackgroundResource(R.drawable.bg_color_none);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // Sends position 0 with a null item so the listener can tell "none" apart from
                    // a real preset.
                    listener.onItemReceived(0, null);
                }
            });
        } else {
            final MotionItem item = items.get(itemPosition - 1);
            boolean isSelected = ResourceDownloadManager.isSameUri(item.getXmlPath(), matchKeyword);
            // A match is adopted only while nothing is selected, so a position set by
            // updateSelection or selectByKeyword is not overwritten during binding.
            if (selectedPosition < 0 && isSelected) {
                selectedPosition = itemPosition;
            }
            // Clears the "none" background that a recycled holder may still carry from position 0.
            holder.icon.setBackgroundResource(0);
            if (isSelected) {
                holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
            } else {
                holder.layout.setBackground(null);
            }
            String url = item.getFolderUrl();
            // Glide loads the preview from the item's folder URL into the icon and replaces any
            // earlier request on the recycled view.
            Glide.with(context).load(url).centerInside().into(holder.icon);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemReceived(itemPosition, item);
                }
            });
        }
    }

    /**
     * 刷新position位置的View
     */
    public void updateSelection(String xmlPath, int position) {
        matchKeyword = xmlPath;
        int lastPosition = selectedPosition;
        selectedPosition = position;
        // The old and new cells are both rebound, so the old highlight is cleared and the new one
        // is drawn; -1 skips the notify.
        if (lastPosition >= 0) {
            notifyItemChanged(lastPosition);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * The keyword is stored even when there are no items yet, so cells bound later still match it.
     * Only the first matching item is selected, at position i + 1; for example, a match at index 2
     * becomes position 3.
     */
    public void selectByKeyword(String keyword) {
        matchKeyword = keyword;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            MotionItem item = items.get(i);
            boolean matched = ResourceDownloadManager.isSameUri(item.getXmlPath(), keyword);
            if (matched) {
                if (selectedPosition > -1) {
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = i + 1;
                notifyItemChanged(selectedPosition);
                break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the "none" cell. Otherwise there is one
        // extra cell; for example, 8 items give 9 cells.
        return (items != null && !items.isEmpty()) ? (items.size() + 1) : 0;
    }

    public void setOnItemClickListener(ItemCallback<MotionItem> listener) {
        this.listener = listener;
    }

    /**
     * Holds the frame whose background shows the highlight and the icon that shows the preview.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout layout;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            icon = itemView.findViewById(R.id.iv_motion);
        }
    }
}
