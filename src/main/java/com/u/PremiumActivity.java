/*
 * Runs a paywall screen with three subscription plans (weekly, monthly and the one from
 * getIdTrialFree), bought through the anjlab BillingProcessor. onCreate inflates the layout, binds
 * views and starts the processor with this activity as its handler; a delayed task then fills the
 * plan labels with store prices. Tapping a plan highlights it, resets the other two and launches
 * the subscription flow, whose result the activity forwards to the processor in onActivityResult.
 * When billing initializes or a purchase completes, owned purchases are reloaded, the flag is
 * passed to PreferUtils.setPurChaseApp and, if any plan is active, Find.restartApp is called.
 */
package com.u;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.c.Find;
import com.c.KeyPurchaseUtils;
import com.c.PreferUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class PremiumActivity extends Activity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * The plain row layouts only have their background changed; the matching Full layouts receive
     * the clicks.
     */
    private RelativeLayout btnSubWeek;
    private RelativeLayout btnSubWeekFull;
    private RelativeLayout btnSubMonth;
    private RelativeLayout btnSubMonthFull;
    private RelativeLayout btnTrialFree;
    private RelativeLayout btnTrialFreeFull;
    private RelativeLayout btnClose;

    private TextView txtTitleSubWeek;
    private TextView txtDesSubWeek;
    private TextView txtTitleSubMonth;
    private TextView txtDesSubMonth;
    private TextView txtTitleTrialFree;
    private TextView txtDesTrialFree;

    /**
     * Checkbox images, switched between the cb_selected and cb_normal drawables in onClick.
     */
    private ImageView imgCbWeek;
    private ImageView imgCbMonth;
    private ImageView imgCbTrialFree;

    /**
     * Marker icons; after a plan is tapped, its marker is VISIBLE and the other two are INVISIBLE.
     */
    private ImageView imgSelectWeek;
    private ImageView imgSelectMonth;
    private ImageView imgSelectTrialFree;

    //sub
    private BillingProcessor mBillingProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Find.getIdLayout(this, "activity_premium"));
        initView();
        //sub
        initSub();
    }

    private void initSub() {
        // Created once per activity instance and released in onDestroy; this activity receives the
        // IBillingHandler callbacks.
        mBillingProcess = new BillingProcessor(this, KeyPurchaseUtils.getLicenseKey(), this);
        mBillingProcess.initialize();
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }
        if (mBillingProcess != null) {
            // The Handler is bound to the main thread's looper, so run may set the labels
            // directly; it executes 350 ms after initialize was called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a listing cannot be found the lookup gives null and the dereference below
                    // throws; the catch then leaves the layout's text in that label and in every
                    // label after it.
                    try {
                        SkuDetails detail_month = mBillingProcess.getSubscriptionListingDetails(KeyPurchaseUtils.getIdSubMonthly());
                        SkuDetails detail_weekly = mBillingProcess.getSubscriptionListingDetails(KeyPurchaseUtils.getIdSubWeekly());
                        SkuDetails detail_trialfree = mBillingProcess.getSubscriptionListingDetails(KeyPurchaseUtils.getIdTrialFree());
                        String VALUE_PATTERN = "#,###.##";
                        // Starts from the default-locale number format, then replaces the grouping
                        // and decimal separators so they do not vary with the device locale: with
                        // pattern #,###.## a price of 1234.5 prints as 1 234.5, 4.99 stays 4.99
                        // and 5.0 prints as 5.
                        DecimalFormat mDecimalFormat = (DecimalFormat) NumberFormat.getInstance();
                        DecimalFormatSymbols mdecimalFormatSymbols = new DecimalFormatSymbols();
                        mdecimalFormatSymbols.setDecimalSeparator('.');
                        mdecimalFormatSymbols.setGroupingSeparator(' ');
                        mDecimalFormat.setDecimalFormatSymbols(mdecimalFormatSymbols);
                        mDecimalFormat.applyPattern(VALUE_PATTERN);

                        // The currency string follows the number with no space; for example,
                        // priceValue 4.99 with currency USD gives WEEKLY: 4.99USD.
                        txtTitleSubWeek.setText("WEEKLY: ".concat(mDecimalFormat.format(detail_weekly.priceValue).concat(detail_weekly.currency)));
                        txtTitleSubMonth.setText("MONTHLY: Only".concat(mDecimalFormat.format(detail_month.priceValue).concat(detail_month.currency)));
                        txtTitleTrialFree.setText("3-Day: Only".concat(mDecimalFormat.format(detail_trialfree.priceValue).concat(detail_trialfree.currency)));

                        // Only the trial description is filled from the store; the weekly and
                        // monthly descriptions keep their layout text.
                        txtDesTrialFree.setText("Automatically extends to an anual subscription for ".concat(mDecimalFormat.format(detail_trialfree.priceValue).concat(detail_trialfree.currency)).concat("/year. Cancel anytime!"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 350);
        }
    }

    private void initView() {
        // Each id is resolved by name at runtime through Find.findViewId, so renaming a view in
        // the layout means changing the matching string here.
        btnSubWeek = findViewById(Find.findViewId(this, "btn_sub_weekly"));
        btnSubWeekFull = findViewById(Find.findViewId(this, "btn_sub_weekly_full"));
        btnSubMonth = findViewById(Find.findViewId(this, "btn_sub_monthly"));
        btnSubMonthFull = findViewById(Find.findViewId(this, "btn_sub_monthly_full"));
        btnTrialFree = findViewById(Find.findViewId(this, "btn_trial_free"));
        btnTrialFreeFull = findViewById(Find.findViewId(this, "btn_sub_trial_free_full"));

        txtTitleSubWeek = findViewById(Find.findViewId(this, "text_title_sub_weekly"));
        txtDesSubWeek = findViewById(Find.findViewId(this, "text_des_sub_weekly"));
        txtTitleSubMonth = findViewById(Find.findViewId(this, "text_title_sub_monthly"));
        txtDesSubMonth = findViewById(Find.findViewId(this, "text_des_sub_monthly"));
        txtTitleTrialFree = findViewById(Find.findViewId(this, "text_title_trial_free"));
        txtDesTrialFree = findViewById(Find.findViewId(this, "text_des_trial_free"));

        imgCbWeek = findViewById(Find.findViewId(this, "cb_weekly"));
        imgCbMonth = findViewById(Find.findViewId(this, "cb_monthly"));
        imgCbTrialFree = findViewById(Find.findViewId(this, "cb_trial_free"));

        imgSelectWeek = findViewById(Find.findViewId(this, "img_select_sub_week"));
        imgSelectMonth = findViewById(Find.findViewId(this, "img_select_sub_month"));
        imgSelectTrialFree = findViewById(Find.findViewId(this, "img_select_trial_free"));

        btnClose = findViewById(Find.findViewId(this, "btn_close_premium_activity"));

        // Only these four views get this activity as their listener, and onClick tells them apart
        // by reference comparison.
        btnSubWeekFull.setOnClickListener(this);
        btnSubMonthFull.setOnClickListener(this);
        btnTrialFreeFull.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each plan branch repeats the same steps: mark its own row, checkbox and marker as
        // selected, reset the other two plans, then call subscribe unless the processor already
        // reports that plan active.
        if (v == btnSubWeekFull) {
            btnSubWeek.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_selected"));
            btnSubMonth.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_normal"));
            btnTrialFree.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_normal"));

            imgCbWeek.setBackground(Find.getDrawbableByName(this, "cb_selected"));
            imgCbMonth.setBackground(Find.getDrawbableByName(this, "cb_normal"));
            imgCbTrialFree.setBackground(Find.getDrawbableByName(this, "cb_normal"));

            imgSelectWeek.setVisibility(View.VISIBLE);
            imgSelectMonth.setVisibility(View.INVISIBLE);
            imgSelectTrialFree.setVisibility(View.INVISIBLE);
            if (mBillingProcess != null) {
                if (!mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdSubWeekly())) {
                    mBillingProcess.subscribe(this, KeyPurchaseUtils.getIdSubWeekly(), KeyPurchaseUtils.getLicenseKey());
                }
            }
        } else if (v == btnSubMonthFull) {
            btnSubMonth.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_selected"));
            btnSubWeek.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_normal"));
            btnTrialFree.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_normal"));

            imgCbMonth.setBackground(Find.getDrawbableByName(this, "cb_selected"));
            imgCbWeek.setBackground(Find.getDrawbableByName(this, "cb_normal"));
            imgCbTrialFree.setBackground(Find.getDrawbableByName(this, "cb_normal"));

            imgSelectMonth.setVisibility(View.VISIBLE);
            imgSelectWeek.setVisibility(View.INVISIBLE);
            imgSelectTrialFree.setVisibility(View.INVISIBLE);
            if (mBillingProcess != null) {
                if (!mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdSubMonthly())) {
                    mBillingProcess.subscribe(this, KeyPurchaseUtils.getIdSubMonthly(), KeyPurchaseUtils.getLicenseKey());
                }
            }

        } else if (v == btnTrialFreeFull) {
            btnTrialFree.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_selected"));
            btnSubWeek.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_normal"));
            btnSubMonth.setBackground(Find.getDrawbableByName(this, "bg_corner_btn_sub_normal"));

            imgCbTrialFree.setBackground(Find.getDrawbableByName(this, "cb_selected"));
            imgCbWeek.setBackground(Find.getDrawbableByName(this, "cb_normal"));
            imgCbMonth.setBackground(Find.getDrawbableByName(this, "cb_normal"));

            imgSelectTrialFree.setVisibility(View.VISIBLE);
            imgSelectWeek.setVisibility(View.INVISIBLE);
            imgSelectMonth.setVisibility(View.INVISIBLE);
            if (mBillingProcess != null) {
                if (!mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdTrialFree())) {
                    mBillingProcess.subscribe(this, KeyPurchaseUtils.getIdTrialFree(), KeyPurchaseUtils.getLicenseKey());
                }
            }
        } else if (v == btnClose) {
            // Closing just finishes the activity; onDestroy then releases the processor.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store purchase flow returns here, and passing its result to the processor is what
        // leads to onProductPurchased or onBillingError.
        mBillingProcess.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //sub
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // A null details skips the update; otherwise owned purchases are reloaded before the
        // check, and nothing is stored if that reload returns false.
        if (details != null) {
            if (mBillingProcess.loadOwnedPurchasesFromGoogle()) {
                // Any one of the three plans counts as premium; unlike onBillingInitialized, no
                // false is stored here, so a failed check leaves the saved flag as it was.
                if (mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdSubWeekly())
                        || mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdSubMonthly())
                        || mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdTrialFree())) {
                    PreferUtils.setPurChaseApp(this, true);
                    Find.restartApp(this);
                }
            }
        }

    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("Premium", "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("Premium", "onBillingError");
    }

    @Override
    public void onBillingInitialized() {
        // Runs once the billing service is ready; the flag is rewritten only when the reload
        // succeeds, true with a restart if any plan is active and false otherwise.
        if (mBillingProcess.loadOwnedPurchasesFromGoogle()) {
            if (mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdSubWeekly())
                    || mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdSubMonthly())
                    || mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdTrialFree())) {
                PreferUtils.setPurChaseApp(this, true);
                Find.restartApp(this);
            } else {
                PreferUtils.setPurChaseApp(this, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing service connection before the activity goes away; the processor
        // must not be used after this.
        if (mBillingProcess != null) {
            mBillingProcess.release();
        }
        super.onDestroy();
        super.onDestroy();
    }
}
