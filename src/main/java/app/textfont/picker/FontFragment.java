/*
 * Shows the font picker for the text clip being edited in a parent TextEditorFragment, as a
 * three-column grid backed by FontAdapter. The grid is filled when the TextFontPicker presenter
 * answers loadFonts through showFonts. The clip index comes from the host, and the clip's text and
 * font name come from ClipEditManager. The text is read once in initView and is what the presenter
 * checks before any selection or download. When the view is torn down, the clip's font name is
 * forwarded to the host and tracked, and then the adapter is released.
 */
package app.textfont.picker;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

import app.editor.clip.ClipEditManager;
import app.logging2.Logger;
import app.toast.ToastUtils;
import text.editor.dialog.TextEditorFragment;
import ui.base.BaseFragment;

import java.util.ArrayList;

public class FontFragment 
        extends BaseFragment<FontPresenter>
        implements FontView {

    private FontAdapter fontAdapter;

    private RecyclerView recyclerView;

    /**
     * Clip text read once in initView and passed to the presenter for each selection and download
     * check.
     */
    private String currentText;

    @Override
    public void initData() {
        presenter.loadFonts();
    }

    /**
     * 获取Index
     *
     * @return Index
     */
    private int getClipIndex() {
        // Without a TextEditorFragment parent the index is -1, which getClipBy receives as is.
        if (getHostFragment() == null) {
            return -1;
        }
        return getHostFragment().getHostValue();
    }

    /**
     * 获取FontName
     *
     * @return FontName
     */
    private String getClipFontName() {
        // A missing data source, a missing clip, or a clip that is not a TextClip yields an empty
        // name.
        if (ClipEditManager.getInstance().getDataSource() == null) {
            return "";
        }
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(
                getClipIndex());
        if (clip == null) {
            return "";
        }
        if (!(clip instanceof TextClip)) {
            return "";
        }
        return ((TextClip) clip).getFontName();
    }

    /**
     * 获取Text
     *
     * @return Text
     */
    private String getClipText() {
        if (ClipEditManager.getInstance().getDataSource() == null) {
            return "";
        }
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(
                getClipIndex());
        if (clip == null) {
            return "";
        }
        if (!(clip instanceof TextClip)) {
            return "";
        }
        return ((TextClip) clip).getText();
    }

    private TextEditorFragment getHostFragment() {
        if (getParentFragment() instanceof TextEditorFragment) {
            return (TextEditorFragment) getParentFragment();
        }
        return null;
    }

    @Override
    public void selectFontByName(String fontName) {
        fontAdapter.selectFontByName(fontName);
    }

    @Override
    public void showDownloadUnsupported(String fontName) {
        ToastUtils.showReplacing(getActivity(), R.string.text_font_donwload_un_support);
    }

    @Override
    public void showFonts(ArrayList<FontItem> items) {
        Logger.error("1718test", "updateFont");
        fontAdapter.setItems(items);
        // Selecting right after setItems matches the clip's current font by nle name. With no
        // match, the adapter falls back to the first item.
        fontAdapter.selectFontByNleName(getClipFontName());
    }

    @Override
    public void onDestroyView() {
        if (fontAdapter != null) {
            // The name is read from the clip, not from the adapter selection. It is forwarded with
            // true here, whereas each selection forwards with false.
            String string = getClipFontName();
            if (getHostFragment() != null) {
                getHostFragment().forwardText(string, true);
            }
            TrackEventUtils.trackEvent("Text_Data", "Text_Font", string);
            fontAdapter.release();
        }
        super.onDestroyView();
    }

    @Override
    public FontPresenter createPresenter() {
        return new TextFontPicker();
    }

    @Override
    public void initView(View rootView) {
        this.recyclerView = rootView.findViewById(R.id.pop_text_font_list);

        this.fontAdapter = new FontAdapter(new FontAdapter.FontItemListener() {
            @Override
            public void onItemSelected(FontItem font) {
                // An item the presenter rejects for the clip text only raises a toast, and nothing
                // is forwarded to the host.
                if (!presenter.canDownloadItem(font, currentText)) {
                    showDownloadUnsupported(font.getFontName());
                    return;
                }

                TextEditorFragment host = getHostFragment();
                if (host != null) {
                    host.forwardText(font.getNleName(), false);
                }
            }

            @Override
            public void onItemShown(int position, FontViewHolder holder) {
                // Called when a holder is clicked and its font is neither downloaded nor loading. 0
                // progress is shown only if the presenter agrees to start.
                if (presenter.canStartDownload(position, currentText)) {
                    holder.updateProgress(0f);
                }
            }
        });

        // Three columns; FontViewHolder sets each cell's height to one sixth of the screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(fontAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        this.currentText = getClipText();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_font;
    }
}
