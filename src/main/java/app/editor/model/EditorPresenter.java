/*
 * Builds the toolbar item lists that the EditorView shows, applies user edits to clips held by the
 * ClipEditManager singleton, and sets up and starts export through ExportController. Many edit
 * methods share one pattern: resolve a clip (by id, or the current clip field), change it, push an
 * undo label, then refresh. Their bSave or bInProgressOnly flag chooses between a plain refresh
 * for intermediate values and a recorded, synced change. Fields carry state between calls: clip is
 * the target of single-clip edits, leftClipId and rightClipId select a transition, and the encode
 * preferences, proportion and canvas size that export builds feed the resolution methods. A static
 * initializer loads native libraries and starts the GL executor when the class is initialized.
 */
package app.editor.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.jni.NativeCore;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.ClipEditHelper;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.VideoEncodePreference;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextLayoutParams;
import com.cydalin.mid.text.TextShadow;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;

import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.util2.FeatureFlags;
import app.util2.FileUtils;
import app.util2.PrefsUtils;
import app.core.AppContext;
import app.render.GlExecutor;
import app.download.task.ResourceDownloadManager;
import app.download.query.TaskGroup;
import app.download.query.TaskItem;
import app.ui.transition.ResourceGroup;
import app.ui.transition.ResourceLoadTask;
import resource.motion.MotionCategory;
import resource.motion.MotionLoadTask;
import app.entitlement.DownloadStateManager;
import app.event.ClipEvent;
import app.event.SeekEvent;
import app.pro.feature.ProTrailManager;
import app.config.StorageDirs;
import app.player.PlayerController;
import app.base.AppContextProvider;
import clip.blend.ClipBlendUtils;
import app.motion.panel.ClipAnimationApplier;
import app.edit.clip.fade.ClipFadeUtils;
import app.edit.clip.speed.ClipSpeedUtils;
import app.edit.clip.transform.ClipTransformUtils;
import app.edit.clip.volume.ClipVolumeUtils;
import text.editor.dialog.TextClipAdder;
import text.editor.dialog.TextInputDialog;
import app.textfont.picker.FontManager;
import app.editor.clip.ClipEditManager;
import app.timeline.playback.PlaybackController;
import toolbar.item.ToolbarItem;
import app.timeline.transition.TransitionClipHelper;
import app.timeline.transition.TransitionUtils;
import app.export.ExportController;
import app.util.DeviceUtils;
import app.util.PreferenceUtil;
import app.util.ProjectManager;
import app.util.StorageUtils;
import app.util.VideoSizeUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditorPresenter extends EditorBasePresenter implements Observer<TextLayoutParams> {

    /**
     * Target of flip, mirror, rotate, fade, volume, mute, speed, blend and animation edits; set
     * through setCurrentClip. While it is null, the toolbars built by showSubToolbar give most
     * clip-dependent entries -2.
     */
    public Clip clip;

    /**
     * Cached animation item list, built by loadSubItems with a leading "none" entry (3201).
     * showSubItems reuses it for the four animation-style func ids until it is empty.
     */
    public ArrayList<ToolbarItem> subItems;
    /**
     * Flattened caption resource items from every group in the caption store; loadFonts replaces
     * the whole list on each call.
     */
    public List<TaskItem> resourceItems;
    /**
     * -1 means nothing selected; removeTransition, previewTransition and applyTransition all check
     * for negative values.
     */
    public int leftClipId = -1;
    /**
     * Clip after the transition. applyTransition and getTransitionDuration need both ids;
     * getTransition reads leftClipId alone.
     */
    public int rightClipId = -1;
    /**
     * Recreated by initEncodePreferences on each export. configureFrameRate, configureResolution
     * and the applyResolution methods then fill in frame rate, size and key-frame interval.
     */
    public VideoEncodePreference videoPreference;
    /**
     * Proportion id, overwritten from the current project in initEncoding. The applyResolution
     * methods switch on it. Only 5003 takes its size from canvasWidth and canvasHeight, and only
     * 5003 gets 16-pixel alignment in configureResolution.
     */
    public int proportion = 5003;
    //渲染尺寸
    public int canvasWidth;
    //渲染尺寸
    public int canvasHeight;
    /**
     * When false, every split entry (2001, 6002, 2502, 2703, 2111) is built with -2, whatever clip
     * is selected.
     */
    public boolean isPro;
    /**
     * Audio half of the encode settings; initEncodePreferences sets 2 channels, 44100 Hz and the
     * "AAC " fourcc, and enables it.
     */
    public AudioEncodePreference audioPreference;
    /**
     * Decides the fourth argument of the 2701 entry in the 1007 toolbar: 0 when true, -2 when
     * false.
     */
    public boolean effectEnabled;
    /**
     * Holds estimateSize's result during export; hasEnoughSpace compares it with freeSpace.
     */
    public long estimatedSize;
    /**
     * Storage reported by StorageUtils at export time. The export check passes only when
     * estimatedSize is strictly below it.
     */
    public long freeSpace;
    /**
     * Cached effect list, built by loadEffectItems with a leading "none" entry (2901).
     * showSubToolbar(1010) copies it once it is non-empty.
     */
    public ArrayList<ToolbarItem> toolbarItems;
    /**
     * Effect resource groups appended by loadEffectItems in load order, skipping nulls. It is
     * created once and is not cleared here.
     */
    public List<ResourceGroup> overlayItems;

    /**
     * Maps each animation item id (3202 upward) to its MotionCategory, so an id tapped in subItems
     * resolves back to its category. A reload overwrites entries with the same key.
     */
    public SparseArray<MotionCategory> styleItems;

    /**
     * A negative leftClipId, including the initial -1, means no selection, and nothing is cleared
     * then.
     */
    public void removeTransition() {
        // The field is copied to a local so the check and the clear use the same value.
        int leftClipId = this.leftClipId;
        if (leftClipId < 0) {
            return;
        }
        TransitionClipHelper.clearClipTransition(leftClipId);
    }

    /**
     * Vertical flip. Undo is pushed only when flipVertical reports a change, so a refused flip
     * leaves no undo step. No refresh happens here.
     */
    public void flipClip() {
        if (ClipTransformUtils.flipVertical(clip)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_flip));
        }
    }

    /**
     * Horizontal flip with the same rule: undo only when flipHorizontal returns true, and no
     * refresh here.
     */
    public void mirrorClip() {
        if (ClipTransformUtils.flipHorizontal(clip)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_mirror));
        }
    }

    public void setEffectEnabled(boolean enable) {
        this.effectEnabled = enable;
    }

    public void setCurrentClip(Clip clip) {
        this.clip = clip;
    }

    /**
     * Looks the source up by id in the data source. When duplicateClip returns null, nothing is
     * refreshed and no event is posted. On success, a ClipEvent carrying the copy and true is
     * posted to bus listeners after the sync. No undo step is pushed here.
     */
    public void duplicateClip(int id) {
        Clip srcClip = ClipEditManager.getInstance().getDataSource().getClipBy(id);

        Clip dupClip = ClipEditManager.getInstance().duplicateClip(srcClip);
        if (dupClip != null) {
            ClipEditManager.getInstance().refreshAndSync();
            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(dupClip, true));
        }
    }

    /**
     * Builds the second-level toolbar for a main toolbar id and hands it to replaceItemsAt under
     * that same id. The fourth ToolbarItem argument is 0 when an action applies and -2 when it
     * does not. It is computed at call time from isPro, effectEnabled and the selected clip's
     * presence and type, so the list reflects the selection when it was built. An unknown id
     * reaches default and replaces with an empty list.
     */
    public void showSubToolbar(int displayType) {
        if (getView() == null) return;
        List<ToolbarItem> items = new ArrayList<>();
        switch (displayType) {
            case 1001:
                // Example for 1001 with an image clip selected: delete, animation, copy and crop
                // get 0. Volume, speed, reverse and fade get -2 because they require
                // TYPE_CLIP_VIDEO. Split depends on isPro only, and rotate (2005) uses the
                // three-argument constructor.
                items.add(new ToolbarItem(2001, R.drawable.shape_toolbar_split, R.string.bottom_clip_segmentation, isPro ? 0 : -2)); //分段
                items.add(new ToolbarItem(2003, R.drawable.shape_toolbar_delete, R.string.bottom_clip_delete, getCurrentClip() == null ? -2 : 0)); //删除
                items.add(new ToolbarItem(2004, R.drawable.shape_toolbar_volume, R.string.bottom_clip_volume, (getCurrentClip() != null && getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO) ? 0 : -2)); //音量
                items.add(new ToolbarItem(2011, R.drawable.shape_toolbar_cut, R.string.bottom_clip_crop, (getCurrentClip() != null && (getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO || getCurrentClip().getType() == ClipType.TYPE_CLIP_IMAGE)) ? 0 : -2)); //裁剪
                items.add(new ToolbarItem(2010, R.drawable.selector_toolbar_animation, R.string.bottom_text_animation, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2007, R.drawable.shape_toolbar_speed, R.string.bottom_clip_speed, (getCurrentClip() != null && getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO) ? 0 : -2)); //速度
                items.add(new ToolbarItem(2002, R.drawable.shape_toolbar_copy, R.string.bottom_clip_copy, getCurrentClip() == null ? -2 : 0)); //复制
                items.add(new ToolbarItem(2008, R.drawable.shape_toolbar_reverse, R.string.bottom_clip_reverse, (getCurrentClip() != null && getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO) ? 0 : -2)); //倒放
                items.add(new ToolbarItem(2005, R.drawable.shape_toolbar_rotate, R.string.bottom_clip_rotate)); //变换
                items.add(new ToolbarItem(2006, R.drawable.shape_toolbar_fade, R.string.bottom_clip_fade, (getCurrentClip() != null && getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO) ? 0 : -2)); //淡入淡出
                break;
            case 1002:
                items.add(new ToolbarItem(2101, R.drawable.shape_toolbar_tracks, R.string.bottom_audio_music));
                items.add(new ToolbarItem(2102, R.drawable.selector_toolbar_local, R.string.bottom_audio_local));
                items.add(new ToolbarItem(2103, R.drawable.shape_toolbar_music_effects, R.string.bottom_audio_effect));
                items.add(new ToolbarItem(2104, R.drawable.shape_toolbar_extract, R.string.audio_extracting));
                items.add(new ToolbarItem(2105, R.drawable.shape_toolbar_record, R.string.bottom_audio_record));
                break;
            case 1003:
                items.add(new ToolbarItem(2202, R.drawable.selector_toolbar_add, R.string.bottom_text_add));
                items.add(new ToolbarItem(2201, R.drawable.selector_toolbar_edit, R.string.bottom_text_edit, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2206, R.drawable.selector_toolbar_font, R.string.bottom_text_font, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2208, R.drawable.selector_toolbar_color, R.string.bottom_text_color, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2213, R.drawable.selector_toolbar_animation, R.string.bottom_text_animation, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2242, R.drawable.selector_toolbar_align, R.string.bottom_text_format, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2215, R.drawable.selector_toolbar_position, R.string.bottom_text_position, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2205, R.drawable.shape_toolbar_delete, R.string.bottom_text_delete, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2204, R.drawable.shape_toolbar_copy, R.string.bottom_text_copy, getCurrentClip() == null ? -2 : 0));
                break;
            case 1004:
                items.add(new ToolbarItem(6001, R.drawable.selector_toolbar_sticker_add, R.string.bottom_sticker_add));
                items.add(new ToolbarItem(6005, R.drawable.shape_toolbar_delete, R.string.bottom_sticker_delete, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(6007, R.drawable.selector_toolbar_animation, R.string.bottom_text_animation, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(6004, R.drawable.selector_toolbar_position, R.string.bottom_sticker_position, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(6003, R.drawable.shape_toolbar_copy, R.string.bottom_sticker_copy, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(6002, R.drawable.shape_toolbar_split, R.string.bottom_sticker_split, isPro ? 0 : -2)); //分段
                items.add(new ToolbarItem(6006, R.drawable.shape_toolbar_rotate, R.string.bottom_sticker_rotate, getCurrentClip() == null ? -2 : 0)); //旋转
                break;
            case 1005:
                // 1005 and 1008 replace items with a prebuilt list instead of adding to it.
                items = createFilterItems();
                break;
            case 1008:
                items = createAdjustItems();
                break;
            case 1009:
                // Canvas items come from three parallel resource arrays (types, drawables, names)
                // passed to VideoSizeUtils.
                items.addAll(VideoSizeUtils.buildItems(R.array.canvas_top_types, R.array.canvas_drawable, R.array.canvas_name));
                break;
            case 1010:
                // Effects load asynchronously. On the first request the method returns without
                // touching the view, and loadEffectItems calls replaceItemsAt(1010) itself when
                // loading finishes.
                if (CollectionUtils.isEmpty(toolbarItems)) {
                    loadEffectItems();
                    return;
                }
                // A new ArrayList is a shallow copy, so adding or removing entries in the view's
                // list leaves toolbarItems' size and order unchanged.
                items = new ArrayList<>(toolbarItems);
                break;
            case 1006:
                boolean canTrim;
                // canTrim is false with no clip and false for a clip reporting infinite length.
                // Reverse, volume, fade and speed below depend on it. This branch reads the clip
                // field directly, which is the same value getCurrentClip returns.
                if (clip != null) {
                    canTrim = !clip.isInfiniteLength();
                } else {
                    canTrim = false;
                }
                items.add(new ToolbarItem(2501, R.drawable.selector_pip_add, R.string.bottom_text_add));
                items.add(new ToolbarItem(2502, R.drawable.shape_toolbar_split, R.string.bottom_text_split, isPro ? 0 : -2));
                items.add(new ToolbarItem(2503, R.drawable.shape_toolbar_copy, R.string.bottom_text_copy, clip == null ? -2 : 0));
                items.add(new ToolbarItem(2504, R.drawable.shape_toolbar_delete, R.string.bottom_text_delete, clip == null ? -2 : 0));
                items.add(new ToolbarItem(2512, R.drawable.shape_toolbar_reverse, R.string.bottom_clip_reverse, (clip != null && canTrim) ? 0 : -2)); //倒放
                items.add(new ToolbarItem(2505, R.drawable.selector_toolbar_blending, R.string.toolbar_blend, clip == null ? -2 : 0));
                items.add(new ToolbarItem(2506, R.drawable.shape_toolbar_volume, R.string.bottom_clip_volume, canTrim ? 0 : -2));
                // Crop uses the same video-or-image test as entry 2011 in the 1001 toolbar.
                items.add(new ToolbarItem(2511, R.drawable.shape_toolbar_cut, R.string.bottom_clip_crop, (getCurrentClip() != null && (getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO || getCurrentClip().getType() == ClipType.TYPE_CLIP_IMAGE)) ? 0 : -2));
                items.add(new ToolbarItem(2507, R.drawable.shape_toolbar_rotate, R.string.bottom_clip_rotate, clip == null ? -2 : 0));
                items.add(new ToolbarItem(2508, R.drawable.selector_toolbar_motion, R.string.bottom_clip_motion, clip == null ? -2 : 0));
                items.add(new ToolbarItem(2509, R.drawable.shape_toolbar_fade, R.string.bottom_clip_fade, canTrim ? 0 : -2));
                items.add(new ToolbarItem(2510, R.drawable.shape_toolbar_speed, R.string.bottom_clip_speed, canTrim ? 0 : -2));
                break;
            case 1007:
                // 2701 depends on effectEnabled alone. 2702 needs a selected clip of type
                // TYPE_CLIP_EFFECT.
                items.add(new ToolbarItem(2701, R.drawable.selector_toobar_effect, R.string.bottom_text_add, effectEnabled ? 0 : -2));
                items.add(new ToolbarItem(2702, R.drawable.selector_toolbar_edit, R.string.bottom_text_edit, (getCurrentClip() != null && getCurrentClip().getType() == ClipType.TYPE_CLIP_EFFECT) ? 0 : -2));
                items.add(new ToolbarItem(2703, R.drawable.shape_toolbar_split, R.string.bottom_text_split, isPro ? 0 : -2));
                items.add(new ToolbarItem(2704, R.drawable.shape_toolbar_copy, R.string.bottom_text_copy, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2705, R.drawable.shape_toolbar_delete, R.string.bottom_text_delete, getCurrentClip() == null ? -2 : 0));
                break;
            case 2110:
                // In this list, split follows isPro and every other entry depends only on whether
                // a clip is selected.
                items.add(new ToolbarItem(2111, R.drawable.shape_toolbar_split, R.string.bottom_audio_split, isPro ? 0 : -2));
                items.add(new ToolbarItem(2112, R.drawable.shape_toolbar_copy, R.string.bottom_audio_copy, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2113, R.drawable.shape_toolbar_delete, R.string.bottom_audio_delete, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2114, R.drawable.shape_toolbar_fade, R.string.bottom_clip_fade, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2115, R.drawable.shape_toolbar_volume, R.string.bottom_clip_volume, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2116, R.drawable.shape_toolbar_speed, R.string.bottom_clip_speed, getCurrentClip() == null ? -2 : 0));
                items.add(new ToolbarItem(2117, R.drawable.shape_toolbar_mute, R.string.bottom_audio_mute, getCurrentClip() == null ? -2 : 0));
                break;
            default:
                break;
        }
        ((EditorView) getView()).replaceItemsAt(displayType, items);
    }

    /**
     * Stores both ids together. Passing -1 for either makes applyTransition return without acting.
     */
    public void setTransitionClipIds(int leftClipId, int rightClipId) {
        this.leftClipId = leftClipId;
        this.rightClipId = rightClipId;
    }

    /**
     * Six fixed adjust items, 2801 to 2806, built with no availability argument.
     */
    public List<ToolbarItem> createAdjustItems() {
        List<ToolbarItem> list = new ArrayList<>();
        list.add(new ToolbarItem(2801, R.drawable.selector_adjust_brightness, R.string.bottom_adjust_brightness));
        list.add(new ToolbarItem(2802, R.drawable.selector_adjust_contrast, R.string.bottom_adjust_contrast));
        list.add(new ToolbarItem(2803, R.drawable.selector_adjust_color_temperature, R.string.bottom_adjust_color_temperature));
        list.add(new ToolbarItem(2804, R.drawable.selector_adjust_vignetting, R.string.bottom_adjust_vignetting));
        list.add(new ToolbarItem(2805, R.drawable.selector_adjust_saturation, R.string.bottom_adjust_saturation));
        list.add(new ToolbarItem(2806, R.drawable.selector_adjust_clarity, R.string.bottom_adjust_clarity));
        return list;
    }

    /**
     * index is a clip id resolved through the data source; unknown ids and non-text clips return
     * silently. Playback is paused before the fill colour changes, and a change that gets past the
     * guards is recorded and synced.
     */
    public void setTextColor(int color, int index) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(index);
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;
        TextClip textClip = (TextClip) clip;

        PlayerController.getInstance().pause();
        textClip.setFillColor(color);
        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_text_color));
        ClipEditManager.getInstance().refreshAndSync();
    }

    public void setBlendMode(int blendMode) {
        // Passes the current clip as is, which may be null.
        ClipBlendUtils.setClipBlendMode(getCurrentClip(), blendMode);
    }

    public Clip getCurrentClip() {
        return clip;
    }

    public long estimateSize() {
        // Passes the video key-frame interval, or 0 when no preferences exist yet, to
        // ExportController.getFrameTime. Example: the 720 preset with a 0 key frame and fpsMulti 4
        // sets 2*1024*1250*4 = 10,240,000.
        return ExportController.getInstance().getFrameTime(videoPreference == null ? 0 : videoPreference.getmKeyFrameInteval());
    }

    /**
     * When isNotBasicEdition is true, a cloned timeline is returned; otherwise the live root's
     * native ref is returned. Each call in the cloning branch clones again, and export can call
     * this twice.
     */
    public long getTimelineRef() {
        NativeClipComposite timeline = ClipEditManager.getInstance().getRootComposite();
        if (ExportController.isNotBasicEdition()) {
            return timeline.cloneTimeline();
        }
        return timeline.getNativeRef();
    }

    /**
     * The preset entry (2404) has no fourth argument. The other three take checkAccess's result
     * for their resource key.
     */
    public List<ToolbarItem> createFilterItems() {
        ArrayList<ToolbarItem> items = new ArrayList<>();

        DownloadStateManager downloadstate = DownloadStateManager.getInstance();
        items.add(new ToolbarItem(2404, R.drawable.ic_peset_entry, R.string.bottom_filter_preset));
        items.add(new ToolbarItem(2405, R.drawable.ic_landscape_entry, R.string.bottom_filter_landscape, downloadstate.checkAccess("Filter_Landscape")));
        items.add(new ToolbarItem(2406, R.drawable.ic_cyberpunk_entry, R.string.bottom_filter_cyberpunk, downloadstate.checkAccess("filters_cyberpunk_a")));
        items.add(new ToolbarItem(2407, R.drawable.ic_bw_store_entry, R.string.bottom_filter_bw, downloadstate.checkAccess("filters_bw_a")));
        return items;
    }

    /**
     * Ids 1001 to 1009 here are the displayType values that showSubToolbar switches on. 1006 is
     * added only when DeviceUtils.isNotBlockedModel() returns true.
     */
    public void showMainToolbar() {
        if (getView() == null) return;
        ArrayList<ToolbarItem> items = new ArrayList<>();

        items.add(new ToolbarItem(1001, R.drawable.shape_toolbar_clip, R.string.bottom_toolbar_clip));
        items.add(new ToolbarItem(1002, R.drawable.shape_toolbar_music, R.string.bottom_toolbar_music));
        items.add(new ToolbarItem(1003, R.drawable.shape_toolbar_text, R.string.bottom_toolbar_text));
        items.add(new ToolbarItem(1004, R.drawable.shape_toolbar_sticker, R.string.bottom_toolbar_sticker));
        items.add(new ToolbarItem(1005, R.drawable.shape_toolbar_filter, R.string.bottom_toolbar_filter));
        if (DeviceUtils.isNotBlockedModel()) {
            items.add(new ToolbarItem(1006, R.drawable.shape_toolbar_pip, R.string.bottom_toolbar_pip));
        }
        items.add(new ToolbarItem(1007, R.drawable.shape_toolbar_effect, R.string.bottom_toolbar_effect));
        items.add(new ToolbarItem(1008, R.drawable.shape_toolbar_adjust, R.string.bottom_toolbar_adjust));
        items.add(new ToolbarItem(1009, R.drawable.shape_toolbar_canvas, R.string.bottom_toolbar_canvas));
        items.add(new ToolbarItem(1011, R.drawable.shape_toolbar_watermark, R.string.watermark_customize_watermark));
        ((EditorView) (getView())).setItems(items);
    }

    public List<ToolbarItem> getSubItems() {
        return subItems;
    }

    public String getClipAnimation() {
        Clip clip = this.clip;
        // Returns "" rather than null when no clip is selected.
        if (clip == null) return "";
        return clip.getAnimation();
    }

    public ClipTransition getTransition() {
        // Keyed on leftClipId alone, with true as the second argument; rightClipId is not
        // consulted.
        return ClipEditManager.getInstance().getTransitionByClipId(leftClipId, true);
    }

    public float getMaxTransitionDuration() {
        // The upper bound depends on both clip ids and comes from TransitionUtils.
        return TransitionUtils.getTransitionDuration(leftClipId, rightClipId);
    }

    /**
     * Ten text position items. The capacity of 9 only sizes the initial array, and the list grows
     * for the tenth. Ids 2231 to 2240 match the cases in applyPosition and the values
     * getTextPositionId returns.
     */
    public List<ToolbarItem> createPositionItems() {
        List<ToolbarItem> list = new ArrayList<>(9);
        list.add(new ToolbarItem(2231, R.drawable.selector_toolbar_position_free, R.string.bottom_text_position_free));
        list.add(new ToolbarItem(2232, R.drawable.selector_toolbar_position_dm, R.string.bottom_text_position_dm));
        list.add(new ToolbarItem(2233, R.drawable.selector_toolbar_position_m, R.string.bottom_text_position_m));
        list.add(new ToolbarItem(2234, R.drawable.selector_toolbar_position_um, R.string.bottom_text_position_um));
        list.add(new ToolbarItem(2235, R.drawable.selector_toolbar_position_lu, R.string.bottom_text_position_lu));
        list.add(new ToolbarItem(2236, R.drawable.selector_toolbar_position_ld, R.string.bottom_text_position_ld));
        list.add(new ToolbarItem(2237, R.drawable.selector_toolbar_position_ru, R.string.bottom_text_position_ru));
        list.add(new ToolbarItem(2238, R.drawable.selector_toolbar_position_rd, R.string.bottom_text_position_rd));
        list.add(new ToolbarItem(2239, R.drawable.selector_toolbar_position_lm, R.string.bottom_text_position_lm));
        list.add(new ToolbarItem(2240, R.drawable.selector_toolbar_position_rm, R.string.bottom_text_position_rm));

        return list;
    }

    /**
     * Creates new preference objects and discards earlier settings, so it has to run before
     * configureFrameRate and configureResolution, as initEncoding orders them. The audio fourcc
     * "AAC " has a trailing space to fill four characters.
     */
    public final void initEncodePreferences() {
        videoPreference = new VideoEncodePreference();
        audioPreference = new AudioEncodePreference();

        videoPreference.setDecoderFourcc("H264");
        videoPreference.setmEnabled(true);

        audioPreference.setmChannels(2);
        audioPreference.setmSampleRete(44100);
        audioPreference.setDecoderFourcc("AAC ");
        audioPreference.setmEnabled(true);
    }

    public boolean hasEnoughSpace() {
        // Strictly less than: an estimate equal to the free space counts as not enough.
        return estimatedSize < freeSpace;
    }

    /**
     * When the selected track has no transition, clearAllTransitions is called instead of a preview.
     */
    public void previewTransition() {
        // Returns before any lookup while leftClipId is negative.
        if (leftClipId < 0) return;

        ClipTransition trans = ClipEditManager.getInstance().getTransitionByClipId(leftClipId, true);
        if (trans != null) {
            // Plays the transition from its own source path over its stored range.
            TransitionClipHelper.playTransition(trans.getSourcePath(), trans.getRange());
        } else {
            TransitionClipHelper.clearAllTransitions();
        }
    }

    public boolean isMuted() {
        return ClipVolumeUtils.isMuted(clip);
    }

    public boolean isExportReady() {
        // ExportController having an open project is the test; export uses it to decide whether to
        // set the timeline a second time.
        return ExportController.getInstance().isProjectOpen();
    }

    /**
     * Loads motion categories asynchronously. The callback drops the result when the view is gone
     * or nothing loaded. Each non-null category at index i becomes item i+3202 and is stored under
     * the same key in styleItems. For example, categories [a, null, c] give ids 3202 and 3204,
     * leaving a gap for the null. The list is inserted under 2508 whichever func started the load.
     */
    public final void loadSubItems() {
        MotionLoadTask.executeLoad(items -> {
            if (getView() == null || CollectionUtils.isEmpty(items)) {
                return;
            }

            MotionCategory sub;
            if (styleItems == null) {
                // styleItems is created on the first load only; later loads overwrite matching
                // keys.
                styleItems = new SparseArray<>();
            }

            // subItems is replaced by a fresh list that starts with the "none" item 3201.
            subItems = new ArrayList<>();
            subItems.add(new ToolbarItem(3201, R.drawable.selector_toolbar_none, R.string.none));

            for (int i = 0; i < items.size(); i++) {
                sub = items.get(i);
                if (sub == null) continue;
                subItems.add(new ToolbarItem(i + 3202, sub.getIcon(), items.get(i).getName()));
                styleItems.put(i + 3202, sub);
            }

            ((EditorView) getView()).insertItemsAt(2508, subItems);

        });
    }

    /**
     * Effect counterpart of loadSubItems: ids are i+2902 after the "none" item 2901. The finished
     * list replaces the 1010 toolbar, which is the step showSubToolbar(1010) leaves to this
     * callback.
     */
    public final void loadEffectItems() {
        ResourceLoadTask.start(items -> {
            if (getView() == null || CollectionUtils.isEmpty(items)) {
                return;
            }

            ResourceGroup sub;
            if (overlayItems == null) {
                overlayItems = new ArrayList<>();
            }

            toolbarItems = new ArrayList<>();
            toolbarItems.add(new ToolbarItem(2901, R.drawable.selector_toolbar_none, R.string.none));

            for (int i = 0; i < items.size(); i++) {
                sub = items.get(i);
                if (sub == null) continue;
                toolbarItems.add(new ToolbarItem(i + 2902, sub.getIcon(), items.get(i).getName()));
                // A skipped null still uses up an id, so an entry's position in overlayItems can
                // differ from its id minus 2902.
                overlayItems.add(sub);
            }
            ((EditorView) getView()).replaceItemsAt(1010, toolbarItems);
        });
    }

    /**
     * Counts clips of type TYPE_CLIP_TEXT across all clips in the data source and returns true
     * when the count is zero; an empty clip list also gives true.
     */
    public boolean hasNoStickerClips() {
        List<Clip> clipList = ClipEditManager.getInstance().getDataSource().getClips();
        int count = 0;
        for (int i = 0; i < clipList.size(); i++) {
            Clip clip = clipList.get(i);
            if (clip.type == ClipType.TYPE_CLIP_TEXT)
                count++;
        }
        return count == 0;
    }

    /**
     * Clears the animation, then picks the undo label. Text clips use
     * edit_operation_set_animation; all other types use edit_operation_set_motion. Both are
     * formatted with the "none" string.
     */
    public void resetAnimation() {
        if (clip == null) return;

        clip.clearAnimation();
        if (clip.getType() == ClipType.TYPE_CLIP_TEXT) {
            String none = ColorUtils.getString(R.string.none);
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getFormattedString(R.string.edit_operation_set_animation, new Object[]{none}));
        } else {
            String none = ColorUtils.getString(R.string.none);
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getFormattedString(R.string.edit_operation_set_motion, new Object[]{none}));
        }
        ClipEditManager.getInstance().refreshAndSync();
    }

    public void splitClip(int id, float sec) {
        //先切换到暂停状态
        PlayerController.getInstance().pause();

        // Rounds to the nearest whole value for non-negative sec: 12.4 gives 12 and 12.6 gives 13.
        // The same rounded position drives both the seek event and the split, so the playhead and
        // the cut point agree.
        int position = (int) (sec + 0.5f);
        LiveEventBus.get(SeekEvent.class).post(new SeekEvent(position));

        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        // Undo and sync happen only when the split succeeds; the seek has already been posted
        // either way.
        if (ClipEditManager.getInstance().splitClip(clip, (long) position)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_split_clip));
            ClipEditManager.getInstance().refreshAndSync();
        }
    }

    public void saveProject(Project project) {
        ProjectManager.getInstance().saveProject(project);
    }

    public int getBlendMode() {
        // Returns 0 when no clip is selected.
        if (getCurrentClip() == null) return 0;
        return getCurrentClip().getBlendMode();
    }

    /**
     * Resizes the canvas for a new proportion and returns early when no project is open. The size
     * is computed from the project's original width and height, not the current canvas, so
     * repeated calls do not compound. Canvases in background mode 2, which addBackgroundFromAlbum
     * sets, also resize their image background clip. The project records the proportion after the
     * NLE refresh, and playback is paused last.
     */
    public void setProportion(int proportion) {
        Project project = ProjectManager.getInstance().getCurrentProject();
        if (project == null) return;

        // For 5006 and 5009 only, a preference keyed by the project path plus "_proEditFlag" is
        // set to false.
        if (proportion == 5006 || proportion == 5009) {
            //保存标记到sp
            PrefsUtils.putBoolean(project.getPath() + "_proEditFlag", false);
        }

        Size size = VideoSizeUtils.scaleForRatio(proportion, project.getOriginalWidth(), project.getOriginalHeight());
        // canvas and the getCanvas() call on the next line refer to the same data source canvas.
        // Its background mode is read after the resize.
        EditorCanvas canvas = ClipEditManager.getInstance().getDataSource().getCanvas();
        ClipEditManager.getInstance().getDataSource().getCanvas().setSize(size);

        if (canvas.getBackgroundMode() == 2) {
            ClipEditManager.getInstance().getDataSource().refreshImageBgClipSize(size);
        }

        ClipEditManager.getInstance().refreshAndSyncNle(false);
        project.setProportion(proportion);
        PlayerController.getInstance().pause();
    }

    public void fadeIn(int duration) {
        if (ClipFadeUtils.setFadeIn(clip, duration)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_fade_in));
        }
    }

    public void setTextSize(double size, int id, boolean bSave) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;
        TextClip textClip = (TextClip) clip;

        PlayerController.getInstance().pause();
        textClip.setTextSize(size);
        if (bSave) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.text_size));
            ClipEditManager.getInstance().refreshAndSync();
        } else {
            ClipEditManager.getInstance().refresh();
        }
    }

    public void setPro(boolean pro) {
        this.isPro = pro;
    }

    public void showSubItems(int func) {
        if (getView() == null) return;
        List<ToolbarItem> items = new ArrayList<>();
        switch (func) {
            case 2005:
            case 2507:
                items.add(new ToolbarItem(3001, R.drawable.selector_toolbar_rotate_right, R.string.bottom_clip_rotate_rotate_right));
                items.add(new ToolbarItem(3002, R.drawable.selector_toolbar_rotate_left, R.string.bottom_clip_rotate_rotate_left));
                items.add(new ToolbarItem(3003, R.drawable.selector_toolbar_rotate_mirror, R.string.bottom_clip_rotate_mirror));
                items.add(new ToolbarItem(3004, R.drawable.selector_toolbar_rotate_flip, R.string.bottom_clip_rotate_flip));
                break;
            case 2010:
            case 2508:
            case 6007:
            case 2213:
                boolean enableSub = !CollectionUtils.isEmpty(subItems);
                if (enableSub) {
                    items = new ArrayList<>(subItems);
                } else {
                    loadSubItems();
                    return;
                }
                break;
            case 2105:
                items.add(new ToolbarItem(2106, R.drawable.shape_toolbar_record_sub, R.string.bottom_clip_rotate_rotate_right, 1));
                break;
            case 2505:
                items.add(new ToolbarItem(3101, R.mipmap.blending_normal, R.string.toolbar_blend_normal));
                items.add(new ToolbarItem(3102, R.mipmap.blending_darken, R.string.toolbar_blend_darken));
                items.add(new ToolbarItem(3103, R.mipmap.blending_multiply, R.string.toolbar_blend_multiply));
                items.add(new ToolbarItem(3104, R.mipmap.blending_colorburn, R.string.toolbar_blend_color_burn));
                items.add(new ToolbarItem(3105, R.mipmap.blending_linearburn, R.string.toolbar_blend_linear_burn));
                items.add(new ToolbarItem(3106, R.mipmap.blending_screen, R.string.toolbar_blend_screen));
                items.add(new ToolbarItem(3107, R.mipmap.blending_colordodge, R.string.toolbar_blend_color_dodge));
                items.add(new ToolbarItem(3108, R.mipmap.blending_lineardodge, R.string.toolbar_blend_linear_dodge));
                items.add(new ToolbarItem(3109, R.mipmap.blending_overlay, R.string.toolbar_blend_overlay));
                items.add(new ToolbarItem(3110, R.mipmap.blending_softlight, R.string.toolbar_blend_soft_light));
                items.add(new ToolbarItem(3111, R.mipmap.blending_hardlight, R.string.toolbar_blend_hard_light));
                items.add(new ToolbarItem(3112, R.mipmap.blending_vividlight, R.string.toolbar_blend_vivid_light));
                break;
            case 6006:
                items.add(new ToolbarItem(6010, R.drawable.selector_toolbar_rotate_right, R.string.bottom_clip_rotate_rotate_right));
                items.add(new ToolbarItem(6011, R.drawable.selector_toolbar_rotate_left, R.string.bottom_clip_rotate_rotate_left));
                break;
            case 6004:
                items.add(new ToolbarItem(6012, R.drawable.selector_toolbar_position_free, R.string.bottom_sticker_position_customize));
                items.add(new ToolbarItem(6013, R.drawable.selector_toolbar_position_dm, R.string.bottom_sticker_position_down_middle));
                items.add(new ToolbarItem(6014, R.drawable.selector_toolbar_position_m, R.string.bottom_sticker_position_middle));
                items.add(new ToolbarItem(6015, R.drawable.selector_toolbar_position_um, R.string.bottom_sticker_position_up_middle));
                items.add(new ToolbarItem(6016, R.drawable.selector_toolbar_position_lu, R.string.bottom_sticker_position_left_up));
                items.add(new ToolbarItem(6017, R.drawable.selector_toolbar_position_ld, R.string.bottom_sticker_position_left_down));
                items.add(new ToolbarItem(6018, R.drawable.selector_toolbar_position_ru, R.string.bottom_sticker_position_right_up));
                items.add(new ToolbarItem(6019, R.drawable.selector_toolbar_position_rd, R.string.bottom_sticker_position_right_down));
                break;
            case 5001:
                items.addAll(VideoSizeUtils.buildItems(R.array.canvas_format, R.array.canvas_formats_drawable, R.array.canvas_format_name));
                break;
            case 5002:
                items.addAll(VideoSizeUtils.buildItems(R.array.canvas_background, R.array.canvas_background_drawable, R.array.canvas_background_name));
                break;

            case 2214:
                items.add(new ToolbarItem(2220, R.drawable.selector_toolbar_rotate_right, R.string.bottom_clip_rotate_rotate_right));
                items.add(new ToolbarItem(2221, R.drawable.selector_toolbar_rotate_left, R.string.bottom_clip_rotate_rotate_left));
                break;
            case 2216:
                items.add(new ToolbarItem(2241, R.drawable.selector_toolbar_prolong_cb, R.string.bottom_text_prolong_clipb));
                items.add(new ToolbarItem(2241, R.drawable.selector_toolbar_prolong_vb, R.string.bottom_text_prolong_videob));
                items.add(new ToolbarItem(2241, R.drawable.selector_toolbar_prolong_ce, R.string.bottom_text_prolong_clipe));
                items.add(new ToolbarItem(2241, R.drawable.selector_toolbar_prolong_ve, R.string.bottom_text_prolong_videoe));
                break;
            case 2215:
                items.addAll(createPositionItems());
                break;

            default:
                break;
        }

        ((EditorView) getView()).insertItemsAt(func, items);
    }

    /**
     * Creates a clip from path with TYPE_CLIP_VIDEO and casts it to MediaClip; a factory result of
     * another type would throw ClassCastException. Background colour and blur are zeroed and mode
     * 2 is set. setProportion checks that mode to resize this background. All canvas changes share
     * one undo step.
     */
    public void addBackgroundFromAlbum(String path) {
        MediaClip imgClip = (MediaClip) ClipEditManager.getInstance().getClipFactory().createClip(path, ClipType.TYPE_CLIP_VIDEO);
        ClipEditManager.getInstance().getDataSource().addBgClipToEffectTrack(imgClip);
        ClipEditManager.getInstance().getDataSource().showBlurEffectTrack();
        ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundColor(0);
        ClipEditManager.getInstance().getDataSource().getCanvas().setBlur(0.0F);
        ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundMode(2);
        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_canvas_format_album));
        ClipEditManager.getInstance().refreshAndSyncNle(true);
    }

    /**
     * Fade-out duration; undo only when setFadeOut reports a change, and no refresh here.
     */
    public void fadeOut(int duration) {
        if (ClipFadeUtils.setFadeOut(clip, duration)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_fade_out));
        }
    }

    /**
     * The path argument becomes the undo label passed to pushUndoAction. mid is read before the
     * delete and is -1 for an unknown id. ProTrailManager drops the feature for that mid only
     * after a successful delete. When deletion fails, a short toast appears and nothing is
     * recorded.
     */
    public void deleteClip(int id, String path) {
        Clip deleteClip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        int mid = deleteClip == null ? -1 : deleteClip.getMid();

        // Audio clips whose path ends in "_audio.mp3" send an extract-delete tracking event before
        // the delete is attempted, so the event fires even if deletion fails.
        if (deleteClip != null && deleteClip.getType() == ClipType.TYPE_CLIP_AUDIO && deleteClip.getPath().endsWith("_audio.mp3")) {  //提取音频的删除
            TrackEventUtils.trackEvent("Audio_Data", "audio_extract_delete", "1");
        }

        if (ClipEditManager.getInstance().deleteClip(deleteClip)) {
            ClipEditManager.getInstance().pushUndoAction(path);
            ClipEditManager.getInstance().refreshAndSync();
            ProTrailManager.getInstance().removeProFeature(mid);
        } else {
            ToastUtils.showShort(AppContext.getInstance().getAppContext(), R.string.delete_clip_failed_cause_at_least_one);
        }
    }

    public void setVolume(int volume) {
        // Volume as a percent; undo only when setVolumePercent reports a change.
        if (ClipVolumeUtils.setVolumePercent(clip, volume)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_volume));
        }
    }

    /**
     * Unlike the size and spacing setters, alignment does not pause playback and has no bSave
     * flag. A valid text clip's change is recorded and synced to the NLE.
     */
    public void setTextAlign(int align, int id) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;
        TextClip textClip = (TextClip) clip;
        textClip.setAlign(align);
        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_text_align));
        ClipEditManager.getInstance().refreshAndSyncNle(false);
    }

    public void setClipAlpha(int alpha) {
        ClipBlendUtils.setClipAlpha(getCurrentClip(), alpha);
    }


    public int getClipAlpha() {
        return ClipBlendUtils.getClipAlpha(getCurrentClip());
    }

    /**
     * TextUtils.isEmpty is true for both null and "". In that case resolveFontName picks a font
     * for the clip's current text; otherwise the given name is used. Playback is not paused here.
     */
    public void setTextFont(String fontName, int id, boolean bSave) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;
        final TextClip textClip = (TextClip) clip;
        textClip.setFontName(TextUtils.isEmpty(fontName) ? FontManager.getInstance().resolveFontName(textClip.getText(), null) : fontName);

        if (bSave) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_text_font));
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        } else {
            ClipEditManager.getInstance().refresh();
        }
    }

    /**
     * bSave false refreshes only, so intermediate values appear without undo steps. True pushes
     * undo and calls refreshAndSync.
     */
    public void setCharSpacing(double charSpacing, int id, boolean bSave) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;

        final TextClip textClip = (TextClip) clip;
        PlayerController.getInstance().pause();
        textClip.setCharSpace(charSpacing);
        if (bSave) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_text_spacing));
            ClipEditManager.getInstance().refreshAndSync();
        } else {
            ClipEditManager.getInstance().refresh();
        }
    }

    /**
     * Acts as a toggle: applyReverse is tried first, then restoreFromReverse. Either success
     * pushes the same undo label, syncs and shows a toast. Returns false for a null or
     * non-MediaClip id, for a missing source file, or when both attempts fail and no view is
     * attached. With a view, it resets the view and returns true.
     */
    public boolean reverseClip(int id) {
        Clip clip = ClipEditManager.getInstance().getClipById(id);
        if (!(clip instanceof MediaClip)) return false;
        //检查文件是否存在
        if (!(new File(clip.getPath())).exists()) return false;

        if (ClipEditManager.getInstance().applyReverse(clip)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_reverse_clip));
            ClipEditManager.getInstance().refreshAndSync();
            ToastUtils.showReplacing(AppContext.getInstance().getCurrentContext(), R.string.edit_operation_reverse_suc);
        } else if (ClipEditManager.getInstance().restoreFromReverse(clip)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_reverse_clip));
            ClipEditManager.getInstance().refreshAndSync();
            ToastUtils.showReplacing(AppContext.getInstance().getCurrentContext(), R.string.edit_operation_reverse_suc);
        } else {
            EditorView view = ((EditorView) getView());
            if (view == null) {
                return false;
            }
            view.reset();
            return true;
        }
        return true;
    }

    /**
     * Canvas size is stored first because configureResolution reads it for proportion 5003.
     * initEncoding builds the preferences, setExportSize points ExportController at the timeline,
     * and applyEncodePrefs hands over the settings. The size estimate and free space are then
     * compared.
     */
    public void export(Context ctx, Project project, int width, int height, boolean bForceExport) {
        canvasWidth = width;
        canvasHeight = height;

        initEncoding(ctx);
        setExportSize(getTimelineRef());
        applyEncodePrefs(videoPreference, audioPreference);

        estimatedSize = estimateSize();
        freeSpace = StorageUtils.getAvailableStorage();

        // Debug toast showing both sizes divided by 1024 twice, when FeatureFlags is enabled.
        if (FeatureFlags.isEnabled()) {
            ToastUtils.showLong(AppContext.getInstance().getAppContext(), "工程预估大小 == " + (estimatedSize / 1024 / 1024) + "m, 手机剩余 == " + (freeSpace / 1024 / 1024) + ", m");
        }

        // bForceExport skips the space check. On a shortage, the free space is tracked and the
        // view is refreshed, or a toast is shown when there is no view. No path is set and no
        // export starts.
        if (!bForceExport && !hasEnoughSpace()) {
            TrackEventUtils.trackEvent("Expose_data", "storage_space", StorageUtils.formatFileSize(freeSpace));

            EditorView view = (EditorView) (getView());
            if (view == null) {
                ToastUtils.showShort(ctx, R.string.export_not_enough_rom);
                return;
            }
            view.refresh();
            return;
        }

        //配置输出路径
        File dir = new File(StorageDirs.appDir);
        // Both output folders are created whichever format is exported.
        FileUtils.createDirectory(dir, false);
        FileUtils.createDirectory(new File(StorageDirs.audioDir), false);

        // The variable first holds the date pattern and then the formatted stamp. Locale.US keeps
        // the digits ASCII. The file name becomes "llo" plus the stamp plus an extension.
        String outputFile = "_yyyyMMdd_HHmmss";
        SimpleDateFormat formatter = new SimpleDateFormat(outputFile, Locale.US);
        outputFile = formatter.format(System.currentTimeMillis());

        // Video disabled with audio enabled exports .mp3 into audioDir; every other combination
        // exports .mp4 into appDir. initEncodePreferences enables both, so a default export takes
        // the mp4 branch.
        if (!videoPreference.ismEnabled() && audioPreference.ismEnabled()) {
            outputFile = StorageDirs.audioDir + File.separator + "llo" + outputFile + ".mp3";
        } else {
            outputFile = StorageDirs.appDir + File.separator + "llo" + outputFile + ".mp4";
        }

        //设置工程
        if (!isExportReady()) {
            // If the earlier setup left ExportController without an open project, the timeline is
            // set again before the path.
            setExportSize(getTimelineRef());
        }
        setExportPath(outputFile);
        // Preferences are applied a second time, after the export path is set.
        applyEncodePrefs(videoPreference, audioPreference);
        project.setExportVideoPath(outputFile);
        // After the export path is stored on the project, renameProject is called with the
        // project's current name.
        ProjectManager.getInstance().renameProject(project.getName(), project);

        // Without a view, the path is configured and saved on the project, but no export starts.
        if (getView() == null) return;
        ((EditorView) getView()).startExport(outputFile, project.mProjectId);
    }

    /**
     * 通用化应用preset
     *
     * @param subId           toolbar的ID
     * @param funcId          clip的ID
     * @param stringId        操作字符串
     * @param bInProgressOnly true表示仅操作但不保存, false表示操作完成
     */
    public void applyPosition(int subId, int funcId, int stringId, double x, double y, boolean bInProgressOnly) {
        // clip may be null here. setTextCenter ignores null and non-text clips, and the view is
        // still flagged with setPositionChanged afterwards, even when no case matched.
        final Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(funcId);
        switch (subId) {
            case 2231:
                setTextCenter(x, y, clip, stringId, bInProgressOnly);
                break;
            case 2232:
                setTextCenter(0.5, 0.75, clip, stringId, bInProgressOnly);
                break;
            case 2233:
                // The middle preset stores 0.5001/0.4999 instead of 0.5/0.5. getTextPositionId
                // relies on this to tell them apart: it returns 2233 for the preset and 0 for an
                // exact 0.5/0.5.
                setTextCenter(0.5001, 0.4999, clip, stringId, bInProgressOnly);
                break;
            case 2234:
                setTextCenter(0.5, 0.25, clip, stringId, bInProgressOnly);
                break;
            case 2235:
                setTextCenter(0.25, 0.25, clip, stringId, bInProgressOnly);
                break;
            case 2236:
                setTextCenter(0.25, 0.75, clip, stringId, bInProgressOnly);
                break;
            case 2237:
                setTextCenter(0.75, 0.25, clip, stringId, bInProgressOnly);
                break;
            case 2238:
                setTextCenter(0.75, 0.75, clip, stringId, bInProgressOnly);
                break;
            case 2239:
                setTextCenter(0.25, 0.5, clip, stringId, bInProgressOnly);
                break;
            case 2240:
                setTextCenter(0.75, 0.5, clip, stringId, bInProgressOnly);
                break;
            default:
                break;
        }
        if (getView() == null) return;
        ((EditorView) (getView())).setPositionChanged(true);
    }

    /**
     * Reads "Qual_choice" (default "720") and maps it to one of four presets. An unrecognised
     * value leaves width and height as the fresh VideoEncodePreference holds them. In the advanced
     * edition the key-frame argument is fixed at 512*20000 = 10,240,000; otherwise 0 lets each
     * preset compute its own, with fpsMulti 4.
     */
    public final void configureResolution(Context context) {
        int resoMode = 0;

        String res = PreferenceUtil.getString(context, "Qual_choice", "720");
        boolean isAdv = ExportController.isAdvancedEdition();
        int tmpKeyFrame = isAdv ? (512 * 20000) : 0;

        switch (res) {
            case "360":
                resoMode = 0;
                break;
            case "480":
                resoMode = 1;
                break;
            case "720":
                resoMode = 2;
                break;
            case "1080":
                resoMode = 3;
                break;
            default:
                resoMode = -1;
                break;
        }

        switch (resoMode) {
            case 0:
                // "360" selects the 368 preset, and "1080" below selects the 1088 preset.
                applyResolution368(tmpKeyFrame, 4);
                break;
            case 1:
                applyResolutionPreset(tmpKeyFrame, 4);
                break;
            case 2:
                applyResolution720(tmpKeyFrame, 4);
                break;
            case 3:
                applyResolution1088(tmpKeyFrame, 4);
                break;
            default:
                break;
        }

        //宽高为奇数时，需减1
        if ((this.videoPreference.getmHeight() & 1) == 1) {
            // Odd sizes are reduced by one: a height of 1281 becomes 1280. The & 1 tests the
            // lowest bit.
            this.videoPreference.setmHeight(this.videoPreference.getmHeight() - 1);
        }

        if ((this.videoPreference.getmWidth() & 1) == 1) {
            this.videoPreference.setmWidth(this.videoPreference.getmWidth() - 1);
        }

        // Only 5003, whose size follows the canvas aspect, is rounded to multiples of 16. After
        // the odd-size step, stride is even, so stride <= 2 means exactly 2 and subtracting 2
        // lands on a multiple. Example: 1282 has stride 2 and becomes 1280; 854 has stride 6 and
        // becomes 854 + 16 - 6 = 864.
        if (proportion == 5003) {
            //宽16整除
            int stride = this.videoPreference.getmWidth() % 16;
            if (stride != 0) {
                if (stride <= 2) {
                    this.videoPreference.setmWidth(this.videoPreference.getmWidth() - 2);
                } else {
                    this.videoPreference.setmWidth(this.videoPreference.getmWidth() + 16 - stride);
                }
            }

            //高也16整除
            stride = this.videoPreference.getmHeight() % 16;
            if (stride != 0) {
                if (stride <= 2) {
                    this.videoPreference.setmHeight(this.videoPreference.getmHeight() - 2);
                } else {
                    this.videoPreference.setmHeight(this.videoPreference.getmHeight() + 16 - stride);
                }
            }
        }
    }

    /**
     * Paid plans read "Frame_choice" (default "30"). The free plan uses ExportController's
     * time-base string and shows it in a debug toast when FeatureFlags is enabled. A string
     * outside 24, 25, 30, 50 and 60 leaves the frame rate unchanged.
     */
    public final void configureFrameRate(Context context) {
        String frame;

        //如果是专业版，视配置文件适配
        if (ExportController.isPlanNotFree()) {
            frame = PreferenceUtil.getString(context, "Frame_choice", "30");
        } else {
            frame = ExportController.getInstance().getTimeBaseString();
            if (FeatureFlags.isEnabled()) {
                ToastUtils.showShort(AppContext.getInstance().getAppContext(), "导出帧率 == " + frame);
            }
        }

        switch (frame) {
            case "24":
                videoPreference.setmFrameRate(24.0F);
                break;
            case "25":
                videoPreference.setmFrameRate(25.0F);
                break;
            case "30":
                videoPreference.setmFrameRate(30.0F);
                break;
            case "50":
                videoPreference.setmFrameRate(50.0F);
                break;
            case "60":
                videoPreference.setmFrameRate(60.0F);
                break;
            default:
                break;

        }
    }

    /**
     * Text clips only; null and other types return at once. Writes x and y into the PointF from
     * getTransformCenter and clears bold on the text. bInProgressOnly refreshes only; otherwise
     * the stringId label is pushed as undo and synced to the NLE.
     */
    public final void setTextCenter(double x, double y, Clip clip, int id, boolean bInProgressOnly) {
        if (!(clip instanceof TextClip)) return;
        clip.getTransformCenter().x = x;
        clip.getTransformCenter().y = y;
        ((TextClip) clip).setBold(false);

        if (bInProgressOnly) {
            ClipEditManager.getInstance().refresh();
        } else {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(id));
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        }
    }

    /**
     * 480 preset. A non-positive keyFrame sets 1024*1250*fpsMulti, which is 5,120,000 for fpsMulti
     * 4. For 5003 the short side is 480 and the long side is scaled by integer division. Example:
     * a 1920x1080 canvas gives 1920*480/1080 = 853; configureResolution then trims it to 852 and
     * aligns it to 864. A square canvas takes the else branch and gets 480x480. Unknown proportion
     * ids leave the size unset.
     */
    public final void applyResolutionPreset(int keyFrame, int fpsMulti) {
        if (keyFrame <= 0) {
            videoPreference.setmKeyFrameInteval(1024 * 1250 * fpsMulti);
        } else {
            videoPreference.setmKeyFrameInteval(keyFrame);
        }

        switch (proportion) {
            case 5003:
                if (canvasWidth > canvasHeight) {
                    videoPreference.setmWidth(canvasWidth * 480 / canvasHeight);
                    videoPreference.setmHeight(480);
                } else {
                    videoPreference.setmHeight(canvasHeight * 480 / canvasWidth);
                    videoPreference.setmWidth(480);
                }
                break;
            case 5004:
                videoPreference.setmWidth(480);
                videoPreference.setmHeight(480);
                break;
            case 5005:
                videoPreference.setmWidth(480);
                videoPreference.setmHeight(608);
                break;
            case 5006:
                videoPreference.setmWidth(848);
                videoPreference.setmHeight(480);
                break;
            case 5007:
                videoPreference.setmWidth(480);
                videoPreference.setmHeight(848);
                break;
            case 5009:
                videoPreference.setmWidth(608);
                videoPreference.setmHeight(480);
                break;
            default:
                break;
        }
    }

    /**
     * 删除指定文件
     *
     * @param file 文件路径
     */
    public void deleteFile(String file) {
        // A failed delete prints the stack trace and is not rethrown.
        File f = new File(file);
        try {
            FileUtils.delete(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setMute(boolean isMute) {
        // Mute flag; undo only when setMuted reports a change.
        if (ClipVolumeUtils.setMuted(clip, isMute)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_mute));
        }
    }

    /**
     * Only registers a listener. Submitted text goes to the view's showMessage while a view is
     * attached, and dismissal does nothing.
     */
    public void showTextInput(Activity context, TextInputDialog inputDialog) {
        inputDialog.setListener(new TextInputDialog.InputListener() {
            @Override
            public void onTextSubmitted(String text) {
                if (getView() == null) return;
                ((EditorView) getView()).showMessage(text);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Flattens every caption group's items in order. The bundled fonts are initialised before the
     * text is added with the Roboto.xml style path and a false flag.
     */
    public void loadFonts(String inputText) {
        resourceItems = new ArrayList<>();

        List<? extends TaskGroup> groups = ResourceDownloadManager.getInstance().getCaptionStore().getItems();
        for (TaskGroup group : groups) {
            List<? extends TaskItem> children = group.getItems();
            resourceItems.addAll(children);
        }

        // the default text style, copied from the bundled resources into the app's fonts folder when missing
        FontManager.getInstance().initFonts();
        String fontPath = new File(StorageDirs.fontsDir(), "Roboto.xml").getPath();
        TextClipAdder.addText(fontPath, inputText, false);
    }


    /**
     * Same as duplicateClip, but the play mode is then set from the source clip's mid. That
     * happens whenever the source was found, even if duplication returned null.
     */
    public void copyClipTo(int curClipId, PlaybackController playback) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(curClipId);
        Clip dupClip = ClipEditManager.getInstance().duplicateClip(clip);
        if (dupClip != null) {
            ClipEditManager.getInstance().refreshAndSync();
            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(dupClip, true));
        }
        if (clip != null) {
            playback.setPlayMode(clip.getMid());
        }
    }

    /**
     * 368 preset. The default key-frame interval is 768*1250*4 = 3,840,000. Example: a 1920x1080
     * canvas under 5003 gives a width of 1920*368/1080 = 654; alignment then raises it by 16 - 14
     * to 656.
     */
    public final void applyResolution368(int keyFrame, int fpsMulti) {
        if (keyFrame <= 0) {
            videoPreference.setmKeyFrameInteval(768 * 1250 * fpsMulti);
        } else {
            videoPreference.setmKeyFrameInteval(keyFrame);
        }

        switch (proportion) {
            case 5003:
                if (canvasWidth > canvasHeight) {
                    videoPreference.setmWidth(canvasWidth * 368 / canvasHeight);
                    videoPreference.setmHeight(368);
                } else {
                    videoPreference.setmHeight(canvasHeight * 368 / canvasWidth);
                    videoPreference.setmWidth(368);
                }
                break;
            case 5004:
                videoPreference.setmWidth(368);
                videoPreference.setmHeight(368);
                break;
            case 5005:
                videoPreference.setmWidth(368);
                videoPreference.setmHeight(448);
                break;
            case 5006:
                videoPreference.setmWidth(640);
                videoPreference.setmHeight(368);
                break;
            case 5007:
                videoPreference.setmWidth(368);
                videoPreference.setmHeight(640);
                break;
            case 5009:
                videoPreference.setmWidth(448);
                videoPreference.setmHeight(368);
                break;
            default:
                break;
        }
    }

    /**
     * 1088 preset. The default key-frame interval is 4*1024*1250*4 = 20,480,000. Under 5003 the
     * long side is capped at 1920, and when capped the short side is recomputed from the canvas
     * aspect. Example: 1920x1080 gives 1920*1088/1080 = 1934, which is over 1920, so width becomes
     * 1920 and height 1080*1920/1920 = 1080; alignment then turns 1080 into 1088.
     */
    public final void applyResolution1088(int keyFrame, int fpsMulti) {
        if (keyFrame <= 0) {
            videoPreference.setmKeyFrameInteval(4 * 1024 * 1250 * fpsMulti);
        } else {
            videoPreference.setmKeyFrameInteval(keyFrame);
        }

        switch (proportion) {
            case 5003:
                if (canvasWidth > canvasHeight) {
                    videoPreference.setmWidth(canvasWidth * 1088 / canvasHeight);
                    videoPreference.setmHeight(1088);

                    if (videoPreference.getmWidth() > 1920) {
                        videoPreference.setmWidth(1920);
                        videoPreference.setmHeight(canvasHeight * 1920 / canvasWidth);
                    }
                } else {
                    videoPreference.setmHeight(canvasHeight * 1088 / canvasWidth);
                    videoPreference.setmWidth(1088);

                    if (videoPreference.getmHeight() > 1920) {
                        videoPreference.setmHeight(1920);
                        videoPreference.setmWidth(canvasWidth * 1920 / canvasHeight);
                    }
                }
                break;
            case 5004:
                videoPreference.setmWidth(1088);
                videoPreference.setmHeight(1088);
                break;
            case 5005:
                videoPreference.setmWidth(1088);
                videoPreference.setmHeight(1344);
                break;
            case 5006:
                videoPreference.setmWidth(1920);
                videoPreference.setmHeight(1088);
                break;
            case 5007:
                videoPreference.setmWidth(1088);
                videoPreference.setmHeight(1920);
                break;
            case 5009:
                videoPreference.setmWidth(1344);
                videoPreference.setmHeight(1088);
                break;
            default:
                break;
        }
    }

    public void rotateLeft(boolean refreshNle) {
        // Subtracts 90 without wrapping: 0 becomes -90, and bringing the angle into range is left
        // to setRotation. refreshNle is passed straight through.
        int nChangedRotation = ClipTransformUtils.getRotation(clip) - 90;
        if (ClipTransformUtils.setRotation(clip, nChangedRotation, refreshNle)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_rotate_left));
        }
    }

    /**
     * Uses the same undo label as setCharSpacing (bottom_text_spacing). bSave false refreshes
     * only.
     */
    public void setLineSpacing(double lineSpacing, int id, boolean bSave) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;

        final TextClip textClip = (TextClip) clip;

        PlayerController.getInstance().pause();
        textClip.setLineSpace(lineSpacing);
        if (bSave) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_text_spacing));
            ClipEditManager.getInstance().refreshAndSync();
        } else {
            ClipEditManager.getInstance().refresh();
        }
    }


    public void applyBlendToAllClips() {
        // Takes the current clip's blend mode and alpha, with mode 0 when no clip is selected, and
        // applies them to all clips.
        ClipBlendUtils.applyBlendToAllClips(getBlendMode(), getClipAlpha());
    }

    /**
     * Border is set without pausing playback. bSave true records bottom_text_background and syncs
     * to the NLE; false refreshes only.
     */
    public void setTextBorder(TextBorder border, int id, boolean bSave) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;
        TextClip textClip = (TextClip) clip;

        textClip.setBorder(border);
        if (bSave) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_text_background));
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        } else {
            ClipEditManager.getInstance().refresh();
        }
    }

    /**
     * Shadow follows the same pattern as setTextBorder, with the bottom_text_shadow label.
     */
    public void setTextShadow(TextShadow shadow, int id, boolean bSave) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;
        TextClip textClip = (TextClip) clip;

        textClip.setShadow(shadow);
        if (bSave) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_text_shadow));
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        } else {
            ClipEditManager.getInstance().refresh();
        }
    }

    public void trackExportRightUp(int type, boolean isPro) {
        // Reports through trackExport with the project_export_rightup event name.
        trackExport("project_export_rightup", type, isPro);
    }

    public void setSpeed(float speed) {
        // Speed change; undo only when setSpeed reports a change, and no refresh here.
        if (ClipSpeedUtils.setSpeed(clip, speed)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_speed));
        }
    }

    /**
     * Maps a text clip's centre back to a preset id. The float literals 0.5f, 0.25f and 0.75f are
     * exact in binary, so double equality matches values stored by applyPosition. An exact 0.5/0.5
     * gives 0, the 0.5001/0.4999 preset gives 2233, and any other point gives 2231.
     */
    public int getTextPositionId(TextClip clip) {
        double x = clip.getTransformCenter().x, y = clip.getTransformCenter().y;
        if (x == 0.5f && y == 0.75f) {
            return 2232;
        }

        if (x == 0.5f && y == 0.5f) {
            return 0;
        }

        if (x == 0.5001 && y == 0.4999) {
            return 2233;
        }

        if (x == 0.5f && y == 0.25f) {
            return 2234;
        }

        if (x == 0.25f && y == 0.25f) {
            return 2235;
        }

        if (x == 0.25f && y == 0.75f) {
            return 2236;
        }

        if (x == 0.75f && y == 0.25f) {
            return 2237;
        }

        if (x == 0.75f && y == 0.75f) {
            return 2238;
        }

        if (x == 0.25f && y == 0.5f) {
            return 2239;
        }

        if (x == 0.75f && y == 0.5f) {
            return 2240;
        }

        return 2231;
    }

    /**
     * Sticker version of getTextPositionId, using 60xx ids. An exact centre gives 0 and the
     * 0.5001/0.4999 centre gives 2233. The left-middle and right-middle points are not checked and
     * fall through to 6012, as applyPositionPreset has no such presets.
     */
    public int getPositionId(Clip clip) {
        double x = clip.getTransformCenter().x, y = clip.getTransformCenter().y;
        if (x == 0.5f && y == 0.75f) {
            return 6013;
        }

        if (x == 0.5f && y == 0.5f) {
            return 0;
        }

        if (x == 0.5001 && y == 0.4999) {
            return 2233;
        }

        if (x == 0.5f && y == 0.25f) {
            return 6015;
        }

        if (x == 0.25f && y == 0.25f) {
            return 6016;
        }

        if (x == 0.25f && y == 0.75f) {
            return 6017;
        }

        if (x == 0.75f && y == 0.25f) {
            return 6018;
        }

        if (x == 0.75f && y == 0.75f) {
            return 6019;
        }

        return 6012;
    }

    /**
     * 通用化应用preset
     *
     * @param subId           toolbar的ID
     * @param funcId          clip的ID
     * @param stringId        操作字符串
     * @param bInProgressOnly true表示仅操作但不保存, false表示操作完成
     */
    public void applyPositionPreset(int subId, int funcId, int stringId, double x, double y, boolean bInProgressOnly) {
        // Returns on an unknown id. Unlike applyPosition, it does not flag the view with
        // setPositionChanged.
        final Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(funcId);
        if (clip == null) return;

        switch (subId) {
            case 6012:
                setTransformCenter(x, y, clip, stringId, bInProgressOnly);
                break;
            case 6013:
                setTransformCenter(0.5, 0.75, clip, stringId, bInProgressOnly);
                break;
            case 6014:
                setTransformCenter(0.5001, 0.4999, clip, stringId, bInProgressOnly);
                break;
            case 6015:
                setTransformCenter(0.5, 0.25, clip, stringId, bInProgressOnly);
                break;
            case 6016:
                setTransformCenter(0.25, 0.25, clip, stringId, bInProgressOnly);
                break;
            case 6017:
                setTransformCenter(0.25, 0.75, clip, stringId, bInProgressOnly);
                break;
            case 6018:
                setTransformCenter(0.75, 0.25, clip, stringId, bInProgressOnly);
                break;
            case 6019:
                setTransformCenter(0.75, 0.75, clip, stringId, bInProgressOnly);
                break;
            default:
                break;
        }
    }

    /**
     * Converts the clip type to a track type and returns true when any track has it. An empty
     * track list gives false.
     */
    public boolean hasTrackType(int clipType) {
        List<Track> tracks = ClipEditManager.getInstance().getDataSource().getTracks();
        if (CollectionUtils.isEmpty(tracks)) return false;

        int trackType = ClipEditHelper.getTrackTypeByClipType(clipType);
        for (Track track : tracks) {
            if (track.getTrackType() == trackType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a PointF when the clip has no centre yet; otherwise it updates the existing one in
     * place. bInProgressOnly refreshes only; otherwise the id label is pushed as undo and synced
     * to the NLE.
     */
    public final void setTransformCenter(double x, double y, Clip clip, int id, boolean bInProgressOnly) {
        if (clip.getTransformCenter() != null) {
            clip.getTransformCenter().x = x;
            clip.getTransformCenter().y = y;
        } else {
            clip.setTransformCenter(new PointF(x, y));
        }

        if (bInProgressOnly) {
            ClipEditManager.getInstance().refresh();
        } else {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(id));
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        }
    }

    public void applyEncodePrefs(VideoEncodePreference videoPreference, AudioEncodePreference audioPreference) {
        // When ExportController has no open project, the timeline root becomes its project before
        // the preferences are set.
        if (!ExportController.getInstance().isProjectOpen()) {
            ExportController.getInstance().setProjectId(ClipEditManager.getInstance().getTimelineRoot());
        }

        ExportController.getInstance().setEncodePreference(videoPreference, audioPreference);
    }

    public void setExportSize(long timelineRoot) {
        // Sets ExportController's project id to the given timeline ref; export passes
        // getTimelineRef().
        ExportController.getInstance().setProjectId(timelineRoot);
    }

    /**
     * Order matters: proportion is taken from the project (kept when none is open), fresh
     * preferences are built, then the frame rate, then the resolution, which reads proportion and
     * canvas size.
     */
    public void initEncoding(Context ctx) {
        Project project = ProjectManager.getInstance().getCurrentProject();
        if (project != null) proportion = project.getProportion();

        initEncodePreferences();
        configureFrameRate(ctx);
        configureResolution(ctx);
    }

    public void setExportPath(String outputFile) {
        ExportController.getInstance().setExportPath(outputFile);
    }

    /**
     * 720 preset. The default key-frame interval is 2*1024*1250*4 = 10,240,000. Example: a
     * 1920x1080 canvas under 5003 gives 1920*720/1080 = 1280 by 720, which is already a multiple
     * of 16 on both sides.
     */
    public final void applyResolution720(int keyFrame, int fpsMulti) {
        if (keyFrame <= 0) {
            videoPreference.setmKeyFrameInteval(2 * 1024 * 1250 * fpsMulti);
        } else {
            videoPreference.setmKeyFrameInteval(keyFrame);
        }

        switch (proportion) {
            case 5003:
                if (canvasWidth > canvasHeight) {
                    videoPreference.setmWidth(canvasWidth * 720 / canvasHeight);
                    videoPreference.setmHeight(720);
                } else {
                    videoPreference.setmHeight(canvasHeight * 720 / canvasWidth);
                    videoPreference.setmWidth(720);
                }
                break;
            case 5004:
                videoPreference.setmWidth(720);
                videoPreference.setmHeight(720);
                break;
            case 5005:
                videoPreference.setmWidth(720);
                videoPreference.setmHeight(896);
                break;
            case 5006:
                videoPreference.setmWidth(1280);
                videoPreference.setmHeight(720);
                break;
            case 5007:
                videoPreference.setmWidth(720);
                videoPreference.setmHeight(1280);
                break;
            case 5009:
                videoPreference.setmWidth(896);
                videoPreference.setmHeight(720);
                break;
            default:
                break;
        }
    }

    public void trackExportSet(int type, boolean isPro) {
        trackExport("project_export_set", type, isPro);
    }

    /**
     * Maps the type to a source label and appends "pro" or "non_pro": type 1102 with isPro gives
     * "speed pro". Types 11, 12 and 13 share "system", and any unlisted type reports
     * "project_script".
     */
    public final void trackExport(String event, int type, boolean isPro) {
        String userType = "";
        if (isPro) {
            userType = "pro";
        } else {
            userType = "non_pro";
        }
        switch (type) {
            case 1:
                TrackEventUtils.trackEvent("Export_Data", event, "project_new " + userType);
                break;
            case 1101:
                TrackEventUtils.trackEvent("Export_Data", event, "effect " + userType);
                break;
            case 1102:
                TrackEventUtils.trackEvent("Export_Data", event, "speed " + userType);
                break;
            case 1103:
                TrackEventUtils.trackEvent("Export_Data", event, "pip " + userType);
                break;
            case 1104:
                TrackEventUtils.trackEvent("Export_Data", event, "picture " + userType);
                break;
            case 9:
                TrackEventUtils.trackEvent("Export_Data", event, "store " + userType);
                break;
            case 10:
                TrackEventUtils.trackEvent("Export_Data", event, "main_camera " + userType);
                break;
            case 11:
            case 12:
            case 13:
                TrackEventUtils.trackEvent("Export_Data", event, "system " + userType);
                break;
            default:
                TrackEventUtils.trackEvent("Export_Data", event, "project_script " + userType);
                break;

        }
    }

    /**
     * Both ids must be set; if either is still negative this does nothing.
     */
    public void applyTransition(String transName, float sec) {
        if (leftClipId < 0 || rightClipId < 0) return;
        TransitionClipHelper.applyTransition(transName, leftClipId, rightClipId, sec);
    }

    /**
     * Both leftClipId and rightClipId are looked up through getClipById. Returns 0 when
     * either lookup finds nothing.
     */
    public long getTransitionDuration(float dp) {
        Clip leftClip = ClipEditManager.getInstance().getClipById(leftClipId);
        if (leftClip == null) return 0;
        Clip rightClip = ClipEditManager.getInstance().getClipById(rightClipId);
        if (rightClip == null) return 0;
        int width = AppContext.getInstance().getScreenWidth();
        // The cap is the smaller of a screen-scaled value and 150 or half the shorter trim.
        // Example: dp 0.1 on a 1080 screen gives 54.5; trims of 400 and 200 give 200 >> 1 = 100,
        // below 150; the minimum is 54.5, and the int cast truncates it to 54.
        long duration = (int) (Math.min(dp * width / 2 + 0.5, Math.min(150, Math.min(leftClip.getTrimLength(), rightClip.getTrimLength()) >> 1)));
        return duration;
    }

    public void rotateRight(boolean refreshNle) {
        // Adds 90 without wrapping: 270 becomes 360, and the range is left to setRotation.
        int nChangedRotation = ClipTransformUtils.getRotation(clip) + 90;
        if (ClipTransformUtils.setRotation(clip, nChangedRotation, refreshNle)) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_rotate_right));
        }
    }

    static {
        // Runs once, when the class is initialized. On the old-version path, the listed libraries
        // load in order and NLE5x loads last; otherwise NLE5x loads alone. A library that cannot
        // be found throws UnsatisfiedLinkError, which fails class initialization.
        if (StorageUtils.isOldVersion()) {
            System.loadLibrary("AndrCodec");
            System.loadLibrary("NLEGUID");
            System.loadLibrary("NLELogger");
            System.loadLibrary("ColorSpaceConvert");
            System.loadLibrary("NLEKey");
            System.loadLibrary("NLECommon");
            System.loadLibrary("NLEBaseClass");
            System.loadLibrary("NLECGFilterPlugin");
            System.loadLibrary("NLECOMSupport");
            System.loadLibrary("openal");
            System.loadLibrary("NLEOpenGLES");
            System.loadLibrary("NLETimeline");
            System.loadLibrary("NLEPlayer");
            System.loadLibrary("StreamCommon");
            System.loadLibrary("NLEExtractor");

            System.loadLibrary("rubberband");
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("fftw3f");
            System.loadLibrary("gifkit");
            System.loadLibrary("giflib");
            System.loadLibrary("NLE5x");
        } else {
            System.loadLibrary("NLE5x");
        }

        // Native resource and cache paths are set after loading. The external cache dir is
        // preferred, with the internal cache dir used when getExternalCacheDir returns null; the
        // GL executor starts last.
        NativeCore.setResourcePath(AppContext.getInstance().getNlePath());
        File cachePath = AppContextProvider.getContext().getExternalCacheDir();
        NativeCore.setCachePath(cachePath == null ? AppContextProvider.getContext().getCacheDir().getPath() : cachePath.getPath());
        GlExecutor.getInstance().start();
    }

    public void onRelease() {
    }

    /**
     * Observer callback for TextLayoutParams with an empty body, so observed layout changes have
     * no effect here.
     */
    @Override
    public void onChanged(TextLayoutParams textLayoutParams) {
    }

    /**
     * Every clip needs a non-empty path to an existing file; the first failure returns false. An
     * empty clip list returns true.
     */
    public boolean checkFilesExist(long timelineRef) {
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        for (Clip clip : clips) {
            if (TextUtils.isEmpty(clip.getPath())) {
                return false;
            }
            File file = new File(clip.getPath());
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Result 1 asks for RECORD_AUDIO; any other value passes an empty array. Both go to the view's
     * selectItem, and the method returns false in every case.
     */
    public boolean requestPermission(int result) {
        String[] permissions = {};
        if (result == 1) {
            permissions = new String[]{"android.permission.RECORD_AUDIO"};
        }

        getView().selectItem(permissions, result);
        return false;
    }

    public void setClipAnimation(String key, String name) {
        // Applies the animation by key and name to the current clip through ClipAnimationApplier.
        ClipAnimationApplier.applyAnimation(getCurrentClip(), key, name);
    }
}
