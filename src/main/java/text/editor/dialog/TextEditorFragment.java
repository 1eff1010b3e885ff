/*
 * A bottom-sheet dialog fragment that shows five text-style pages (font, color, animation, format,
 * position) through a TabPageLayout bound to a TabLayout, and passes style edits to one
 * TextEditorListener through its forward methods. Callers can set the listeners and call selectTab
 * before showing; onViewCreated builds the tab list once, wires it to the pages and opens the page
 * at tabIndex. onCreateDialog hands the stored touch interceptor to the custom BottomSheetDialog.
 * onDestroy drops the host and listeners, so forward calls after that do nothing.
 */
package text.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.TabPageLayout;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextShadow;

import app.timeline.playback.PlaybackController;
import app.editor.textanimation.TextAnimationFragment;
import app.editor.textcolor.TextColorFragment;
import app.textfont.picker.FontFragment;
import app.editor.main.edit.module.text.format.TextFormatFragment;
import app.editor.text.position.TextPositionFragment;
import app.ui.dialog.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本样式编辑弹窗
 */
public class TextEditorFragment extends BottomSheetDialogFragment implements TabLayout.OnTabSelectedListener {
    public TabLayout tabLayout;
    public ImageView collapseButton;
    public TabPageLayout pageLayout;
    /**
     * Position in tabs opened when the view is created; 0 is the font page, and only selectTab
     * changes it.
     */
    public int tabIndex = 0;
    /**
     * Filled only by initTabs, in the order selectTab's indexes rely on.
     */
    public List<TabPageLayout.TabItem> tabs = new ArrayList<>(5);
    /**
     * Set only when the attaching Context implements PlaybackController, otherwise it stays null.
     */
    public PlaybackController host;
    /**
     * Receives every forward call; while it is null those calls are no-ops.
     */
    public TextEditorListener listener;
    public DialogInterface.OnDismissListener dismissListener;
    public BottomSheetDialog.TouchInterceptor styleListener;

    /**
     * Rounds duration down to a multiple of scale and returns that bucket as "min~max", with scale
     * 0 replaced by 10 so the division cannot fail. Example: duration 37, scale 10 gives 37 / 10 =
     * 3, times 10 = 30, so "30~40". Integer division truncates toward zero, so duration -7 with
     * scale 10 gives "0~10".
     */
    public static String formatRange(int duration, int scale) {
        if (scale == 0) {
            scale = 10;
        }
        int min = duration / scale * scale;
        return min + "~" + (min + scale);
    }

    public final void initTabs() {
        // Keeps a recreated view from adding the five items a second time.
        if (!tabs.isEmpty()) return;

        // These ids must match the cases in selectTab and in onTabReselected, and the add order must match
        // selectTab's indexes.
        tabs.add(TabPageLayout.newTabItem(2206, FontFragment.class, getString(R.string.bottom_text_font)));
        tabs.add(TabPageLayout.newTabItem(2208, TextColorFragment.class, getString(R.string.bottom_text_color)));
        tabs.add(TabPageLayout.newTabItem(2213, TextAnimationFragment.class, getString(R.string.bottom_text_animation)));
        tabs.add(TabPageLayout.newTabItem(2242, TextFormatFragment.class, getString(R.string.bottom_text_format)));
        tabs.add(TabPageLayout.newTabItem(2215, TextPositionFragment.class, getString(R.string.bottom_text_position)));
    }

    public void setStyleListener(BottomSheetDialog.TouchInterceptor listener) {
        styleListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The isAdded check means a second show while the fragment is already attached is ignored, so
     * FragmentManager never gets the same fragment added twice.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (isAdded()) return;

        super.show(manager, tag);
    }

    public void setTextListener(TextEditorListener listener) {
        this.listener = listener;
    }

    /**
     * The complete flag arrives at the listener as its update parameter.
     */
    public void forwardRange(int duration, int step, double min, double max, boolean complete) {
        if (listener != null) {
            listener.onRangeChanged(duration, step, min, max, complete);
        }
    }

    public void forwardScale(double scale, boolean complete) {
        if (listener != null) {
            listener.onScaleChanged(scale, complete);
        }
    }

    public void forwardOpacity(double opacity, boolean complete) {
        if (listener != null) {
            listener.onOpacityChanged(opacity, complete);
        }
    }

    public void forwardBorder(TextBorder border, boolean complete) {
        if (listener != null) {
            listener.onBorderChanged(border, complete);
        }
    }

    public void forwardShadow(TextShadow shadow, boolean complete) {
        if (listener != null) {
            listener.onShadowChanged(shadow, complete);
        }
    }

    public void forwardText(String text, boolean complete) {
        if (listener != null) {
            listener.onTextChanged(text, complete);
        }
    }

    /**
     * The interface names these two values fontName and bundle, in that order.
     */
    public void forwardStrings(String text, String name) {
        if (listener != null) {
            listener.onStringsChanged(text, name);
        }
    }

    public void forwardFlag(int flag, boolean set) {
        if (listener != null) {
            listener.onFlagChanged(flag, set);
        }
    }

    public void forwardPrimary(int position) {
        if (listener != null) {
            listener.onIndexChanged(position);
        }
    }

    public void forwardSecondary(int position) {
        if (listener != null) {
            listener.onSecondaryChanged(position);
        }
    }

    /**
     * Maps a tab id to its position in tabs, for example 2242 to 3, the format page. It only sets
     * tabIndex, so it shows on screen only when onViewCreated next runs. An unknown id throws
     * IllegalArgumentException and leaves tabIndex unchanged.
     */
    public void selectTab(int id) {
        switch (id) {
            case 2206:
                tabIndex = 0;
                break;
            case 2208:
                tabIndex = 1;
                break;
            case 2213:
                tabIndex = 2;
                break;
            case 2242:
                tabIndex = 3;
                break;
            case 2215:
                tabIndex = 4;
                break;
            default:
                throw new IllegalArgumentException("The current type for the text is not exist");
        }
    }

    public int getHostValue() {
        // -1 stands for having no PlaybackController host.
        return host != null ? host.getPlayState() : -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlaybackController) {
            host = (PlaybackController) context;
        }
    }

    /**
     * Clearing these references means the fragment no longer holds the activity or caller
     * callbacks once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        host = null;
        listener = null;
        styleListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework's dismiss handling runs first, then the caller's listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A shown DialogFragment creates its dialog in onCreateDialog before onCreateView, so
        // requireDialog finds the BottomSheetDialog built below.
        Dialog dialog = requireDialog();
        //去掉遮罩层
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.dialog_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tl_text_function);
        collapseButton = view.findViewById(R.id.iv_pack_up);
        pageLayout = view.findViewById(R.id.tab_page_layout);
        //关闭
        collapseButton.setOnClickListener((v) -> dismiss());

        // The list must exist before setup hands it to the page layout.
        initTabs();

        pageLayout.setup(getChildFragmentManager(), tabs);
        // The pages are set up before the TabLayout is bound, so the tabs mirror the five pages.
        pageLayout.setupWithTabLayout(tabLayout);
        //设置当前Tab
        pageLayout.setCurrentItem(tabIndex);
        // The listener is added after the current item is set; of its callbacks only
        // onTabReselected does anything.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The interceptor is read only here, so setStyleListener must be called before the dialog
        // is created to take effect.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme());
        dialog.setTouchInterceptor(styleListener);

        return dialog;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The position is used to look up the id in tabs, so the TabLayout order must match the
        // list order.
        int index = tab.getPosition();

        int tabId = tabs.get(index).getId();
        // Tapping the already selected tab logs one tracking event for that page; an id not listed
        // logs nothing.
        switch (tabId) {
            case 2206:
                TrackEventUtils.trackEvent("Text_Data", "Text_click", "Text_font");
                break;
            case 2208:
                TrackEventUtils.trackEvent("Text_Data", "Text_click", "Text_color");
                break;
            case 2213:
                TrackEventUtils.trackEvent("Text_Data", "Text_click", "Text_animation");
                break;
            case 2242:
                TrackEventUtils.trackEvent("Text_Data", "Text_click", "Text_format");
                break;
            case 2215:
                TrackEventUtils.trackEvent("Text_Data", "Text_click", "Text_position");
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * One callback for each forward method of the fragment, reached only while the fragment holds
     * a listener.
     */
    public interface TextEditorListener {
        void onScaleChanged(double scale, boolean complete);

        void onIndexChanged(int index);

        void onRangeChanged(int duration, int step, double min, double max, boolean update);

        void onFlagChanged(int flag, boolean set);

        void onBorderChanged(TextBorder border, boolean complete);

        void onShadowChanged(TextShadow shadow, boolean complete);

        void onStringsChanged(String fontName, String bundle);

        void onTextChanged(String text, boolean complete);

        void onOpacityChanged(double opacity, boolean complete);

        void onSecondaryChanged(int index);
    }
}
