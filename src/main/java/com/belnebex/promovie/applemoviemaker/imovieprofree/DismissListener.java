/*
 * Guide-dialog dismiss callback: it logs the home pager's current page, then calls
 * refreshTemplateFragment(true) on the owning activity, which marks the template page invisible.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import app.editor.main.ui.guide.GuideDialog;
import app.logging2.Logger;

public class DismissListener implements GuideDialog.DismissCallback {
    public final imovieprofreeActivity activity;

    public DismissListener(imovieprofreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        Logger.error("1718test", "dismiss: showItem == " + activity.vpHome.getCurrentItem());
        activity.refreshTemplateFragment(true);
    }
}
