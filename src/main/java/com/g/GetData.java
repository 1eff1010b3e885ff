/*
 * Runs an app's start-up ad flow. init starts the Flurry agent and, when online, fetches remote
 * config; once that config is activated, getIdAds runs on a background thread to store ad ids,
 * notification settings and per-placement frequency rules, and then the interstitial, open and
 * banner ad holders are built and the "start_app" placement is loaded. loadAds, showFullAds and
 * loadShowAds look up a placement in listAdObject and gate it through passesFrequencyCap, which
 * advances that placement's counter on every call. All state is static and shared, so init has to
 * run before the other methods. intentToMain starts imovieprofreeActivity at most once per init,
 * whether it is reached through no network, a fetch error or the ten-second countdown.
 */
package com.g;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.a.banner.BannerAds;
import com.a.intertial.IntertialAds;
import com.a.open_ads.OpenAds;
import com.b.AdObject;
import com.b.InfoAds;
import com.c.Find;
import com.c.PreferUtils;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;
import com.i.iBanner;
import com.i.iIntertial;
import com.ironsource.mediationsdk.IronSource;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData {

    /**
     * Log tag used by every log call here except the notification content log, which uses its own
     * tag.
     */
    public static String MY_TAG = "Clean_LOG";
    /**
     * Set in getData; getIdAds reads every remote value from it, so getIdAds cannot run before
     * getData has assigned it.
     */
    private static FlurryConfig mFlurryConfig;
    public static boolean initFlurrySuccess = false;
    /**
     * Set true on the main thread once getIdAds has finished and the ad holders exist.
     */
    public static boolean isLoadedData = false;
    /**
     * Read when the countdown ends: while it is false, the end of the countdown moves on to the
     * main screen. Nothing in this class sets it.
     */
    public static boolean isLoadedStartApp = false;
    /**
     * IronSource app id taken from the "mediation" section of the decoded "fas" config; loadAds
     * passes it to loadFullIron.
     */
    static String idIronAd;
    /**
     * Activity given to init; intentToMain starts the next screen from it and the background load
     * passes it to getIdAds, so it must be set before either runs.
     */
    private static Activity mActivity;
    /**
     * When true, loads go to IronSource instead of the network type stored in preferences; set
     * from the "mediation" config.
     */
    public static boolean ironEnable;

    public static OpenAds openAds;
    public static IntertialAds intertialAds;
    public static BannerAds bannerAds;
    /**
     * Listeners kept from init and handed to the ad holders when AsyntaskLoadData finishes.
     */
    private static iIntertial iListener;
    private static iBanner iBanner;
    /**
     * Number of intentToMain calls since the last init; only the call that makes it 1 launches the
     * next screen.
     */
    public static int count = 0;

    /**
     * Placements parsed from "inters_ads", each holding a mutable counter. While it is null, the
     * size() checks throw NullPointerException, which the callers' catch blocks absorb, so they
     * return silently.
     */
    public static ArrayList<AdObject> listAdObject;
    /**
     * The single loading dialog; showDialog reuses or replaces it and DismissTask closes it.
     */
    private static Dialog mDialog;
    /**
     * Latest dismiss task; dismissDialog cancels the previous one before starting another.
     */
    private static DismissTask mDismissTask;

    public static void init(Activity activity, String idConfig, iIntertial iIntertial, iBanner iBanner) {
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(activity, idConfig);
        GetData.iListener = iIntertial;
        GetData.iBanner = iBanner;
        mActivity = activity;
        // Resetting count lets intentToMain launch the next screen again after a fresh init.
        GetData.count = 0;
        // With no network there is no config to fetch, so the app goes straight to the main
        // screen.
        if (Find.isNetworkConnected(activity)) {
            getData(activity);
        } else intentToMain();
    }

    private static void getData(Activity activity) {
        mFlurryConfig = FlurryConfig.getInstance();
        FlurryConfigListener flurryConfigListener = new FlurryConfigListener() {
            @Override
            public void onFetchSuccess() {
                // Fetched values are only activated here; parsing waits for onActivateComplete.
                mFlurryConfig.activateConfig();
                Log.d(MY_TAG, "onFetchSuccess");
            }

            @Override
            public void onFetchNoChange() {
                // Only logs; this path neither parses the config nor calls intentToMain.
                Log.d(MY_TAG, "onFetchNoChange");
            }

            @Override
            public void onFetchError(boolean isRetrying) {
                Log.d(MY_TAG, "onFetchError");
                // Called on every error, including ones the library is retrying; the count guard
                // in intentToMain keeps the next screen from launching twice.
                intentToMain();
            }

            @Override
            public void onActivateComplete(boolean isCache) {
                Log.d(MY_TAG, "onActivateComplete");
                try {
                    // getIdAds parses JSON and writes preferences off the main thread;
                    // onPostExecute then finishes the setup on the main thread.
                    new AsyntaskLoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mFlurryConfig.registerListener(flurryConfigListener);
        mFlurryConfig.fetchConfig();
    }

    /**
     * Requests an interstitial for a named placement. It only loads when the frequency cap in
     * passesFrequencyCap allows it. Stored preferences pick open ads first, then IronSource mediation, then the
     * network named by the stored type. Only the first matching placement is used, and its counter
     * advances even when nothing loads.
     */
    public static void loadAds(Activity mActivity, String param) {
        try {
            // When listAdObject is null, size() throws here and the outer catch turns that into a
            // silent return.
            if (!Find.isNetworkConnected(mActivity) || PreferUtils.isPurchaseRemoveAds(mActivity)
                    || PreferUtils.isPurchaseApp(mActivity) || listAdObject.size() <= 0) return;

            for (int i = 0; i < listAdObject.size(); i++) {
                if (listAdObject.get(i).getParam().equals(param)) {
                    try {
                        // A non-numeric first or next throws NumberFormatException before the
                        // counter moves; it is caught below and the loop still breaks, so the
                        // placement is skipped.
                        if (passesFrequencyCap(Integer.parseInt(listAdObject.get(i).getFirst()),
                                Integer.parseInt(listAdObject.get(i).getNext()),
                                listAdObject.get(i).getCount(), i)
                        ) {
                            // Open ads, when start_open_ads enabled them, take precedence over
                            // both mediation and the stored network type.
                            if (!PreferUtils.isOpenAds(mActivity)) {
                                if (!ironEnable) {
                                    Log.d(MY_TAG, "load 1");
                                    if (param.equals(listAdObject.get(i).getParam())) {
                                        if (PreferUtils.getTypeAds(mActivity).equals("admob")) {
                                            Log.d(MY_TAG, "Load Admob");
                                            intertialAds.loadFullAdmob(mActivity, param, PreferUtils.getIdFullAdmob(mActivity));
                                        } else if (PreferUtils.getTypeAds(mActivity).equals("fb")) {
                                            Log.d(MY_TAG, "Load Fan");
                                            intertialAds.loadFullFan(mActivity, param, PreferUtils.getIdFullFAN(mActivity));
                                        }
                                    }
                                } else {
                                    if (param.equals(listAdObject.get(i).getParam())) {
                                        Log.d(MY_TAG, "Load Iron");
                                        intertialAds.loadFullIron(mActivity, param, idIronAd);
                                    }

                                }
                            } else {
                                Log.d(MY_TAG, "load 2");
                                GetData.openAds.loadOpenAds(mActivity, param);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial with no placement: there is no frequency cap, no listAdObject lookup
     * and no open-ads path, and an empty param goes to the holder. Before AsyntaskLoadData has
     * built intertialAds, the call throws inside the outer catch and nothing loads.
     */
    public static void loadAds(Activity mActivity) {
        try {
            if (!Find.isNetworkConnected(mActivity) || PreferUtils.isPurchaseRemoveAds(mActivity)
                    || PreferUtils.isPurchaseApp(mActivity)
            ) return;

            try {
                if (!ironEnable) {
                    Log.d(MY_TAG, "load 1");
                    if (PreferUtils.getTypeAds(mActivity).equals("admob")) {
                        Log.d(MY_TAG, "Load Admob");
                        intertialAds.loadFullAdmob(mActivity, "", PreferUtils.getIdFullAdmob(mActivity));
                    } else if (PreferUtils.getTypeAds(mActivity).equals("fb")) {
                        Log.d(MY_TAG, "Load Fan");
                        intertialAds.loadFullFan(mActivity, "", PreferUtils.getIdFullFAN(mActivity));
                    }
                } else {
                    Log.d(MY_TAG, "Load Iron");
                    intertialAds.loadFullIron(mActivity, "", idIronAd);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows an interstitial that is already loaded, for a placement that passes the cap. Holders
     * are tried in order: the admob object, the fb object, IronSource, then open ads. A non-null
     * admob object that is not loaded yet ends the chain without showing anything. A shown object
     * is nulled, so the next show needs a fresh load. loadAds and this method both call
     * passesFrequencyCap, so every load and every show advance the same counter.
     */
    public static void showFullAds(final Activity activity, String param) {

        try {
            if (!Find.isNetworkConnected(activity) || PreferUtils.isPurchaseRemoveAds(activity)
                    || PreferUtils.isPurchaseApp(activity) || listAdObject.size() <= 0
            ) return;

            // There is no break, so every matching entry is checked; entries built by getIdAds
            // have distinct params because they come from JSON object keys.
            for (int i = 0; i < listAdObject.size(); i++) {
                if (listAdObject.get(i).getParam().equals(param)) {

                    if (passesFrequencyCap(Integer.parseInt(listAdObject.get(i).getFirst()),
                            Integer.parseInt(listAdObject.get(i).getNext()),
                            listAdObject.get(i).getCount(), i)
                    ) {
                        if (GetData.intertialAds.objectLoadAdmob != null) {
                            if (GetData.intertialAds.objectLoadAdmob.isLoaded()) {
                                Log.d(MY_TAG, "show_admob");
                                GetData.intertialAds.objectLoadAdmob.show();
                                GetData.intertialAds.objectLoadAdmob = null;
                            }
                        } else if (GetData.intertialAds.objectLoadFb != null) {
                            if (GetData.intertialAds.objectLoadFb.isAdLoaded()) {
                                Log.d(MY_TAG, "show_fb");
                                GetData.intertialAds.objectLoadFb.show();
                                GetData.intertialAds.objectLoadFb = null;
                            }
                        } else if (IronSource.isInterstitialReady()) {
                            Log.d(MY_TAG, "show_iron");
                            IronSource.showInterstitial();
                        } else {
                            if (GetData.openAds.isAdAvailable()) {
                                GetData.openAds.showOpenAds(activity, param);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from AsyntaskLoadData after config parsing; until then intertialAds is null and the
     * load and show methods fail inside their catch blocks.
     */
    public static void initIntertialAds(iIntertial iListener) {
        try {
            GetData.intertialAds = new IntertialAds(iListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initBannerAds(iBanner iBanner) {
        try {
            GetData.bannerAds = new BannerAds(iBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initOpenAds(iIntertial iOpenAds) {
        try {
            GetData.openAds = new OpenAds(iOpenAds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the loading dialog and starts the ten-second countdown, then passes the placement to
     * the holder's LAS method for its network. Unlike loadAds, it takes the network type and id
     * from the placement's own "inters_ads" entry rather than from stored preferences. Its own
     * guard checks only the remove-ads purchase, though showDialog still returns early when
     * offline or after either purchase.
     */
    public static void loadShowAds(Activity mActivity, String param) {
        try {
            if (PreferUtils.isPurchaseRemoveAds(mActivity) || listAdObject.size() <= 0) {
                return;
            }

            for (int i = 0; i < listAdObject.size(); i++) {
                if (listAdObject.get(i).getParam().equals(param)) {

                    try {
                        if (passesFrequencyCap(Integer.parseInt(listAdObject.get(i).getFirst()),
                                Integer.parseInt(listAdObject.get(i).getNext()),
                                listAdObject.get(i).getCount(), i)) {
                            countDown();
                            showDialog(mActivity);
                            if (!ironEnable) {
                                if (listAdObject.get(i).getInfoAds().getType().equals("admob")) {
                                    intertialAds.LASFullAdMob(mActivity, param, listAdObject.get(i).getInfoAds().getId());
                                } else if (listAdObject.get(i).getInfoAds().getType().equals("fb")) {
                                    intertialAds.LASFullFAN(mActivity, param, listAdObject.get(i).getInfoAds().getId());
                                }
                            } else {
                                intertialAds.LASFullIron(mActivity, param, listAdObject.get(i).getInfoAds().getId());
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For example, a fetch error followed by the countdown ending gives counts 1 and 2, so only
     * the first call starts imovieprofreeActivity and finishes mActivity.
     */
    public static void intentToMain() {
        GetData.count++;
        Log.d(MY_TAG, "count: " + GetData.count);
        if (GetData.count == 1) {

            mActivity.startActivity(new Intent(mActivity, imovieprofreeActivity.class));
            mActivity.finish();
        }
    }

    /**
     * doInBackground parses the remote config; onPostExecute runs on the main thread and builds
     * the ad holders, the countdown timer and the first load there. The order matters: loadAds
     * dereferences intertialAds and openAds, so initAds runs before it, and it needs the
     * listAdObject filled in by the background step.
     */
    public static class AsyntaskLoadData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            GetData.getIdAds(mActivity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isLoadedData = true;
            initAds();
            countDown();
            loadAds(mActivity, "start_app");
        }

        private void initAds() {
            initIntertialAds(iListener);
            // Open ads receive the same interstitial listener as the interstitial holder.
            initOpenAds(iListener);
            initBannerAds(iBanner);
        }
    }


    //get info ads from flurry
    private static void getIdAds(Activity activity) {
        // The method has four independent try blocks. A failure in one section, such as a missing
        // key, still lets the later sections run, while values saved earlier in the failing
        // section stay saved.
        try {
            // The literal "false" doubles as the absent-key default, so a remote value of exactly
            // "false" is treated as not set.
            String configAds = mFlurryConfig.getString("my_configs_ads", "false");
            Log.d(MY_TAG, "config_ads: " + configAds);
            if (!configAds.equals("false")) {
                JSONObject configAdsObject = new JSONObject(configAds);
                // getString throws JSONException for any missing key, which skips the rest of this
                // section, including the "fas" placements.
                String type = configAdsObject.getString("type_ads");
                String id_banner_admob = configAdsObject.getString("id_banner_admob");
                String id_full_admob = configAdsObject.getString("id_full_admob");
                String id_openapp_admob = configAdsObject.getString("id_open_app");
                String id_native_admob = configAdsObject.getString("id_native_admob");
                String id_rv_admob = configAdsObject.getString("id_rewarded_admob");

                boolean isOpenAds = false;
                try {
                    // start_open_ads is optional; a missing or unparsable value leaves open ads
                    // off.
                    isOpenAds = configAdsObject.getBoolean("start_open_ads");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String id_banner_fb = configAdsObject.getString("id_banner_fb");
                String id_full_fb = configAdsObject.getString("id_full_fb");
                String id_native_fb = configAdsObject.getString("id_native_fb");
                String id_native_banner_fb = configAdsObject.getString("id_native_banner_fb");

                PreferUtils.setTypeAds(activity, type);
                PreferUtils.setIdOpenAppAdmob(activity, id_openapp_admob);
                PreferUtils.setIdFullAdmob(activity, id_full_admob);
                PreferUtils.setIdBannerAdmob(activity, id_banner_admob);
                PreferUtils.setIdNativeAdmob(activity, id_native_admob);
                PreferUtils.setIdRewardedAdmob(activity, id_rv_admob);

                PreferUtils.setOpenAds(activity, isOpenAds);

                PreferUtils.setIdFullFAN(activity, id_full_fb);
                PreferUtils.setIdBannerFAN(activity, id_banner_fb);
                PreferUtils.setIdNativeFAN(activity, id_native_fb);
                PreferUtils.setIdNativeBannerFAN(activity, id_native_banner_fb);

                // The "fas" value is Base64-encoded JSON holding the "inters_ads" placements and
                // the "mediation" settings.
                String getDataAds = mFlurryConfig.getString("fas", "false");
                if (!getDataAds.equals("false")) {
                    JSONObject objectAds = new JSONObject(base64Decode(getDataAds));
                    JSONObject jsonObjectInters = objectAds.getJSONObject("inters_ads");
                    JSONObject jsonObjectMediation = objectAds.getJSONObject("mediation");

                    // Both the static fields and the preferences are updated, so later loads in
                    // this process read the static copies.
                    ironEnable = jsonObjectMediation.getBoolean("enable");
                    idIronAd = jsonObjectMediation.getString("appid");

                    PreferUtils.setIdIron(activity, idIronAd);
                    PreferUtils.setOpenIron(activity, ironEnable);

                    Log.d(MY_TAG, "listAdObject: " + ironEnable + ": " + idIronAd);

                    Log.d(MY_TAG, "intersAds: " + jsonObjectInters.names());

                    // A fresh list replaces the old one and resets every placement counter; when
                    // "fas" is absent, the previous list stays.
                    listAdObject = new ArrayList<>();
                    // names() returns null for an empty object; the loop bound uses length(), so
                    // an empty object adds no placements.
                    for (int i = 0; i < jsonObjectInters.length(); i++) {
                        // Each key of "inters_ads" names a placement. Its object needs "first",
                        // "next" and an "ads" array, of which only the first entry's type and id
                        // are kept; an empty array throws JSONException.
                        JSONObject infoAdsObject = jsonObjectInters.getJSONObject(Objects.requireNonNull(jsonObjectInters.names()).get(i).toString());

                        String param = Objects.requireNonNull(jsonObjectInters.names()).get(i).toString();
                        String first = infoAdsObject.getString("first");
                        String next = infoAdsObject.getString("next");

                        JSONArray array = infoAdsObject.getJSONArray("ads");
                        JSONObject object = array.getJSONObject(0);

                        String type_ads = object.getString("type");
                        String id_ad = object.getString("id");

                        InfoAds infoAds = new InfoAds(type_ads, id_ad);
                        AdObject adObject = new AdObject(param, first, next, infoAds, 1);

                        listAdObject.add(adObject);
                    }
                }
            } else {
                Log.d(MY_TAG, "init Flurry Fail");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(MY_TAG, "Get Info Ads Exception: " + e.getMessage());
        }

        //get more app from flurry
        try {
            // Stored as the raw string, without parsing, whenever the key is present.
            String more_app = mFlurryConfig.getString("more_app", "false");
            Log.d(MY_TAG, more_app);
            if (!more_app.equals("false")) {
                PreferUtils.setDataMoreApp(activity, more_app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //get config notifi
        try {
            //config notifi
            String config_notifi = mFlurryConfig.getString("config_notifi", "false");
            if (!config_notifi.equals("false")) {
                JSONObject jsonConfig = new JSONObject(config_notifi);
                // hour, minute and is_show are read as strings and converted; parseBoolean yields
                // true only for "true", ignoring case.
                int hour = Integer.parseInt(jsonConfig.getString("hour"));
                int minute = Integer.parseInt(jsonConfig.getString("minute"));
                boolean is_open = Boolean.parseBoolean(jsonConfig.getString("is_show"));

                PreferUtils.setHour(activity, hour);
                PreferUtils.setMinute(activity, minute);
                PreferUtils.setOpenNotifi(activity, is_open);

                Log.e(MY_TAG, "Hour: " + hour + " minute " + minute + " isOpenNotifi " + is_open);
                //get content notifi
                JSONArray notifi_content = jsonConfig.getJSONArray("notifi_content");
                int sizeList = notifi_content.length();
                PreferUtils.setSizeListContentNotifi(activity, sizeList);

                // Each title and each text is followed by a comma; for two items titled "A" and
                // "B" the saved title string is "A,B,", and the size 2 is saved separately.
                StringBuilder strContentTitle = new StringBuilder();
                StringBuilder strContentText = new StringBuilder();

                for (int i = 0; i < sizeList; i++) {
                    JSONObject contentObject = notifi_content.getJSONObject(i);
                    String content_title = contentObject.getString("content_title");
                    String content_text = contentObject.getString("content_text");

                    strContentTitle.append(content_title).append(",");
                    strContentText.append(content_text).append(",");

                }
                Log.e("MY_LOG", strContentTitle.toString() + " " + strContentText.toString());

                PreferUtils.saveListContentNotifiTitle(activity, strContentTitle.toString());
                PreferUtils.saveListContentNotifiText(activity, strContentText.toString());


            } else {
                Log.d(MY_TAG, "No param config_notifi");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(MY_TAG, "config notifi exception: " + e.getMessage());
        }

        //get transfer app config
        try {
            // Both pack_transfer and isOpen are required; isOpen is stored as the dialog-update
            // control flag.
            String json = mFlurryConfig.getString("transfer_app", "false");
            if (!json.equals("false")) {
                JSONObject jsonObject = new JSONObject(json);
                String pack_transfer = jsonObject.getString("pack_transfer");
                boolean isOpen = jsonObject.getBoolean("isOpen");
                PreferUtils.setControlDialogUpdate(activity, isOpen);
                PreferUtils.setPackTransfer(activity, pack_transfer);
                Log.e(MY_TAG, "pack transfer:  " + pack_transfer + " " + isOpen);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(MY_TAG, "get json version " + e.getMessage());
        }
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8. The initial value is returned only
     * if UTF-8 were unsupported, and malformed Base64 makes Base64.decode throw
     * IllegalArgumentException to the caller.
     */
    public static String base64Decode(String encodedString) {
        String decoded = "";
        byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
        try {
            decoded = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return decoded;
    }


    /**
     * doInBackground does nothing; the task exists so that dismissal happens in onPostExecute,
     * which AsyncTask runs on the main thread, letting dismissDialog be called from any thread. A
     * cancelled task never reaches onPostExecute.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    Log.d(MY_TAG, "DissmissDialog");
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void[] objects) {
            return null;
        }
    }

    /**
     * Shows one non-cancelable "Ads Loading..." dialog with a centred spinner. It returns early
     * when offline, after a purchase, or when the activity is finishing. It also returns while a
     * dialog is already showing; otherwise any old dialog is cancelled and rebuilt for this
     * activity.
     */
    public static void showDialog(Activity activity) {
        try {
            if (!Find.isNetworkConnected(activity) || PreferUtils.isPurchaseApp(activity) || PreferUtils.isPurchaseRemoveAds(activity)) {
                return;
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (mDialog != null) {
                if (mDialog.isShowing() && activity.equals(activity)) {
                    return;
                } else {
                    mDialog.cancel();
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int backgoundColor = Color.parseColor("#EFF0F1");
            int backgoundBorderColor = -1;
            float backgoundRadius = 10;


            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final RelativeLayout rltContent = new RelativeLayout(activity);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(backgoundColor);
            shape.setCornerRadius(backgoundRadius);
            shape.setStroke(2, backgoundBorderColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rltContent.setBackground(shape);
            }
            mDialog.setContentView(rltContent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            lp.copyFrom(mDialog.getWindow().getAttributes());
            // Width and height are 97% and 93% of the screen; for 1080 by 2340 pixels that is 1047
            // by 2176 after truncation.
            lp.width = (int) (dm.widthPixels * 0.97);
            lp.height = (int) (dm.heightPixels * 0.93);
            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.97), (int) (dm.heightPixels * 0.93));

            // 150 by 150 is in pixels, so the spinner's physical size varies with screen density.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 150);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            final ProgressBar progressBar = new ProgressBar(activity);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The BELOW rule for the text needs the spinner to have an id; ViewCompat covers
                // versions before API 17.
                progressBar.setId(View.generateViewId());
            } else {
                progressBar.setId(ViewCompat.generateViewId());
            }

            progressBar.setLayoutParams(params);
            rltContent.addView(progressBar);


            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.BELOW, progressBar.getId());
            TextView txtDes = new TextView(activity);
            txtDes.setText("Ads Loading...");
            txtDes.setLayoutParams(params);
            rltContent.addView(txtDes);

            // The user cannot close the dialog; only dismissDialog or a later showDialog removes
            // it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);

            // Only the show is posted to the UI thread; the views above are built on the calling
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless the dialog is showing. Any earlier task is cancelled, so only the newest
     * one dismisses, and it does so on the main thread.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mDismissTask != null) {
                if (!mDismissTask.isCancelled()) {
                    mDismissTask.cancel(true);
                }
                mDismissTask = null;
            }
            mDismissTask = new DismissTask();
            mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Checks whether call number count fits the schedule "at first, then every next calls after"
     * and stores count + 1 on the entry at index in every reachable branch. With first 2 and next
     * 3, counts 1 to 5 give false, true, false, false, true, since (5 - 2) % 3 is 0, so calls 2, 5
     * and 8 pass. A next of 0 makes the modulo throw ArithmeticException once count exceeds first,
     * without advancing the counter; each caller catches it with Exception.
     */
    public static boolean passesFrequencyCap(int first, int next, int count, int index) {
        if (count < first) {
            Log.d(MY_TAG, "Count:: count < first");
            listAdObject.get(index).setCount(count + 1);
            return false;
        } else if (count == first) {
            Log.d(MY_TAG, "Count:: count == first");
            listAdObject.get(index).setCount(count + 1);
            return true;
        } else if (count > first) {
            Log.d(MY_TAG, "Count:: count > first");
            if ((count - first) % next == 0) {
                Log.d(MY_TAG, "Count:: count - first  % next == 0");
                listAdObject.get(index).setCount(count + 1);

                return true;
            } else {
                Log.d(MY_TAG, "Count:: count - first  % next != 0");
                listAdObject.get(index).setCount(count + 1);
                return false;
            }
        }
        return false;
    }

    /**
     * Starts a ten-second timer that ticks each second. At the end, it goes to the main screen
     * when isLoadedStartApp is still false or when Configs.mActivity's local class name is
     * "com.ui.SplashActivity". Each call starts another timer, and the count guard in intentToMain
     * keeps several timers from launching the screen twice.
     */
    private static void countDown() {
        new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(MY_TAG, "count down: " + millisUntilFinished / 1000);

            }

            @Override
            public void onFinish() {
                Log.d(MY_TAG, Configs.mActivity.getLocalClassName());
                if (!isLoadedStartApp || Configs.mActivity.getLocalClassName().equals("com.ui.SplashActivity")) {
                    Log.d(MY_TAG, "toMain");
                    intentToMain();
                }
            }
        }.start();
    }

}
