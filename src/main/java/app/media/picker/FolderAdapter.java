/*
 * Lists media album folders, each row showing the bucket name, the number of files and a cover
 * image taken from the album's first file. The row at selectedIndex gets a dark background; the
 * others are transparent. Tapping a row reports its position to the listener that is set at tap
 * time. The folder list is held by reference, so the caller must notify the adapter after changing
 * it or selectedIndex.
 */
package app.media.picker;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import e.e.a.e.l.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    public List<AlbumItem> folders;
    public Context context;
    /**
     * Position highlighted on bind; changing it has no visible effect until the affected rows are
     * rebound.
     */
    public int selectedIndex = 0;
    public OnFolderClickListener listener;

    public FolderAdapter(Context context, List<AlbumItem> folders, int selectedIndex) {
        this.context = context;
        this.folders = folders;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        AlbumItem item = folders.get(position);
        String name = item.getBucketName();
        // Each album must hold at least one file, since its first entry supplies the cover.
        ArrayList<MediaResourceInfo> mediaList = item.getAlbumFiles();
        String count = String.valueOf(mediaList.size());
        String coverPath = mediaList.get(0).path;

        FolderHolder.getNameView(holder).setText(name);
        FolderHolder.getCountView(holder).setText(count);
        // skipMemoryCache keeps these covers out of Glide's memory cache, so every bind reloads
        // from the disk cache or the source.
        Glide.with(context)
                .asBitmap()
                .load(coverPath)
                .centerCrop()
                .skipMemoryCache(true)
                .into(FolderHolder.getCoverView(holder));

        if(selectedIndex == position){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_292929));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The listener is read on each tap, so it can be set after binding; the position is the
        // one captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            if(listener == null){
                return;
            }
            listener.onFolderClick(position);
        });
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.item_resource_folder, parent, false);
        return new FolderHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public interface OnFolderClickListener {
        void onFolderClick(int position);
    }

    public class FolderHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView countView;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.iv_folder_cover);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            countView = itemView.findViewById(R.id.tv_folder_count);
        }

        /**
         * Static accessors for the holder's views, used by onBindViewHolder.
         */
        public static TextView getNameView(FolderHolder holder) {
            return holder.nameView;
        }

        public static TextView getCountView(FolderHolder holder) {
            return holder.countView;
        }

        public static ImageView getCoverView(FolderHolder holder) {
            return holder.coverView;
        }
    }
}
