/*
 * Shows a full-screen promotional pop-up built from the PromotionConfig passed in by launch.
 * initViews pulls the config out of the Intent and binds the views. initData then fills the title
 * and images and turns the jump URL's sku and type into a presenter.record call. It also shows a
 * random "remaining" count, records the click with PromoManager, and reports an exposure event.
 * onProductsLoaded keeps the first product and shows its price, and the action button then starts
 * billing through PurchaseManager. Purchase callbacks are registered only between onStart and
 * onStop. A completed purchase is passed to the presenter and closes the screen.
 */
package com.belnebex.promovie.imovieaction.loginpro.ghfghfg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig.PopConfigBean;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionLocalRecord;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
import android.webkit.URLUtil;
import app.billing.PurchaseManager;
import app.promo.pop.PromoManager;
import core.app.main.business.promotion.presenter.EffectAddableListener;
import core.app.main.business.promotion.presenter.PromoContract;
import core.app.main.editor.widget.SelectedBelowCursorListener;
import app.logging2.Logger;
import ui.base.BaseActivity;
import app.util2.ColorUtils;

import java.util.List;
import java.util.Random;

public class AdviMovieActivity extends BaseActivity<EffectAddableListener> implements PromoContract, View.OnClickListener,PurchaseManager.PurchaseCallback {

    public static final String TAG = AdviMovieActivity.class.getSimpleName();
    public ImageView mainBg;
    public TextView mainTitle;
    public TextView remainCountView;
    public TextView priceTipsView;
    public ImageView actionButton;
    public ImageView closeButton;
    /**
     * Set in initViews from the Intent extra. initData dereferences it without a null check, so it
     * must be present by then.
     */
    public PromotionConfig promotionConfig;
    /**
     * Stays null until onProductsLoaded succeeds with a non-empty list. Until then, taps on the
     * action button are ignored.
     */
    public SkuDetails product;

    /**
     * Starts nothing when either argument is null. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start the screen, and the extra key must match the one read in initViews.
     */
    public static void launch(Context context,PromotionConfig config){
        if(config != null && context != null){
            Intent intent = new Intent(context,AdviMovieActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tag_pop_config",config);
            context.startActivity(intent);
        }
    }

    @Override
    public EffectAddableListener createPresenter() {
        return new EffectAddableListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_adv;
    }

    @Override
    public void initViews() {
        final Intent intent = getIntent();
        if(intent != null){
            // Returns before any view is bound when the extra is missing.
            promotionConfig = (PromotionConfig) intent.getSerializableExtra("tag_pop_config");
            if(promotionConfig == null){
                return;
            }
        }
        mainBg = findViewById(R.id.main_bg);
        actionButton = findViewById(R.id.im_adv_action);
        closeButton = findViewById(R.id.im_close);
        mainTitle = findViewById(R.id.main_title);
        remainCountView = findViewById(R.id.remain_count);
        priceTipsView = findViewById(R.id.price_then_tips);
        ScrollView scrollView = findViewById(R.id.sv_privacy);
        TextView privacyView = findViewById(R.id.tv_privacy);
        // Both buttons share onClick, which tells them apart by view id.
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onPurchased(List<Purchase> list, int i) {
        // Hands the purchase list to the presenter, then closes the pop-up.
        presenter.onSelected(list);
        finish();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        final PopConfigBean popConfigBean = promotionConfig.getPop_config();
        if(popConfigBean != null){
            final String title = popConfigBean.getSubhead_txt();
            if(!TextUtils.isEmpty(title)){
                mainTitle.setText(title);
            }
        }
        // Called even when popConfigBean is null, because loadPopImages does its own null check.
        loadPopImages(popConfigBean);
        if(popConfigBean != null){
            final String jumpUrl = popConfigBean.getJump_url();
            if(URLUtil.isValidUrl(jumpUrl)){
                Uri uri = Uri.parse(jumpUrl);
                String productId = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(type)){
                    // Only the exact values "inapp" and "subs" reach the presenter, and each one
                    // passes the same literal on.
                    if ("inapp".equals(type)){
                        presenter.record("inapp",productId);
                    }
                    if ("subs".equals(type)){
                        presenter.record("subs",productId);
                    }
                }
            }
        }
        // Runs before recordClick, so the count reflects the record as it was before this
        // showing.
        refreshRemainCount();
        //处理活动记录
        PromoManager.getInstance().recordClick(promotionConfig,System.currentTimeMillis());
        //上报Track:首次弹出运营活动埋点
        TrackEventUtils.trackEvent("Operation_Activity", "purchase_page", "purchase__expose");
    }

    /**
     * Gets the click record from PromoManager and picks a random count from it. It then builds the
     * prompt text with the formatted number picked out in bold italic and a fixed colour. The span
     * offset is the first place the formatted number appears in the formatted prompt. The record
     * returned by getRecord is used without a null check.
     */
    public final void refreshRemainCount() {
        final PromotionLocalRecord record = PromoManager.getInstance().getRecord(promotionConfig);
        int count = randomRemainCount(record.getClickCount());
        // This plain text is shown only briefly; the styled version set at the end of the method
        // replaces it.
        remainCountView.setText(ColorUtils.getFormattedString(R.string.promotion_remain_count, count));
        String countText = SelectedBelowCursorListener.formatNumber(count+"");    //格式化数字字符串
        String content = ColorUtils.getFormattedString(R.string.promotion_remain_count, countText);
        SpannableString sp = new SpannableString(content);
        int offset = content.indexOf(countText);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        sp.setSpan(styleSpan, offset, offset + countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F4B66B"));
        sp.setSpan(foregroundColorSpan, offset, offset + countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remainCountView.setText(sp);
    }

    @Override
    public void onProductsLoaded(boolean success, List<SkuDetails> products) {
        // Failed or empty loads keep the previous product and leave the price text unchanged.
        if(!success || CollectionUtils.isEmpty(products)){
            return;
        }
        //取第一个商品信息
        product = products.get(0);
        if(product != null){
            final String price = product.getPrice();
            // The price string goes into the format as returned by getPrice.
            priceTipsView.setText(String.format(ColorUtils.getString(R.string.promotion_free_trial_tips),price));
        }
    }

    /**
     * nextInt's upper bound is exclusive. With no clicks yet the result lies in 1000..9999, for
     * example nextInt giving 0 yields 1000. Otherwise nextInt(700)+100 yields 100..799, so 800
     * itself never appears.
     */
    public final int randomRemainCount(int clickCount) {
        final Random random = new Random();
        final int min = 100;
        final int max = 800;
        if(clickCount == 0){
            return random.nextInt(9000)+1000;
        }
        return random.nextInt(max - min)+min;
    }

    @Override
    public void onFailed() {
        // Failure and cancel only log here, and the screen stays open.
        Logger.debug(TAG,"pay fail!");
    }

    @Override
    public void onCancelled() {
        Logger.debug(TAG,"pay cancel!");
    }

    /**
     * Each image loads only when its URL is non-empty, and the placeholder shows while Glide
     * fetches it. An empty URL leaves the view as the layout defined it.
     */
    public final void loadPopImages(PopConfigBean popConfig) {
        if(popConfig == null) {
            return;
        }
        String bgUrl = popConfig.getImg_url();
        String actionUrl = popConfig.getImg_button_url();
        if(!TextUtils.isEmpty(bgUrl)){
            Glide.with(mainBg.getContext())
                    .load(bgUrl)
                    .placeholder(R.mipmap.popups_free_3_days)
                    .into(mainBg);
        }
        if(!TextUtils.isEmpty(actionUrl)){
            Glide.with(actionButton.getContext())
                    .load(actionUrl)
                    .placeholder(R.mipmap.adv_action_btn)
                    .into(actionButton);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_close:
                TrackEventUtils.trackEvent("Operation_Activity", "purchase_page", "close_btn");
                finish();
                break;
            case R.id.im_adv_action:
                // A tap before a product has loaded does nothing and reports no event.
                if(product != null){
                    //上报Track:点击支付按钮埋点
                    TrackEventUtils.trackEvent("Operation_Activity", "purchase_page", "payment_btn");
                    startPurchase(product);
                }
                break;
        }
    }

    /**
     * 启动支付
     * @param product 支付商品信息
     */
    public final void startPurchase(SkuDetails product) {
        // Guards the direct call, because onClick already checks for null.
        if(product == null){
            return;
        }
        // Passes this activity as the callback, so results go to the PurchaseCallback methods
        // above.
        PurchaseManager.getInstance().launchBillingFlow2(product,this);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so purchase events reach this screen only while it
        // is started.
        PurchaseManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PurchaseManager.getInstance().removeListener(this);
    }

}
