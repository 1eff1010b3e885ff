/*
 * Relays render events from an ad view to a screen's AdInteractionListener. A click becomes
 * onAdClicked, and a successful render passes the view, width and height to onAdRendered. Show and
 * render-failure events are not passed on, and a null listener is allowed and skipped.
 */
package app.ad.reward;

import android.view.View;

public class AdRenderListener {
    private final RewardAdManager.AdInteractionListener listener;

    public AdRenderListener(RewardAdManager rewardAdManager, RewardAdManager.AdInteractionListener listener) {
        this.listener = listener;
    }


    public void onAdClicked(View view, int type) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }


    public void onAdShow(View view, int type) {
        String log = "ad: onAdShow : " + type;
    }

    
    public void onRenderFail(View view, String msg, int code) {
        String log = "ad: onRenderFail: " + msg + "  code:" + code;
    }


    public void onRenderSuccess(View view, float width, float height) {
        String log = "ad: onRenderSuccess: " + width + " * " + height;
        if (listener != null) {
            listener.onAdRendered(view, width, height);
        }
    }
}
