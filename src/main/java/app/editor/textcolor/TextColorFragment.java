/*
 * Drives a color panel for a text clip with three tabs held in mode: 1 for fill color, 2 for
 * border, 3 for shadow. Tab clicks and view creation re-read the current clip's style into
 * colorIndexes and the blur-radius fields, then restyle the tabs, the seek bar and the palette
 * list. Palette taps and seek bar drags turn the chosen palette index and a 0-to-1 ratio into
 * border or shadow values. These are written into the shared border or shadow object and forwarded
 * to the parent TextEditorFragment. Palette indexes are reported as tracking events when the view
 * is destroyed.
 */
package app.editor.textcolor;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextShadow;
import text.editor.dialog.TextEditorFragment;
import app.editor.clip.ClipEditManager;

public class TextColorFragment extends Fragment implements View.OnClickListener {
    public TextView textColorView;
    public TextView borderColorView;
    public TextView shadowColorView;
    public TextView progressLabel;
    public CalibrationSeekBar progressBar;
    public RecyclerView colorList;
    public TextColorAdapter colorAdapter;

    /**
     * Palette shown by the list after its leading clear item, so adapter position p maps to
     * palette[p - 1]; the listed values are used as they stand.
     */
    public int[] palette = new int[]{
            -1, -2500135, -5723992, -11250604, -13421773, -14277082, -6094848, -65536, -43776, -29696, -23808,
            -25009, -12439, -256, -107, -3342545, -7667968, -16727803, -16017354, -16752098, -16758210, -10431616,
            -9708289, -16661505, -16741633, -16750849, -16761157, -16766287, -12255007, -12451712, -10747726, -6408449,
            -4325145, -3538782, -49447, -53388, -37999, -29256, -8820409, -9948416, -12574976
    };
    /**
     * Single border object mutated in place by applyBorderStyle and passed to the editor on every
     * change.
     */
    public TextBorder border = new TextBorder(true, 0, 0, 0, 0);
    public int borderBlurRadius = 0;
    /**
     * Seek bar position divided by its max, from 0 to 1; applyBorder scales it into size, alpha
     * and blur.
     */
    public double borderRatio = 1d;

    /**
     * Single shadow object mutated in place by applyShadowStyle and forwarded on every change.
     */
    public TextShadow shadow = new TextShadow(true,0, 0, 0, 0, 0);
    public int shadowBlurRadius = 0;
    public double shadowRatio = 1d;

    /**
     * Maps mode (1, 2 or 3) to the chosen palette index, with -1 meaning none; SparseIntArray.get
     * returns 0 for a key never put.
     */
    public SparseIntArray colorIndexes = new SparseIntArray(3);

    //1 is text color mode; 2 is border mode; 3 is shadow mode
    public int mode = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_color, container, false);
    }

    @Override
    public void onDestroyView() {
        // Tracking runs before mode is reset and before the views go away, so it reads the indexes
        // of this session.
        reportTrackEvents();
        // Resetting mode makes the next created view open on the text color tab.
        mode = 1;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textColorView = view.findViewById(R.id.tv_text_color);
        borderColorView = view.findViewById(R.id.tv_border_color);
        shadowColorView = view.findViewById(R.id.tv_shadow_color);
        progressLabel = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.sb_border_shadow_radius);
        colorList = view.findViewById(R.id.rv_colors);
        textColorView.setOnClickListener(this);
        borderColorView.setOnClickListener(this);
        shadowColorView.setOnClickListener(this);

        // colorIndexes must be filled before initColorList, whose scrollToSelected reads it;
        // initSeekBar needs progressBar bound and calls updateSeekBarState.
        refreshColorIndex();
        updateTabColors();
        initSeekBar();
        initColorList();
    }

    /**
     * Returns -1 when the fragment is not hosted by a TextEditorFragment; otherwise it returns the
     * host's value, used as the clip index.
     */
    public final int getClipIndex() {
        if (getEditorFragment() == null) {
            return -1;
        } else {
            return getEditorFragment().getHostValue();
        }
    }

    /**
     * Returns null for a missing or non-text clip. A border whose size and blur radius differ is
     * replaced by the default (enable flag kept, size 5, palette[4], alpha 127, blur 5). That
     * default sets index 4 for mode 2 and resyncs. Borders written through applyBorder always have
     * equal size and blur, so they pass unchanged.
     */
    public final TextBorder getBorder() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getClipIndex());
        if (clip == null) {
            return null;
        }
        if (!(clip instanceof TextClip)) {
            return null;
        }
        TextClip textClip = (TextClip) clip;
        TextBorder border = textClip.getBorder();
        // Reset to the default border style when size and blur radius differ
        if (border.mSize != border.mBlurRadius) {
            textClip.setBorder(new TextBorder(border.isEnable(),5, palette[4], 127, 5));
            colorIndexes.put(2, 4);
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        }
        return textClip.getBorder();
    }

    /**
     * Like getBorder, but the trigger is a shadow color of 0; the default keeps the enable flag
     * and uses palette[4], alpha 127, blur 5, distance 17, direction 3, and sets index 4 for mode
     * 3.
     */
    public final TextShadow getShadow() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getClipIndex());
        if (clip == null) {
            return null;
        }
        if (!(clip instanceof TextClip)) {
            return null;
        }
        TextClip textClip = (TextClip) clip;
        TextShadow shadow = textClip.getShadow();
        // A shadow without color gets the default shadow style
        if (shadow.getColor() == 0) {
            textClip.setShadow(new TextShadow(shadow.isEnable(),palette[4], 127, 5, 17, 3));
            colorIndexes.put(3, 4);
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        }
        return textClip.getShadow();
    }

    /**
     * Falls back to the constant 0xff000000 when no text clip is found at the clip index.
     */
    public final int getTextColor() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getClipIndex());
        if (clip == null) {
            return 0xff000000;
        }
        if (!(clip instanceof TextClip)) {
            return 0xff000000;
        }
        TextClip textClip = (TextClip) clip;
        return textClip.getFillColor();
    }

    public final TextEditorFragment getEditorFragment() {
        if (getParentFragment() instanceof TextEditorFragment) {
            return (TextEditorFragment) getParentFragment();
        } else {
            return null;
        }
    }

    /**
     * Builds the horizontal palette list; its click listener shifts positions by one so position 0
     * is the clear action.
     */
    public final void initColorList() {
        colorAdapter = new TextColorAdapter(requireContext());
        // Position 0 clears the color; the others map to palette[position - 1]
        colorAdapter.setOnItemClickListener((position, mediaColor) -> {
            if (position == 0) {
                clearColor();
            } else {
                // The index is stored before applyColor, because applyBorder and applyShadow read
                // the color from colorIndexes rather than from the argument.
                colorIndexes.put(mode, position - 1);
                applyColor(palette[position - 1]);
                colorAdapter.setSelectedPosition(position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        colorList.setAdapter(colorAdapter);
        scrollToSelected();
    }

    /**
     * Refreshes only the active mode's entry; a disabled or missing border or shadow stores -1 and
     * zeroes its blur radius. A color not in the palette makes findColorIndex store -1.
     */
    public final void refreshColorIndex() {
        if (1 == mode) {
            colorIndexes.put(1,findColorIndex(getTextColor()));
        } else if (2 == mode) {
            TextBorder border = getBorder();
            if (border != null && border.isEnable()) {
                colorIndexes.put(2,findColorIndex(border.getColor()));
                borderBlurRadius = border.getBlurRadius();
            } else {
                colorIndexes.put(2,-1);
                borderBlurRadius = 0;
            }
        } else if (3 == mode) {
            TextShadow shadow = getShadow();
            if (shadow != null && shadow.isEnable()) {
                colorIndexes.put(3,findColorIndex(shadow.getColor()));
                shadowBlurRadius = shadow.getBlurRadius();
            } else {
                colorIndexes.put(3,-1);
                shadowBlurRadius = 0;
            }
        }
    }

    /**
     * Calibration marks sit at 0, half of max and max.
     */
    public final void initSeekBar() {
        progressBar.setCalibrationProgresses(0, (int) (progressBar.getMax() * 0.5), progressBar.getMax());
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateProgressLabel(progress);
                if (2 == mode) {
                    // Ratio is progress over max; at half of max it is 0.5, giving border size 5,
                    // alpha 127 and blur 5 in applyBorder.
                    borderRatio = (double) progress / progressBar.getMax();
                    // setProgress from updateSeekBarState also fires this listener, so the guard
                    // keeps programmatic moves from pushing a style. Drags push a preview with
                    // isApply false.
                    if (fromUser) {//only apply when user's action is made
                        applyBorder(false);
                    }
                } else if (3 == mode) {
                    shadowRatio = (double) progress / progressBar.getMax();
                    if (fromUser) {//only apply when user's action is made
                        applyShadow(false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (2 == mode) {
                    applyBorder(true);
                } else if (3 == mode) {
                    applyShadow(true);
                }
            }
        });
        updateSeekBarState();
    }

    /**
     * Reports only non-negative indexes; a mode never refreshed in this session reads as 0 and so
     * reports palette[0].
     */
    public final void reportTrackEvents() {
        int index = colorIndexes.get(1);
        if (index >= 0) {
            TrackEventUtils.trackEvent("Text_Data", "Text_Color", "" + palette[index]);
        }
        index = colorIndexes.get(2);
        if (index >= 0) {
            TrackEventUtils.trackEvent("Text_Data", "Text_Border_Color", "" + (palette[index]));
            TrackEventUtils.trackEvent("Text_Data", "Text_Border_Width", TextEditorFragment.formatRange(borderBlurRadius, 1));
        }
        index = colorIndexes.get(3);
        if (index >= 0) {
            TrackEventUtils.trackEvent("Text_Data", "Text_Shadow_Color", "" + (palette[index]));
            TrackEventUtils.trackEvent("Text_Data", "Text_Shadow_length", TextEditorFragment.formatRange(shadowBlurRadius, 1));
        }
    }

    /**
     * In text mode the editor gets -1 as the fill color. The list selects one past the palette
     * index of -1, which is position 1 because palette[0] is -1. In the other modes the seek bar
     * is zeroed and disabled, and a disabled style is pushed with isApply true.
     */
    public final void clearColor() {
        if (1 == mode) {
            colorIndexes.put(1,0);
            if (getEditorFragment() != null) {
                getEditorFragment().forwardSecondary(-1);
            }
            colorAdapter.setSelectedPosition(findColorIndex(-1) + 1);
        } else {
            progressBar.setProgress(0);
            progressBar.setEnabled(false);
            progressLabel.setEnabled(false);
            updateProgressLabel(0);
            if (2 == mode) {
                colorIndexes.put(2,-1);
                // Disabled border keeps the default values size 5, alpha 127, blur 5 with color 0.
                applyBorderStyle(false,5, 0, 127, 5, true);
            } else if (3 == mode) {
                colorIndexes.put(3,-1);
                applyShadowStyle(false,0,127, 5, 17, true);
            }
            colorAdapter.setSelectedPosition(0);
        }
    }

    /**
     * An index of -1 maps to position 0, the clear item. The scroll is posted so it runs after the
     * list has laid out its adapter.
     */
    public final void scrollToSelected() {
        int position = colorIndexes.get(mode) + 1;
        if (colorAdapter != null) {
            colorAdapter.setSelectedPosition(position);
        }
        if (colorList != null) {
            colorList.post(() -> colorList.scrollToPosition(position));
        }
    }
    
    /**
     * Text mode hides the seek bar. Border and shadow modes show it, enable it only for an enabled
     * style, and set progress directly to that style's blur radius.
     */
    public final void updateSeekBarState() {
        if (1 == mode) {
            progressLabel.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (2 == mode) {
            progressLabel.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            TextBorder border = getBorder();
            if (border != null && border.isEnable()) {
                borderBlurRadius = border.getBlurRadius();
                progressBar.setEnabled(true);
                progressLabel.setEnabled(true);
            } else {
                borderBlurRadius = 0;
                progressBar.setEnabled(false);
                progressLabel.setEnabled(false);
            }
            progressBar.setProgress(borderBlurRadius);
            updateProgressLabel(borderBlurRadius);
        } else if (3 == mode) {
            progressLabel.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            TextShadow shadow = getShadow();
            if (shadow != null && shadow.isEnable()) {
                shadowBlurRadius = shadow.getBlurRadius();
                progressBar.setEnabled(true);
                progressLabel.setEnabled(true);
            } else {
                shadowBlurRadius = 0;
                progressBar.setEnabled(false);
                progressLabel.setEnabled(false);
            }
            progressBar.setProgress(shadowBlurRadius);
            updateProgressLabel(shadowBlurRadius);
        }
    }

    /**
     * horizontalBias of progress over max places the label above the thumb; progress equal to half
     * of max gives a bias of 0.5.
     */
    public final void updateProgressLabel(int progress) {
        progressLabel.setText(String.valueOf(progress));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressLabel.getLayoutParams();
        layoutParams.horizontalBias = progress * 1f / progressBar.getMax();
        progressLabel.setLayoutParams(layoutParams);
    }

    /**
     * Linear search returning the first matching palette index, or -1 when the color is not in the
     * palette.
     */
    public final int findColorIndex(int color) {
        for (int i = 0; i < palette.length; i++) {
            if (color == palette[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The selected tab gets a distinct text color; the other two get the unselected color
     * resource.
     */
    public final void updateTabColors() {
        if (1 == mode) {
            textColorView.setTextColor(getColorRes(R.color.public_color_white));
            borderColorView.setTextColor(getColorRes(R.color.tab_unselected_white));
            shadowColorView.setTextColor(getColorRes(R.color.tab_unselected_white));
        } else if (2 == mode) {
            textColorView.setTextColor(getColorRes(R.color.tab_unselected_white));
            borderColorView.setTextColor(-1);
            shadowColorView.setTextColor(getColorRes(R.color.tab_unselected_white));
        } else if (3 == mode) {
            textColorView.setTextColor(getColorRes(R.color.tab_unselected_white));
            borderColorView.setTextColor(getColorRes(R.color.tab_unselected_white));
            shadowColorView.setTextColor(-1);
        }
    }

    /**
     * The color argument is used only in text mode. Border and shadow modes re-derive their ratio
     * from the clip's current blur radius so a color change keeps the existing strength, then
     * commit with isApply true.
     */
    public final void applyColor(int color) {
        if (1 == mode) {
            if (getEditorFragment() != null) {
                getEditorFragment().forwardSecondary(color);
            }
        } else if (2 == mode) {
            TextBorder border = getBorder();
            if (border != null) {
                borderRatio = (double) border.getBlurRadius() / progressBar.getMax();
            }
            applyBorder(true);
        } else if (3 == mode) {
            // getShadow may overwrite the mode 3 index with 4 when the clip's shadow has no color,
            // so the user's pick is saved and put back before applyShadow reads it.
            int pickedIndex = colorIndexes.get(3);
            TextShadow shadow = getShadow();
            colorIndexes.put(3, pickedIndex);
            if (shadow != null) {
                shadowRatio = (double) shadow.getBlurRadius() / progressBar.getMax();
            }
            applyShadow(true);
        }
        // Re-syncs the seek bar with the style just applied, which also re-enables it after a
        // clear.
        updateSeekBarState();
    }

    public final int getColorRes(int id) {
        return ResourcesCompat.getColor(getResources(),id, getContext().getTheme());
    }

    /**
     * With no palette index chosen, the clip's current border color is kept, or 0 when there is no
     * text clip. Example with ratio 0.3: size 3, alpha 76, blur 3. Size and blur use the same
     * formula, so getBorder never resets a border built here.
     */
    public final void applyBorder(boolean isApply) {
        int size = (int) (10 * borderRatio);
        int index = colorIndexes.get(2);
        TextBorder current = index < 0 ? getBorder() : null;
        int color = index >= 0 ? palette[index] : (current != null ? current.getColor() : 0);
        int alpha = (int) (255 * borderRatio);
        int blurRadius = (int) (10 * borderRatio);
        applyBorderStyle(true, size, color, alpha, blurRadius, isApply);
    }

    public final void applyBorderStyle(boolean enable, int size, int color, int alpha, int blurRadius, boolean isApply) {
        border.mEnable = enable;
        border.mSize = size;
        border.mColor = color;
        border.mAlpha = alpha;
        border.mBlurRadius = blurRadius;
        if (getEditorFragment() != null) {
            getEditorFragment().forwardBorder(border, isApply);
        }
    }

    /**
     * Shadow strength scales from one ratio: alpha 255x, blur 10x and distance 34x, truncated.
     * Ratio 0.5 gives alpha 127, blur 5, distance 17.
     */
    public final void applyShadow(boolean isApply) {
        int index = colorIndexes.get(3);
        TextShadow current = index < 0 ? getShadow() : null;
        int color = index >= 0 ? palette[index] : (current != null ? current.getColor() : 0);
        int alpha = (int) (255 * shadowRatio);
        int blurRadius = (int) (10 * shadowRatio);
        int distance = (int) (34 * shadowRatio);
        applyShadowStyle(true, color, alpha, blurRadius, distance, isApply);
    }

    public final void applyShadowStyle(boolean enable, int color, int alpha, int blurRadius, int distance, boolean isApply) {
        shadow.mEnable = enable;
        shadow.mColor = color;
        shadow.mAlpha = alpha;
        shadow.mBlurRadius = blurRadius;
        shadow.mDistance = distance;
        // Direction is always set to 3 regardless of the arguments.
        shadow.mDirection = 3;
        if (getEditorFragment() != null) {
            getEditorFragment().forwardShadow(shadow, isApply);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_text_color) {
            mode = 1;
            TrackEventUtils.trackEvent("Text_Data", "Text_click", "Text_color");
        } else if (view.getId() == R.id.tv_border_color) {
            mode = 2;
            TrackEventUtils.trackEvent("Text_Data", "Text_click", "Text_border");
        } else if (view.getId() == R.id.tv_shadow_color) {
            mode = 3;
            TrackEventUtils.trackEvent("Text_Data", "Text_click", "Text_shadow");
        }
        refreshColorIndex();
        updateTabColors();
        updateSeekBarState();     
        scrollToSelected();
    }
}
