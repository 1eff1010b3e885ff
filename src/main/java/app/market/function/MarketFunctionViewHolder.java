/*
 * Binds one market row: a logo, an action button whose look follows the state code from a
 * MarketDataSource, and an optional free-time countdown. bind and rebind read the state and then
 * either observe a progress LiveData or paint the button for that state. The observer is
 * registered with observeForever, so detachProgress must run before each rebind and in onRecycled
 * or the old item keeps driving this row. Clicks pass a double-click filter, go to
 * ItemActionListener, and are tracked; the end of a countdown is also reported to that listener.
 */
package app.market.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.MarkFreeTimeView;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.pro.feature.TemplateConfig;
import app.ui.progress.RoundedProgressDrawable;
import app.util.ClickUtils;
import app.logging2.Logger;
import app.util2.ColorUtils;
import com.android.billingclient.api.SkuDetails;

import java.util.Locale;

public final class MarketFunctionViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, Observer<Float>, MarkFreeTimeView.OnFreeTimeEndListener {

    public final ImageView logoView;
    public final TextView actionButton;
    /**
     * Holds the product price, or the buy label when no product is known, and is replaced by the
     * pro label when the pro template is on. Only state 2 displays it.
     */
    public String buttonText;
    public MarkFreeTimeView freeTimeView;

    public final ItemActionListener listener;

    /**
     * Set by bind; rebind and getBoundItem reuse it without asking the source again.
     */
    public Object item;
    /**
     * Observed with observeForever, so no lifecycle removes it; detachProgress must.
     */
    public LiveData<Float> progressSource;
    public RoundedProgressDrawable progressDrawable;
    /**
     * Holds a code from getState, except that updateProgress forces 4 when progress reaches 1.
     */
    public int actionState;

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public MarketFunctionViewHolder(ViewGroup parent, ItemActionListener listener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_market_common, parent, false));

        this.listener = listener;
        logoView = itemView.findViewById(R.id.iv_market_common_item_logo);
        actionButton = itemView.findViewById(R.id.btn_market_common_item_action);
        ImageView typeView = itemView.findViewById(R.id.iv_market_common_item_type);
        typeView.setImageResource(R.drawable.ic_market_featured_item_function);
        freeTimeView = itemView.findViewById(R.id.mftv_market_commone_item_free);

        logoView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    public void bind(int position, MarketDataSource source) {

        item = source.getItem(position);

        Logger.error("MarketFunctionModel", "position == " + position + ", limit == " + source.getFreeTimeMs(item));
        Glide.with(logoView.getContext())
                .load(source.getThumbnailUrl(item))
                .centerCrop()
                .into(logoView);

        actionState = source.getState(item);

        SkuDetails detail = source.getProduct(item);
        buttonText = detail == null ? ColorUtils.getString(R.string.market_action_buy) : detail.getPrice();
        // The pro check runs last, so with pro on it overrides both the price and the buy label.
        buttonText = TemplateConfig.isProEnabled() ? ColorUtils.getString(R.string.filemorago_pro) : buttonText;

        // Drops any observer left from the previous item before choosing the new display.
        detachProgress();

        if (source.isDownloading(item)) {
            bindProgress(source.getProgress(item));
        } else {
            updateButtonState();
        }

        // The countdown length comes from getFreeTimeMs; the listener is set each bind so the end
        // callback reaches this holder.
        if (source.hasFreeTime(item)) {
            freeTimeView.setVisibility(View.VISIBLE);
            freeTimeView.startCountDown(source.getFreeTimeMs(item));
            freeTimeView.setOnFreeTimeEndListener(this);
        } else {
            freeTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or negative values fall back to the state button, and 1 or more switches to state 4.
     * Otherwise the value is shown as a percentage: 0.457 becomes (int)45.7, which is "45%".
     */
    public final void updateProgress(Float value) {

        if (actionButton == null) {
            return;
        }

        if (value == null || value < 0) {
            updateButtonState();
            return;
        }

        if (value >= 1) {
            actionState = 4;
            updateButtonState();
            return;
        }

        // Created once per holder and reused for later progress updates.
        if (progressDrawable == null) {
            Context context = actionButton.getContext();
            progressDrawable = new RoundedProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_text_other_blue2),
                    ContextCompat.getColor(context, R.color.public_color_text_gray));
            progressDrawable.setRadius(8f);
        }

        actionButton.setVisibility(View.VISIBLE);
        actionButton.setBackground(progressDrawable);
        String progressText = String.format(Locale.US, "%d%%", (int) (value * 100));
        actionButton.setTextColor(Color.parseColor("#FFFFFF"));
        // Disabled while progress shows, so the button takes no clicks mid-download.
        actionButton.setEnabled(false);
        actionButton.setActivated(true);
        progressDrawable.setProgress(value);
        actionButton.setText(progressText);
    }

    /**
     * Stops the countdown and the progress observer so a recycled row gets no updates meant for
     * its old item.
     */
    public void onRecycled() {

        if (freeTimeView != null) {
            freeTimeView.stopCountDown();
        }

        detachProgress();
    }

    /**
     * Nulling the field also lets the next bindProgress start from a clean state.
     */
    public final void detachProgress() {
        if (progressSource != null) {
            progressSource.removeObserver(this);
        }
        progressSource = null;
    }

    @SuppressLint("ResourceAsColor")
    public final void updateButtonState() {

        // A code outside 0 to 5 matches no case and leaves the button as it was.
        switch (actionState) {
            case 0:
                //免费的
                actionButton.setText(R.string.market_action_free);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case 1:
                //限时
                actionButton.setText(R.string.market_action_limited);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case 2:
                //正常显示价格
                actionButton.setText(buttonText);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_white));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_common_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(true);
                break;
            case 3:
                //已解锁或已购买
                actionButton.setText(R.string.market_action_purchase);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_brand));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(false);
                break;
            case 4:
                //使用操作
                actionButton.setText(R.string.common_use);
                actionButton.setTextColor(ColorUtils.getColor(R.color.public_color_white));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_download_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(true);
                break;
            case 5:
                //已下载
                actionButton.setText(R.string.market_action_downloaded);
                actionButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
                actionButton.setBackgroundResource(R.drawable.btn_bg_market_vip_action);
                // INVISIBLE rather than GONE, so the button still takes up its layout space.
                actionButton.setVisibility(View.INVISIBLE);
                actionButton.setEnabled(false);
                actionButton.setActivated(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Rapid repeat taps are ignored before any listener call or tracking.
        if (ClickUtils.isFastDoubleClick()){
            return;
        }

        switch (v.getId()) {

            case R.id.btn_market_common_item_action:
                // The listener runs before the tracking events; the store tracking also needs a
                // MarketItem with a non-null bean.
                listener.onActionClick(this);
                TrackEventUtils.trackEvent("page_flow", "Store_UI", "store_list_btn");
                //购买点击统计
                if(item instanceof MarketItem && ((MarketItem) item).getBean() != null){
                    TrackEventUtils.trackEvent("Store_Data", "store_buy_tools",((MarketItem) item).getBean().getOnlyKey());
                }
                break;
            case R.id.iv_market_common_item_logo:
                listener.onLogoClick(this);
                TrackEventUtils.trackEvent("page_flow", "Store_UI", "store_tools_thumbnail");
                break;
        }
    }

    /**
     * Refreshes only the state and progress; the item, buttonText and countdown stay as the last
     * bind set them.
     */
    public void rebind(MarketDataSource source) {

        actionState = source.getState(item);
        detachProgress();

        if (source.isDownloading(item)) {
            bindProgress(source.getProgress(item));
        } else {
            updateButtonState();
        }
    }

    public Object getBoundItem() {
        return item;
    }

    public int getActionState() {
        return actionState;
    }

    /**
     * Paints the current value at once and then observes further changes. A null source returns
     * after the detach, without painting.
     */
    public void bindProgress(LiveData<Float> source) {
        detachProgress();
        progressSource = source;
        LiveData<Float> target = progressSource;
        if (target == null) {
            return;
        }
        updateProgress(target.getValue());
        target.observeForever(this);
    }

    @Override
    public void onChanged(Float value) {
        updateProgress(value);
    }

    //限免倒计时结束回调
    @Override
    public void onFreeTimeEnd() {

        // Hides the finished countdown and then hands this holder to listener.onViewDetached.
        if (freeTimeView != null) {
            freeTimeView.stopCountDown();
            freeTimeView.setVisibility(View.GONE);
        }

        if (listener != null){
            listener.onViewDetached(this);
        }
    }

    /**
     * Implemented by the list owner, which receives the holder so it can read getBoundItem and
     * getActionState.
     */
    public interface ItemActionListener {

        void onActionClick(MarketFunctionViewHolder holder);

        void onLogoClick(MarketFunctionViewHolder holder);

        void onViewDetached(MarketFunctionViewHolder holder);
    }
}
