/*
 * Edits the size, character spacing, line spacing and alignment of the text clip chosen by the
 * parent TextEditorFragment. When its view is created, it reads those values from the clip held by
 * ClipEditManager, maps each one onto its seekbar's progress range and marks the matching align
 * button. While a bar is dragged, the converted value goes to the parent with false. When the drag
 * stops, the value from the final progress is sent again with true. Size goes to forwardFlag,
 * character spacing to forwardOpacity, line spacing to forwardScale and alignment to
 * forwardPrimary. The fields keep the latest values so onDestroyView can report them as tracking
 * events.
 */
package app.editor.main.edit.module.text.format;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

import app.editor.clip.ClipEditManager;
import text.editor.dialog.TextEditorFragment;

/**
 * 文本属性的Fragment,包括对齐方式,大小,字间距
 */
public class TextFormatFragment extends Fragment implements View.OnClickListener {

    //文本大小seekbar
    private CalibrationSeekBar sizeSeekBar;
    //文本左对齐
    private ImageView alignLeftButton;
    //文本居中对齐
    private ImageView alignCenterButton;
    //文本右对齐
    private ImageView alignRightButton;
    //文本字间距seekbar
    private CalibrationSeekBar spaceSeekBar;
    //文本大小
    private int textSize;
    //文本对齐对齐方式
    private int align;

    //文本字间距
    private int charSpace;
    //文本字间距标签
    private TextView spaceLabel;
    //文本大小标签
    private TextView sizeLabel;
    //行间距seekbar
    private CalibrationSeekBar lineSpaceSeekBar;
    //行间距标签
    private TextView lineSpaceLabel;
    //行间距
    private int lineSpace;

    /**
     * These are the defaults used when no text clip is found: size 0, centre alignment, and zero
     * character and line spacing (the int fields' default).
     */
    public TextFormatFragment() {
        textSize = 0;
        align = 1;
    }

    /**
     * 找到父类的TextEditorFragment
     * @return TextEditorFragment
     */
    private TextEditorFragment findTextEditor() {
        // Returns null under any other parent. Every forward call checks for null, so the controls
        // then change only local state.
        if (getParentFragment() instanceof TextEditorFragment) {
            return (TextEditorFragment) getParentFragment();
        }
        return null;
    }

    /**
     * 获取ClipIndex
     * @return ClipIndex
     */
    private int getClipIndex() {
        // When no editor hosts this fragment, -1 is what loadClipSettings passes to getClipBy.
        if (findTextEditor() == null) {
            return -1;
        }
        return findTextEditor().getHostValue();
    }

    /**
     * 文本大小的刻度,按最大值的十分之一划分
     */
    private int[] getSizeTicks() {
        // Fractions are truncated; with max 95 the ticks run 0, 9, 19, 28 and so on up to 95.
        int max = sizeSeekBar.getMax();
        return new int[] {
                0,
                (int) (max * 0.1),
                (int) (max * 0.2),
                (int) (max * 0.3),
                (int) (max * 0.4),
                (int) (max * 0.5),
                (int) (max * 0.6),
                (int) (max * 0.7),
                (int) (max * 0.8),
                (int) (max * 0.9),
                max};
    }

    /**
     * 从clip里面读取新的设置参数
     */
    private void loadClipSettings() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getClipIndex());
        // A null or non-text clip fails instanceof and leaves the constructor defaults in place.
        if (!(clip instanceof TextClip)) {
            return;
        }
        align = ((TextClip) clip).getAlign();
        // Size and both spacings are truncated to int, so a clip size of 24.7 becomes 24.
        textSize = (int) (((TextClip) clip).getTextSize());
        charSpace = (int) ((TextClip)clip).getCharSpace();
        lineSpace = (int)((TextClip)clip).getLineSpace();
    }

    /**
     * 初始化LineSpaceSeekBar
     */
    private void setupLineSpaceSeekBar() {
        //设置刻度
        lineSpaceSeekBar.setCalibrationProgresses(
                0,
                lineSpaceSeekBar.getMax() >> 2,
                lineSpaceSeekBar.getMax() >> 1,
                (int) (lineSpaceSeekBar.getMax() * 0.75),
                lineSpaceSeekBar.getMax());
        //设置监听
        lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This also fires for programmatic setProgress, and the fromUser check keeps those
            // calls from being forwarded.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //获取行间距
                lineSpace=progressToLineSpace(progress);

                // The label shows the raw progress, not the converted line space. updateLabel
                // slides the label to progress/max of the width, so 25 of 100 gives a bias of
                // 0.25.
                updateLabel(progress,lineSpaceLabel,seekBar);
                if (fromUser) {
                    if (findTextEditor() != null) {
                        findTextEditor().forwardScale(lineSpace, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent once more with true when the drag ends, recomputed from the bar's final
                // progress rather than from the last field value.
                if (findTextEditor() != null) {
                    findTextEditor().forwardScale(progressToLineSpace(seekBar.getProgress()), true);
                }
            }
        });
        //设置初始值
        int progress=lineSpaceToProgress(lineSpace);
        // The listener is already attached, so if this changes the progress it re-derives
        // lineSpace from the progress. That value can differ from the clip's value by truncation.
        this.lineSpaceSeekBar.setProgress(progress);
        updateLabel(progress,lineSpaceLabel,this.lineSpaceSeekBar);
    }

    /**
     * 初始化TextSizeSeekBar
     */
    private void setupTextSizeSeekBar() {
        //设置刻度
        sizeSeekBar.setCalibrationProgresses(getSizeTicks());
        //设置监听
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //获取设置的文本大小
                textSize = progressToTextSize(progress);
                updateLabel(progress,sizeLabel,seekBar);
                if (fromUser) {
                    if (findTextEditor() != null) {
                        findTextEditor().forwardFlag(textSize, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (findTextEditor() != null) {
                    findTextEditor().forwardFlag(progressToTextSize(seekBar.getProgress()), true);
                }
            }
        });

        //设置初始化progress
         int progress =textSizeToProgress(textSize);
        // A changed progress reruns the listener here too, which stores the size rebuilt from the
        // progress instead of the clip's size.
        this.sizeSeekBar.setProgress(progress);
         updateLabel(progress,sizeLabel,this.sizeSeekBar);
    }

    /**
     * 初始化CharSeekSeekBar
     */
    private void setupCharSpaceSeekBar() {
        //设置刻度
        spaceSeekBar.setCalibrationProgresses(
                0,
                spaceSeekBar.getMax() >> 2,
                spaceSeekBar.getMax() >> 1,
                (int) (spaceSeekBar.getMax() * 0.75),
                spaceSeekBar.getMax());
        //添加监听
        spaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //设置字间距
                charSpace= progressToCharSpace(progress);
                updateLabel(progress,spaceLabel,seekBar);
                if (fromUser) {
                    if (findTextEditor() != null) {
                        findTextEditor().forwardOpacity(charSpace, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (findTextEditor() != null) {
                    findTextEditor().forwardOpacity(progressToCharSpace(seekBar.getProgress()), true);
                }
            }
        });
        //设置初始值
        int progress=charSpaceToProgress(this.charSpace);
        // The initial progress is twice the spacing, so a loaded clip only ever lands on an even
        // progress.
        this.spaceSeekBar.setProgress(progress);
        updateLabel(progress,spaceLabel,this.spaceSeekBar);
    }


    /**
     * 设置字间距
     * @param progress progress
     * @return 字间距
     */
    private int progressToCharSpace(int progress){
        // Halves the progress and truncates: progress 7 gives 3, and charSpaceToProgress(3) gives
        // 6, so odd positions do not survive a round trip.
        return (int)(progress*0.5f);
    }

    /**
     * 根据progress更新label的位置和显示值
     * @param progress
     */
    private void updateLabel(int progress,TextView label,SeekBar seekBar){
        //设置显示值
        label.setText(String.valueOf(progress));
        //获取label的布局参数
        ConstraintLayout.LayoutParams layoutParams =(ConstraintLayout.LayoutParams)label.getLayoutParams();
        //设置label的位置
        layoutParams.horizontalBias=(progress*1.0f)/seekBar.getMax();
        //设置到label
        label.setLayoutParams(layoutParams);
    }
    /**
     * 文本大小转化成progress
     * @param textSize 实际算出的文本大小
     * @return progress
     */
    private int textSizeToProgress(int textSize){
        // Maps sizes 10 to 310 linearly onto 0 to max. With max 300, size 40 gives progress 30;
        // with max 100 it gives 10, truncated toward zero.
        return (int)((textSize-10)*sizeSeekBar.getMax()*1.0f/300f);
    }

    /**
     * progress转化成文本大小
     * @param progress seekbar的progress
     * @return 文本大小
     */
    private int progressToTextSize(int progress){
        // The inverse of textSizeToProgress: with max 100, progress 10 gives 10 + 3 × 10 = 40, and
        // progress 100 gives 310.
        return (int)(10*1.0f+(300f / sizeSeekBar.getMax()) * progress);
    }

    /**
     * 字间距转化成progress
     * @param charSpace 字间距
     * @return progress
     */
    private int charSpaceToProgress(int charSpace){
      // An exact inverse of progressToCharSpace only for even progress values.
      return (int)(charSpace*2);
    }


    /**
     * 设置行间距
     * @param progress progress
     * @return 行间距
     */
    private int progressToLineSpace(int progress){
        float max=lineSpaceSeekBar.getMax();
        // Linear from -30 at progress 0 to half of max at progress max. With max 100 the step is
        // 80/100, so progress 50 gives -30 + 40 = 10.
        return (int)(-30+(0.5f*max-(-30))/max*progress);
    }

    /**
     * 根据行间距设置progress
     * @param lineSpace 行间距
     * @return progress
     */
    private  int lineSpaceToProgress(int lineSpace){
       int max =lineSpaceSeekBar.getMax();
       // The inverse of progressToLineSpace: with max 100, line space 10 gives 40 × 100 / 80 = 50.
       // The product (lineSpace + 30) * max is taken in int before the float division.
       return (int)((lineSpace - (-30)) * max / (max*0.5f - (-30)));
    }

    private void setAlign(int align) {
        // Tapping the already selected button does nothing, so the parent gets no repeated
        // forwardPrimary call.
        if (this.align == align) {
            return;
        }
        this.align = align;
        updateAlignButtons(align);
        if (findTextEditor() != null) {
            findTextEditor().forwardPrimary(align);
        }
    }


    /**
     * For align 0, 1 or 2, exactly one button gets the selected background. Any other value leaves
     * all three normal.
     */
    private void updateAlignButtons(int align) {
        if (align == 0) {
            alignLeftButton.setBackgroundResource(R.drawable.bg_text_align_selected);
        } else {
            alignLeftButton.setBackgroundResource(R.drawable.bg_text_align_normal);
        }
        if (1 == align) {
            alignCenterButton.setBackgroundResource(R.drawable.bg_text_align_selected);
        } else {
            alignCenterButton.setBackgroundResource(R.drawable.bg_text_align_normal);
        }
        if (2 == align) {
            alignRightButton.setBackgroundResource(R.drawable.bg_text_align_selected);
        } else {
            alignRightButton.setBackgroundResource(R.drawable.bg_text_align_normal);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_format, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found before the setup calls below, because the conversions and tick
        // lists read each seekbar's getMax.
        alignLeftButton = view.findViewById(R.id.iv_text_align_left);
        alignCenterButton = view.findViewById(R.id.iv_text_align_center);
        alignRightButton = view.findViewById(R.id.iv_text_align_right);
        sizeLabel=view.findViewById(R.id.tv_size_progress);
        sizeSeekBar = view.findViewById(R.id.sb_text_size);
        spaceLabel=view.findViewById(R.id.tv_text_space_progress);
        spaceSeekBar = view.findViewById(R.id.sb_text_space);
        lineSpaceLabel=view.findViewById(R.id.tv_line_space_progress);
        lineSpaceSeekBar=view.findViewById(R.id.sb_line_space);


        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);


        // loadClipSettings must come first, since the button and seekbar setup that follows reads
        // align, textSize, charSpace and lineSpace.
        loadClipSettings();
        updateAlignButtons(align);

        setupTextSizeSeekBar();
        setupCharSpaceSeekBar();
        setupLineSpaceSeekBar();
    }

    @Override
    public void onDestroyView() {
        // Tracking failures are swallowed so that super.onDestroyView still runs.
        try {
            TrackEventUtils.trackEvent("Text_Data", "Text_Align", "" + align);

            // Character spacing and line spacing are logged as progress values, converted back
            // from the current fields and passed through formatRange with 10.
            TrackEventUtils.trackEvent("Text_Data", "Text_Spacing", TextEditorFragment.formatRange(charSpaceToProgress(charSpace),10));

            TrackEventUtils.trackEvent("Text_Data", "Text_Line_Spacing", TextEditorFragment.formatRange(lineSpaceToProgress(lineSpace), 10));
        } catch (Exception ignore) {

        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The ids map to align 0 for left, 1 for centre and 2 for right, the same numbering
        // updateAlignButtons uses.
        if (v.getId() == R.id.iv_text_align_left) {
            setAlign(0);
        } else if (v.getId() == R.id.iv_text_align_center) {
            setAlign(1);
        } else if (v.getId() == R.id.iv_text_align_right) {
            setAlign(2);
        }
    }
}
