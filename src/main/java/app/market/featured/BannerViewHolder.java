/*
 * Inflates a featured-market banner row whose whole item view forwards clicks to a
 * BannerClickListener, and switches between two constraint groups according to a pro item style
 * read from TemplateConfig.
 */
package app.market.featured;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import app.core.AppContext;
import app.pro.feature.TemplateConfig;
import app.toast.ToastUtils;
import app.util.ClickUtils;

/**
 * refreshBanner sets which group shows. Style 0 shows group 1 and hides group 2, while any other
 * value, such as 3, shows group 2. It also shows a debug toast with the style. Clicks flagged as
 * fast double clicks are dropped.
 */
public final class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener { public BannerClickListener listener; public final Group banner1Group, banner2Group; public BannerViewHolder(ViewGroup viewGroup, BannerClickListener bannerClickListener) { super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_market_featured_banner, viewGroup, false)); this.itemView.setOnClickListener(this); this.listener = bannerClickListener; this.banner1Group = (Group) this.itemView.findViewById(R.id.gp_featured_banner_1); this.banner2Group = (Group) this.itemView.findViewById(R.id.gp_featured_banner_2); } @Override public void onClick(View view) { if (ClickUtils.isFastDoubleClick()) { return; } this.listener.onBannerClicked(); } public void refreshBanner() { long style = TemplateConfig.getProItemStyle(); ToastUtils.showDebug(AppContext.getInstance().getContext(), "pro item ui\u6d4b\u8bd5:" + style); if (style == 0) { this.banner1Group.setVisibility(View.VISIBLE); this.banner2Group.setVisibility(View.GONE); } else { this.banner1Group.setVisibility(View.GONE); this.banner2Group.setVisibility(View.VISIBLE); } } public interface BannerClickListener { void onBannerClicked(); } }
