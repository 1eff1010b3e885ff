/*
 * Binds one subscription plan as a card with a name, a main price, a per-period sub-price, a
 * save-percent label and a badge tip. bind caches the discount and numeric price from
 * SubscribeDataSource, sets the texts according to the plan code, then calls observeSelection.
 * observeSelection registers the holder on the shared selection LiveData, marks the card selected
 * when the value equals the bound item, and shows the badge and save label only on the selected
 * card. Clicking passes the holder to the controller and requests a refresh if the tapped item is
 * not the prior selection.
 */
package app.subscribe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.PurchaseManager;
import com.android.billingclient.api.SkuDetails;
import app.util2.ColorUtils;

import com.belnebex.R;

import java.util.Objects;

public final class PlanCardViewHolder extends RecyclerView.ViewHolder implements Observer<Object>, View.OnClickListener {

    public final SubscribeCallback controller;
    /**
     * Plan object for this card; it is compared with the selection value to set the selected
     * state.
     */
    public Object item;
    public final TextView nameText;
    public final TextView priceText;
    /**
     * Second price line: the then-price on the monthly intro path, otherwise symbol, amount and
     * period unit.
     */
    public final TextView subPriceText;
    public final TextView offText;
    /**
     * Badge text set for the monthly and annual plans; its visibility is decided in
     * observeSelection.
     */
    public final TextView tipText;
    /**
     * Save percentage from bind; observeSelection reads it, so it must be set before that call.
     */
    public int discount;
    /**
     * Numeric price cached in bind; zero or below hides the sub-price line.
     */
    public float priceAmount;
    /**
     * LiveData registered with observeForever, or null once unobserve has run.
     */
    public LiveData<?> selection;

    public PlanCardViewHolder(ViewGroup parent, SubscribeCallback controller) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_type1, parent, false));
        this.controller = controller;
        nameText = itemView.findViewById(R.id.tv_subscribe_type_name);
        priceText = itemView.findViewById(R.id.tv_subscribe_type_price);
        subPriceText = itemView.findViewById(R.id.tv_subscribe_sub_price);
        offText = itemView.findViewById(R.id.tv_off_num);
        tipText = itemView.findViewById(R.id.tv_title_tip);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onChanged(Object selection) {
        // Sets only the selected flag; badge and save-label visibility change only when
        // observeSelection runs again.
        itemView.setSelected(Objects.equals(item, selection));
    }

    @Override
    public void onClick(View v) {
        // The previous value is captured before bindHolder so a tap on the already selected card
        // triggers no refresh; selection must already be non-null.
        Object previous = selection.getValue();
        controller.bindHolder(this);
        boolean bump = !Objects.equals(item, previous);
        if (bump) {
            controller.refresh();
        }
    }

    public void bind(int position, SubscribeDataSource dataSource) {
        item = dataSource.getItem(position);

        String productID = dataSource.getProductId(item);
        // Items must be SkuDetails, or this cast throws ClassCastException.
        discount = dataSource.getDiscountPercent((SkuDetails) item);
        priceAmount = dataSource.getPriceAmount(item);

        // A null plan code throws NullPointerException; an unlisted code keeps the texts from the
        // holder's previous binding.
        switch (dataSource.getPlanCode(item)) {
            case "pro_week": {
                nameText.setText(R.string.market_subs_weekly);
                priceText.setText(dataSource.getDisplayPrice(item));
                break;
            }

            case "pro_monthly": {
                tipText.setText(R.string.pro_most_popular);

                nameText.setText(R.string.market_subs_monthly);

                // Intro path: the name becomes the first-month label, the main price is the intro
                // price, and the sub-price line shows the then-price built from getPrice.
                if ("pro_monthly".equals(productID) &&
                        PurchaseManager.getInstance().hasNoMonthlySub()) {
                    nameText.setText(ColorUtils.getString(R.string.pro_first_month));

                    priceText.setText(dataSource.getIntroPrice(item));
                    subPriceText.setVisibility(View.VISIBLE);
                    subPriceText.setText(ColorUtils.getFormattedString(R.string.pro_then_price, dataSource.getPrice(item)));
                } else {
                    priceText.setText(dataSource.getPrice(item));

                    // The regular monthly sub-price is symbol + amount + "/" + unit, for example
                    // "$" and 9.99f giving "$9.99/" followed by the unit; a non-positive amount
                    // hides it with INVISIBLE, so the card keeps its height.
                    if (priceAmount > 0) {
                        subPriceText.setVisibility(View.VISIBLE);
                        String str = dataSource.getCurrencySymbol((SkuDetails) item) + dataSource.getPriceAmount(item) + "/" + dataSource.getPeriodUnit();
                        subPriceText.setText(str);
                    } else {
                        subPriceText.setVisibility(View.INVISIBLE);
                    }
                }

                // Within 1 to 99 only the text is set and visibility is left to observeSelection;
                // outside that range, such as 0 or 100, the label is hidden.
                if (discount > 0 && discount < 100) {
                    String discountText = ColorUtils.getFormattedString(R.string.pro_save, discount);
                    offText.setText(discountText);
                } else {
                    offText.setVisibility(View.INVISIBLE);
                }
                break;
            }

            case "pro_quarter": {
                nameText.setText(R.string.market_subs_quarter);
                priceText.setText(dataSource.getDisplayPrice(item));

                if (priceAmount > 0) {
                    subPriceText.setText(dataSource.getCurrencySymbol((SkuDetails) item) + dataSource.getPriceAmount(item) + "/" + dataSource.getPeriodUnit());
                    subPriceText.setVisibility(View.VISIBLE);
                } else {
                    subPriceText.setVisibility(View.INVISIBLE);
                }

                if (discount > 0 && discount < 100) {
                    String discountText = ColorUtils.getFormattedString(R.string.pro_save, discount);
                    offText.setText(discountText);
                } else {
                    offText.setVisibility(View.INVISIBLE);
                }
                break;
            }

            case "pro_annual": {
                // The annual sub-price uses the priceAmount cached at the start of bind.
                if (priceAmount > 0) {
                    subPriceText.setText(dataSource.getCurrencySymbol((SkuDetails) item) + priceAmount + "/" + dataSource.getPeriodUnit());
                    subPriceText.setVisibility(View.VISIBLE);
                } else {
                    subPriceText.setVisibility(View.INVISIBLE);
                }

                if (discount > 0 && discount < 100) {
                    String discountText = ColorUtils.getFormattedString(R.string.pro_save, discount);
                    offText.setText(discountText);
                } else {
                    offText.setVisibility(View.INVISIBLE);
                }

                tipText.setText(R.string.pro_best_value);

                nameText.setText(R.string.market_subs_annual);
                priceText.setText(dataSource.getDisplayPrice(item));

                break;
            }

            case "filmorago_pro_permanently_a": {
                nameText.setText(R.string.market_subs_onetime);
                priceText.setText(dataSource.getDisplayPrice(item));
                break;
            }
        }

        // Called last so observeSelection reads this bind's item and discount.
        observeSelection(dataSource.getSelection());
    }

    public Object getItem() {
        return item;
    }

    public void unobserve() {
        if (selection != null) {
            selection.removeObserver(this);
            selection = null;
        }
    }

    public final void observeSelection(LiveData<?> selection) {
        // Detach from any earlier LiveData so a recycled card neither follows an old selection nor
        // is registered twice.
        if (this.selection != null) {
            this.selection.removeObserver(this);
            this.selection = null;
        }

        this.selection = selection;

        if (this.selection == null) {
            itemView.setSelected(false);
            return;
        }

        // observeForever has no lifecycle owner, so the adapter's recycle callback must call
        // unobserve.
        this.selection.observeForever(this);

        boolean selected = Objects.equals(item, this.selection.getValue());
        itemView.setSelected(selected);

        // Apply selection state to subviews.
        Object newValue = this.selection.getValue();
        // A null or non-SkuDetails value skips this block, leaving the badge and save label as
        // bind set them.
        if (newValue instanceof SkuDetails) {
            String skuID = ((SkuDetails) newValue).getSku();

            // Since selected implies the value equals this card's item, the SKU is this card's
            // own; the badge uses INVISIBLE rather than GONE so unselected cards keep the same
            // layout.
            if (selected && (skuID.contains("pro_monthly") || skuID.contains("pro_annual"))) {
                tipText.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.INVISIBLE);
            }

            // Overrides bind: the save label shows only on the selected card with a discount from
            // 1 to 99.
            if (selected && (discount > 0 && discount < 100)) {
                offText.setVisibility(View.VISIBLE);
            } else {
                offText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
