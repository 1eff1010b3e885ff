/*
 * Shows a dialog listing pro features through a ProFeatureAdapter, plus two buttons. One button
 * opens the premium page and displays the cheapest subscription price; the other removes all pro
 * features after confirmation. From onCreate until onDismiss the dialog is registered with
 * PurchaseManager, so purchase results reach onPurchased. onPurchased consumes unacknowledged
 * purchases and removes the row of each bought group, and a successful consume refreshes the trial
 * status. The bottom price comes from a chain: updateBottomText calls fetchSkuConfig when no
 * subscription is cached, fetchSkuConfig picks SKU ids from the server config, and querySkuDetails
 * caches the lowest price and calls updateBottomText again. The dialog and adapter share one items
 * list.
 */
package app.pro.feature;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.c.Action;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.subscribe.bean.SkuBean;
import com.belnebex.promovie.imovieaction.api.MarkCloudCallback;
import com.belnebex.promovie.imovieaction.api.MarkCloudCallbackWrapper;
import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.main.core.ui.base.BaseDialogFragment;
import app.billing.PurchaseManager;
import app.config2.JsonUtils;
import app.logging2.Logger;
import app.toast.ToastUtils;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * @Description 专业版功能列表弹窗
 */
public class ProFeatureDialog extends BaseDialogFragment implements View.OnClickListener, PurchaseManager.PurchaseCallback, ConsumeResponseListener {

    public String TAG = "ProFeatureDialog";
    public ProFeatureAdapter adapter;
    /**
     * The adapter reads this same list instance, so rows must be removed here before the adapter
     * is notified.
     */
    public List<ProFeatureItem> items;
    public RecyclerView recyclerView;
    public Button removeButton;
    public Button goProButton;

    public ProFeatureDialog() {
    }

    /**
     * Only this constructor sets items and builds the adapter with its click listener: price taps
     * start a purchase and row taps open the premium page.
     */
    public ProFeatureDialog(Context context, List<ProFeatureItem> items) {
        this.items = items;
        this.adapter = new ProFeatureAdapter(context, this.items, new ProFeatureAdapter.Listener() {
            @Override
            public void onItemClick(ProFeatureItem item, int purchaseId) {
                if (item == null) {
                    return;
                }

                // The product id must match the key the adapter cached its SkuDetails under, so
                // the same BestMovie special case and group-key lookup are used.
                String projectId;
                if (item.getTitle().equals("BestMovie")) {
                    projectId = "remove_logo_roll";
                } else {
                    projectId = ProTrailManager.getInstance().getGroupKeys().get(item.getGroupId());
                }

                SkuDetails skuDetails = null;
                skuDetails = ProTrailManager.getInstance().getProjects().get(projectId);
                // With no cached SkuDetails, the adapter's price query has not succeeded yet, so
                // there is nothing to launch a purchase with.
                if (skuDetails == null) {
                    ToastUtils.showShort(getActivity(), "failed to get price,try again later");
                    return;
                }

                PurchaseManager.getInstance().launchBillingFlow2(skuDetails, getActivity());
            }

            @Override
            public void onItemAction(ProFeatureItem item, int position) {
                // The title selects which tracking label is sent before the premium page opens.
                String type = "stickers";
                if (item.getTitle().equals("Senior filter")) {
                    type = "filters";
                    TrackEventUtils.trackEvent("Export_Data", "project_export_rightup_popup", "filter");
                } else if (item.getTitle().equals("BestMovie")) {
                    type = "functions";
                    TrackEventUtils.trackEvent("Export_Data", "project_export_rightup_popup", "remove_watermark");
                } else {
                    TrackEventUtils.trackEvent("Export_Data", "project_export_rightup_popup", "sticker");
                }

                if ("functions".equals(type)) {
                    String s = ProTrailManager.getInstance().findGroupKey("remove_logo_roll");
                } else {
                    String s = item.getGroupId();
                }

                getParentFragmentManager();
                Action.intentToPremium(getActivity());
            }
        });

    }

    /**
     * Returns -1 for an empty groupId, a null list or no match. "watermark" is the name
     * onPurchased uses for the remove_logo_roll product; it matches the row titled "BestMovie"
     * rather than a group id.
     */
    public final int findItemIndex(String groupId) {
        if (TextUtils.isEmpty(groupId) || items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {

            if ("watermark".equals(groupId) && items.get(i).getTitle().equals("BestMovie")) {
                return i;
            }

            if (items.get(i).getGroupId().equals(groupId)) {
                return i;
            }
        }
        return -1;
    }

    public static void querySkus(ProFeatureDialog dialog, List list) {
        dialog.querySkuDetails(list);
    }

    /**
     * Queries subscription SkuDetails for the ids and keeps the one with the smallest price in
     * micros, with ties keeping the earlier entry. Example: 2990000 and 29990000 micros keep the
     * first. Response code 0 is the billing library's OK.
     */
    public final void querySkuDetails(List<String> ids) {
        PurchaseManager.getInstance().querySubsDetails(ids, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> listSkuDetails) {
                if (billingResult.getResponseCode() == 0 && !CollectionUtils.isEmpty(listSkuDetails)) {
                    SkuDetails skuDetails = listSkuDetails.get(0);
                    for (int i = 0, iMax = listSkuDetails.size(); i < iMax; i++) {
                        SkuDetails s = listSkuDetails.get(i);
                        if (s.getPriceAmountMicros() < skuDetails.getPriceAmountMicros()) {
                            skuDetails = s;
                        }
                    }
                    // Caching it first lets the following updateBottomText show the price instead
                    // of starting another fetch.
                    ProTrailManager.getInstance().setProject(skuDetails);
                    refreshBottomText(ProFeatureDialog.this);
                } else {
                    Logger.debug(TAG, "getSubs error = " + billingResult.getResponseCode());
                }
            }
        });

    }

    public static void refreshBottomText(ProFeatureDialog dialog) {
        dialog.updateBottomText();
    }

    /**
     * Until a subscription is cached, the button keeps its layout text and a fetch is started;
     * this method runs again when the query succeeds.
     */
    public final void updateBottomText() {
        SkuDetails skuDetails = ProTrailManager.getInstance().getProject();
        if (skuDetails == null) {
            fetchSkuConfig();
            return;
        }

        // The label and the price go on two lines of the button.
        String text = ColorUtils.getString(R.string.bottom_filter_go) + "\n" + skuDetails.getPrice();
        goProButton.setText(text);
    }

    /**
     * Configs are sorted by order, highest first. The ids come from the config whose order equals
     * TemplateConfig's order id, or else from the first config after sorting. An empty config
     * falls back to three fixed subscription ids, and a failed request changes nothing. Example:
     * orders 1, 3, 2 become 3, 2, 1. Order id 2 queries the order-2 config's ids; order id 0
     * queries the order-3 config's ids.
     */
    public final void fetchSkuConfig() {
        NewMarketCallFactory.getInstance().getSkuConfig().enqueue(new MarkCloudCallbackWrapper<>(new MarkCloudCallback<ArrayList<SkuBean>>() {
            @Override
            public void onResponse(ArrayList<SkuBean> data) {
                if (!CollectionUtils.isEmpty(data)) {
                    data.sort(new Comparator<SkuBean>() {
                        @Override
                        public int compare(SkuBean o1, SkuBean o2) {
                            return Integer.compare(o2.getOrder(), o1.getOrder());
                        }
                    });
                    Logger.debug(TAG, "data --->" + JsonUtils.toJson(data));
                    List<String> ids = findSkuIdsByOrder(data);
                    if (CollectionUtils.isEmpty(ids)) {
                        ids = data.get(0).getSku_ids();
                    }
                    if (!CollectionUtils.isEmpty(ids)) {
                        querySkus(ProFeatureDialog.this, ids);
                    }

                } else {
                    ArrayList<String> skuIds = new ArrayList<>(3);
                    skuIds.add("pro_week");
                    skuIds.add("pro_monthly");
                    skuIds.add("pro_annual");
                    querySkus(ProFeatureDialog.this, skuIds);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        }));
    }

    /**
     * Returns null when the configured order id is not positive or when no non-null config has
     * that order.
     */
    public final List<String> findSkuIdsByOrder(ArrayList<SkuBean> data) {

        long order = TemplateConfig.getSkuOrderId();
        Logger.debug(TAG, "checkAbTest orderId=" + order);
        if (order <= 0) {
            return null;
        }

        for (SkuBean bean :
                data) {
            if (bean != null && order == bean.getOrder()) {
                return bean.getSku_ids();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The dialog window's animation and transparent background are set before the content is
        // inflated.
        requireDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        requireDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_pro_feature_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv);
        removeButton = view.findViewById(R.id.bt_remove);
        goProButton = view.findViewById(R.id.bt_go_pro);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        removeButton.setOnClickListener(this::onClick);
        goProButton.setOnClickListener(this::onClick);
        // Runs after goProButton is found, because updateBottomText writes into it.
        updateBottomText();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Paired with addListener in onCreate, so a dismissed dialog stops receiving purchase
        // callbacks.
        PurchaseManager.getInstance().removeListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PurchaseManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        // The remove branch clears features and closes the dialog only on confirmation. Its
        // tracking event fires as soon as the confirmation dialog is shown, whatever the answer.
        if (v.getId() == R.id.bt_remove) {
            //移除所有专注版功能
            new RemoveProFeatureDialog(getActivity(), new RemoveProFeatureDialog.ConfirmListener() {
                @Override
                public void onResult(boolean isConfirm) {
                    String s = "onConfirm: " + isConfirm;
                    if (isConfirm) {
                        ProTrailManager.getInstance().clearAllProFeatures();
                        dismiss();
                    }
                }
            }).show(getChildFragmentManager(), null);
            TrackEventUtils.trackEvent("Export_Data", "project_export_rightup_popup", "remove");
        } else if (v.getId() == R.id.bt_go_pro) {
            //跳转到整套采购
            Action.intentToPremium(getActivity());
        }
    }

    // 已付款但尚未确认的购买交给 PurchaseManager 处理
    public final void acknowledgePurchases(List<Purchase> purchaseList) {
        // Purchase state 1 is PURCHASED in the billing library, so pending purchases and already
        // acknowledged ones are skipped. Each match is consumed with this dialog as the listener,
        // so onConsumeResponse follows.
        for (Purchase purchase : purchaseList) {
            if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                PurchaseManager.getInstance().consumePurchase(purchase, this);
            }
        }
    }

    /**
     * Failed and cancelled flows leave the list and the button as they are.
     */
    @Override
    public void onFailed() {

    }

    @Override
    public void onCancelled() {

    }

    /**
     * Only the first product id of each purchase is mapped to a group. An index of -1 means the
     * group has no row here, and the list is left unchanged for that purchase.
     */
    @Override
    public void onPurchased(List<Purchase> purchaseList, int responseCode) {
        String s = "onPaySuccess: " + purchaseList;
        acknowledgePurchases(purchaseList);
        if (purchaseList != null && purchaseList.size() > 0) {
            for (Purchase purchase : purchaseList) {
                String productId = purchase.getSkus().get(0);
                String groupId = ProTrailManager.getInstance().findGroupKey(productId);
                // The watermark product is mapped to the name findItemIndex uses for the BestMovie
                // row.
                if ("remove_logo_roll".equals(productId)) {
                    groupId = "watermark";
                }

                int index = findItemIndex(groupId);
                if (index != -1) {
                    try {
                        ProFeatureItem item = items.get(index);
                        // Removing from the shared list before notifyItemRemoved keeps the
                        // adapter's item count consistent with the notification.
                        items.remove(index);
                        String type = "stickers";
                        if (item.getTitle().equals("Senior filter")) {
                            type = "filters";
                        } else if (item.getTitle().equals("BestMovie")) {
                            type = "functions";
                        }

                        // The same title-to-type mapping as in the adapter tells ProTrailManager
                        // which kind of group was bought.
                        ProTrailManager.getInstance().handleGroupPurchased(item.getGroupId(), type);
                        adapter.notifyItemRemoved(index);
                        // Once every row has been bought, the dialog closes.
                        if (items.size() == 0) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        // An exception for one purchase is printed, and the loop continues with
                        // the next purchase.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String consumeToken) {
        // Only a successful consume refreshes the trial status.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ProTrailManager.getInstance().getTrialStatus().refresh();
        }
    }
}
