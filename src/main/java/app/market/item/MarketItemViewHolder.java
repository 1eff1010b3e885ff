/*
 * Shows one store sticker item as a RecyclerView row: a Glide-loaded thumbnail plus an action
 * button whose text, colours and enabled state come from buttonState. bindItem reads the item,
 * price and status from StickerListSource. updateButtonState then either draws a fixed state or,
 * when the item is ready, observes a LiveData<Float> download progress. While progress runs,
 * updateProgress paints a percentage over a RoundedProgressDrawable and switches to the use state
 * at 1. Because that LiveData is observed with observeForever, stopObserving or
 * releaseFreeTimeView must run before the holder is reused or dropped. Limited-free items also run
 * a countdown that reports back through the listener when it ends.
 */
package app.market.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.MarkFreeTimeView;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.pro.feature.TemplateConfig;
import app.util.ClickUtils;
import app.util2.ColorUtils;
import app.ui.progress.RoundedProgressDrawable;

import java.util.Locale;

public final class MarketItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Observer<Float>, MarkFreeTimeView.OnFreeTimeEndListener {
    // Button states as delivered by StickerListSource.getStatus
    private static final int VIEW_FREE = 0;
    private static final int VIEW_LIMITED_FREE = 1;
    private static final int VIEW_BUY = 2;
    private static final int VIEW_PURCHASE = 3;
    private static final int VIEW_USE = 4;
    private static final int VIEW_DOWNLOADED = 5;

    /**
     * Receives every click, progress completion and countdown end; onFreeTimeEnd checks it for
     * null, but the click and progress paths call it directly.
     */
    public final MarketItemListener listener;
    public final TextView actionButton;
    public final ImageView logoView;
    /**
     * Adapter position captured at bind time and returned by getBoundPosition; it is not updated
     * if the list moves.
     */
    public int position;
    public Object item;
    /**
     * LiveData currently observed by this holder, or null when none; stopObserving detaches it and
     * clears it.
     */
    public LiveData<Float> progressData;
    public MarkFreeTimeView freeTimeView;

    /**
     * One of the VIEW_* constants; a value outside them leaves the button untouched in
     * applyButtonState.
     */
    public int buttonState;
    /**
     * Label used only by the VIEW_BUY state: the SKU price, the generic buy string, or the pro
     * label.
     */
    public String actionText;
    /**
     * Created lazily on the first partial progress value and reused for every later update on this
     * holder.
     */
    public RoundedProgressDrawable progressDrawable;

    public MarketItemViewHolder(ViewGroup viewGroup, MarketItemListener marketItemListener) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_market_common, viewGroup, false));
        listener = marketItemListener;
        logoView = itemView.findViewById(R.id.iv_market_common_item_logo);
        actionButton = itemView.findViewById(R.id.btn_market_common_item_action);
        ImageView iv_market_common_item_type = itemView.findViewById(R.id.iv_market_common_item_type);
        // The type badge is always the sticker icon for this holder, whatever the item.
        iv_market_common_item_type.setImageResource(R.drawable.ic_market_featured_item_sticker);

        freeTimeView = itemView.findViewById(R.id.mftv_market_commone_item_free);

        // Logo and button share this listener; onClick tells them apart by view id.
        logoView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    public void bindItem(int position, StickerListSource adapter) {
        item = adapter.getItem(position);
        this.position = position;
        Glide.with(logoView.getContext())
            .load(adapter.getPicture(item)).centerCrop().into(logoView);

        SkuDetails skuDetails = adapter.getSkuDetails(item);
        // With no SkuDetails yet the button falls back to the generic buy text instead of a price.
        actionText = skuDetails == null ? ColorUtils.getString(R.string.market_action_buy) : skuDetails.getPrice();
        // For pro users the pro label replaces any price.
        actionText = TemplateConfig.isPro() ? ColorUtils.getString(R.string.filemorago_pro) : actionText;
        // Must run after actionText is set, because a VIEW_BUY state renders actionText straight
        // away.
        updateButtonState(adapter);
        if (adapter.isLimitedFree(item)) {
            freeTimeView.setVisibility(View.VISIBLE);
            // The remaining time comes from the adapter on each bind, so a rebound holder restarts
            // its countdown from the current value.
            freeTimeView.startCountDown(adapter.getRemainingFreeTime(item));
            freeTimeView.setOnFreeTimeEndListener(this);
        } else {
            freeTimeView.setVisibility(View.GONE);
        }
    }

    public void updateProgress(Float val) {
        // Guard for a holder whose button view was not found in the layout.
        if (null == actionButton) {
            return;
        }
        // A missing or negative value means no download is running, so the static state is shown.
        if (val == null || val < 0f) {
            applyButtonState();
            return;
        }
        // Completion: the state becomes VIEW_USE before the listener is told, so the listener sees
        // the final state.
        if (val >= 1f) {
            buttonState = VIEW_USE;
            applyButtonState();
            listener.onProgressComplete(this);
            return;
        }
        if (progressDrawable == null) {
            Context context = actionButton.getContext();
            // Colour arguments are the progress fill and the track colour read from app resources.
            progressDrawable = new RoundedProgressDrawable(ContextCompat.getColor(context, R.color.public_color_text_other_blue2), ContextCompat.getColor(context, R.color.public_color_text_gray));
            progressDrawable.setRadius(8);
        }
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setBackground(progressDrawable);

        // Truncates to whole percent: 0.456 gives (int) 45.6 = 45, shown as "45%"; Locale.US keeps
        // ASCII digits.
        String progressText = String.format(Locale.US, "%d%%", (int) (val * 100));
        actionButton.setTextColor(Color.parseColor("#FFFFFF"));
        // A disabled view does not deliver onClick, so the button cannot be pressed mid-download.
        actionButton.setEnabled(false);
        actionButton.setActivated(true);
        progressDrawable.setProgress(val);
        actionButton.setText(progressText);
    }

    public Object getItem() {
        return item;
    }

    public void releaseFreeTimeView() {
        // Stops the countdown and detaches progress so a recycled holder gets no further ticks or
        // updates.
        if (freeTimeView != null) {
            freeTimeView.stopCountDown();
        }
        stopObserving();
    }

    public final void stopObserving() {
        if (progressData != null) {
            // observeForever is not tied to a lifecycle, so without this the LiveData keeps the
            // holder and keeps updating it.
            progressData.removeObserver(this);
        }
        // Cleared so repeated calls are harmless.
        progressData = null;
    }

    @SuppressLint("ResourceAsColor")
    public final void applyButtonState() {
        switch (buttonState) {
            case VIEW_FREE: //free
                actionButton.setText(R.string.market_action_free);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case VIEW_LIMITED_FREE:
                actionButton.setText(R.string.market_action_limited);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case VIEW_PURCHASE:
                actionButton.setText(R.string.market_action_purchase);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_brand));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case VIEW_BUY:
                actionButton.setText(actionText);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_white));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_common_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(true);
                break;
            case VIEW_USE:
                actionButton.setText(R.string.common_use);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_white));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_download_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(true);
                break;
            case VIEW_DOWNLOADED:
                actionButton.setText(R.string.market_action_downloaded);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                // INVISIBLE rather than GONE keeps the button's space in the row while hiding it.
                actionButton.setVisibility(View.INVISIBLE);
                actionButton.setEnabled(false);
                actionButton.setActivated(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any listener call or tracking event.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_market_common_item_action:
                listener.onActionClick(this);
                TrackEventUtils.trackEvent("page_flow", "Store_UI", "store_list_btn");
                break;
            case R.id.iv_market_common_item_logo:
                listener.onLogoClick(this);
                TrackEventUtils.trackEvent("page_flow", "Store_UI", "store_stickers_thumbnail");
                break;
        }
    }

    @Override
    public void onFreeTimeEnd() {
        if (freeTimeView != null) {
            freeTimeView.stopCountDown();
            freeTimeView.setVisibility(View.GONE);
        }
        if (listener != null) {
            // The holder is handed back to the listener through onViewRecycled once the free
            // period is over.
            listener.onViewRecycled(this);
        }
    }

    public interface MarketItemListener {
        void onViewRecycled(MarketItemViewHolder holder);

        void onProgressComplete(@NonNull MarketItemViewHolder holder);

        void onLogoClick(MarketItemViewHolder holder);

        void onActionClick(MarketItemViewHolder holder);
    }

    public void updateButtonState(StickerListSource adapter) {
        // The state is stored first so that both branches below render the adapter's current
        // status.
        buttonState = adapter.getStatus(item);
        // Detaches any LiveData left from a previous item before a new one may be attached.
        stopObserving();
        if (adapter.isReady(item)) {
            // The current progress value is drawn at once; a null or negative value still falls
            // back to the static state.
            observeProgress(adapter.getProgress(item));
        } else {
            applyButtonState();
        }
    }

    public int getButtonState() {
        return buttonState;
    }

    public void observeProgress(LiveData<Float> progressData) {
        // Ensures the holder never observes two LiveData at once.
        stopObserving();
        this.progressData = progressData;
        if (this.progressData == null) {
            // With null the button keeps whatever it showed before.
            return;
        }
        // Draws the latest value without waiting for the first change callback.
        updateProgress(this.progressData.getValue());
        this.progressData.observeForever(this);
    }

    public int getBoundPosition() {
        return position;
    }

    @Override
    public void onChanged(Float progress) {
        updateProgress(progress);
    }
}
