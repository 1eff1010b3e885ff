/*
 * Reports a page_flow analytics event in the MainEdit_UI category for one first-level toolbar item
 * of the main editor, picked by an integer type code. Codes 1001 through 1010 each map to one
 * label, from main_trim for 1001 to main_transition for 1010, and any other code reports nothing.
 */
package app.editor;

import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

/**
 * 主编辑页一级 toolbar 项目的打点上报。
 */
public class MainEditTracker {

    /**
     * Each case sends exactly one event, and its break keeps a code from also reporting the labels
     * below it. For example, 1005 reports main_filter, and 1011 falls to default and sends
     * nothing.
     */
    public static void trackMainEditPage(int currentType) {
        switch (currentType) {
            case 1001:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_trim");
                break;
            case 1002:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_music");
                break;
            case 1003:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_text");
                break;
            case 1004:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_sticker");
                break;
            case 1005:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_filter");
                break;
            case 1006:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_pip");
                break;
            case 1007:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_effect");
                break;
            case 1008:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_adjust");
                break;
            case 1009:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_canvas");
                break;
            case 1010:
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_transition");
                break;
            default:
                break;
        }
    }
}
