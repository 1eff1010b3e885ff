/*
 * A RecyclerView adapter that shows local audio files. It highlights the single row at
 * playingPosition and shows a play or pause icon for that row according to isPlaying. Taps are
 * passed on by row index: a tap on the whole row goes to PrecutListener, and the add and precut
 * icons go to ActionListener. togglePreview, stopPreview, resumePreview and onCompletion only
 * change these two state fields and redraw rows; none of them plays audio.
 */
package app.audio.music.local;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.util.TimeUtils;

import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<LocalMusicAdapter.LocalMusicViewHolder> implements MediaPlayer.OnCompletionListener {

    public Context context;
    public List<MediaResourceInfo> items;
    /**
     * -1 means no row is selected.
     */
    public int playingPosition = -1;
    public boolean isPlaying = false;
    public PrecutListener precutListener;
    public ActionListener actionListener;

    public LocalMusicAdapter(Context context, List<MediaResourceInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LocalMusicAdapter.LocalMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.adapter_local_music_item, parent, false);
        return new LocalMusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocalMusicAdapter.LocalMusicViewHolder holder, int position) {
        MediaResourceInfo item = items.get(position);
        // Only the selected row gets the dark background, the pressed precut icon and a visible
        // play/pause icon. Every other row is reset, because recycled holders may carry the old
        // highlight.
        if (playingPosition == position) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.public_color_292929));
            holder.precutIcon.setImageResource(R.mipmap.music_precut_press);
            holder.playPauseIcon.setVisibility(View.VISIBLE);
            holder.playPauseIcon.setImageResource(isPlaying ? R.mipmap.preview_audio_pause : R.drawable.ic_preview_audio_play);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.precutIcon.setImageResource(R.mipmap.music_precut);
            holder.playPauseIcon.setVisibility(View.GONE);
        }
        // A null name is shown as an empty string and also sent as empty in the tracking event.
        String name = item.name == null ? "" : item.name;
        String duration = TimeUtils.formatDuration(item.duration);
        holder.nameText.setText(name);
        holder.durationText.setText(duration);
        // The lambdas capture the index from this bind, so listeners receive the position as of
        // the last time the row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (precutListener == null) {
                return;
            }
            precutListener.onPrecut(position);
        });
        final String finalName = name;
        holder.addIcon.setOnClickListener(v -> {
            if (actionListener == null) {
                return;
            }
            actionListener.onAdd(position);
            TrackEventUtils.trackEvent("Audio_Data", "audio_mymusic", finalName);
        });

        // The precut icon reports onPlay, while a tap on the row itself reports onPrecut.
        holder.precutIcon.setOnClickListener(v -> {
            if (actionListener == null) {
                return;
            }
            actionListener.onPlay(position);
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setPrecutListener(PrecutListener precutListener) {
        this.precutListener = precutListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public class LocalMusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView precutIcon;
        public ImageView playPauseIcon;
        public TextView nameText;
        public TextView durationText;
        public ImageView addIcon;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            playPauseIcon = itemView.findViewById(R.id.iv_music_play_pause);
            nameText = itemView.findViewById(R.id.tv_local_music_name);
            durationText = itemView.findViewById(R.id.tv_local_music_duration);
            addIcon = itemView.findViewById(R.id.iv_local_music_add);
            precutIcon = itemView.findViewById(R.id.iv_pre_cut);
        }
    }

    public interface PrecutListener {
        void onPrecut(int position);
    }

    public interface ActionListener {
        void onPlay(int position);

        void onAdd(int position);
    }

    /**
     * togglePreview(-1) from a selected row sets isPlaying to true, so it is cleared again
     * afterwards. For example, with row 3 playing: the position becomes -1, isPlaying becomes
     * false, and row 3 redraws unhighlighted. Nothing happens when no row is selected.
     */
    public void stopPreview() {
        isPlaying = false;
        int oldPosition = getPlayingPosition();
        if (oldPosition >= 0) {
            togglePreview(-1);
            isPlaying = false;
            notifyItemChanged(oldPosition);
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }


    /**
     * When isPlaying is true, togglePreview with the same index flips it to false and redraws that
     * row with the play icon. When it is already false, nothing changes.
     */
    public void resumePreview() {
        if (!isPlaying) {
            return;
        }
        togglePreview(playingPosition);
        notifyItemChanged(playingPosition);
    }


    /**
     * The player finished on its own, so the selected row keeps its highlight but switches back to
     * the play icon.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        if (playingPosition >= 0) {
            notifyItemChanged(playingPosition);
        }
    }


    /**
     * Choosing the same index flips play and pause; choosing another index starts it as playing.
     * For example, with row 2 playing, toggle(2) pauses it and toggle(5) selects row 5 as playing.
     * No rows are redrawn here, so callers must notify the rows.
     */
    public void togglePreview(int position) {
        //如果已选中资源，需要toggle状态
        if (playingPosition == position) {
            isPlaying = !isPlaying;
        } else {
            isPlaying = true;
        }
        playingPosition = position;
    }

}
