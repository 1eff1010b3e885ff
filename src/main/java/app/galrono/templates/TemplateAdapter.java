/*
 * Fills a RecyclerView of template covers, one row per entry in covers, with a pro badge driven by
 * the parallel badges list. Each bind sets the badge, lets an optional bind listener adjust the
 * holder, then resolves the cover's cached URL on an IO thread and loads it with Glide on the main
 * thread with 8 dp rounded corners. When neither a banner nor a main config exists, bundled banner
 * drawables chosen by position replace most covers.
 */
package app.galrono.templates;

import io.reactivex.Observable;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belnebex.R;

import app.base.EmptyObserver;
import app.editor.filter.RoundedBitmapTransformation;
import app.templates.util.TemplateManager;
import app.util2.ScreenUtils;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    public List<String> covers;//模板封面
    /**
     * Parallel to covers by index and may be shorter; a missing entry is treated as a pro item.
     */
    public List<String> badges;
    public OnItemClickListener itemClickListener;//监听页面点击事件
    public OnBindListener bindListener;

    public TemplateAdapter(List<String> covers, List<String> badges)
    {
        this.covers = covers;
        this.badges = badges;
    }
    @Override
    public void onBindViewHolder(final TemplateViewHolder holder, final int position) {
        // Only the value "1" hides the badge; any other value, or a position past the end of
        // badges, shows it. For example, badges ["1","0"] hides it at 0 and shows it at 1 and 2.
        if (position + 1 <= badges.size()){
            String badge = badges.get(position);
            switch(badge){
                case "1":
                    holder.proBadge.setVisibility(View.GONE);
                    break;
                default:
                    holder.proBadge.setVisibility(View.VISIBLE);
            }
        }else {
            holder.proBadge.setVisibility(View.VISIBLE);
        }

        // Runs after the badge is set, so changes the listener makes to the holder override the
        // defaults above.
        if (bindListener != null) {
            bindListener.onBind(holder, position);
        }
        final int radius = ScreenUtils.dpToPx(holder.itemView.getContext(), 8);

        // Each bind replaces the holder's request token, so a lookup from an earlier bind is ignored.
        final Object request = new Object();
        holder.coverRequest = request;
        if (position < covers.size()) {
            Observable.create((ObservableOnSubscribe<String>) emitter -> {
                // Resolution runs on the IO scheduler and the result is observed on the main
                // thread, where views and Glide are used.
                String url = TemplateManager.resolveCachedUrl(covers.get(position));
                emitter.onNext(url);
            })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<String>() {
                @Override
                public void onNext(String url) {
                    if (holder.image == null || holder.coverRequest != request) {
                        return;
                    }
                    // The image's context must be an Activity or this cast throws; no load starts
                    // once that activity is finishing.
                    if (((Activity) holder.image.getContext()).isFinishing()) {
                        return;
                    }

                    // With no banner or main config, a cover whose file name is not "1.png" is
                    // swapped for getBannerRes(position); otherwise the resolved URL loads. For
                    // example, with no configs position 2 shows template_banner_3 and position 7
                    // the default shape.
                    if (!TemplateManager.hasBannerConfig() && !TemplateManager.hasMainConfig() &&
                            !"1.png".equals(TemplateManager.fileName(url))) {
                        Glide.with(holder.image)
                                .load(getBannerRes(position))
                                .placeholder(R.drawable.shape_template_default_pic)
                                .transform(new CenterCrop(), new RoundedBitmapTransformation(radius))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(holder.image);
                    } else {
                        Glide.with(holder.image)
                                .load(url)
                                .placeholder(R.drawable.shape_template_default_pic)
                                .transform(new CenterCrop(), new RoundedBitmapTransformation(radius))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(holder.image);
                    }
                }
            });
        }

        // Reports the position captured at bind time along with the whole covers list.
        holder.content.setOnClickListener(v -> {
            if(itemClickListener != null){
                itemClickListener.onItemClick(position, covers);
            }
        });
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //用于将布局加载进来
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_temp_main, parent, false);
        return new TemplateViewHolder(view);
    }

    //返回总的子项个数
    @Override
    public int getItemCount() {
        return covers.size();
    }
    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        public final ImageView proBadge;
        public final ImageView image;
        public final RelativeLayout content;
        /**
         * Token of the latest cover lookup, replaced on each bind and compared when a lookup
         * finishes.
         */
        Object coverRequest;
        public TemplateViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            proBadge = itemView.findViewById(R.id.iv_temp_pro);
            content = itemView.findViewById(R.id.rl_temp_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }
    public void setBindListener(OnBindListener listener) { this.bindListener = listener; }

    /**
     * Positions 0 to 4 map to the five bundled banners; any other position, negative included,
     * gets the default placeholder shape.
     */
    public final int getBannerRes(int position) {
        int res;
        switch (position) {
            case 0:
                res = R.drawable.template_banner_1;
                break;
            case 1:
                res = R.drawable.template_banner_2;
                break;
            case 2:
                res = R.drawable.template_banner_3;
                break;
            case 3:
                res = R.drawable.template_banner_4;
                break;
            case 4:
                res = R.drawable.template_banner_5;
                break;
            default:
                res = R.drawable.shape_template_default_pic;
                break;
        }

        return res;
    }


    public interface OnItemClickListener {
        void onItemClick(int position, List<String> covers);
    }
    public interface OnBindListener {
        void onBind(RecyclerView.ViewHolder holder, int position);
    }
}
