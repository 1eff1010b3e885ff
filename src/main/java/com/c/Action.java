/*
 * Static helpers that screens call to place ads and to wire purchase buttons. The ad helpers read
 * the purchase flags in PreferUtils and place nothing once ads are paid off. Otherwise they find a
 * container by resource name through Find.findViewId and pass it to the banner or native loader
 * for the network that PreferUtils.getTypeAds names ("admob" or "fb"). The "DL" variants and
 * loadNativeBackApp post the same work to a Handler and run it 5000 ms later. Button helpers set a
 * click listener or hide the button, and the onActivityResult helpers pass billing results to the
 * dialogs' billing processes.
 */
package com.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.a.banner.BannerAds;
import com.a.native_ads.NBannerAM;
import com.a.native_ads.NBannerFan;
import com.a.native_ads.NativeAM;
import com.a.native_ads.NativeFan;
import com.d.BackDialog;
import com.g.GetData;
import com.m.RemotesMoreApp;
import com.belnebex.promovie.applemoviemaker.imovieprofree.ProjectListiOmvieActivity;
import com.u.DialogPremium;
import com.u.DialogRemoveAds;
import com.u.PremiumActivity;

public class Action {

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the UI thread. The purchase check runs when the delay ends, so a purchase
     * made during those 5000 ms stops the banner.
     */
    public static void showBannerDL(final Activity activity) {
        // initBanner
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (!PreferUtils.isPurchaseRemoveAds(activity) && !PreferUtils.isPurchaseApp(activity)) {
                    // The activity's layout must contain a view with the resource name
                    // "ads_banner".
                    LinearLayout adsBanner = activity.findViewById(Find.findViewId(activity, "ads_banner"));
                    BannerAds.showBanner(activity, adsBanner);
                }
            }

        }, 5000L);


    }

    /**
     * Same as the Activity version, but the search is limited to this view's subtree and the
     * purchase flags are read through the view's context.
     */
    public static void showBannerDL(final View view) {
        // initBanner
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (!PreferUtils.isPurchaseRemoveAds(view.getContext()) && !PreferUtils.isPurchaseApp(view.getContext())) {
                    LinearLayout adsBanner = view.findViewById(Find.findViewId(view.getContext(), "ads_banner"));
                    BannerAds.showBanner(view, adsBanner);
                }
            }

        }, 5000L);

    }


    /**
     * Runs at once with no delay; either purchase flag stops the banner.
     */
    public static void showBanner(final Activity activity) {
        // initBanner
        if (!PreferUtils.isPurchaseRemoveAds(activity) && !PreferUtils.isPurchaseApp(activity)) {
            LinearLayout adsBanner = activity.findViewById(Find.findViewId(activity, "ads_banner"));
            BannerAds.showBanner(activity, adsBanner);
        }
    }

    /**
     * Immediate version scoped to a view; lookup and preference reads go through
     * view.getContext().
     */
    public static void showBanner(View view) {
        // initBanner
        if (!PreferUtils.isPurchaseRemoveAds(view.getContext()) && !PreferUtils.isPurchaseApp(view.getContext())) {
            LinearLayout adsBanner = view.findViewById(Find.findViewId(view.getContext(), "ads_banner"));
            BannerAds.showBanner(view, adsBanner);
        }
    }


    //NativeBanner
    public static void showNativeBanner(final Activity activity) {
        try {
            // Either purchase is enough to skip the native banner.
            if (PreferUtils.isPurchaseRemoveAds(activity) || PreferUtils.isPurchaseApp(activity)) {
                return;
            }
            RelativeLayout adContainerNative = activity.findViewById(Find.findViewId(activity, "rlt_native_banner_ads"));
            // The type comparison ignores case; a type other than "admob" or "fb" loads nothing.
            if (PreferUtils.getTypeAds(activity).equalsIgnoreCase("admob")) {
                NBannerAM.loadNativeAdmob(activity, adContainerNative);
            } else if (PreferUtils.getTypeAds(activity).equalsIgnoreCase("fb")) {
                NBannerFan.loadNativeFB2(activity, adContainerNative);
            }
        } catch (Exception e) {
            // Any exception, including one from a missing container or loader, is printed here and
            // not passed to the caller.
            e.printStackTrace();
        }

    }

    public static void showNativeBanner(View view) {
        try {
            if (PreferUtils.isPurchaseRemoveAds(view.getContext())) {
                return;
            }
            RelativeLayout adContainerNative = view.findViewById(Find.findViewId(view.getContext(), "rlt_native_banner_ads"));
            // Casting view.getContext() to Activity needs the view to be inflated with an Activity
            // context; a ClassCastException would be caught below.
            if (PreferUtils.getTypeAds((Activity) view.getContext()).equalsIgnoreCase("admob")) {
                NBannerAM.loadNativeAdmob((Activity) view.getContext(), adContainerNative);
            } else if (PreferUtils.getTypeAds((Activity) view.getContext()).equalsIgnoreCase("fb")) {
                NBannerFan.loadNativeFB2((Activity) view.getContext(), adContainerNative);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //Native
    public static void showNativeAds(final Activity activity) {
        // This method has no try/catch, unlike showNativeBanner, so any exception reaches the
        // caller.
        if (PreferUtils.isPurchaseRemoveAds(activity) || PreferUtils.isPurchaseApp(activity)) {
            return;
        }
        RelativeLayout template = activity.findViewById(Find.findViewId(activity, "native_ads"));
        // For "admob" the "native_ads" container found above goes to NativeAM.
        if (PreferUtils.getTypeAds(activity).equalsIgnoreCase("admob")) {
            NativeAM.initAdMob(activity, template);
        } else if (PreferUtils.getTypeAds(activity).equalsIgnoreCase("fb")) {
            NativeFan.loadNativeFan(activity, null);
        }
    }


    /**
     * View version of showNativeAds; it reads preferences through the view's context and casts
     * that context to Activity for the loaders.
     */
    public static void showNativeAds(final View view) {
        if (PreferUtils.isPurchaseRemoveAds(view.getContext()) || PreferUtils.isPurchaseApp(view.getContext())) {
            return;
        }
        RelativeLayout template = view.findViewById(Find.findViewId(view.getContext(), "native_ads"));
        if (PreferUtils.getTypeAds(view.getContext()).equalsIgnoreCase("admob")) {
            NativeAM.initAdMob((Activity) view.getContext(), template);
        } else if (PreferUtils.getTypeAds(view.getContext()).equalsIgnoreCase("fb")) {
            NativeFan.loadNativeFan((Activity) view.getContext(), null);
        }

    }


    /**
     * The same logic as showNativeAds(Activity), run 5000 ms later on the calling thread's Looper,
     * with purchase flags read when it runs.
     */
    public static void showNativeDL(final Activity activity) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (PreferUtils.isPurchaseRemoveAds(activity) || PreferUtils.isPurchaseApp(activity)) {
                    return;
                }
                RelativeLayout template = activity.findViewById(Find.findViewId(activity, "native_ads"));
                if (PreferUtils.getTypeAds(activity).equalsIgnoreCase("admob")) {
                    NativeAM.initAdMob(activity, template);
                } else if (PreferUtils.getTypeAds(activity).equalsIgnoreCase("fb")) {
                    NativeFan.loadNativeFan(activity, null);
                }
            }

        }, 5000L);

    }

    /**
     * Delayed preload of the exit-dialog native ad; any type other than "admob", compared ignoring
     * case, goes to FAN, so nothing is left unloaded here.
     */
    public static void loadNativeBackApp(final Activity context) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (PreferUtils.isPurchaseRemoveAds(context) || PreferUtils.isPurchaseApp(context)) {
                    return;
                }
                if (PreferUtils.getTypeAds(context).equalsIgnoreCase("admob")) {
                    NativeAM.initAdMobExitApp(context);
                }else{
                    NativeFan.loadNativeFanForExit(context);
                }
            }

        }, 5000L);
    }
    public static void detectCountry(Activity activity) {
        // The codes must be exactly lowercase "cn" or "hk"; for any other code the layout keeps
        // its visibility.
        if (CheckCountryUtils.getDeviceCountryCode(activity).equals("cn") || CheckCountryUtils.getDeviceCountryCode(activity).equals("hk")) {
            activity.findViewById(Find.findViewId(activity, "layout_country")).setVisibility(View.GONE);
        }
    }

    /**
     * Only the remove-ads flag is checked, so a full-app purchase alone still wires the button. A
     * missing button causes an exception that is caught and printed.
     */
    public static void showDialogRemoveAds(final Activity activity) {
        try {
            if (!PreferUtils.isPurchaseRemoveAds(activity)) {
                Log.e("KIA", "showDialogRemoveAds");
                activity.findViewById(Find.findViewId(activity, "btn_remove_ads")).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new DialogRemoveAds(activity).show();

                    }
                });

            } else {
                activity.findViewById(Find.findViewId(activity, "btn_remove_ads")).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialogPremium(final Activity activity) {
        // Does nothing once the app is purchased.
        if (!PreferUtils.isPurchaseApp(activity)) {
            new DialogPremium(activity).show();

        }
    }

    /**
     * Call this from the host activity's onActivityResult; it passes the result on only while
     * DialogRemoveAds holds a billing process.
     */
    public static void onActivityResultRemoveAds(int requestCode, int resultCode, Intent data) {
        if (DialogRemoveAds.getBillingProcess() != null) {
            DialogRemoveAds.getBillingProcess().handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void clickBtnAdsMain(final Activity activity) {
        // Unless remove-ads is purchased, a tap on btn_ads_main runs GetData.loadShowAds with the
        // "start_app" placement; otherwise the button is hidden.
        if (!PreferUtils.isPurchaseRemoveAds(activity)) {
            (activity.findViewById(Find.findViewId(activity, "btn_ads_main"))).setOnClickListener(new View.OnClickListener() {
                public void onClick(View param1View) {
                    GetData.loadShowAds(activity, "start_app");
                }
            });
        } else {
            activity.findViewById(Find.findViewId(activity, "btn_ads_main")).setVisibility(View.GONE);
        }
    }

    public static void showDialogMoreApp(final Activity activity) {
        // The more-apps button follows the same rule: wired without the remove-ads purchase,
        // hidden with it.
        if (!PreferUtils.isPurchaseRemoveAds(activity)) {
            (activity.findViewById(Find.findViewId(activity, "btn_more_app"))).setOnClickListener(new View.OnClickListener() {
                public void onClick(View param1View) {
                    RemotesMoreApp.showMoreApp(activity);
                }
            });
        } else {
            activity.findViewById(Find.findViewId(activity, "btn_more_app")).setVisibility(View.GONE);
        }
    }


    /**
     * Shown with no purchase check.
     */
    public static void showDialogBackApp(final Activity activity) {
        BackDialog dialogBack = new BackDialog(activity);
        dialogBack.show();
    }

    //Remove Ads
    public static void showRemoveAds(Activity activity) {
        try {
            // Exceptions thrown while building or showing the dialog are caught and printed.
            if (!PreferUtils.isPurchaseRemoveAds(activity)) {
                new DialogRemoveAds(activity).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The same forwarding as onActivityResultRemoveAds, for the premium dialog's billing process.
     */
    public static void onActivityResultSuggestSub(int requestCode, int resultCode, Intent data) {
        if (DialogPremium.getBillingProcess() != null) {
            DialogPremium.getBillingProcess().handleActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The button opens PremiumActivity until the app is purchased, then it is hidden.
     */
    public static void clickButtonPremiumMain(final Activity activity) {
        if (!PreferUtils.isPurchaseApp(activity)) {
            activity.findViewById(Find.findViewId(activity, "btn_premium_main")).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, com.u.PremiumActivity.class));
                }
            });
        } else {
            activity.findViewById(Find.findViewId(activity, "btn_premium_main")).setVisibility(View.GONE);
        }
    }

    /**
     * Wired with no purchase check, so it works the same for every user.
     */
    public static void clickButtonProjectMain(final Activity activity) {
        activity.findViewById(Find.findViewId(activity, "btn_project")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ProjectListiOmvieActivity.class));
            }
        });
    }

    public static void intentToPremium(final Context context) {
        context.startActivity(new Intent(context, PremiumActivity.class));
    }

    public static void intentToPremium(final Activity activity) {
        activity.startActivity(new Intent(activity, PremiumActivity.class));
    }

    /**
     * getContext() is only non-null while the fragment is attached, so call this only then.
     */
    public static void intentToPremium(final Fragment fragment) {
        fragment.getContext().startActivity(new Intent(fragment.getContext(), PremiumActivity.class));
    }


}
