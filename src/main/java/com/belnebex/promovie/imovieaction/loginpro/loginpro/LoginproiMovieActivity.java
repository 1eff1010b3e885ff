/*
 * Shows a timed promotion popup built from a PromotionConfig passed in through the
 * "tag_pop_config" intent extra that start() writes. initData calls initPage, which styles the
 * countdown, loads the images, starts a one-second Handler tick, reads the jump URLs and asks the
 * presenter to look up the products they name. The presenter's callbacks store the SkuDetails in
 * fields, and clicks route through handleJumpUrl to a billing flow, an internal link, an email or
 * the browser. The PurchaseManager listener is registered in onStart and removed in onStop, and
 * onPurchased hands the purchases to the presenter before a rating dialog or finish.
 */
package com.belnebex.promovie.imovieaction.loginpro.loginpro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
import app.pro.feature.TemplateConfig;
import app.link.LinkUtils;
import app.billing.PurchaseManager;
import app.rating.RatingManager;
import app.promo.pop.PromoManager;
import core.editor.app.common.promotion.loginpro.LoginproPresenter;
import core.editor.app.common.promotion.loginpro.LoginproView;
import app.util.StorageUtils;
import app.logging2.Logger;
import ui.base.BaseActivity;
import app.util2.ColorUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Serves as the LoginproView for its presenter, as the click listener for the close, action and
 * subtitle views, and as the billing callback. The public fields carry state between initPage, the
 * product callbacks and the click handlers.
 */
public class LoginproiMovieActivity extends BaseActivity<LoginproPresenter> implements LoginproView, View.OnClickListener, PurchaseManager.PurchaseCallback {

    /**
     * Used as the log tag for every Logger.debug call in this class.
     */
    public static final String TAG = LoginproiMovieActivity.class.getSimpleName();

    // 推广配置数据
    public PromotionConfig promotionConfig;
    // 剩余秒数
    public long remainingSeconds;

    // 弹出配置中的跳转链接
    public String popJumpUrl;
    // 副标题的跳转链接
    public String subheadJumpUrl;
    // 弹窗按钮对应的产品
    public SkuDetails normalProduct;
    // 副标题对应的产品
    public SkuDetails subheadProduct;
    // 实际购买的选中产品
    public SkuDetails selectedProduct;

    /**
     * Hidden by applyTimeStyle when there is no time config or none of the background, number and
     * tip colors is set.
     */
    public ConstraintLayout timeContainer;

    public ImageView mainBgImage;
    public ImageView closeImage;
    public ImageView mainTitleImage;
    // 倒计时视图
    public TextView dayCountText;
    /**
     * The hours, minutes and seconds views take the day view's background drawable when a time
     * background color is configured.
     */
    public TextView hoursCountText;
    public TextView minsCountText;
    public TextView secsCountText;
    public TextView daysTipText;
    public TextView hoursText;
    public TextView minsTipText;
    public TextView secsTipText;
    public TextView daysColonText;
    public TextView hoursColonText;
    public TextView minsColonText;

    public ImageView actionImage;
    public TextView subTitleText;
    /**
     * Shown struck through because bindViews sets STRIKE_THRU_TEXT_FLAG on its paint;
     * onDiscountProductsLoaded fills it with the discount product's price.
     */
    public TextView originalPriceText;
    public TextView currentPriceText;


    /**
     * Time of the first Back key press (ms); Back presses within 2 s of it are ignored
     */
    public long lastBackPressTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_promotion;
    }

    @Override
    public void bindViews() {
        // The window's layout params are changed and then passed back through setAttributes so the
        // window picks up the dialog animation style.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 添加动画
        layoutParams.windowAnimations = R.style.animate_dialog;
        getWindow().setAttributes(layoutParams);
        // 绑定视图
        mainBgImage = findViewById(R.id.im_main_bg);
        closeImage = findViewById(R.id.im_close);
        mainTitleImage = findViewById(R.id.im_main_title);

        timeContainer = findViewById(R.id.cl_cut_time_view);
        dayCountText = findViewById(R.id.tv_time_day);
        hoursCountText = findViewById(R.id.tv_time_hours);
        minsCountText = findViewById(R.id.tv_time_mins);
        secsCountText = findViewById(R.id.tv_time_secs);
        daysTipText = findViewById(R.id.tv_days);
        hoursText = findViewById(R.id.tv_hours);
        minsTipText = findViewById(R.id.tv_mins);
        secsTipText = findViewById(R.id.tv_secs);
        daysColonText = findViewById(R.id.textView4);
        hoursColonText = findViewById(R.id.textView8);
        minsColonText = findViewById(R.id.textView9);

        actionImage = findViewById(R.id.im_action);
        subTitleText = findViewById(R.id.tv_sub_title);
        originalPriceText = findViewById(R.id.tv_text_original_price);
        // Setting the flag on the view's paint strikes through whatever text is set on it later.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        currentPriceText = findViewById(R.id.tv_text_current_price);

        // All three views share this activity as listener; onClick tells them apart by view id.
        closeImage.setOnClickListener(this);
        actionImage.setOnClickListener(this);
        subTitleText.setOnClickListener(this);
    }

    /**
     * Runs once from initData and fills every field that the click handlers and callbacks rely on
     * later.
     */
    private void initPage() {
        // Get data
        Intent intent = getIntent();
        if (intent != null) {
            // The cast must match the type written by start() under the same key.
            promotionConfig = (PromotionConfig) intent.getSerializableExtra("tag_pop_config");
            // Without a config, initPage stops here, so no styles, images, countdown, product
            // queries or tracking are set up.
            if (promotionConfig == null) return;
        }

        // 先初始化样式，然后加载图片，显示倒计时
        applyTimeStyle();
        loadImages();
        // Needs promotionConfig set, since it reads remaining_seconds from it.
        startCountdown();

        // 初始化样式，埋点
        PromotionConfig.PopConfigBean popConfig = promotionConfig.getPop_config();
        // With no pop config, both jump URLs stay null, so clicks on the action button and the
        // subtitle do nothing.
        if (popConfig != null) {
            // pop
            popJumpUrl = popConfig.getJump_url();
            // 购买链接时查询对应的产品
            if (LinkUtils.isPurchaseLink(popJumpUrl)) {
                // The query part of the link picks the product, e.g. "...?sku=abc&type=subs" leads
                // to queryNormalProduct("subs", "abc"); any type other than "inapp" or "subs"
                // starts no query.
                Uri uri = Uri.parse(popJumpUrl);
                String sku = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        presenter.queryNormalProduct("inapp", sku);
                    }

                    if ("subs".equals(type)) {
                        presenter.queryNormalProduct("subs", sku);
                    }
                }
            }


            // Subtitle styling does not depend on the subhead link, so the text can be shown even
            // when its link is not a purchase link.
            applySubheadStyle(popConfig);
            // subhead
            subheadJumpUrl = popConfig.getSubhead_jump_url();
            // Parsed the same way as the pop link; the result arrives in onSubheadProductsLoaded.
            if (LinkUtils.isPurchaseLink(subheadJumpUrl)) {
                Uri uri = Uri.parse(subheadJumpUrl);
                String sku = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        presenter.querySubheadProduct("inapp", sku);
                    }
                    if ("subs".equals(type)) {
                        presenter.querySubheadProduct("subs", sku);
                    }
                }
            }
        }

        // 折扣配置
        PromotionConfig.DiscountConfigBean discountConfig = promotionConfig.getDiscount_config();
        // Without a discount config, both price views keep their layout defaults and no discount
        // product is queried.
        if (discountConfig != null) {
            // apply Discounted pricing style
            applyDiscountStyle(discountConfig);

            // purchase linked product, used for product pre-loading display
            handlePurchaseLink(discountConfig);
        }

        // 记录弹出时间
        PromoManager.getInstance().recordClick(promotionConfig, System.currentTimeMillis());

        // Burying point, entering the pop-up page of the promotion strategy.
        TrackEventUtils.trackEvent("Operation_Activity", "popup_page",
                "pop-up_expose_" + promotionConfig.getId());

    }

    /**
     * Shows the starting value at once, then schedules the first tick one second later; every
     * further tick is posted by countdownHandler itself.
     */
    public final void startCountdown() {
        // Start the countdown
        remainingSeconds = promotionConfig.getRemaining_seconds();

        TemplateConfig.refresh();
        showCountdown(remainingSeconds);

        // Message what is 0; onDestroy removes every pending message no matter its what.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }


    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Pre-decrement: starting from 3, the ticks display 2, then 1, and the tick that
            // reaches 0 finishes the activity.
            showCountdown(--remainingSeconds);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Returns early without a pop config, so the layout's own images stay in place.
     */
    public final void loadImages() {
        PromotionConfig.PopConfigBean popConfig = promotionConfig.getPop_config();
        if (popConfig == null) return;


        // Background image
        String cachePath = PromoManager.getInstance().resolveLocalImagePath(popConfig.getImg_url());
        if (!TextUtils.isEmpty(cachePath)) {
            Glide.with(this).load(cachePath).into(mainBgImage);
        }


        // Title pictures
        String titleImageUrl = popConfig.getImg_title_url();
        // Unlike the close and action images, the title has no placeholder, so it stays empty
        // until Glide delivers the image.
        Glide.with(this).load(titleImageUrl)
                .transform(new CenterInside()).into(mainTitleImage);

        // pop-up close button
        String closeUrl = popConfig.getImg_close_url();
        // The placeholder icon shows until the remote close image loads, so the popup can be
        // closed during the load.
        Glide.with(closeImage.getContext())
                .load(closeUrl)
                .transform(new CenterInside())
                .placeholder(R.mipmap.promotion_close_default_icon)
                .into(closeImage);

        // Action button
        String actionUrl = popConfig.getImg_button_url();
        Glide.with(this).load(actionUrl).transform(new CenterInside())
                .placeholder(R.mipmap.promotion_action_btn)
                .into(actionImage);
    }

    /**
     * Runs before startCountdown in initPage, so the digits are styled before their first text is
     * shown.
     */
    public final void applyTimeStyle() {
        // TimeConfigBean
        PromotionConfig.TimeConfigBean timeConfig = promotionConfig.getTime_config();
        if (timeConfig == null) {
            timeContainer.setVisibility(View.GONE);
            return;
        }

        String timeBgColor = timeConfig.getBg_color();
        String borderColor = timeConfig.getBorder_color();
        String bgTipColor = timeConfig.getTips_bg_color();
        String textNumColor = timeConfig.getNumber_color();
        String textTipColor = timeConfig.getTips_txt_color();

        // hide the countdown when no colors are configured
        if (timeBgColor == null && textNumColor == null && textTipColor == null) {
            timeContainer.setVisibility(View.GONE);
            return;
        }
        // Requires the day view's background to be a GradientDrawable from the layout; any other
        // drawable type makes this cast throw.
        GradientDrawable shapeDrawable = (GradientDrawable) dayCountText.getBackground();

        // border color
        if (!TextUtils.isEmpty(borderColor)) {
            // Stroke width is 2 pixels.
            shapeDrawable.setStroke(2, Color.parseColor(borderColor));
        }

        // time cover background color
        if (!TextUtils.isEmpty(timeBgColor)) {
            // The same drawable instance goes to all four views, so they share its fill and any
            // stroke set above; the other three get it only when a background color is present.
            shapeDrawable.setColor(Color.parseColor(timeBgColor));
            hoursCountText.setBackground(shapeDrawable);
            minsCountText.setBackground(shapeDrawable);
            secsCountText.setBackground(shapeDrawable);
        }

        // countdown text color
        if (!TextUtils.isEmpty(textNumColor)) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // every configured color must be in a format it accepts.
            int color = Color.parseColor(textNumColor);
            dayCountText.setTextColor(color);
            hoursCountText.setTextColor(color);
            minsCountText.setTextColor(color);
            secsCountText.setTextColor(color);
            daysColonText.setTextColor(color);
            hoursColonText.setTextColor(color);
            minsColonText.setTextColor(color);
        }

        // tip text color
        if (!TextUtils.isEmpty(textTipColor)) {
            int color = Color.parseColor(textTipColor);
            daysTipText.setTextColor(color);
            hoursText.setTextColor(color);
            minsTipText.setTextColor(color);
            secsTipText.setTextColor(color);
        }

        // text background
        if (!TextUtils.isEmpty(bgTipColor)) {
            int color = Color.parseColor(bgTipColor);
            daysTipText.setBackgroundColor(color);
            hoursText.setBackgroundColor(color);
            minsTipText.setBackgroundColor(color);
            secsTipText.setBackgroundColor(color);
        }
    }

    /**
     * A size of zero or below keeps the layout's size; positive sizes are applied in sp through
     * setTextSize(float).
     */
    public final void applyDiscountStyle(PromotionConfig.DiscountConfigBean discountConfig) {
        // current price color
        String currentPriceColor = discountConfig.getDiscount_price_color();
        if (!TextUtils.isEmpty(currentPriceColor))
            currentPriceText.setTextColor(Color.parseColor(currentPriceColor));
        // current price size
        float currentPriceSize = discountConfig.getDiscount_price_size();
        if (currentPriceSize > 0) currentPriceText.setTextSize(currentPriceSize);


        // original price color
        String originalPriceColor = discountConfig.getOriginal_price_color();
        if (!TextUtils.isEmpty(originalPriceColor))
            originalPriceText.setTextColor(Color.parseColor(originalPriceColor));
        // original price size
        float originalPriceSize = discountConfig.getOriginal_price_size();
        if (originalPriceSize > 0) originalPriceText.setTextSize(originalPriceSize);
    }

    /**
     * Empty subtitle text returns before color and size are applied, leaving the subtitle as the
     * layout defines it.
     */
    public final void applySubheadStyle(PromotionConfig.PopConfigBean popConfig) {
        // subhead
        String subheadTxt = popConfig.getSubhead_txt();
        if (TextUtils.isEmpty(subheadTxt)) return;
        subTitleText.setText(subheadTxt);
        // subhead color
        String subheadColor = popConfig.getSubhead_color();
        if (!TextUtils.isEmpty(subheadColor))
            subTitleText.setTextColor(Color.parseColor(subheadColor));
        // subhead size
        float subheadSize = popConfig.getSubhead_font_size();
        if (subheadSize > 0) subTitleText.setTextSize(subheadSize);
    }

    /**
     * The discount config's purchase_id is handled as a purchase link; the product found is
     * reported to onDiscountProductsLoaded and is used only for showing prices.
     */
    public final void handlePurchaseLink(PromotionConfig.DiscountConfigBean discountConfig) {
        // Common product links
        String purchaseId = discountConfig.getPurchase_id();
        if (LinkUtils.isPurchaseLink(purchaseId)) {
            Uri uri = Uri.parse(purchaseId);
            String sku = uri.getQueryParameter("sku");
            String type = uri.getQueryParameter("type");
            if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                if ("inapp".equals(type)) {
                    presenter.queryDiscountProduct("inapp", sku);
                }

                if ("subs".equals(type)) {
                    presenter.queryDiscountProduct("subs", sku);
                }
            }
        }
    }

    /**
     * Pads to at least two digits: 5 gives "05" and 123 stays "123".
     */
    public final String formatTwoDigits(int digits) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(digits);
    }

    // display the updated countdown on the page
    public final void showCountdown(long countdown) {
        // Zero or a negative count closes the popup, which also covers a config that arrives
        // already expired.
        if (countdown <= 0) {
            finish();
            return;
        }

        // Example: 90061 s gives mins 1501, hours 25 and days 1; then hours 25 % 24 = 1, mins 1501
        // % 60 = 1, secs 90061 % 60 = 1, shown as 01 01 01 01.
        long mins = countdown / 60;
        long hours = mins / 60;
        int days = (int) (hours / 24);

        hours = hours % 24;
        mins = mins % 60;
        long secs = countdown % 60;

        Logger.debug(TAG, days + "-" + hours + "-" + mins + "-" + secs);

        dayCountText.setText(formatTwoDigits(days));
        hoursCountText.setText(formatTwoDigits((int) hours));
        minsCountText.setText(formatTwoDigits((int) mins));
        secsCountText.setText(formatTwoDigits((int) secs));
    }


    @Override
    public void initData() {
        initPage();
    }

    /**
     * Only the first product is kept; on failure or an empty list the field stays null, and
     * purchaseProduct then ignores a click on the action button.
     */
    @Override
    public void onNormalProductsLoaded(boolean success, List<SkuDetails> productList) {
        if (success && !CollectionUtils.isEmpty(productList)) {
            normalProduct = productList.get(0);
        }
    }

    @Override
    public void onSubheadProductsLoaded(boolean success, List<SkuDetails> productList) {
        if (success && !CollectionUtils.isEmpty(productList)) {
            subheadProduct = productList.get(0);
        }
    }

    /**
     * The prices are written only if the normal product has already arrived; if the discount
     * result comes first it is dropped. The current price view gets the normal product's price and
     * the struck-through view gets the discount product's price.
     */
    @Override
    public void onDiscountProductsLoaded(boolean success, List<SkuDetails> productList) {
        if (success && !CollectionUtils.isEmpty(productList)) {
            SkuDetails discountProduct = productList.get(0);
            if (normalProduct == null) return;
            String nP = normalProduct.getPrice();
            String dP = discountProduct.getPrice();
            currentPriceText.setText(nP);
            originalPriceText.setText(dP);
        }
    }

    @Override
    public LoginproPresenter createPresenter() {
        return new LoginproPresenter();
    }


    @Override
    public void afterInit() {
    }

    @Override
    public void onClick(View v) {
        // Both purchase paths track the same "payment_btn_" event; they differ only in the URL and
        // the type number passed to handleJumpUrl.
        switch (v.getId()) {
            case R.id.im_close:
                // click to close with tracking code
                TrackEventUtils.trackEvent("Operation_Activity", "popup_page",
                        "close_btn_" + promotionConfig.getId());
                finish();
                break;

            case R.id.im_action:
                // pop in button purchase button
                if (!TextUtils.isEmpty(popJumpUrl)) {
                    TrackEventUtils.trackEvent("Operation_Activity", "popup_page",
                            "payment_btn_" + promotionConfig.getId());
                    // Type 1 selects normalProduct and type 2 selects subheadProduct inside
                    // handleJumpUrl.
                    handleJumpUrl(popJumpUrl, 1);
                }
                break;
            case R.id.tv_sub_title:
                // Click on the subheadline to buy immediately
                if (!TextUtils.isEmpty(subheadJumpUrl)) {
                    TrackEventUtils.trackEvent("Operation_Activity", "popup_page",
                            "payment_btn_" + promotionConfig.getId());
                    handleJumpUrl(subheadJumpUrl, 2);
                }
                break;
        }
    }


    /**
     * The link type from LinkUtils picks the branch: -1 is logged and ignored, 1 buys the product
     * for the given type, 0 opens an internal link, and 2 opens an email or the browser.
     */
    public final void handleJumpUrl(String jumpUrl, int type) {
        int link = LinkUtils.getLinkType(jumpUrl);
        if (-1 == link) {
            Logger.debug(TAG, "无效链接!!");
            return;
        }
        // selectedProduct is recorded before the billing flow so onPurchased can pass it to the
        // presenter; a null product means no billing flow starts.
        if (1 == link) {
            // in-app payment link
            if (type == 1) {
                // pop in the buy button
                selectedProduct = normalProduct;
                purchaseProduct(selectedProduct);
            } else if (type == 2) {
                selectedProduct = subheadProduct;
                purchaseProduct(selectedProduct);
            }
        }
        else if (link == 0) {
            // internal jump
            Uri linkUri = Uri.parse(jumpUrl);
            String scheme = linkUri.getScheme();
            // Only when some activity handles the link's scheme is the interlink intent sent and
            // the popup finished; otherwise the click does nothing.
            if (LinkUtils.hasLinkActivity(this, scheme)) {
                try {
                    Intent jumpIntent = new Intent("editorfree.polo.link.INTERLINK", linkUri);
                    startActivity(jumpIntent);
                    finish();
                } catch (Exception e) {
                }
            }
        }
        else if (2 == link) {
            // external link
            if (StorageUtils.isValidEmail(jumpUrl)) {
                if (jumpUrl.equals(ColorUtils.getString(R.string.fa_inside_email_address))) {
                    StorageUtils.sendFeedbackEmail(this);
                } else {
                    StorageUtils.sendEmail(this, jumpUrl, null, null);
                }
            } else {
                // The popup closes only when the browser was opened.
                if (LinkUtils.openBrowser(this, jumpUrl)) {
                    finish();
                }
            }
        }
    }

    /**
     * Passes this activity as the callback, so the result arrives in onPurchased, onFailed or
     * onCancelled.
     */
    public final void purchaseProduct(SkuDetails product) {
        if (product == null) return;
        PurchaseManager.getInstance().launchBillingFlow2(product, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so this activity is registered only while it is
        // started.
        PurchaseManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PurchaseManager.getInstance().removeListener(this);
    }

    @Override
    public void onPurchased(List<Purchase> purchases, int userGuideStatus) {
        TrackEventUtils.trackEvent("Operation_Activity", "popup_page", "PopUp_Success_" + promotionConfig.getId());
        // hand the purchases to the presenter
        ((LoginproPresenter) presenter).handlePurchases(purchases, selectedProduct);
        // Request a rating
        if (RatingManager.getInstance().showRatingDialog(this, false, dialog -> finish())) {
            // Report the rating dialog exposure.
            TrackEventUtils.trackEvent("Rating_UI", "Rating_expose", "Rating_pro");
        } else {
            finish();
        }
    }

    @Override
    public void onFailed() {
        Logger.debug(TAG, "purchase pro failed!!!");
    }

    @Override
    public void onCancelled() {
        Logger.debug(TAG, "purchase pro cancel!!!");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press only records its time and is consumed, as is any press within 2000
        // ms of it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Consecutive clicks
            long curTime = System.currentTimeMillis();
            if (lastBackPressTime == 0) {
                lastBackPressTime = curTime;
                return true;
            } else {
                // lastBackPressTime is never reset, so every Back press more than 2 s after the
                // first one goes to the default handling.
                if ((curTime - lastBackPressTime) < 2000) {
                    return true;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Serializes the config into the intent extra that initPage reads back under the same key.
     */
    public static void start(Context context, PromotionConfig config) {
        Intent tempIntent = new Intent(context, LoginproiMovieActivity.class);
        // 允许从非 Activity 的 Context 启动
        tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tempIntent.putExtra("tag_pop_config", config);
        context.startActivity(tempIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the countdown from ticking after destroy; the field
        // is then set to null.
        if (null != countdownHandler) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }

    }
}
