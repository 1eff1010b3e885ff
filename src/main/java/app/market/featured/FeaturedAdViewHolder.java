/*
 * Hosts a native ad in a featured-market row. bind fetches native ads from RewardAdManager and,
 * when that list is not empty, asks it to show an ad, which is then rendered into a centred frame
 * container. Clicks and exposures are tracked with the store_feature ad position, and the listener
 * passed to bind is told when an index is selected.
 */
package app.market.featured;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.ad.reward.RewardAdManager;
import app.logging2.Logger;
import app.util.ClickUtils;

import java.util.List;

/**
 * The constructor does not keep its listener, so only the one given to bind receives onAdRecycled.
 * A rendered view is added only when it has no parent, after the container is cleared. This means
 * exposure is tracked only when a view is actually added.
 */
public final class FeaturedAdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener { public FrameLayout adContainer; public List adItems; public FeaturedAdViewHolder(ViewGroup viewGroup, AdRecycleListener adRecycleListener) { super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_market_tt_ad, viewGroup, false)); this.adContainer = (FrameLayout) this.itemView.findViewById(R.id.ad_content); } public void bind(int position, final AdRecycleListener adRecycleListener) { this.adItems = RewardAdManager.getInstance().getNativeAds(); if (CollectionUtils.isEmpty(this.adItems)) { return; } RewardAdManager.getInstance().showAdDialog(this.itemView.getContext(), 1, new RewardAdManager.AdInteractionListener() { @Override public void onAdClicked() { TrackEventUtils.trackEvent("operation_ad_click", "ad_position", "store_feature"); } @Override public void onAdRendered(View view, float width, float height) { if (view.getParent() == null) { FeaturedAdViewHolder.this.adContainer.removeAllViews(); FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT); layoutParams.gravity = Gravity.CENTER; FeaturedAdViewHolder.this.adContainer.addView(view, layoutParams); TrackEventUtils.trackEvent("operation_ad_expo", "ad_position", "store_feature"); } } @Override public void onSelectedIndex(int index) { adRecycleListener.onAdRecycled(); } }); } @Override public void onClick(View view) { if (ClickUtils.isFastDoubleClick()) { return; } } public void recycle() { if (this.adContainer != null) { Logger.debug("dev_debug", "onRecycled!!!"); } } public interface AdRecycleListener { void onAdRecycled(); } }
