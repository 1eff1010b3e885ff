/*
 * Resolves resource ids by name through Resources.getIdentifier and this app's package, so screens
 * can find layouts, views, colours and images from strings. The other static helpers check
 * connectivity and installed packages, open a store page, set a bold typeface and relaunch the
 * app. Nothing is cached; every lookup goes back to Resources.
 */
package com.c;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

/**
 * Looks up the ad and premium screens' resources by name at run time, plus small helpers those
 * screens share (network state, installed apps, store page, restart).
 */
public class Find {
    private static int id(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
        // than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int findViewId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getIdLayout(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getIdColor(Context context, String name) {
        return id(context, name, "color");
    }

    public static int getIdFromMimap(Context context, String name) {
        return id(context, name, "mipmap");
    }

    public static Drawable getDrawbableByName(Context context, String name) {
        // A missing name resolves to id 0, and getDrawable then throws
        // Resources.NotFoundException.
        return context.getDrawable(id(context, name, "drawable"));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkInstalled(String packageName, Context context) {
        try {
            // Flag 0 because only presence matters; NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's store page, in the store app when there is one, else in the browser. */
    public static void launchToMaketAppPro(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Used when no app handles market: links.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void setFontForTextView(Context context, TextView view) {
        // Sets the system bold sans-serif face, replacing any typeface set in the layout.
        view.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    /** Starts the app again from its launcher screen in a fresh task, so it reads the new purchase flags. */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launcher entry there is nothing to restart, so the method returns without
        // finishing the caller.
        if (intent == null) return;
        // NEW_TASK together with CLEAR_TASK clears the existing task's activities before the
        // launcher screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // A non-Activity context is only used to start the new task and is not finished.
        if (context instanceof Activity) ((Activity) context).finish();
    }
}
