/*
 * Shows one sticker thumbnail in a list and keeps its selected look in step with a LiveData value
 * passed to LiveDataViewHolder. bind stores the position and the item taken from a StickerSource,
 * loads the item's file URI with Glide, and marks the thumbnail selected when the item equals the
 * current live value. A tap publishes the item as the new live value and then tells the listener.
 * onLiveValueChanged recomputes the selected state from the new value.
 */
package e.e.a.e.g.v1.sticker;

import am.widget.multifunctionalimageview.MultifunctionalImageView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import app.editor.toolbar.livedata.LiveDataViewHolder;
import app.util.ClickUtils;

import com.bumptech.glide.Glide;
import com.belnebex.R;

import java.util.Objects;

/**
 * 贴图列表项
 */

public final class StickerViewHolder extends LiveDataViewHolder implements View.OnClickListener{

    public int position;
    public Object selectedItem;

    public final MultifunctionalImageView thumbnail;
    public final OnStickerClickListener listener;
    public ImageView favouriteView;

    public StickerViewHolder(ViewGroup parent, LiveData<Object> liveData, OnStickerClickListener listener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_common, parent, false), liveData);
        this.listener = listener;
        thumbnail = itemView.findViewById(R.id.im_sticker_thumbnail);
        favouriteView = itemView.findViewById(R.id.im_sticker_favourite);
        favouriteView.setOnClickListener(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        thumbnail.a(1, 1);
        thumbnail.setScaleTarget(0);
        thumbnail.setOnClickListener(view -> {
            // Rapid repeat taps reported by ClickUtils are ignored; otherwise the item is
            // published before the listener runs.
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            updateLiveValue(selectedItem);
            listener.onItemClick(this);
        });

    }

    public void bind(int position, StickerSource source) {
        this.position = position;
        this.selectedItem = source.getItem(position);
        Glide.with(thumbnail.getContext())
                .load(source.getFileUri(selectedItem))
                .centerInside()
                .into(thumbnail);
        favouriteView.setVisibility(View.INVISIBLE);
        favouriteView.setEnabled(false);
        // Recomputed on every bind because a recycled holder still carries the previous item's
        // selected state; two null values count as equal.
        boolean selected = Objects.equals(selectedItem, getLiveValue());
        thumbnail.setSelected(selected);
    }

    public int getBoundPosition() {
        return position;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onLiveValueChanged(Object value) {
        super.onLiveValueChanged(value);
        boolean checked = Objects.equals(selectedItem, value);
        thumbnail.setSelected(checked);
    }

    @Override
    public void onClick(View view) {

    }

    public interface OnStickerClickListener {
        void onItemClick(StickerViewHolder holder);
    }


}
