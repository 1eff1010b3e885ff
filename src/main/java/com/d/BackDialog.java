/*
 * Exit-confirmation dialog whose layout and views are looked up by resource name through Find. An
 * ad is embedded unless both purchase flags are set. The yes button ends the whole task and
 * process, while no just closes the dialog. The context passed in must be an Activity, because it
 * is cast to one both for the ads and for finishing.
 */
package com.d;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.a.native_ads.NativeAM;
import com.a.native_ads.NativeFan;
import com.c.Find;
import com.c.PreferUtils;

public class BackDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout rlNative;
    private Button btnYes, btnNo;

    public BackDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Find.getIdLayout(mContext, "dialog_back_app"));
        initView();
        // Context.getDrawable(int) exists only from API 21, so older devices keep the default
        // window background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawable(mContext.getDrawable(Find.getIdColor(mContext, "transparent_color")));
        }
    }

    private void initView() {
        rlNative = findViewById(Find.findViewId(mContext, "native_ads"));
        btnYes = findViewById(Find.findViewId(mContext, "btn_yes"));
        btnNo = findViewById(Find.findViewId(mContext, "btn_no"));
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        // Ads are skipped only when both purchase flags are true; if either one is false, the ad
        // is shown.
        if (!PreferUtils.isPurchaseRemoveAds(mContext) || !PreferUtils.isPurchaseApp(mContext)) {
            if (PreferUtils.getTypeAds((Activity) mContext).equals("admob")) {
                if (NativeAM.adViewExitApp != null) {
                    try {
                        // The admob view is a shared static instance that may still be attached to
                        // an earlier dialog, and a view that has a parent cannot be added again,
                        // so it is detached first.
                        if (NativeAM.adViewExitApp.getParent() != null) {
                            ((ViewGroup) NativeAM.adViewExitApp.getParent()).removeView(NativeAM.adViewExitApp);
                        }
                        rlNative.addView(NativeAM.adViewExitApp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (NativeFan.nativeAd != null) {
                // The ad container is hidden on this path, and the dialog itself is handed to
                // NativeFan.inflateAd.
                rlNative.setVisibility(View.GONE);
                NativeFan.inflateAd(NativeFan.nativeAd, (Activity) mContext, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnNo) {
            dismiss();
        } else if (v == btnYes) {
            finishApp();
        }
    }

    private void finishApp() {
        try {
            ((Activity) mContext).finishAffinity();
            ((Activity) mContext).finish();
            // Ends the process after the activity stack is finished, so no other activity of the
            // app is left running.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
