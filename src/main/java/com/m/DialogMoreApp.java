/*
 * Shows one promoted app from RemotesMoreApp.listMoreAppp in a title-less dialog. onCreate
 * inflates the layout and finds views by resource name through Find, then setupMoreApp fills
 * title, description, cover and icon for the entry at appIndex. The install button passes that
 * entry's package name to Find.launchToMaketAppPro and dismisses; the close image only dismisses.
 * The list must hold an entry at appIndex by the time the dialog is shown, because the views are
 * filled during creation.
 */
package com.m;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.Find;
import com.squareup.picasso.Picasso;

public class DialogMoreApp extends Dialog {
    private Button btn_ad_call_to_action;
    private ImageView btn_close_ads, imv_cover, icon_ads;
    private TextView txt_shortdes_app, txt_title_app;
    /**
     * Position in RemotesMoreApp.listMoreAppp of the app this dialog shows.
     */
    private int appIndex;
    private Activity mContext;

    public DialogMoreApp(Activity context, int appIndex) {
        super(context);
        this.mContext = context;
        this.appIndex = appIndex;
    }

    /**
     * Leaves appIndex at 0, so this dialog shows the first list entry.
     */
    public DialogMoreApp(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Find.getIdLayout(mContext, "dialog_popup_more_apps_remote"));
        // Full width with height fitted to content; the transparent background lets the layout's
        // own shape replace the default dialog frame.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txt_title_app = findViewById(Find.findViewId(mContext, "txt_title_app"));
        txt_shortdes_app = findViewById(Find.findViewId(mContext, "txt_shortdes_app"));
        btn_ad_call_to_action = findViewById(Find.findViewId(mContext, "btn_ad_call_to_action"));
        icon_ads = findViewById(Find.findViewId(mContext, "icon_ads"));
        imv_cover = findViewById(Find.findViewId(mContext, "imv_cover"));
        btn_close_ads = findViewById(Find.findViewId(mContext, "btn_close_ads"));
        // set font
        Find.setFontForTextView(mContext, txt_title_app);
        Find.setFontForTextView(mContext, txt_shortdes_app);
        Find.setFontForTextView(mContext, btn_ad_call_to_action);
        btn_close_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupMoreApp(appIndex);
    }

    private void setupMoreApp(final int appIndex) {
        // If appIndex is out of range the first get throws and the catch below stops all filling,
        // leaving the texts, images and install listener unset while the close button still works.
        try {
            Log.e("MY_LOGS", RemotesMoreApp.listMoreAppp.get(appIndex).getName() + " index: " + appIndex);
            txt_title_app.setText(RemotesMoreApp.listMoreAppp.get(appIndex).getName());
            txt_shortdes_app.setText(RemotesMoreApp.listMoreAppp.get(appIndex).getDes());
            btn_ad_call_to_action.setText("Install Now");
            // Picasso fetches the cover and icon asynchronously from the entry's URLs, so the
            // images appear after the dialog is already visible.
            Picasso.with(mContext).load(RemotesMoreApp.listMoreAppp.get(appIndex).getLinkBanner()).into(imv_cover);
            Picasso.with(mContext).load(RemotesMoreApp.listMoreAppp.get(appIndex).getLinkIcon()).into(icon_ads);
            imv_cover.setVisibility(View.VISIBLE);
            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // appIndex is captured, so the click reads whatever entry sits at that
                    // position in the list at click time.
                    Find.launchToMaketAppPro(mContext, RemotesMoreApp.listMoreAppp.get(appIndex).getPkm());
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MY_LOGS Exception: " + e.getMessage());
        }
    }
}
