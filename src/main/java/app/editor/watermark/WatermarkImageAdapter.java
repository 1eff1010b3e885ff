/*
 * Lists picture thumbnails for choosing a custom watermark image. addAlbumFiles appends albums and
 * copies the files of the album at albumIndex into mediaList, which sets the item count. Binding
 * loads each thumbnail with Glide and highlights the selected position; a click moves the
 * highlight and passes the picture's path to the selection listener.
 */
package app.editor.watermark;

import am.widget.multifunctionalimageview.MultifunctionalImageView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import e.e.a.e.l.model.AlbumItem;
import com.bumptech.glide.Glide;
import app.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义水印的选择水印图列表。
 */
public class WatermarkImageAdapter extends RecyclerView.Adapter<WatermarkImageAdapter.PictureViewHolder> {

    public interface OnPictureSelectedListener {
        void onPictureSelected(String path);
    }

    public ArrayList<AlbumItem> albumList;
    public List<MediaResourceInfo> mediaList;
    public int albumIndex = 0;
    /**
     * -1 means no picture has been selected yet.
     */
    public int selectedPosition = -1;
    public int thumbSize;
    public Context context;
    public OnPictureSelectedListener selectionListener;

    public WatermarkImageAdapter(Context context) {
        this.context = context;
        // Thumbnails are decoded as 91 dp squares in pixels, so Glide resizes each image to that
        // size for the grid.
        thumbSize = ScreenUtils.dpToPx(this.context, 91);
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_picture_for_watermark, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        // Nothing is bound until addAlbumFiles has created albumList.
        if (albumList == null || albumList.get(albumIndex) == null) {
            return;
        }
        MediaResourceInfo item = albumList.get(albumIndex).getAlbumFiles().get(position);
        Glide.with(this.context)
                .load(item.path)
                .centerCrop()
                .override(thumbSize, thumbSize)
                .into(holder.image);
        holder.image.setSelected(selectedPosition == position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 刷新旧选中项与新选中项
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                // The path comes from mediaList, the same list that sets the item count; a null
                // entry is highlighted but not reported.
                if (selectionListener != null && mediaList.get(position) != null) {
                    String path = mediaList.get(position).path;
                    selectionListener.onPictureSelected(path);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from mediaList, so it stays 0 until addAlbumFiles runs.
        return mediaList == null ? 0 : mediaList.size();
    }

    /**
     * Albums build up across calls, but mediaList is rebuilt each time from the album at
     * albumIndex only. For example, with albumIndex 0, adding two albums shows just the first
     * album's files. An empty list on the first call leaves the adapter empty.
     */
    public void addAlbumFiles(ArrayList<AlbumItem> albumFiles) {
        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        albumList.addAll(albumFiles);
        mediaList.clear();
        if (!albumList.isEmpty()) {
            mediaList.addAll(albumList.get(albumIndex).getAlbumFiles());
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnPictureSelectedListener listener) {
        this.selectionListener = listener;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        public MultifunctionalImageView image;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_cover);
        }
    }
}
