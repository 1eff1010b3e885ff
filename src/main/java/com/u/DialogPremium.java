/*
 * Shows a dialog offering the subscription whose id comes from KeyPurchaseUtils.getIdTrialFree,
 * bought through the anjlab BillingProcessor. onCreate inflates the layout, wires the two buttons
 * and creates the processor with this same object as its IBillingHandler. When billing becomes
 * ready or a purchase completes, the subscription state is passed to PreferUtils.setPurChaseApp,
 * and Find.restartApp is called if the user is subscribed.
 */
package com.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.c.Find;
import com.c.KeyPurchaseUtils;
import com.c.PreferUtils;

public class DialogPremium extends Dialog implements View.OnClickListener, BillingProcessor.IBillingHandler {
    private Context mContext;
    private RelativeLayout btnClose;
    private Button btnSub;
    //sub
    public static BillingProcessor mBillingProcess;

    public DialogPremium(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window throws if a feature is requested
        // after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(Find.getIdLayout(mContext, "dialog_premium_activity"));
        initView();
        //sub
        initSub();
        // Context.getDrawable(int) exists only from API 21, so older devices keep the default
        // dialog background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = this.getWindow();
                window.setBackgroundDrawable(mContext.getDrawable(Find.getIdColor(mContext, "transparent_color")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        btnSub = findViewById(Find.findViewId(mContext, "btn_sub"));
        btnClose = findViewById(Find.findViewId(mContext, "btn_close_premium_dialog"));

        btnSub.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    private void initSub() {
        // The handler is this dialog, so onBillingInitialized below fires once the billing service
        // connection is ready.
        mBillingProcess = new BillingProcessor(mContext, KeyPurchaseUtils.getLicenseKey(), this);
        mBillingProcess.initialize();
        if (!BillingProcessor.isIabServiceAvailable(mContext)) {
            Toast.makeText(mContext, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSub) {
            if (mBillingProcess != null) {
                // The flow is skipped when the processor already reports the subscription;
                // subscribe needs mContext to be an Activity, otherwise the cast throws
                // ClassCastException.
                if (!mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdTrialFree())) {
                    mBillingProcess.subscribe((Activity) mContext, KeyPurchaseUtils.getIdTrialFree(), KeyPurchaseUtils.getLicenseKey());
                }
            }
        } else if (v == btnClose) {
            dismiss();
        }
    }

    //sub
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        boolean subTrialFree = mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdTrialFree());
        PreferUtils.setPurChaseApp(mContext, subTrialFree);
        if (subTrialFree) {
            Find.restartApp(mContext);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        // False is stored as well as true, so the preference follows the billing state each time a
        // dialog initializes; for a subscribed user, opening this dialog leads straight to
        // Find.restartApp.
        boolean subTrialFree = mBillingProcess.isSubscribed(KeyPurchaseUtils.getIdTrialFree());
        PreferUtils.setPurChaseApp(mContext, subTrialFree);
        if (subTrialFree) {
            Find.restartApp(mContext);
        }
    }

    public static BillingProcessor getBillingProcess() {
        return mBillingProcess;
    }

    public static void onDestroyTrialFree() {
        try {
            if (mBillingProcess != null) {
                mBillingProcess.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
}
