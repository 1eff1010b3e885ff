/*
 * Binds one filter row of the store list: a thumbnail, an action button whose look follows an
 * integer state, an ad-play button and a free-time countdown. bindItem reads everything from a
 * FilterDataSource and ends in bindState. bindState either draws the button for the current state
 * or, when the source reports the item ready, observes its progress LiveData so updateProgress
 * redraws the button as values arrive. That observer is registered with observeForever, so recycle
 * or unobserveProgress must run before the holder is reused or dropped. Clicks and the end of the
 * countdown are reported to the ItemListener.
 */
package app.market.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.MarkFreeTimeView;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.market.function.MarketItem;
import app.pro.feature.TemplateConfig;
import app.ui.progress.RoundedProgressDrawable;
import app.util.ClickUtils;
import com.android.billingclient.api.SkuDetails;
import app.util2.ColorUtils;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * 商城主页商店项ViewHolder
 */
public final class MarketItemViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, Observer<Float>, MarkFreeTimeView.OnFreeTimeEndListener {

    /**
     * Receives every click, download completion and free-time end from this row, always with the
     * holder itself as the argument.
     */
    public final ItemListener listener;

    public final ImageView logoView;
    public final TextView actionButton;
    public final ImageView adPlayView;
    public MarkFreeTimeView freeTimeView;

    /**
     * Button state read by updateButtonState, where 0 to 5 each have their own look.
     * updateProgress sets it to 4 once progress reaches 1. Any other value leaves the button
     * untouched apart from hiding adPlayView.
     */
    public int actionState;
    /**
     * Price or label shown only in state 2. bindItem sets it before bindState so the first draw
     * uses this row's text and not the previous row's.
     */
    public String actionText;
    /**
     * The LiveData currently observed with observeForever, or null. It is kept so the observer can
     * later be removed from the same instance.
     */
    public LiveData<Float> progressData;
    /**
     * Raw item taken from the data source at bind time; getBean casts it only when it is a
     * MarketItem.
     */
    public Object item;
    /**
     * Created on the first partial progress value, then reused for every later bind of this
     * holder.
     */
    public RoundedProgressDrawable progressDrawable;

    public MarketItemViewHolder(ViewGroup parent, ItemListener listener) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_common, parent, false));
        this.listener = listener;

        logoView = itemView.findViewById(R.id.iv_market_common_item_logo);
        actionButton = itemView.findViewById(R.id.btn_market_common_item_action);
        ((ImageView) itemView.findViewById(R.id.iv_market_common_item_type))
                .setImageResource(R.drawable.ic_market_featured_item_filter);
        adPlayView = itemView.findViewById(R.id.btn_market_common_item_ad_play);
        freeTimeView = itemView.findViewById(R.id.mftv_market_commone_item_free);

        // All three clickable views share onClick, which tells them apart by view id.
        logoView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        adPlayView.setOnClickListener(this);
    }

    public void bindItem(int position, FilterDataSource dataSource) {
        // The item is read once per bind and kept, so later state and progress calls use this same
        // object.
        item = dataSource.getItem(position);
        Glide.with(logoView.getContext())
                .load(dataSource.getPicture(item))
                .centerCrop()
                .into(logoView);

        // Action文本
        SkuDetails dt = dataSource.getProduct(item);
        // With no product details the button reads the buy string, otherwise the store price. On a
        // Pro account the next line replaces either one with the Pro label.
        actionText = dt == null ? ColorUtils.getString(R.string.market_action_buy) : dt.getPrice();
        actionText = TemplateConfig.isPro() ? ColorUtils.getString(R.string.filemorago_pro) : actionText;

        // 更新Action按钮状态
        bindState(dataSource);

        // Trial items start a countdown from the source's remaining time and report its end
        // through onFreeTimeEnd; other items hide the view.
        if (dataSource.isTrial(item)) {
            freeTimeView.setVisibility(View.VISIBLE);
            freeTimeView.startCountDown(dataSource.getRemainingTime(item));
            freeTimeView.setOnFreeTimeEndListener(this);
        } else {
            freeTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Progress is a fraction. Null or negative falls back to the state drawing, and 1 or more
     * marks the item usable. Anything between draws a percentage: 0.457 gives (int) 45.7 = 45 and
     * shows "45%".
     */
    public void updateProgress(final Float progress) {
        if (actionButton == null)
            return;
        if (progress == null || progress < 0) {
            updateButtonState();
            return;
        }
        // Setting actionState to 4 makes later updateButtonState calls redraw the same usable
        // look. onComplete fires for each such value delivered, including the first one read in
        // observeProgress.
        if (progress >= 1) {
            actionState = 4;
            actionButton.setBackgroundResource(R.drawable.btn_bg_market_download_action);
            actionButton.setText(R.string.common_use);
            actionButton.setTextColor(actionButton.getContext().getColor(R.color.public_color_white));
            actionButton.setEnabled(true);
            actionButton.setActivated(true);
            listener.onComplete(this);
            return;
        }
        if (progressDrawable == null) {
            Context context = actionButton.getContext();
            progressDrawable = new RoundedProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_text_other_blue2),
                    ContextCompat.getColor(context, R.color.public_color_text_gray));
            progressDrawable.setRadius(8);
        }
        // The button is disabled while downloading, so taps on the percentage do nothing. The
        // progress drawable replaces the state background.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setBackground(progressDrawable);
        // Locale.US keeps the digits ASCII whatever the device locale.
        String progressText = String.format(Locale.US, "%d%%", (int) (progress * 100));
        actionButton.setTextColor(Color.parseColor("#FFFFFF"));
        actionButton.setEnabled(false);
        actionButton.setActivated(true);
        progressDrawable.setProgress(progress);
        actionButton.setText(progressText);
    }

    /**
     * The LiveData keeps this holder referenced until removeObserver runs, so this must be called
     * before the holder is reused or dropped.
     */
    public void recycle() {
        if (freeTimeView != null) {
            freeTimeView.stopCountDown();
        }
        unobserveProgress();
    }

    /**
     * Safe to call repeatedly; with nothing observed it only clears the field.
     */
    public final void unobserveProgress() {
        if (progressData != null) {
            progressData.removeObserver(this);
        }
        progressData = null;
    }

    @SuppressLint("ResourceAsColor")
    public final void updateButtonState() {
        // Only state 2 shows adPlayView again after this.
        adPlayView.setVisibility(View.GONE);
        switch (actionState) {
            case 0:
                actionButton.setText(R.string.market_action_free);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case 1:
                actionButton.setText(R.string.market_action_limited);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case 2:
                actionButton.setText(actionText);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_white));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_common_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(true);
                adPlayView.setVisibility(View.VISIBLE);
                break;
            case 4:
                actionButton.setText(R.string.common_use);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_white));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_download_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(true);
                break;
            case 3:
                actionButton.setText(R.string.market_action_purchase);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_brand));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case 5:
                actionButton.setText(R.string.market_action_downloaded);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift.
                actionButton.setVisibility(View.INVISIBLE);
                actionButton.setEnabled(false);
                actionButton.setActivated(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by isFastDoubleClick are dropped before any listener call or tracking.
        if (ClickUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.iv_market_common_item_logo:
                listener.onLogoClick(this);
                TrackEventUtils.trackEvent("page_flow", "Store_UI", "store_filters_thumbnail");
                break;

            case R.id.btn_market_common_item_action:
                listener.onActionClick(this);
                TrackEventUtils.trackEvent("page_flow", "Store_UI", "store_list_btn");
                break;

            case R.id.btn_market_common_item_ad_play:
                listener.onAdPlayClick(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFreeTimeEnd() {
        // Hides the countdown and then asks the listener, through onRecycled, to handle the row.
        if (freeTimeView != null) {
            freeTimeView.stopCountDown();
            freeTimeView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onRecycled(this);
        }
    }

    public void bindState(FilterDataSource dataSource) {
        // The old observer is dropped before anything is drawn, so a value from the previous
        // item's LiveData cannot redraw this row.
        actionState = dataSource.getStatus(item);
        unobserveProgress();
        if (dataSource.isReady(item))
            observeProgress(dataSource.getProgress(item));
        else
            updateButtonState();
    }

    public int getState() {
        return actionState;
    }

    public void observeProgress(LiveData<Float> progress) {
        // Dropping the old observer first keeps at most one LiveData attached. The current value
        // is drawn at once, so the button does not wait for the next change.
        unobserveProgress();

        progressData = progress;

        if (progressData == null)
            return;

        updateProgress(progressData.getValue());
        progressData.observeForever(this);
    }

    @Override
    public void onChanged(Float progress) {
        updateProgress(progress);
    }

    public MarketItem getBean() {
        return item instanceof MarketItem ? (MarketItem) item : null;
    }

    public interface ItemListener {

        void onLogoClick(MarketItemViewHolder holder);

        void onActionClick(MarketItemViewHolder holder);

        void onAdPlayClick(MarketItemViewHolder holder);

        void onComplete(MarketItemViewHolder holder);

        void onRecycled(MarketItemViewHolder holder);
    }
}
