/*
 * Lets the user tune six colour settings of one media clip with a single seek bar, previewing each
 * change on the clip and reporting to the parent filter dialog through EditableFragment.
 * onViewCreated finds the views, then loadClip binds the clip at the dialog's clip index, filling
 * the progresses cache and a snapshot of the clip's own values; initSeekBar and initMenu then wire
 * the bar and the horizontal type list. The menu picks which setting the bar edits, bar drags
 * write the cache and push it into the clip, and applyFilter later writes the cache to one clip or
 * every main-track media clip. The adjusted flag and the snapshot decide the undo label and
 * whether anything changed.
 */
package app.editor.filter;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.media.MediaClip;

import app.editor.clip.ClipEditManager;
import app.editor.model.EditorPresenter;

import java.util.List;

public class AdjustFragment extends Fragment implements FilterDialogFragment.EditableFragment {
    /**
     * Cached seek bar progress per type code (2801 to 2806), stored as setting value plus 100 so
     * 100 means no change; every reader uses 100 as the default for a missing type.
     */
    public SparseIntArray progresses = new SparseIntArray(6);

    public EditorPresenter adjustHelper;

    // 2801 brightness, 2802 contrast, 2803 white temperature, 2804 vignette, 2805 saturation, 2806 vibrance
    public int selectedType = 2801;
    public AdjustMenuAdapter menuAdapter;
    public ImageView compareView;
    public TextView progressBar;
    public CalibrationSeekBar seekBar;
    public RecyclerView menuList;
    /**
     * Snapshot of the clip's settings taken in bindClip; writeValuesTo compares against it and
     * applyAdjustments copies it back. It is set whenever mediaClip is, since bindClip sets both.
     */
    public AdjustValues values;

    /**
     * Set only by bindClip; stays null when the clip index doesn't resolve to an IMediaClip, and
     * then the editing methods return early.
     */
    public IMediaClip mediaClip;
    /**
     * set when the clip was reset or restored, cleared when the user moves the seek bar.
     */
    public boolean adjusted = false;

    public AdjustFragment() {
        adjustHelper = new EditorPresenter();
    }

    @Override
    public boolean isAdjusted() {
        return adjusted;
    }

    /**
     * Restores the clip to its bound values: the snapshot is turned back into progress (value plus
     * 100, truncated by the int cast, so 12.7 becomes 112), written to the clip, and the timeline
     * redrawn. The seek bar itself is left where it is.
     */
    @Override
    public void applyAdjustments() {
        if (mediaClip == null) return;

        adjusted = true;

        // update cache values.
        progresses.put(2801, (int) (values.brightness + 100));
        progresses.put(2802, (int) (values.contrast + 100));
        progresses.put(2803, (int) (values.whiteTemperature + 100));
        progresses.put(2804, (int) (values.vignette + 100));
        progresses.put(2805, (int) (values.saturation + 100));
        progresses.put(2806, (int) (values.vibrance + 100));

        // apply values to clip.
        mediaClip.setColorBrightness(values.brightness);
        mediaClip.setColorConstrast(values.contrast);
        mediaClip.setAutoWhiteTemperature(values.whiteTemperature);
        mediaClip.setVignette(values.vignette);
        mediaClip.setColorSaturation(values.saturation);
        mediaClip.setColorVibrance(values.vibrance);

        ClipEditManager.getInstance().refreshTimeline(false);
    }

    public final FilterDialogFragment getFilterDialog() {
        Fragment f = getParentFragment();
        if (f instanceof FilterDialogFragment) {
            return (FilterDialogFragment) f;
        }

        return null;
    }

    /**
     * Adapter position 0 is the none entry, which resets all six settings; any other entry makes
     * its type the one the seek bar edits.
     */
    public final void initMenu() {
        menuAdapter = new AdjustMenuAdapter(getContext(), adjustHelper.createAdjustItems());
        menuAdapter.setOnItemClickListener((position, item) -> {
            if (position == 0) {
                resetAdjust();
            } else {
                TrackEventUtils.trackEvent("Adjust_Data", "Adjust_Type", item.getType() + "");
                selectedType = item.getType();
                // Moving the bar to the cached progress fires onProgressChanged with fromUser
                // false, which only refreshes the label and re-caches the same value, so the clip
                // isn't touched.
                seekBar.setProgress(progresses.get(selectedType, 100));
                menuAdapter.setSelectedIndex(position);
            }
        });

        menuList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        menuList.setAdapter(menuAdapter);
    }

    /**
     * Must run after seekBar is found, because bindClip moves it.
     */
    public final void loadClip() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getClipIndex());
        if (clip instanceof IMediaClip) {
            bindClip(clip);
        }
    }

    public final void initSeekBar() {
        // Marks the track at 0, a quarter, half, three quarters and the full range; with a max of
        // 200 that is 0, 50, 100, 150, 200.
        seekBar.setCalibrationProgresses(0, seekBar.getMax() >> 2, seekBar.getMax() >> 1, (int) (seekBar.getMax() * 0.75), seekBar.getMax());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateValueText(progress);

                progresses.put(selectedType, progress);
                // Only drags clear the adjusted flag and push the whole cache into the clip with a
                // plain timeline refresh; no undo step is recorded until the dialog applies.
                if (fromUser) {
                    adjusted = false;
                    applyToClip(mediaClip, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // When the bar is already at the target no change event fires, so the label is also
        // updated explicitly.
        seekBar.setProgress(progresses.get(selectedType, 100));
        updateValueText(progresses.get(selectedType, 100));
    }

    /**
     * Sets all six settings to neutral: cache and bar to 100, clip values to 0. Does nothing
     * without a clip.
     */
    public final void resetAdjust() {
        if (mediaClip == null) return;

        adjusted = true;

        progresses.put(2801, 100);
        progresses.put(2802, 100);
        progresses.put(2803, 100);
        progresses.put(2804, 100);
        progresses.put(2805, 100);
        progresses.put(2806, 100);

        // Fires onProgressChanged with fromUser false, so only the label and the selected type's
        // cache entry update.
        seekBar.setProgress(100);

        mediaClip.setColorBrightness(0);
        mediaClip.setColorConstrast(0);
        mediaClip.setAutoWhiteTemperature(0);
        mediaClip.setVignette(0);
        mediaClip.setColorVibrance(0);
        mediaClip.setColorSaturation(0);

        ClipEditManager.getInstance().refreshTimeline(false);
    }

    /**
     * Shows progress minus 100 (130 reads 30, 60 reads -40) and slides the label by setting its
     * horizontal bias to progress over max, e.g. 150 of 200 gives 0.75.
     */
    public final void updateValueText(int value) {
        progressBar.setText(String.valueOf(value - 100));
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
        lp.horizontalBias = value * 1.0f / seekBar.getMax();
        progressBar.setLayoutParams(lp);
    }

    /**
     * A missing type counts as progress 100, which gives 0.
     */
    public final int getProgressValue(int which) {
        return progresses.get(which, 100) - 100;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        compareView = view.findViewById(R.id.iv_compare);
        progressBar = view.findViewById(R.id.tv_progress);
        seekBar = view.findViewById(R.id.sb_adjust);
        menuList = view.findViewById(R.id.rv_adjust_list);

        compareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Returning true consumes the gesture so the later UP or CANCEL events reach
        // onCompareTouch after DOWN.
        compareView.setOnTouchListener((view1, me) -> {
            onCompareTouch(me);
            return true;
        });

        // Order matters: the clip fills the cache before initSeekBar reads it.
        loadClip();
        initSeekBar();
        initMenu();
    }

    public final int getClipIndex() {
        return getFilterDialog() == null ? -1 : getFilterDialog().getClipIndex();
    }

    /**
     * With all, writes the cache to every MediaClip on the main track, otherwise only to the bound
     * clip; nothing is redrawn here. The flag comes from writeValuesTo, which compares against
     * this page's snapshot rather than the target clip, so each clip reports the same result.
     */
    @Override
    public boolean applyFilter(boolean all, boolean nle) {
        boolean appliedAny = false;
        if (all) {
            List<Clip> clips = ClipEditManager.getInstance().getMainTrack().getClip();
            for (Clip clip : clips) {
                if (clip instanceof MediaClip) {
                    // writeValuesTo sits left of || so every clip is written even after one
                    // already reported a change.
                    if (writeValuesTo((IMediaClip) clip) || appliedAny) {
                        appliedAny = true;
                    }
                }
            }

            TrackEventUtils.trackEvent("Filter_Data", "Adjust_click", "Adjust_apply_all");
        } else {
            appliedAny = writeValuesTo(mediaClip);

            TrackEventUtils.trackEvent("Filter_Data", "Adjust_click", "Adjust_apply");
        }

        return appliedAny;
    }

    /**
     * apply adjustments to clip.
     * note: this is depend on selectedType/progresses.
     *
     * @return false only if the clip is null.
     */
    public final boolean applyToClip(@Nullable IMediaClip mediaClip, boolean nle) {
        if (mediaClip == null) return false;

        writeValuesTo(mediaClip);
        // With nle the edit is synced and an undo step pushed, labelled none after a reset or
        // restore and adjust otherwise; without it only the timeline is redrawn.
        if (nle) {
            ClipEditManager.getInstance().refreshAndSyncNle(false);
            ClipEditManager.getInstance().pushUndoAction(getString(adjusted ? R.string.bottom_filter_none : R.string.bottom_toolbar_adjust));
        } else {
            ClipEditManager.getInstance().refreshTimeline(false);
        }

        return true;
    }

    /**
     * shows the clip without the selected adjustment while pressed, restores it on release.
     */
    public final void onCompareTouch(MotionEvent me) {
        if (mediaClip == null) return;

        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            // Writes the whole cache first so the other five settings keep their edited values,
            // then zeroes only the selected type.
            writeValuesTo(mediaClip);
            switch (selectedType) {
                case 2801:
                    mediaClip.setColorBrightness(0);
                    break;
                case 2802:
                    mediaClip.setColorConstrast(0);
                    break;
                case 2803:
                    mediaClip.setAutoWhiteTemperature(0);
                    break;
                case 2804:
                    mediaClip.setVignette(0);
                    break;
                case 2805:
                    mediaClip.setColorSaturation(0);
                    break;
                case 2806:
                    mediaClip.setColorVibrance(0);
                    break;
                default:
                    break;
            }

            ClipEditManager.getInstance().refreshTimeline(false);
        } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
            writeValuesTo(mediaClip);
            ClipEditManager.getInstance().refreshTimeline(false);
        }
    }

    /**
     * @return true if any progress differs from the values the clip was bound with
     */
    public final boolean writeValuesTo(@Nullable IMediaClip mediaClip) {
        boolean appliedAny = false;
        if (mediaClip == null) return appliedAny;

        // apply progresses to the clip.
        int brightness = getProgressValue(2801);
        appliedAny = (int) values.brightness != brightness ? true : false;
        mediaClip.setColorBrightness(brightness);

        int contrast = getProgressValue(2802);
        appliedAny = (int) values.contrast != contrast || appliedAny ? true : false;
        mediaClip.setColorConstrast(contrast);

        int whiteTemperature = getProgressValue(2803);
        appliedAny = (int) values.whiteTemperature != whiteTemperature || appliedAny ? true : false;
        mediaClip.setAutoWhiteTemperature(whiteTemperature);

        int vignette = getProgressValue(2804);
        appliedAny = (int) values.vignette != vignette || appliedAny ? true : false;
        mediaClip.setVignette(vignette);

        int saturation = getProgressValue(2805);
        appliedAny = (int) values.saturation != saturation || appliedAny ? true : false;
        mediaClip.setColorSaturation(saturation);

        int vibrance = getProgressValue(2806);
        appliedAny = (int) values.vibrance != vibrance || appliedAny ? true : false;
        mediaClip.setColorVibrance(vibrance);

        return appliedAny;
    }

    /**
     * Callers must pass an IMediaClip and call this after the view exists, since the bar is moved
     * here. The cache is seeded from the clip's current settings before the same settings are
     * copied into the snapshot.
     */
    public void bindClip(Clip clip) {
        mediaClip = (IMediaClip) clip;

        // stored as progress, 100 means unchanged
        progresses.put(2801, (int) (mediaClip.getColorBrightness() + 100));
        progresses.put(2802, (int) (mediaClip.getColorConstrast() + 100));
        progresses.put(2803, (int) (mediaClip.getAutoWhiteTemperature() + 100));
        progresses.put(2804, (int) (mediaClip.getVignette() + 100));
        progresses.put(2805, (int) (mediaClip.getColorSaturation() + 100));
        progresses.put(2806, (int) (mediaClip.getColorVibrance() + 100));
        // If the seek bar listener is already set this fires onProgressChanged with fromUser
        // false, so the clip isn't written again.
        seekBar.setProgress(progresses.get(selectedType, 100));

        values = new AdjustValues();
        values.brightness = mediaClip.getColorBrightness();
        values.contrast = mediaClip.getColorConstrast();
        values.whiteTemperature = mediaClip.getAutoWhiteTemperature();
        values.vignette = mediaClip.getVignette();
        values.saturation = mediaClip.getColorSaturation();
        values.vibrance = mediaClip.getColorVibrance();
    }

    @Override
    public void onFilterReset() {
    }

}
