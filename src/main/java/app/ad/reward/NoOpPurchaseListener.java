/*
 * Implements the dislike dialog callback with no members of its own; the manager argument is
 * ignored.
 */
package app.ad.reward;

import app.dialog.DislikeCustomDialog;

public class NoOpPurchaseListener implements DislikeCustomDialog.DislikeCallback {

    public NoOpPurchaseListener(RewardAdManager rewardAdManager) {
    }

}
