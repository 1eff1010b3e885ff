package core.ads.dialog;

/**
 * Tracks ad events for a screen that offers a rewarded ad. Rewarded ads fill nothing here (see
 * app.ad.load.AdManager), so there are no events to track; the screens only create it.
 */
public class AdTrackerDelegate {
}
