/*
 * Feeds a RecyclerView with six fixed subscription features, each an icon and a text, repeated
 * endlessly. The item count is reported as Integer.MAX_VALUE, and each bound position is folded
 * back onto the list with a modulo. Scrolling therefore keeps cycling through the same entries.
 * getFeatures and getFeatureIcons expose the list and its icons in display order.
 */
package app.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.ColorUtils;

public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.FeatureViewHolder> {

    /**
     * The constructor fills this list once, in display order. getFeatures hands out this same
     * list, so emptying it would make the modulo in onBindViewHolder divide by zero.
     */
    public List<FeatureItem> features = new ArrayList<>();

    public class FeatureItem {
        public int iconRes;
        public String text;

        public FeatureItem(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView text;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_subs_action_type);
            text = itemView.findViewById(R.id.tv_subs_feature_des);
        }
    }

    public SubscribeAdapter(Context context) {
        // 初始化你的功能列表
        features.add(new FeatureItem(R.mipmap.feature_watermark, ColorUtils.getString(R.string.subscribe_remove_watermark)));
        features.add(new FeatureItem(R.mipmap.feature_hd, ColorUtils.getString(R.string.subscribe_hd_1080p)));
        features.add(new FeatureItem(R.mipmap.feature_stickers, ColorUtils.getString(R.string.subscribe_premium_sticker_templates)));
        features.add(new FeatureItem(R.mipmap.feature_filter, ColorUtils.getString(R.string.subscribe_exclusive_effect)));
        features.add(new FeatureItem(R.mipmap.feature_ads, ColorUtils.getString(R.string.subscribe_no_ads)));
        features.add(new FeatureItem(R.mipmap.feature_track, ColorUtils.getString(R.string.subscribe_no_track_limit)));
    }

    /** The feature icons in display order. */
    public List<Integer> getFeatureIcons() {
        List<Integer> icons = new ArrayList<>();
        for (FeatureItem item : features) icons.add(item.iconRes);
        return icons;
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_action, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
        // Folds the large adapter position onto the six entries. For example, position 7 gives 7 %
        // 6 = 1, the HD entry, and position 12 gives 0, the watermark entry.
        FeatureItem item = features.get(position % features.size());
        if (item != null) {
            // The icon is applied as the view's background, not as its image source.
            holder.icon.setBackgroundResource(item.iconRes);
            holder.text.setText(item.text);
        }
    }

    // 关键：设置为Integer.MAX_VALUE实现无限滚动
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public List<FeatureItem> getFeatures() {
        return features;
    }
}
