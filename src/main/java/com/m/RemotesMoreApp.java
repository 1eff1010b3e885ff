/*
 * Parses the more-apps JSON kept in preferences into the shared static listMoreAppp and then may
 * show one entry in a DialogMoreApp. showMoreApp appends each parsed entry and calls processData,
 * which proceeds only when the CountShowMoreApp counter is even. It then picks a random index and
 * shows that app unless it is already installed, in which case it bumps count and tries again.
 */
package com.m;

import android.app.Activity;
import android.util.Log;

import com.c.Find;
import com.c.PreferUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotesMoreApp {
    /**
     * Shared with DialogMoreApp, which reads entries by index; showMoreApp appends to it and does
     * not clear it first.
     */
    public static ArrayList<MoreApp> listMoreAppp = new ArrayList<>();
    public static DialogMoreApp mDialogMoreApp;
    /**
     * Counts installed picks across processData retries; this class never resets it.
     */
    public static int count = 0;

    public static void showMoreApp(Activity activity) {
        if (activity != null) {
            try {
                String moreAppJson = PreferUtils.getDataMoreApp(activity);
                // A stored "-1" is treated as no more-apps data.
                if (!moreAppJson.equals("-1")) {
                    JSONObject jsObject = new JSONObject(moreAppJson);
                    JSONArray jsArray = jsObject.getJSONArray("apps");
                    int size = jsArray.length();
                    Log.e("MY_LOGS", "List more app: " + size);
                    for (int i = 0; i < size; i++) {
                        JSONObject object = jsArray.getJSONObject(i);
                        String packageName = object.getString("pkm");
                        String name = object.getString("title");
                        String linkIcon = object.getString("icon");
                        String des = object.getString("des");
                        String linkBanner = object.getString("cover");
                        // priority arrives as a string and goes through Integer.parseInt, whose
                        // NumberFormatException is not a JSONException and so escapes the catch
                        // below.
                        String priority = object.getString("priority");
                        MoreApp moreApp = new MoreApp(packageName, linkIcon, des, linkBanner, name, Integer.parseInt(priority));
                        listMoreAppp.add(moreApp);
                    }
                    if (listMoreAppp.size() > 1) {
                        Log.e("MY_LOGS", "List more app: " + listMoreAppp.get(1).getName());
                    }
                    processData(activity);
                } else {
                    Log.e("MY_LOGS", "No param more_app");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("MY_LOGS", e.getMessage());
            }
        }
    }

    public static void processData(Activity activity) {
        int countTmp = CountShowMoreApp.getCount(activity);
        if (countTmp % 2 == 0) {
            if (activity != null) {
                if (listMoreAppp != null && listMoreAppp.size() > 0) {
                    // Stops retrying once count exceeds the list size: with 3 entries that are all
                    // installed, random picks repeat until count reaches 4. Because picks are
                    // random, an uninstalled entry can be missed and an installed one chosen
                    // twice.
                    if (count > listMoreAppp.size()) {
                        return;
                    } else {

                        Random random = new Random();
                        // nextInt(size) returns 0 to size-1, always a valid index for the dialog.
                        final int indexLoadMoreApp = random.nextInt(listMoreAppp.size());

                        if (!Find.checkInstalled(listMoreAppp.get(indexLoadMoreApp).getPkm(), activity)) {
                            Log.e("MY_LOGS", "showMore");
                            try {
                                mDialogMoreApp = new DialogMoreApp(activity, indexLoadMoreApp);
                                mDialogMoreApp.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ++count;
                            processData(activity);
                        }


                    }
                } else {
                    Log.e("MY_LOGS", "list null");
                }
            } else {
                Log.e("MY_LOGS", "activity null");
            }
        }
    }
}
