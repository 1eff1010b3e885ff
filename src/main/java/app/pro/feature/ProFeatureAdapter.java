/*
 * Lists pro features in a RecyclerView and fills in each row's price from the billing library.
 * Binding shows the title, the description, and either the item's stored price text or a buy
 * label. For a row with no price yet, binding resolves a product id from ProTrailManager's
 * group-key map, or through MarketDetailJob when none is mapped. It then reads the product's
 * SkuDetails from ProTrailManager's cache, or queries them with fetchPrice, which stores the price
 * on the item and rebinds the row. Taps go to the Listener: a row tap to onItemAction, a price tap
 * to onItemClick.
 */
package app.pro.feature;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.belnebex.R;

import app.billing.PurchaseManager;
import app.logging2.Logger;
import app.market.detail.MarketDetailJob;

import java.util.List;

/**
 * @Description 专业版功能适配器
 */
public class ProFeatureAdapter extends RecyclerView.Adapter<ProFeatureAdapter.ViewHolder> {
    public String TAG = "ProFeatureListAdapter";
    public Context context;
    public List<ProFeatureItem> items;
    /**
     * Receives both kinds of tap; the owner decides what each one does.
     */
    public ProFeatureAdapter.Listener listener;

    public ProFeatureAdapter(Context context, List<ProFeatureItem> items, ProFeatureAdapter.Listener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView checkbox;
        public TextView titleView;
        public TextView nameView;
        public TextView priceView;

        public ViewHolder(@NonNull View view) {
            super(view);
            checkbox = view.findViewById(R.id.checkbox);
            titleView = view.findViewById(R.id.tv_title);
            nameView = view.findViewById(R.id.tv_name);
            priceView = view.findViewById(R.id.tv_price);
            itemView = view;
        }
    }

    @NonNull
    @Override
    public ProFeatureAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pro_feature_list_item_layout, parent, false);
        ProFeatureAdapter.ViewHolder holder = new ProFeatureAdapter.ViewHolder(view);
        // After forwarding, the row is made unclickable for 1000 ms, so repeated taps are not
        // forwarded while the first is handled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到专业版页面
                int position = holder.getAdapterPosition();
                listener.onItemAction(items.get(position), position);
                holder.itemView.setClickable(false);
                holder.itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.setClickable(true);
                    }
                }, 1000);
            }
        });
        // The price view has its own handler and the same 1000 ms lockout, so a price tap is
        // reported separately from a row tap.
        holder.priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到支付页面
                int position = holder.getAdapterPosition();
                listener.onItemClick(items.get(position), position);
                holder.priceView.setClickable(false);
                holder.priceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.priceView.setClickable(true);
                    }
                }, 1000);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProFeatureAdapter.ViewHolder holder, int position) {
        ProFeatureItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.nameView.setText(item.getDescription());
        // purchaseId holds the displayed price text; while it is empty no price has been resolved,
        // and the buy label is shown.
        holder.priceView.setText(TextUtils.isEmpty(item.getPurchaseId()) ? context.getResources().getString(R.string.export_settings_buy) : item.getPurchaseId());

        Glide.with(context).load(item.getIconPath()).placeholder(R.mipmap.ic_launcher).centerCrop().into(holder.checkbox);

        // Rows that already carry a price stop here; the lookup below runs only while the price
        // text is empty.
        if (!TextUtils.isEmpty(item.getPurchaseId())) {
            return;
        }
        // Null when no product id is mapped to this group yet, which sends the lookup through
        // MarketDetailJob below.
        String projectId = ProTrailManager.getInstance().getGroupKeys().get(item.getGroupId());
        String type = "stickers";
        // The title picks the resource type passed to MarketDetailJob, and the "BestMovie" row
        // uses the fixed product "remove_logo_roll".
        if (item.getTitle().equals("Senior filter")) {
            type = "filters";
        } else if (item.getTitle().equals("BestMovie")) {
            type = "functions";
            projectId = "remove_logo_roll";
        }
        if (!TextUtils.isEmpty(projectId)) {
            // A SkuDetails cached by an earlier fetchPrice, from this row or another, is reused
            // without a new query.
            if (!TextUtils.isEmpty(priceTextOf(projectId))) {
                // sku detail already downloaded
                item.setPurchaseId(priceTextOf(projectId));
                holder.priceView.setText(item.getPurchaseId());
            } else {
                fetchPrice(item, projectId, position);
            }

        } else {
            // The returned purchase id is saved under the group so that later binds take the
            // cached path. A price query is made only if neither the item nor the cache has a
            // price when the callback runs.
            MarketDetailJob.start((result, data, item1) -> {
                if (item1 != null && item1.getAndroid_purchase_id() != null) {
                    String proId = item1.getAndroid_purchase_id();
                    String s = "onLoadResult purchaseId: " + proId;
                    ProTrailManager.getInstance().getGroupKeys().put(item.getGroupId(), proId);
                    if (TextUtils.isEmpty(item.getPurchaseId()) && TextUtils.isEmpty(priceTextOf(proId))) {
                        fetchPrice(item, item1.getAndroid_purchase_id(), position);
                    }
                }
            }, type, item.getGroupId(), true);
        }


    }

    /**
     * Returns the cached SkuDetails' formatted price, or "" when the product has not been queried;
     * callers treat "" as missing.
     */
    public final String priceTextOf(String productId) {
        SkuDetails skuDetails = ProTrailManager.getInstance().getProjects().get(productId);
        return skuDetails != null ? skuDetails.getPrice() : "";
    }

    // 查询单个内购商品的价格，并刷新对应条目
    public final void fetchPrice(ProFeatureItem item, String productId, int position) {
        // Only the first returned SkuDetails is used, since one id is queried. A null or empty
        // list leaves the row on its buy label. position was captured at bind time, so
        // notifyItemChanged refreshes that slot.
        Logger.debug(TAG, "getPrice: ");
        PurchaseManager.getInstance().querySkuDetails("inapp", new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (list != null && list.size() > 0) {
                    item.setPurchaseId(list.get(0).getPrice());
                    ProTrailManager.getInstance().getProjects().put(productId, list.get(0));
                    notifyItemChanged(position);
                }
            }
        }, new String[]{productId});
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public interface Listener {

        /**
         * The adapter passes the row's adapter position as the second argument.
         */
        void onItemClick(ProFeatureItem item, int purchaseId);

        void onItemAction(ProFeatureItem item, int position);
    }
}
