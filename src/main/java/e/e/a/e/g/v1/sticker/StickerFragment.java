/*
 * Shows one sticker pack tab: a preview image, a grid of the pack's stickers, and a button whose
 * label and background follow ownership and download progress. The arguments carry the tab
 * position and the pack key. onViewCreated reads them and wires the views, onStart shows the
 * preview and starts the view model, and onDestroyView detaches the observers. The key "more"
 * hides both the button and the grid and skips startup. While a download runs, the fragment
 * observes the view model's progress LiveData and repaints the button as a percentage over a
 * rounded progress drawable. A null or negative value falls back to updateButtonState.
 */
package e.e.a.e.g.v1.sticker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.Action;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import app.pro.feature.ProTrailManager;
import app.entitlement.DownloadStateManager;
import app.player.PlayerController;
import app.base.TimelineFragment;
import app.sticker.StickerManager;
import app.editor.toolbar.livedata.AdapterMarker;
import app.util.ClickUtils;
import app.util.StorageUtils;
import app.ui.progress.RoundedProgressDrawable;

import java.util.Locale;

public class StickerFragment extends TimelineFragment implements StickerView ,StickerViewHolder.OnStickerClickListener ,AdapterMarker, Observer<Float> {

    public  ImageView previewImage;
    public Button downloadButton;
    public RecyclerView recyclerView;
    public String onlyKey;
    public String filePath;
    public int position;

    /**
     * Also passed to the adapter as its StickerSource, so the grid's item count and items come
     * from it.
     */
    public StickerViewModel presenter;
    /**
     * The progress LiveData currently observed with observeForever; it is kept so it can be
     * detached when it changes or when the view is destroyed.
     */
    public LiveData<Float> progressData;
    /**
     * Created lazily on the first non-negative progress value and reused afterwards.
     */
    public RoundedProgressDrawable progressDrawable;
    public StickerGridAdapter adapter;

    public StickerFragment() {
        super(R.layout.fragmet_sticker_commom);
        presenter = new StickerViewModel();
        // The view model is bound to the base fragment's LiveData in the constructor, before any
        // view exists.
        presenter.bindLiveData(getLiveData());
        adapter = new StickerGridAdapter(this, presenter);
    }

    /**
     * The tab index and pack key stored here are read back in onViewCreated.
     */
    public static StickerFragment newInstance(int position, String onlyKey) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("onlyKey", onlyKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs only when the key maps to an icon resource, with -1 meaning none. The image is set to
     * screen width with wrap-content height, and its maximum height is five times the width; for
     * example, a width of 1080 px allows up to 5400 px tall.
     */
    public final void showPreview(){
        if (!TextUtils.isEmpty( onlyKey)){
            int id = StickerManager.getInstance().getIconRes(onlyKey);
            if (id != -1){
                previewImage.setImageResource(id);
                double ScreenWidth = StorageUtils.getScreenWidth();
                ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
                layoutParams.width = (int) ScreenWidth;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                previewImage.setLayoutParams(layoutParams);
                previewImage.setMaxWidth((int) ScreenWidth);
                previewImage.setMaxHeight((int) (5 * ScreenWidth));
            }
        }
    }

    /**
     * There are three outcomes. With no stickers, a purchase button shows and the grid is hidden.
     * With stickers but no permission, a go button is styled and shows with the grid, but it is
     * hidden while a trial is available. With an allowed pack, the button is hidden and the grid
     * shows.
     */
    public void updateButtonState() {
        if ("more".equals(onlyKey)){
            downloadButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        if (presenter.getCount() <= 0){
            downloadButton.setText(ColorUtils.getString(R.string.market_action_purchase));
            downloadButton.setTextColor(ColorUtils.getColor(R.color.sticker_download_color));
            downloadButton.setBackgroundResource(R.drawable.btn_bg_sticker_download);
            downloadButton.setEnabled(true);
            downloadButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            boolean isAllowed = DownloadStateManager.getInstance().isAllowed(onlyKey);
            if (!isAllowed){
                if (ProTrailManager.getInstance().isTrialAvailable()){
                    downloadButton.setVisibility(View.GONE);
                }else {
                    downloadButton.setVisibility(View.VISIBLE);
                }
                downloadButton.setText(ColorUtils.getString(R.string.bottom_filter_go));
                downloadButton.setTextColor(ColorUtils.getColor(R.color.public_color_white));
                downloadButton.setBackgroundResource(R.drawable.shape_add_resource);
            }else {
                downloadButton.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(StickerViewHolder holder) {
        presenter.setItem(holder.getSelectedItem(), holder.getBoundPosition());
    }

    /**
     * An empty tag does nothing. Otherwise it records an exposure event labelled tag-onlyKey,
     * pauses playback and opens the premium screen.
     */
    @Override
    public void setTag(String tag) {
        if(TextUtils.isEmpty(tag)){
            return;
        }
        TrackEventUtils.trackEvent("Expose_data", "project_edit_sticker_buy", tag + "-" + onlyKey);
        PlayerController.getInstance().pause();
        getChildFragmentManager();
        Action.intentToPremium(getContext());
    }

    @Override
    public String getOnlyKey() {
        return onlyKey;
    }

    @Override
    public int getIndex() {
        return position;
    }

    @Override
    public void refresh() {
        PlayerController.getInstance().pause();
        // Makes the same jump to the premium screen as setTag, but with no tracking and no tag
        // check.
        Action.intentToPremium(getContext());
    }

    /**
     * When the view model reports a running download, it swaps the observed progress LiveData only
     * if it changed, so the same source is never observed twice. It then paints the current value
     * at once instead of waiting for the next change. With no running download it shows the static
     * button state.
     */
    @Override
    public void onSelect() {
        if (presenter.isRunning()) {
            final LiveData<Float> data = presenter.getProgressLiveData();
            if (data != progressData) {
                if (progressData != null) {
                    progressData.removeObserver(this);
                }
                progressData = data;
                if (progressData != null) {
                    progressData.observeForever(this);
                }
            }
            updateProgress(data == null ? null : data.getValue());
        } else {
            updateButtonState();
        }
    }

    @Override
    public void refreshStickers() {
        adapter.notifyDataSetChanged();
        updateButtonState();
    }

    @Override
    public void onDestroyView() {
        // Observers registered with observeForever are not tied to the lifecycle, so the adapter
        // and progress observers are removed here before the view model is cleared.
        super.onDestroyView();
        adapter.clearObservers();
        if (progressData != null) {
            progressData.removeObserver(this);
        }
        presenter.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The "more" tab never shows a preview or starts the view model. For other tabs the
        // preview is set before start.
        if ("more".equals(onlyKey)){
            return;
        }
        showPreview();
        presenter.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, position stays 0 and onlyKey stays null. With arguments but no key,
        // onlyKey becomes an empty string. filePath is resolved from the key through the sticker
        // manager.
        if (args != null) {
            position = args.getInt("position" ,0);
            onlyKey = args.getString("onlyKey","");
            filePath = StickerManager.getInstance().getServerId(onlyKey);
        }
        downloadButton = view.findViewById(R.id.btn_sticker_download );
        previewImage = view.findViewById(R.id.im_preview_bg);
        downloadButton.setOnClickListener(v -> {
            // Double taps are dropped. When the view model reports an item for filePath, the
            // button switches to 0% at once, before any real progress arrives.
            if (ClickUtils.isFastDoubleClick()){
                return;
            }
            boolean hasItem = presenter.hasItem(filePath);
            if (hasItem){
                updateProgress(0f);
            }
        });
        recyclerView = view.findViewById(R.id.sticker_commom_recycleview);
        // Lays the stickers out in a four-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        recyclerView.setAdapter(adapter);
        setState(this);
    }

    @Override
    public void onChanged(Float progress) {
        updateProgress(progress);
    }

    public final void updateProgress(Float progress) {
        // Returns early if this is called before onViewCreated has assigned the button.
        if (downloadButton == null){
            return;
        }
        // A null or negative value, such as the -1 a failed download reports, restores the static
        // button state.
        if (progress == null || progress < 0f) {
            updateButtonState();
            return;
        }
        if (progressDrawable == null) {
            final Context context = downloadButton.getContext();
            progressDrawable = new RoundedProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_text_other_blue2),
                    ContextCompat.getColor(context, R.color.public_color_text_gray));
            // The 8dp corner radius is converted to pixels for the current display.
            progressDrawable.setRadius(ScreenUtils.dpToPx(context, 8));
        }
        downloadButton.setBackground(progressDrawable);
        // The cast truncates, so 0.375 shows "37%"; Locale.US keeps the digits ASCII whatever the
        // device locale.
        final String text = String.format(Locale.US, "%d%%", (int) (progress * 100f));
        downloadButton.setTextColor(ColorUtils.getColor(R.color.public_color_white));
        // The button is disabled and marked activated while it shows progress, so taps are ignored
        // until updateButtonState runs again.
        downloadButton.setEnabled(false);
        downloadButton.setActivated(true);
        progressDrawable.setProgress(progress);
        downloadButton.setText(text);
    }

}
