/*
 * Runs the movie editor. It loads a project by id, sets up the preview and timeline fragments, and
 * turns taps on three stacked toolbars into EditorPresenter calls or bottom panels and dialogs.
 * The presenter fills the toolbars through the EditorView callbacks. The timeline reports clip,
 * track and transition selection and the playhead through EditActionListener and ProgressListener.
 * selectedClipId and currentPosition are the shared state: the timeline and player write them, and
 * split, text, position and bottom panels read them. Each panel replaces the previous one under
 * one shared tag, so at most one is open, and onActivityResult finds it by that tag.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.iouyiyuuyyu.TutiMovieActivity;
import com.belnebex.promovie.applemoviemaker.iuouiouioui.ExportiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.adjust.BottomAdjustDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.blending.BottomBlendingDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.clip.fade.ClipFadeBottomDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.clip.speed.ClipSpeedBottomDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.clip.volume.ClipVolumeBottomDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.fragment.PlayFragment;
import com.belnebex.promovie.applemoviemaker.movieeditor.fragment.TimeLineFragment;
import com.belnebex.promovie.applemoviemaker.movieeditor.pip.BottomPipDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.text.align.BottomAlignDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.text.color.BottomColorDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.view.CanvasBackgroundDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.view.CanvasEditDialog;
import com.belnebex.promovie.applemoviemaker.view.MainFrameLayout;
import com.belnebex.promovie.applemoviemaker.view.TopToastTextView;
import com.belnebex.promovie.imovieaction.market.bean.MarketSelectedBean;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.project.Project;

import com.cydalin.mid.base.PointF;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextShadow;
import com.cydalin.mid.transition.ClipTransition;

import java.util.List;

import app.billing.PayViewModel;
import app.core.AppContext;
import app.player.PlayerController;
import app.timeline.playback.PlaybackController;
import clip.edit.ClipEditFragment;
import text.editor.dialog.TextEditorFragment;

import app.audio.music.dialog.AudioMusicDialog;
import app.edit.bottom.EffectBottomDialog;
import app.editor.clip.ClipEditManager;
import clip.blend.ClipBlendUtils;
import app.editor.filter.FilterDialogFragment;
import app.editor.filter.FilterFragment;
import app.editor.model.EditorPresenter;
import app.editor.model.EditorView;
import app.editor.reverse.ReverseClipDialog;
import app.editor.toolbar.FirstMenuAdapter;
import app.editor.watermark.WatermarkFragment;
import app.media.audio.ResourceManager;
import app.music.library.record.VoiceRecordController;
import app.sticker.StickerDialog;
import app.motion.panel.MotionPanelFragment;
import app.timeline.callback.EditActionListener;
import app.timeline.callback.ProgressListener;
import app.timeline.playback.FullscreenController;
import app.timeline.playback.PlayerControl;
import app.timeline.transition.TransitionDialogFragment;
import app.toast.ToastUtils;
import app.util.ProjectManager;
import app.util2.ColorUtils;
import text.editor.dialog.TextInputDialog;
import toolbar.item.ToolbarItem;
import ui.base.BaseActivity;

/**
 * The editor screen: preview (PlayFragment) over the timeline (TimeLineFragment), and three bottom
 * toolbars that EditorPresenter fills: the main items (1001-1011), the items of one main item,
 * and the items of one of those. Each item opens the panel or dialog the project has for it.
 */
public class HomeActivity extends BaseActivity<EditorPresenter> implements EditorView, PlayerControl,
        EditActionListener, ProgressListener, PlaybackController {
    /**
     * One tag for every bottom panel and dialog, so onActivityResult can find whichever is open
     * with a single lookup.
     */
    public static final String BOTTOM_TAG = "bottom_fragment_tag";

    public ConstraintLayout clContent;
    public FrameLayout flBlur;
    public RecyclerView rvFirstBottomNavigation;
    public RecyclerView rvSecondBottomNavigation;
    public RecyclerView rvThirdBottomNavigation;
    public LinearLayout llSecond;
    public LinearLayout llThird;
    public RelativeLayout rl_audio_record;
    public TopToastTextView topToastTextView;
    public TextView tv_filter_name;
    public MainFrameLayout player_zone;
    public MainFrameLayout timeline_container;
    public FrameLayout mWatermarkContainer;
    public AppCompatTextView btn_export;
    public AppCompatImageView btn_tutorial;
    public AppCompatImageButton btn_main_back;
    public AppCompatImageButton btn_audio_record;
    public AppCompatImageButton btn_audio_record_close;
    public AppCompatImageButton btn_second_close;

    /**
     * Looked up in onCreate from the extra_project_id extra. initData closes the screen when it is
     * null, and onStop then saves nothing.
     */
    public Project project;
    public PlayFragment playFragment;
    public TimeLineFragment timeLineFragment;
    /**
     * One adapter per toolbar row. onToolbarItem compares the sender with firstAdapter to tell
     * main items from the rest.
     */
    public FirstMenuAdapter firstAdapter;
    public FirstMenuAdapter secondAdapter;
    public FirstMenuAdapter thirdAdapter;
    /** 0 while editing the movie, 1 while the logo (watermark) is being edited. */
    public int editorMode;
    /**
     * The mid of the selected clip, or -1 when none is selected. onClipSelected and the
     * PlayerControl and PlaybackController setters write it, and showBottomDialog passes it to
     * every bottom panel as clip_id.
     */
    public int selectedClipId = -1;
    /**
     * Written by onProgress and setPosition. Split cuts the current clip at this time.
     */
    public float currentPosition;
    /**
     * One recorder for the activity's life, so each permission grant toggles the same controller.
     */
    public final VoiceRecordController voiceRecord = new VoiceRecordController();

    public static void start(Context context, String projectId) {
        // Opens an existing project without the new_project flag, so initData starts no import.
        context.startActivity(new Intent(context, HomeActivity.class).putExtra("extra_project_id", projectId));
    }

    /** A new project made on home (camera 0 or 11, shared media 12 or 13): as launch, the importer's media are imported. */
    public static void start(Context context, String projectId, int source) {
        Intent intent = new Intent(context, HomeActivity.class);
        // new_project makes initData start the importer, with from_type_tag as the source type.
        intent.putExtra("new_project", true);
        intent.putExtra("extra_project_id", projectId);
        intent.putExtra("from_type_tag", source);
        context.startActivity(intent);
    }

    /** A new project made from the picked media: they are imported once the editor is up. */
    public static void launch(Activity activity, List<MediaResourceInfo> media, String projectId, int fromType,
                              MarketSelectedBean marketSelected) {
        // The media go to the shared importer before the activity starts, because initData only
        // calls startImport and never receives the list itself.
        ResourceManager.obtainImporter().setMediaList(media);
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("new_project", true);
        intent.putExtra("extra_project_id", projectId);
        intent.putExtra("from_type_tag", fromType);
        intent.putExtra("market_selected_id", marketSelected);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so project is set before the base activity's setup runs.
        project = ProjectManager.getInstance().getProjectById(getIntent().getStringExtra("extra_project_id"));
        super.onCreate(savedInstanceState);
        // The export dialog (1080p, watermark) and the logo dialog read what the user owns from these purchase records.
        new ViewModelProvider(this).get(PayViewModel.class).refresh();
    }

    /** Leaving the editor (Back, or another screen over it) saves the edits, as the splice and template editors do. */
    @Override
    public void onStop() {
        super.onStop();
        // Null-checked because a missing project finishes the activity, and a finishing activity
        // still passes through onStop.
        if (project != null) {
            presenter.saveProject(project);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_editor;
    }

    @Override
    public EditorPresenter createPresenter() {
        return new EditorPresenter();
    }

    @Override
    public void initView() {
        // All three toolbars share one click path, and only the adapter a tap came from tells
        // onToolbarItem how to treat main items.
        firstAdapter = toolbar(rvFirstBottomNavigation, 0);
        secondAdapter = toolbar(rvSecondBottomNavigation, 0);
        thirdAdapter = toolbar(rvThirdBottomNavigation, 0);
        playFragment = new PlayFragment();
        playFragment.setPlayer(this);
        // An anonymous FullscreenController that overrides nothing.
        playFragment.setFullscreenController(new FullscreenController() {
        });
        timeLineFragment = TimeLineFragment.newInstance();
        // commitNow attaches both fragments at once, so initData can call playFragment.setProject
        // right away.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_player_zone, playFragment)
                .replace(R.id.fl_timeline_container, timeLineFragment)
                .commitNow();
    }

    /**
     * Builds one horizontal toolbar. The mode is passed to FirstMenuAdapter, and all three callers
     * pass 0.
     */
    public final FirstMenuAdapter toolbar(RecyclerView list, int mode) {
        FirstMenuAdapter adapter = new FirstMenuAdapter(mode, null);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            ToolbarItem item = adapter.getItem(position);
            // Items in menu state -2 ignore taps.
            if (item.getMenuState() != -2) {
                onToolbarItem(adapter, item.getType());
            }
        });
        return adapter;
    }

    @Override
    public void initData() {
        // Nothing below can run without a project, so the screen closes after the toast.
        if (project == null) {
            ToastUtils.showShort(this, R.string.project_path_invalidate_tip);
            finish();
            return;
        }
        // ClipEditManager is shared. It is pointed at this project's data source and canvas size,
        // and at this activity for playback, before any toolbar action edits clips.
        ClipEditManager.getInstance().init(project.getDataSource(), project.getOriginalWidth(), project.getOriginalHeight());
        ClipEditManager.getInstance().setPlaybackController(this);
        ProjectManager.getInstance().setCurrentProject(project);
        // The preview gets the project before the encoding and the toolbars are set up.
        playFragment.setProject(project);
        // the 720p preset scales from the canvas, so it is set before the encoding is chosen
        presenter.canvasWidth = project.getOriginalWidth();
        presenter.canvasHeight = project.getOriginalHeight();
        presenter.initEncoding(this);
        presenter.showMainToolbar();
        // picked media (a new project's, or a picture-in-picture overlay, type 5) come back here
        ResourceManager.obtainImporter().setListener(new ResourceManager.ImportListener() {
            @Override
            public void onProgress(boolean clearTimeline, int progress, String outPath, String hint) {
            }

            @Override
            public void onImportResult(boolean clearTimeline, int importType) {
                // A result and the end of an import both call importMedia with the same
                // clearTimeline flag and false.
                ResourceManager.obtainImporter().importMedia(clearTimeline, false);
            }

            @Override
            public void onImportEnd(boolean clearTimeline, int importType) {
                onImportResult(clearTimeline, importType);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onIdle() {
            }
        });
        if (getIntent().getBooleanExtra("new_project", false)) {
            // The importer's media were set by the caller, as launch does, before this screen
            // started.
            ResourceManager.obtainImporter().startImport(false, getIntent().getIntExtra("from_type_tag", 0));
        }
    }

    /** Dispatches a tapped toolbar item to the presenter or to the panel that edits it. */
    public void onToolbarItem(FirstMenuAdapter from, int type) {
        // The tapped item is marked selected in its own bar before anything else happens.
        from.setSelectedType(type);
        Clip clip = presenter.getCurrentClip();
        // -1 when no clip is current, and the clip actions below pass it on unchanged.
        int mid = clip == null ? -1 : clip.getMid();
        // Only first-bar taps on 1001 to 1010 open a sub-toolbar. 1011 from the first bar, and
        // every tap from the other bars, falls through to the switch.
        if (type > 1000 && type < 1011 && from == firstAdapter) {
            // the timeline opens the part's own tracks, whose clips a tap selects (effects 0x101, text 0x21,
            // stickers 0x41, audio 0x5; effects only then tell whether one fits at the cursor); other parts show all tracks
            timeLineFragment.setShowFlag(type == 1007 ? 257 : type == 1003 ? 33 : type == 1004 ? 65 : type == 1002 ? 5 : 667);
            presenter.showSubToolbar(type);
            return;
        }
        switch (type) {
            case 1011:
                showPanel(watermarkPanel());
                break;
            // Each of split, duplicate and delete is one presenter call, shared by every part
            // whose bar carries it.
            case 2001: case 2111: case 2502: case 2703: case 6002:
                // Cuts at currentPosition, the last time the timeline or player reported.
                presenter.splitClip(mid, currentPosition);
                break;
            case 2002: case 2112: case 2204: case 2503: case 2704: case 6003:
                presenter.duplicateClip(mid);
                break;
            case 2003: case 2113: case 2205: case 2504: case 2705: case 6005:
                // The path goes with the mid, and is null when no clip is current.
                presenter.deleteClip(mid, clip == null ? null : clip.getPath());
                break;
            case 2004: case 2115: case 2506: {
                ClipVolumeBottomDialog dialog = new ClipVolumeBottomDialog();
                // Volume changes go to the presenter, not to this activity's empty setVolume.
                dialog.setVolumeListener(presenter::setVolume);
                showBottomDialog(dialog);
                break;
            }
            case 2006: case 2114: case 2509: {
                ClipFadeBottomDialog dialog = new ClipFadeBottomDialog();
                dialog.setListener(new ClipFadeBottomDialog.FadeListener() {
                    @Override
                    public void onFadeInChanged(int progress) {
                        presenter.fadeIn(progress);
                    }

                    @Override
                    public void onFadeOutChanged(int progress) {
                        presenter.fadeOut(progress);
                    }
                });
                showBottomDialog(dialog);
                break;
            }
            case 2007: case 2116: case 2510: {
                ClipSpeedBottomDialog dialog = new ClipSpeedBottomDialog();
                // The dialog gets the current clip itself, which is null when none is selected.
                dialog.clip = clip;
                dialog.setSpeedListener(presenter::setSpeed);
                showBottomDialog(dialog);
                break;
            }
            case 2008: case 2512:
                new ReverseClipDialog(mid, this).show();
                break;
            case 2117:
                // A toggle: the presenter's current mute state decides the new one.
                presenter.setMute(!presenter.isMuted());
                break;
            case 2105:
                // Only shows the record bar. Recording starts through btn_audio_record and the
                // permission result.
                rl_audio_record.setVisibility(View.VISIBLE);
                break;
            case 2202: {
                TextInputDialog dialog = new TextInputDialog(this, null);
                // The presenter prepares the dialog before it is shown.
                presenter.showTextInput(this, dialog);
                dialog.show();
                break;
            }
            case 2208: {
                BottomColorDialog dialog = new BottomColorDialog();
                // The colour goes to the mid captured at tap time, not to whatever is selected
                // when the colour is chosen.
                dialog.listener = color -> presenter.setTextColor(color, mid);
                showBottomDialog(dialog);
                break;
            }
            case 2201: {
                TextInputDialog dialog = new TextInputDialog(this, null);
                // The field starts empty unless the current clip is a text clip.
                dialog.setText(clip instanceof TextClip ? ((TextClip) clip).getText() : "");
                dialog.setListener(new TextInputDialog.InputListener() {
                    @Override
                    public void onTextSubmitted(String text) {
                        // The edited text goes to the preview, not to the presenter.
                        playFragment.onTextChanged(text);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show();
                break;
            }
            case 2206: case 2213:
                // The item type is also the tab the text panel opens on.
                textEditor(type).show(getSupportFragmentManager(), BOTTOM_TAG);
                break;
            case 2231: case 2232: case 2233: case 2234: case 2235: case 2236: case 2237: case 2238: case 2239: case 2240:
            case 6012: case 6013: case 6014: case 6015: case 6016: case 6017: case 6018: case 6019: {
                // the free position (2231, 6012) keeps the clip where it is
                PointF at = clip == null || clip.getTransformCenter() == null ? new PointF() : clip.getTransformCenter();
                // Types below 6000 are text positions and go through applyPosition. The 6012 to
                // 6019 group goes through applyPositionPreset. Both pass the clip's centre and
                // false.
                if (type < 6000) {
                    presenter.applyPosition(type, mid, R.string.bottom_text_position, at.x, at.y, false);
                } else {
                    presenter.applyPositionPreset(type, mid, R.string.bottom_sticker_position, at.x, at.y, false);
                }
                break;
            }
            case 2011: case 2511: {
                MediaClip media = (MediaClip) clip;
                // Clip bounds are in frames. At 25 fps one frame is 40 ms, so a clip from frame 50
                // to frame 125 opens the crop view at 2000 to 5000 ms.
                float msPerFrame = 1000f / AppContext.getInstance().getFrameRate();
                ClipEditFragment crop = ClipEditFragment.newInstance(media.getPath(), media.getStart() * msPerFrame,
                        media.getEnd() * msPerFrame, media.getStart() * msPerFrame, media.getCropRect(), media.getType() == 7);
                crop.setApplyListener((rect, formatX, formatY) -> {
                    // The chosen format is stored on the rect before the rect becomes the clip's
                    // crop. The edit is then pushed for undo and the preview resynced.
                    rect.formatX = formatX;
                    rect.formatY = formatY;
                    media.setCropRect(rect);
                    ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_clip_crop));
                    ClipEditManager.getInstance().refreshAndSync();
                });
                crop.show(getSupportFragmentManager(), BOTTOM_TAG);
                break;
            }
            case 2242: {
                BottomAlignDialog dialog = new BottomAlignDialog();
                dialog.alignListener = align -> presenter.setTextAlign(align, mid);
                showBottomDialog(dialog);
                break;
            }
            case 2101: case 2102: case 2103: case 2104: {
                AudioMusicDialog dialog = new AudioMusicDialog();
                showBottomDialog(dialog);
                // showBottomDialog has already set an arguments Bundle, and show only commits a
                // transaction, so the type added here is in place when the dialog is created.
                dialog.getArguments().putInt("type", type);
                break;
            }
            case 2701: case 2702: {
                EffectBottomDialog panel = new EffectBottomDialog();
                // The panel is told the current clip and which of the two items opened it.
                panel.updateSelection(mid, type);
                // commitAllowingStateLoss lets the removal go through even after the activity's
                // state was saved.
                panel.setDismissListener(() -> getSupportFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss());
                showPanel(panel);
                break;
            }
            case 2404: case 2405: case 2406: case 2407: {
                FilterDialogFragment panel = FilterDialogFragment.newInstance(type);
                panel.setDialogListener(new FilterDialogFragment.DialogListener() {
                    @Override
                    public void setTitle(String text) {
                        // The panel's titles show in tv_filter_name.
                        tv_filter_name.setText(text);
                    }

                    @Override
                    public void dismiss() {
                        getSupportFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
                    }
                });
                showPanel(panel);
                break;
            }
            case 2801: case 2802: case 2803: case 2804: case 2805: case 2806: {
                BottomAdjustDialog dialog = new BottomAdjustDialog();
                // Finds the tapped item in the bar it came from. If the type appears twice, the
                // last match wins.
                for (ToolbarItem item : from.getData()) {
                    if (item.getType() == type) {
                        dialog.adjustItem = item;
                    }
                }
                showBottomDialog(dialog);
                // once shown, the panel reads the selected clip's values
                getSupportFragmentManager().executePendingTransactions();
                dialog.refreshView();
                break;
            }
            case 2501:
                showBottomDialog(new BottomPipDialog());
                break;
            case 6001:
                showBottomDialog(new StickerDialog());
                break;
            case 2505: {
                // The presenter is also asked for this item's sub-items, alongside the opacity
                // dialog.
                presenter.showSubItems(type);
                BottomBlendingDialog dialog = new BottomBlendingDialog();
                dialog.setListener(new BottomBlendingDialog.BlendingListener() {
                    @Override
                    public void onBlendingChanged(int progress) {
                        // The current clip is read on every change, so if the selection changes
                        // while the dialog is open, later changes go to the newly selected clip.
                        ClipBlendUtils.setClipAlpha(presenter.getCurrentClip(), progress);
                    }

                    @Override
                    public void onApplyToAll() {
                        Clip c = presenter.getCurrentClip();
                        if (c != null) {
                            // Copies the current clip's blend mode and alpha to every clip, and
                            // does nothing when no clip is selected.
                            ClipBlendUtils.applyBlendToAllClips(c.getBlendMode(), ClipBlendUtils.getClipAlpha(c));
                        }
                    }
                });
                showBottomDialog(dialog);
                break;
            }
            case 3101: case 3102: case 3103: case 3104: case 3105: case 3106:
            case 3107: case 3108: case 3109: case 3110: case 3111: case 3112:
                // blendIndexFromId turns the item id into the blend index the presenter takes.
                presenter.setBlendMode(ClipBlendUtils.blendIndexFromId(type));
                break;
            case 2508: case 2010: case 6007: {
                MotionPanelFragment panel = new MotionPanelFragment();
                panel.setSelectListener(new MotionPanelFragment.MotionSelectListener() {
                    @Override
                    public void onSelect(String xmlPath, String name) {
                        presenter.setClipAnimation(xmlPath, name);
                    }

                    @Override
                    public void onDismiss() {
                        getSupportFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
                    }
                });
                showPanel(panel);
                break;
            }
            case 3001: case 2220: case 6010:
                presenter.rotateRight(true);
                break;
            case 3002: case 2221: case 6011:
                presenter.rotateLeft(true);
                break;
            case 3003:
                presenter.mirrorClip();
                break;
            case 3004:
                presenter.flipClip();
                break;
            case 5003: case 5004: case 5005: case 5006: case 5007: case 5009:
                // The item type itself tells the presenter which proportion to use.
                presenter.setProportion(type);
                break;
            case 5010:
                showBottomDialog(new CanvasBackgroundDialog());
                break;
            case 5012:
                AddiMovieActivity.startForCanvas(this);
                break;
            case 5011: {
                CanvasEditDialog dialog = new CanvasEditDialog();
                dialog.setBlurListener((blur, completed) -> {
                    NonLinearEditingDataSource data = ClipEditManager.getInstance().getDataSource();
                    // Setting a blur also sets background colour 0 and mode 1, so the blur
                    // replaces any colour background.
                    data.getCanvas().setBlur(blur);
                    data.getCanvas().setBackgroundColor(0);
                    data.getCanvas().setBackgroundMode(1);
                    data.showBlurEffectTrack();
                    data.updateEffectTrackBlur(blur);
                    // Each change updates the canvas at once, but only a completed change is
                    // pushed for undo and fully resynced, so one drag makes one undo step.
                    if (completed) {
                        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_canvas_background));
                        ClipEditManager.getInstance().refreshAndSyncNle(true);
                    }
                });
                showBottomDialog(dialog);
                break;
            }
            default:
                // Any other type asks the presenter for that item's own sub-items.
                presenter.showSubItems(type);
                break;
        }
    }

    /** The text style panel (font, colour, animation, format, position) opened on tab, its changes on the selected text. */
    public final TextEditorFragment textEditor(int tab) {
        TextEditorFragment panel = new TextEditorFragment();
        // The tab is the toolbar type that opened the panel, 2206 or 2213.
        panel.selectTab(tab);
        // Each change applies to selectedClipId as it stands when the change arrives, unlike the
        // toolbar dialogs, which capture the mid at tap time.
        panel.setTextListener(new TextEditorFragment.TextEditorListener() {
            @Override
            public void onScaleChanged(double lineSpace, boolean complete) {
                presenter.setLineSpacing(lineSpace, selectedClipId, complete);
            }

            @Override
            public void onIndexChanged(int align) {
                presenter.setTextAlign(align, selectedClipId);
            }

            @Override
            public void onRangeChanged(int position, int stringId, double x, double y, boolean inProgressOnly) {
                presenter.applyPosition(position, selectedClipId, stringId, x, y, inProgressOnly);
            }

            @Override
            public void onFlagChanged(int textSize, boolean complete) {
                presenter.setTextSize(textSize, selectedClipId, complete);
            }

            @Override
            public void onBorderChanged(TextBorder border, boolean complete) {
                presenter.setTextBorder(border, selectedClipId, complete);
            }

            @Override
            public void onShadowChanged(TextShadow shadow, boolean complete) {
                presenter.setTextShadow(shadow, selectedClipId, complete);
            }

            @Override
            public void onStringsChanged(String animationXml, String name) {
                presenter.setClipAnimation(animationXml, name);
            }

            @Override
            public void onTextChanged(String fontName, boolean complete) {
                presenter.setTextFont(fontName, selectedClipId, complete);
            }

            @Override
            public void onOpacityChanged(double charSpace, boolean complete) {
                presenter.setCharSpacing(charSpace, selectedClipId, complete);
            }

            @Override
            public void onSecondaryChanged(int color) {
                presenter.setTextColor(color, selectedClipId);
            }
        });
        return panel;
    }

    /** Shows a bottom panel on the selected clip (its "clip_id" argument). */
    public final void showBottomDialog(androidx.fragment.app.DialogFragment dialog) {
        Bundle args = new Bundle();
        // Every bottom dialog gets the same selected mid, -1 meaning none.
        args.putInt("clip_id", selectedClipId);
        // This replaces any arguments the dialog had, so callers add their own keys afterwards, as
        // the music dialog does.
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), BOTTOM_TAG);
    }

    public final void showPanel(Fragment panel) {
        // Replacing into cl_content keeps one panel there at a time: a new panel takes out the one
        // shown before.
        getSupportFragmentManager().beginTransaction().replace(R.id.cl_content, panel, BOTTOM_TAG).commitAllowingStateLoss();
    }

    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.btn_main_back) {
            onBackPressed();
        } else if (id == R.id.btn_export) {
            // as the other editors: the confirm dialog (quality, frame rate, watermark) starts the export
            app.export.ExportConfirmDialog confirm = new app.export.ExportConfirmDialog();
            // The tag the dialog passes is not used. The export takes the preview surface's size
            // and false.
            confirm.setContinueListener(tag -> {
                presenter.export(this, project, playFragment.surfaceWidth, playFragment.surfaceHeight, false);
                confirm.dismiss();
            });
            // A second tap while the dialog is up shows nothing. The instance built above is then
            // just dropped.
            if (getSupportFragmentManager().findFragmentByTag("exportConfirmDialog") == null) {
                confirm.show(getSupportFragmentManager(), "exportConfirmDialog");
            }
        } else if (id == R.id.btn_second_close || id == R.id.ll_second) {
            // Closing the second bar also closes the third, because the third only holds items of
            // a second-bar item.
            llSecond.setVisibility(View.GONE);
            llThird.setVisibility(View.GONE);
        } else if (id == R.id.btn_third_close) {
            llThird.setVisibility(View.GONE);
        } else if (id == R.id.btn_audio_record_close) {
            rl_audio_record.setVisibility(View.GONE);
        } else if (id == R.id.btn_audio_record) {
            presenter.requestPermission(1);
        } else if (id == R.id.btn_tutorial) {
            startActivity(new Intent(this, TutiMovieActivity.class));
        }
    }

    public int getEditorMode() {
        return editorMode;
    }

    public boolean isLogoEditMode() {
        return editorMode == 1;
    }

    /** The preview asks to take the watermark off: the remove-watermark panel decides on it. */
    public void onWatermarkRemoveRequested() {
        showPanel(watermarkPanel());
    }

    /** The logo panel: a custom image replaces the logo overlay clip, the other choices take it off. */
    public final WatermarkFragment watermarkPanel() {
        WatermarkFragment panel = new WatermarkFragment();
        panel.setWatermarkListener(new WatermarkFragment.WatermarkListener() {
            @Override
            public void onApply(String filePath, int watermarkType) {
                // Applying ends logo editing the same way onDownload does.
                onDownload();
            }

            @Override
            public void onDownload() {
                // Back to movie editing before the panel goes, so a later image pick goes to the
                // canvas background.
                editorMode = 0;
                getSupportFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
            }

            @Override
            public void onWatermarkChanged(int watermarkType, String filePath) {
                // Type 2 without an image starts the picker and keeps the current overlay. The
                // pick comes back through onActivityResult while editorMode is still 1.
                if (watermarkType == 2) {
                    // custom with no image yet: one is picked (onActivityResult)
                    AddiMovieActivity.startForCanvas(HomeActivity.this);
                    return;
                }
                ClipEditManager.getInstance().removeOverlayClip();
                if (watermarkType == 1) {
                    playFragment.addImageClip(filePath);
                }
                // After the overlay changes, the preview re-reads the watermark mode.
                playFragment.updateWatermarkMode();
            }
        });
        // Set while the panel is being built, so the mode is already 1 before showPanel commits
        // it. Both callers show the panel right away.
        editorMode = 1;
        return panel;
    }

    /**
     * Back from the filter panel's store (1): the open panel lists what was got there. An image picked for the
     * canvas background (5012), or, while the logo panel is up, for the custom watermark.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever bottom panel is open, found by the shared tag; null when none is.
        Fragment panel = getSupportFragmentManager().findFragmentByTag(BOTTOM_TAG);
        if (requestCode == 1 && panel instanceof FilterDialogFragment) {
            // The first page of the filter panel's pager is the list that gets reloaded.
            Fragment page = ((FilterDialogFragment) panel).pageLayout.getFragmentAt(0);
            if (page instanceof FilterFragment) {
                ((FilterFragment) page).loadFilterList();
            }
            return;
        }
        String path = data == null ? null : data.getStringExtra("select_resource_path");
        // Only request code 2 with a path goes on. A cancelled pick, with null data, stops here.
        if (requestCode != 2 || path == null) {
            return;
        }
        // Both conditions must hold: in logo mode with another panel open, the image still goes to
        // the background.
        if (isLogoEditMode() && panel instanceof WatermarkFragment) {
            WatermarkFragment logo = (WatermarkFragment) panel;
            logo.setCustomImage(path);
            // the custom button now holds the image: as its tap does, it becomes the watermark
            logo.onClick(logo.customWatermarkButton);
        } else {
            presenter.addBackgroundFromAlbum(path);
        }
    }

    /** The system's answer to requestPermission(1): with the microphone, the record button starts or stops a voice-over. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, counts as a denial.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            voiceRecord.toggleRecording(new VoiceRecordController.RecordListener() {
                @Override
                public void onFrameChanged(int frame) {
                }

                @Override
                public void onClipUpdated(Clip clip) {
                    // Each clip the recorder updates redraws the timeline. Frame changes are
                    // ignored.
                    refresh();
                }
            }, project.getProjectId());
        }
    }

    // EditorView

    /** The presenter's one message is the text typed into the text input (2202): it becomes a text clip. */
    @Override
    public void showMessage(String content) {
        presenter.loadFonts(content);
    }

    @Override
    public void setLoading(boolean isLoading) {
        flBlur.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh() {
        // called by ClipEditManager after each sync: the timeline pane redraws
        if (timeLineFragment != null) {
            // Skipped while the timeline fragment has not been made yet.
            timeLineFragment.refreshTimeline();
        }
    }

    @Override
    public void setItems(List<ToolbarItem> items) {
        // setItems always fills the first bar.
        firstAdapter.resetMenuMode(0, items);
    }

    @Override
    public void selectItem(String[] permissions, int requestCode) {
        // Nothing is requested when the array is empty.
        if (permissions.length > 0) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void updateTextAttribute(String screeningString, String position) {
        // Only the text is shown; position is not used.
        tv_filter_name.setText(screeningString);
    }

    @Override
    public void insertItemsAt(int index, List<ToolbarItem> items) {
        thirdAdapter.resetMenuMode(index, items);
        // The third bar opens over the second, and replaceItemsAt or reset closes it again.
        llThird.setVisibility(View.VISIBLE);
    }

    @Override
    public void replaceItemsAt(int index, List<ToolbarItem> items) {
        secondAdapter.resetMenuMode(index, items);
        llSecond.setVisibility(View.VISIBLE);
        // A new second bar always hides the third, whose items belonged to the previous second-bar
        // item.
        llThird.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        // Hides both lower bars; the first bar stays.
        llSecond.setVisibility(View.GONE);
        llThird.setVisibility(View.GONE);
    }

    /** The presenter has set up the export of the project to outputFile: the export screen runs it. */
    @Override
    public void startExport(String outputFile, String projectId) {
        // The frame count comes from ClipEditManager's data source, and the launch source
        // (from_type_tag, 0 by default) goes along with 1.
        ExportiMovieActivity.startExport(this, outputFile, ClipEditManager.getInstance().getDataSource().getTotalFrame(), 1,
                getIntent().getIntExtra("from_type_tag", 0));
    }

    /** A text or sticker was moved to a preset position: the preview redraws it. */
    @Override
    public void setPositionChanged(boolean changed) {
        if (changed) {
            // Nothing changed, so nothing is redrawn.
            ClipEditManager.getInstance().refresh();
        }
    }

    // PlayerControl

    @Override
    public int getSelectedClipId() {
        return selectedClipId;
    }

    @Override
    public void setSelectedClipId(int clipId) {
        selectedClipId = clipId;
    }

    @Override
    public float getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void setPosition(long position) {
        // The long position is stored in the same float that onProgress writes.
        currentPosition = position;
    }

    // PlaybackController: the text and filter panels read the selected clip as the "play state"

    @Override
    public int getPlayState() {
        // Returns the selected mid, so a panel reading the play state sees -1 when nothing is
        // selected.
        return selectedClipId;
    }

    @Override
    public void setPlayMode(int mode) {
        // Writing the play mode also changes the selection.
        selectedClipId = mode;
    }

    // speed and volume are set on the clip by their own panels (2007, 2004)
    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void stop() {
        // Only pauses the shared player.
        PlayerController.getInstance().pause();
    }

    // EditActionListener, ProgressListener

    @Override
    public void onTransitionSelected(boolean selected, int transitionStart, int transitionEnd) {
        // Deselecting a transition opens nothing.
        if (!selected) {
            return;
        }
        // the timeline passes the mids of the clips on either side of the transition
        presenter.setTransitionClipIds(transitionStart, transitionEnd);
        // A new panel each time. showPanel replaces any panel that is open.
        TransitionDialogFragment panel = new TransitionDialogFragment();
        panel.setListener(new TransitionDialogFragment.TransitionChangeListener() {
            @Override
            public void onTransitionChanged(String transitionId, float duration) {
                // as the collage screen: a null path or a zero duration ("None") removes the transition
                if (transitionId != null && duration != 0) {
                    presenter.applyTransition(transitionId, duration);
                } else {
                    presenter.removeTransition();
                }
            }

            @Override
            public void onApplyAll() {
                presenter.previewTransition();
            }

            @Override
            public void onComplete() {
                // Closing the panel also hides the second and third bars.
                reset();
                getSupportFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
            }
        });
        // as the splice editor: the duration runs up to the shorter clip's length, from the transition there or the default
        panel.setMaxDuration(presenter.getMaxTransitionDuration());
        ClipTransition transition = presenter.getTransition();
        if (transition != null) {
            // The stored range is doubled and divided by the frame rate: a range of 15 at 30 fps
            // gives 15 * 2 / 30 = 1.0 as the duration.
            panel.setTransition(transition.getSourcePath(), transition.getRange() * 2f / AppContext.getInstance().getFrameRate());
        } else {
            panel.resetSelection();
        }
        showPanel(panel);
    }

    @Override
    public void onClipSelected(Clip clip, boolean selected) {
        // Deselecting clears the presenter's current clip, so clip actions then see null and mid
        // -1.
        presenter.setCurrentClip(selected ? clip : null);
        // Selecting a clip with mid 12 sets 12. Deselecting, or a null clip, gives -1.
        selectedClipId = selected && clip != null ? clip.getMid() : -1;
        if (selected && clip != null && clip.getType() == 4) {
            presenter.showSubToolbar(2110); // an audio clip's own items
        }
        // the open item bar enables the items that act on a clip only while one is selected
        secondAdapter.applyClipMenuStates(clip, selected && clip != null);
    }

    /** A folded track (audio 1, text 2, sticker 3, effect 4), or the add-music tool under the main track, opens its part. */
    @Override
    public void onTrackSelected(int level) {
        if (level >= 1 && level <= 4) {
            // Maps levels 1 to 4 to main items. Level 3 opens 1004 just as a first-bar tap would,
            // including the timeline's show flag.
            onToolbarItem(firstAdapter, new int[]{1002, 1003, 1004, 1007}[level - 1]);
        }
    }

    @Override
    public void onSplitEnabledChanged(int selectedClipMid, boolean selectedClipBelowCursor) {
        presenter.setPro(selectedClipBelowCursor);
    }

    @Override
    public void onBelowCursorChanged(int selectedClipMid, boolean clipOnCursor) {
    }

    @Override
    public void onEffectAddableChanged(boolean effectAddable) {
        presenter.setEffectEnabled(effectAddable);
        // Both the presenter and the second bar learn whether an effect can be added at the
        // cursor.
        secondAdapter.refreshFilterMenuState(effectAddable);
    }

    @Override
    public void onProgress(float time) {
        // Stores the time for split, then moves the preview to it.
        currentPosition = time;
        playFragment.seekToPosition(time);
    }
}
