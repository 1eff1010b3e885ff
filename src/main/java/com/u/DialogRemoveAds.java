/*
 * Shows a dialog that sells the one-time remove-ads product whose id comes from
 * KeyPurchaseUtils.getIdRemoveAds. onCreate sizes the window, finds the two buttons, attaches
 * their click handlers and then creates the billing processor with an anonymous IBillingHandler.
 * On initialization and after a purchase, that handler passes isPurchased to
 * PreferUtils.setPurchaseRemoveAds and, when the product is owned, calls restartApp. The processor
 * sits in a static field shared by every instance and released through onDestroyRemoveAds.
 */
package com.u;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.c.Find;
import com.c.KeyPurchaseUtils;
import com.c.PreferUtils;
import com.belnebex.promovie.applemoviemaker.SplashIMoiveActivity;

public class DialogRemoveAds extends Dialog {
    /**
     * Typed as Activity because purchase needs an Activity to launch the store flow and the close
     * handler checks isFinishing.
     */
    public Activity mContext;
    private RelativeLayout mBtnRemoveAds;
    private ImageButton mBtnClose;

    private TextView txtViewMoreDetail;
    //sub
    public static BillingProcessor mBillingProcess;
    public DialogRemoveAds(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen width, with height sized to the content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout and the view ids in initView are found by name through
        // getResources().getIdentifier, which returns 0 when no resource of that name exists in
        // the package.
        this.setContentView(mContext.getResources().getIdentifier("dialog_remove_ads", "layout", mContext.getPackageName()));
        // initView must run before actionView, which dereferences both buttons it looks up.
        initView();
        actionView();
        initPurchase();
        if (!BillingProcessor.isIabServiceAvailable(mContext)) {
            Toast.makeText(mContext, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }
        // Transparent window background for API 21 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setBackgroundDrawable(mContext.getDrawable(Find.getIdColor(mContext, "transparent_color")));
        }
    }

    private void initPurchase() {
        // The callbacks read the static field, so they act on whichever processor was created
        // last.
        mBillingProcess = new BillingProcessor(mContext, KeyPurchaseUtils.getLicenseKey(), new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                boolean isPurchasedRemoveAds = mBillingProcess.isPurchased(KeyPurchaseUtils.getIdRemoveAds());
                PreferUtils.setPurchaseRemoveAds(mContext, isPurchasedRemoveAds);
                Log.e("CLEAN_MASTER2 ", "onProductPurchased RemoveAds: " + isPurchasedRemoveAds);
                if (isPurchasedRemoveAds) {
                    restartApp();
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Log.e("CLEANMASTER2", "onPurchaseHistoryRestored RemoveAds");
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Log.e("CLEANMASTER2", "onBillingError RemoveAds");
            }

            @Override
            public void onBillingInitialized() {
                // Runs each time a dialog initializes billing; false is stored too, so the flag
                // follows the processor's state, and an owner who opens this dialog triggers
                // restartApp.
                boolean isPurchasedRemoveAds = mBillingProcess.isPurchased(KeyPurchaseUtils.getIdRemoveAds());
                PreferUtils.setPurchaseRemoveAds(mContext, isPurchasedRemoveAds);
                if (isPurchasedRemoveAds) {
                    restartApp();
                }
            }
        });
        mBillingProcess.initialize();
    }

    /**
     * Asks the processor to consume the remove-ads product; does nothing until some dialog's
     * initPurchase has set the shared processor.
     */
    public void restoreIAP(){
        if (mBillingProcess != null) {
            mBillingProcess.consumePurchase(KeyPurchaseUtils.getIdRemoveAds());
        }
    }
    private void actionView() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismisses only a showing dialog whose activity is not finishing; any
                    // exception from this block is caught and logged rather than propagated.
                    if (isShowing()) {
                            if(!mContext.isFinishing()){
                                dismiss();
                            }
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("CLEANMASTER2: ", "try catch dialog remove ads " + e2.getMessage());
                }


            }
        });
        mBtnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBillingProcess != null) {
                    // An already-owned product skips the purchase flow.
                    if (!mBillingProcess.isPurchased(KeyPurchaseUtils.getIdRemoveAds())) {
                        mBillingProcess.purchase(mContext, KeyPurchaseUtils.getIdRemoveAds(), KeyPurchaseUtils.getLicenseKey());
                    }
                }
            }

        });
    }
    /**
     * Schedules the splash activity to open through AlarmManager, then ends the process so the app
     * starts again from the splash screen. FLAG_CANCEL_CURRENT replaces any existing pending
     * intent with request code 123456, and the RTC alarm is set 100 ms after the current
     * wall-clock time.
     */
    public void restartApp() {
        Intent mStartActivity = new Intent(mContext, SplashIMoiveActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId,    mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }
    private void initView() {
        mBtnRemoveAds = findViewById(mContext.getResources().getIdentifier("btn_removeAdsNow", "id", mContext.getPackageName()));
        mBtnClose = findViewById(mContext.getResources().getIdentifier("btn_close_removeAds", "id",  mContext.getPackageName()));
    }

    public static BillingProcessor getBillingProcess() {
        return mBillingProcess;
    }

    public static void onDestroyRemoveAds() {
        try {
            if (mBillingProcess != null) {
                mBillingProcess.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
}
