/*
 * Shows a list of color swatch images and lets the user pick one as the canvas background. Each
 * swatch's file name, without the .png suffix, is parsed as an integer and compared with the
 * canvas background color. The constructor does this to find the initial highlight, and a click
 * does it to write the chosen value back through ClipEditManager. selectedPosition is the one
 * piece of state shared by binding, clicks and setSelectedPosition.
 */
package app.editor.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.editor.filter.RoundedBitmapTransformation;
import app.editor.clip.ClipEditManager;
import app.media.audio.MediaLoader;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 画布背景adapter
 */
public class CanvasBackgroundAdapter extends RecyclerView.Adapter<CanvasBackgroundAdapter.BackgroundViewHolder> {
    /**
     * Index of the highlighted swatch; -1 means none, and it stays -1 when no swatch name matches
     * the current canvas color.
     */
    public int selectedPosition = -1;
    public ArrayList<MediaResourceInfo> mediaList;
    public OnBackgroundSelectedListener listener;

    public CanvasBackgroundAdapter() {
        mediaList = MediaLoader.createColorImages();
        int backgroundColor = ClipEditManager.getInstance().getDataSource().getCanvas().getBackgroundColor();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaResourceInfo mediaInfo = mediaList.get(i);
            int beginIndex = mediaInfo.path.lastIndexOf(File.separator);
            int endIndex = mediaInfo.path.lastIndexOf(".png");
            // Each path must end in a separator, an integer name and .png; for "/a/b/255.png" the
            // text between the last separator and ".png" is "255", giving 255. A name that is not
            // an integer makes parseInt throw.
            int nameInt = Integer.parseInt(mediaInfo.path.substring(beginIndex + 1, endIndex));
            // Stops at the first match, so if two swatches share a name the earlier one is
            // highlighted.
            if (backgroundColor == nameInt) {
                selectedPosition = i;
                break;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int lastPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both the old and the new row are rebound so the highlight moves; the check skips the -1
        // "none" value.
        if (lastPosition >= 0) {
            notifyItemChanged(lastPosition);
        }
        notifyItemChanged(selectedPosition);
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_canvas_background, parent, false);
        return new BackgroundViewHolder(view);

    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
        // A 6 dp value converted to pixels for the rounded transformation; CenterCrop runs first,
        // then the rounding, and skipMemoryCache keeps these bitmaps out of Glide's in-memory
        // cache.
        int padding = ScreenUtils.dpToPx(holder.itemView.getContext(), 6);
        Glide.with(holder.itemView.getContext()).
                asBitmap().
                load(mediaList.get(position).path).
                skipMemoryCache(true).
                transform(new CenterCrop(), new RoundedBitmapTransformation(padding)).
                into(holder.imageView);

        // The else branch resets the background because recycled views keep whatever the previous
        // binding set.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_color_bg_bottom);
        } else {
            holder.itemView.setBackground(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackgroundSelected(position);
                }
                // Assigned directly, so unlike setSelectedPosition no rows are rebound here; the
                // listener is told before the canvas changes.
                selectedPosition = position;
                String path = mediaList.get(position).path;
                int beginIndex = path.lastIndexOf(File.separator);
                int endIndex = path.lastIndexOf(".png");
                int nameInt = Integer.parseInt(path.substring(beginIndex + 1, endIndex));
                ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundColor(nameInt);
                // Choosing a solid color sets blur to 0 and background mode to 0 and hides the
                // blur effect track. The change is then recorded as an undo step labelled with the
                // canvas background string, and the editor refresh comes last.
                ClipEditManager.getInstance().getDataSource().getCanvas().setBlur(0);
                ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundMode(0);
                ClipEditManager.getInstance().getDataSource().hideBlurEffectTrack();
                ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.bottom_canvas_background));
                ClipEditManager.getInstance().refreshAndSyncNle(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }


    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.toolbar_canvas_background);
        }
    }

    public void setListener(OnBackgroundSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int position);
    }
}
