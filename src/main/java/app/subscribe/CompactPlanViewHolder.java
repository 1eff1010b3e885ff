/*
 * Binds one subscription plan as a compact single-line row of the form "label : price", with an
 * optional save-percent tip and, for the monthly intro offer, a then-price line. The adapter calls
 * bind, which fills the texts from SubscribeDataSource according to the plan code and ends by
 * calling observeSelection. The holder stays registered on the shared selection LiveData until
 * unobserve runs on recycle. The row is marked selected whenever the LiveData value equals the
 * bound item, and a click hands the holder to the controller and asks for a refresh when the
 * tapped item differs from the prior selection.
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

public final class CompactPlanViewHolder extends RecyclerView.ViewHolder implements Observer<Object>, View.OnClickListener {

    public final SubscribeCallback controller;
    /**
     * Plan object for the bound position; it is compared with the selection value to decide the
     * selected state.
     */
    public Object item;

    public TextView nameText;
    public TextView thenPriceText;
    public TextView offTipText;
    /**
     * Save percentage from the last bind; observeSelection reads it, so bind must set it before
     * calling observeSelection.
     */
    public int discount;
    /**
     * LiveData currently observed, or null when detached; the registration is made with
     * observeForever, so only unobserve or a new observeSelection call removes it.
     */
    public LiveData<?> selection;

    public CompactPlanViewHolder(ViewGroup parent, SubscribeCallback controller) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_type2, parent, false));
        this.controller = controller;
        nameText = itemView.findViewById(R.id.tv_subscribe_type_name);
        thenPriceText = itemView.findViewById(R.id.tv_then_price);
        offTipText = itemView.findViewById(R.id.tv_off_tip);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onChanged(Object selection) {
        // Only toggles the row's selected state; the tip visibility rules in observeSelection run
        // again only on the next bind.
        itemView.setSelected(Objects.equals(item, selection));
    }

    @Override
    public void onClick(View v) {
        // The value is read before bindHolder runs, so the comparison uses the selection from
        // before the tap, and tapping the already selected row gives no refresh. selection must be
        // non-null here, which holds after bind with a non-null LiveData.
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
        // The item is cast to SkuDetails, so every item from the data source must be one, or this
        // throws ClassCastException.
        discount = dataSource.getDiscountPercent((SkuDetails) item);

        // A null plan code makes the switch throw NullPointerException; a code not listed leaves
        // every text as the previous binding of this recycled holder set it.
        switch (dataSource.getPlanCode(item)) {
            case "pro_week": {
                nameText.setText("1 " + ColorUtils.getString(R.string.unit_week) + " : " + dataSource.getDisplayPrice(item));
                break;
            }

            case "pro_monthly": {
                // Only 1 to 99 shows the tip: for example 25 shows the formatted save text, while
                // 0 or 100 hides it with INVISIBLE, which keeps its space in the row.
                if (discount > 0 && discount < 100) {
                    String discountText = ColorUtils.getFormattedString(R.string.pro_save, discount);
                    offTipText.setText(discountText);
                    offTipText.setVisibility(View.VISIBLE);
                } else {
                    offTipText.setVisibility(View.INVISIBLE);
                }

                // The intro path needs the product ID to equal the monthly code exactly and
                // hasNoMonthlySub() to return true; the row then shows the intro price, and the
                // then-price line carries the regular display price.
                if ("pro_monthly".equals(productID) &&
                        PurchaseManager.getInstance().hasNoMonthlySub()) {

                    nameText.setText(ColorUtils.getString(R.string.pro_first_month) + " : " + dataSource.getIntroPrice(item));
                    String thenPrice = ColorUtils.getFormattedString(R.string.pro_then_price, dataSource.getDisplayPrice(item));
                    thenPriceText.setText(thenPrice);
                    thenPriceText.setVisibility(View.VISIBLE);
                } else {
                    nameText.setText("1 " + ColorUtils.getString(R.string.unit_month) + " : " + dataSource.getDisplayPrice(item));
                    thenPriceText.setVisibility(View.GONE);
                }
                break;
            }

            case "pro_quarter": {
                if (discount > 0 && discount < 100) {
                    String discountText = ColorUtils.getFormattedString(R.string.pro_save, discount);
                    offTipText.setText(discountText);
                    offTipText.setVisibility(View.VISIBLE);
                } else {
                    offTipText.setVisibility(View.INVISIBLE);
                }
                nameText.setText("1 " + ColorUtils.getString(R.string.unit_quarter) + " : " + dataSource.getDisplayPrice(item));
                break;
            }

            case "pro_annual": {
                if (discount > 0 && discount < 100) {
                    String discountText = ColorUtils.getFormattedString(R.string.pro_save, discount);
                    offTipText.setText(discountText);
                    offTipText.setVisibility(View.VISIBLE);
                } else {
                    offTipText.setVisibility(View.INVISIBLE);
                }

                nameText.setText("1 " + ColorUtils.getString(R.string.unit_year) + " : " + dataSource.getDisplayPrice(item));
                break;
            }

            case "filmorago_pro_permanently_a": {
                nameText.setText(R.string.market_subs_onetime);
                nameText.setText(ColorUtils.getString(R.string.market_subs_onetime) + " : " + dataSource.getDisplayPrice(item));
                break;
            }
        }

        // Called last, so observeSelection sees this bind's item and discount.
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
        // Detaching from the previous LiveData first keeps a reused holder from reacting to an old
        // list's selection or staying registered twice.
        if (this.selection != null) {
            this.selection.removeObserver(this);
            this.selection = null;
        }

        this.selection = selection;

        if (this.selection == null) {
            itemView.setSelected(false);
            return;
        }

        // observeForever keeps the observer active without a lifecycle owner, so unobserve on
        // recycle is what detaches it.
        this.selection.observeForever(this);

        boolean selected = Objects.equals(item, this.selection.getValue());
        itemView.setSelected(selected);

        // Apply selection state to subviews.
        Object newValue = this.selection.getValue();
        // This runs only when the selection holds a SkuDetails; with a null or other value the tip
        // keeps the visibility bind gave it. Otherwise it overrides bind: unselected rows hide the
        // tip with GONE, so the save text shows only on the selected row with a discount from 1 to
        // 99.
        if (newValue instanceof SkuDetails) {
            String skuID = ((SkuDetails) newValue).getSku();

            if (selected && (discount > 0 && discount < 100)) {
                offTipText.setVisibility(View.VISIBLE);
            } else {
                offTipText.setVisibility(View.GONE);
            }
        }
    }
}
