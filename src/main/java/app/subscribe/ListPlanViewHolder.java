/*
 * Binds one subscription plan as a list row with a plan name, a price carrying a period suffix, a
 * badge title, a then-price line for the monthly intro offer, and an off-price line that joins a
 * per-period amount with a save label. bind fills these from SubscribeDataSource according to the
 * plan code and then calls observeSelection, which registers the holder on the shared selection
 * LiveData and marks the row selected when the value equals the bound item. The badge and the
 * off-price line are made visible only on the selected row. A click passes the holder to the
 * controller and requests a refresh when the selection changes.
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

public final class ListPlanViewHolder extends RecyclerView.ViewHolder implements Observer<Object>, View.OnClickListener {

    public final SubscribeCallback controller;
    /**
     * Bound plan object; equality with the selection value decides the selected state.
     */
    public Object item;

    public TextView nameText;
    public TextView thenPriceText;
    /**
     * The badge text is set only for the monthly and annual plans; observeSelection decides
     * whether it shows.
     */
    public TextView titleText;
    public TextView priceText;
    /**
     * Per-period amount with the save label; it is shown only on the selected row when the
     * discount is from 1 to 99.
     */
    public TextView offPriceText;
    public int discount;
    public LiveData<?> selection;

    public ListPlanViewHolder(ViewGroup parent, SubscribeCallback controller) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_type, parent, false));
        this.controller = controller;

        titleText = itemView.findViewById(R.id.tv_subs_title);
        nameText = itemView.findViewById(R.id.tv_subscribe_type_name);
        thenPriceText = itemView.findViewById(R.id.tv_then_price);
        priceText = itemView.findViewById(R.id.tv_subscribe_type_price);
        offPriceText = itemView.findViewById(R.id.tv_off_price);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onChanged(Object selection) {
        // Updates only the selected flag; badge and off-price visibility are recomputed only in
        // observeSelection during bind.
        itemView.setSelected(Objects.equals(item, selection));
    }

    @Override
    public void onClick(View v) {
        // Read before bindHolder so the change check compares against the selection from before
        // this tap; this needs a non-null selection, which bind sets.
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
        // Every item must be a SkuDetails, or this cast throws ClassCastException.
        discount = dataSource.getDiscountPercent((SkuDetails) item);

        // A null plan code throws NullPointerException; an unlisted code leaves the texts from
        // this holder's previous binding.
        switch (dataSource.getPlanCode(item)) {
            case "pro_week": {
                nameText.setText(R.string.market_subs_weekly);

                priceText.setText(dataSource.getDisplayPrice(item) + "/" + ColorUtils.getString(R.string.unit_week));
                break;
            }

            case "pro_monthly": {
                titleText.setText(R.string.pro_most_popular);

                nameText.setText(R.string.market_subs_monthly);

                // On the intro path priceText shows the intro price per month, and the then-price
                // line uses getPrice rather than getDisplayPrice; otherwise getPrice is shown per
                // month and the then-price line is removed.
                if ("pro_monthly".equals(productID) &&
                        PurchaseManager.getInstance().hasNoMonthlySub()) {

                    priceText.setText(dataSource.getIntroPrice(item) + "/" + ColorUtils.getString(R.string.unit_month));

                    String thenPrice = ColorUtils.getFormattedString(R.string.pro_then_price, dataSource.getPrice(item));
                    thenPriceText.setText(thenPrice);
                    thenPriceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setText(dataSource.getPrice(item) + "/" + ColorUtils.getString(R.string.unit_month));
                    thenPriceText.setVisibility(View.GONE);
                }

                if (discount > 0 && discount < 100) {
                    // Built as symbol + amount + "/" + period unit + " (save text)"; for example
                    // "$", 4.99f and a save of 20 give "$4.99/", then the unit and the formatted
                    // save text in parentheses. The float goes through string concatenation, so 5f
                    // prints as "5.0".
                    String discountText = dataSource.getCurrencySymbol((SkuDetails) item) + dataSource.getPriceAmount(item) + "/" +
                            dataSource.getPeriodUnit() + " (" + ColorUtils.getFormattedString(R.string.pro_save, discount) + ")";
                    offPriceText.setText(discountText);
                } else {
                    offPriceText.setVisibility(View.GONE);
                }
                break;
            }

            case "pro_quarter": {

                nameText.setText(R.string.market_subs_quarter);

                if (discount > 0 && discount < 100) {
                    String discountText =  dataSource.getCurrencySymbol((SkuDetails) item) + dataSource.getPriceAmount(item) + "/" +
                            dataSource.getPeriodUnit() + " (" + ColorUtils.getFormattedString(R.string.pro_save, discount) + ")";
                    offPriceText.setText(discountText);
                } else {
                    offPriceText.setVisibility(View.GONE);
                }
                // The quarter price is the display price alone, with no period suffix, unlike the
                // week, month and year rows.
                priceText.setText(dataSource.getDisplayPrice(item));
                break;
            }

            case "pro_annual": {
                titleText.setText(R.string.pro_best_value);

                if (discount > 0 && discount < 100) {
                    String discountText =  dataSource.getCurrencySymbol((SkuDetails) item) + dataSource.getPriceAmount(item) + "/" +
                            dataSource.getPeriodUnit() + " (" + ColorUtils.getFormattedString(R.string.pro_save, discount) + ")";
                    offPriceText.setText(discountText);
                } else {
                    offPriceText.setVisibility(View.GONE);
                }

                nameText.setText(R.string.market_subs_annual);
                priceText.setText(dataSource.getDisplayPrice(item) + "/" + ColorUtils.getString(R.string.unit_year));
                break;
            }

            case "filmorago_pro_permanently_a": {
                nameText.setText(R.string.market_subs_onetime);
                priceText.setText(dataSource.getDisplayPrice(item));
                break;
            }
        }

        // Called last so the visibility rules see this bind's item and discount.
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
        // Drop any earlier registration so a recycled holder does not follow an old selection or
        // register twice.
        if (this.selection != null) {
            this.selection.removeObserver(this);
            this.selection = null;
        }

        this.selection = selection;

        if (this.selection == null) {
            itemView.setSelected(false);
            return;
        }

        // Registered without a lifecycle owner, so the adapter's recycle callback must call
        // unobserve.
        this.selection.observeForever(this);

        boolean selected = Objects.equals(item, this.selection.getValue());
        itemView.setSelected(selected);

        // Apply selection state to subviews.
        Object newValue = this.selection.getValue();
        // With a null or non-SkuDetails value both the badge and the off-price line keep the
        // visibility bind left them with.
        if (newValue instanceof SkuDetails) {
            String skuID = ((SkuDetails) newValue).getSku();

            // Because selected means the value equals this item, the SKU checked is this row's
            // own; the badge appears only when that SKU contains the monthly or annual code, and
            // GONE removes its space otherwise.
            if (selected && (skuID.contains("pro_monthly") || skuID.contains("pro_annual"))) {
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }

            // Overrides bind: the off-price line appears only on the selected row when the
            // discount is from 1 to 99.
            if (selected && (discount > 0 && discount < 100)) {
                offPriceText.setVisibility(View.VISIBLE);
            } else {
                offPriceText.setVisibility(View.GONE);
            }
        }
    }
}
