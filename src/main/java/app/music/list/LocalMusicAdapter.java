/*
 * Shows recent local audio items in a RecyclerView and reflects preview playback on them.
 * playingPosition and playing together decide how a row is drawn. The row at playingPosition gets
 * a highlighted background, the pressed pre-cut icon and a pause or play icon, and other rows are
 * plain. Callers change this state through setPlayingPosition, stopPlaying, resumePlaying or
 * onCompletion. Clicks on a row, its add button and its pre-cut button go to the listeners, which
 * may be null.
 */
package app.music.list;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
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
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.util.TimeUtils;

import java.util.List;

/**
 * 本地音乐列表适配器
 */
public class LocalMusicAdapter extends RecyclerView.Adapter<LocalMusicAdapter.MusicViewHolder> implements MediaPlayer.OnCompletionListener {

    public Context context;

    public List<MediaResourceInfo> musicList;

    public OnItemClickListener itemClickListener;
    public OnMusicActionListener actionListener;

    public int playingPosition = -1; // 正在播放的位置(-1:没播放)
    public boolean playing = false; // 是否正在播放

    public LocalMusicAdapter(Context context, List<MediaResourceInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_local_music_item, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        final MediaResourceInfo info = musicList.get(position);
        // Only the playing row shows the play/pause icon: pause while playing is true, play
        // otherwise.
        if (playingPosition == position) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.public_color_292929));
            holder.preCutView.setImageResource(R.mipmap.music_precut_press);
            holder.playPauseView.setVisibility(View.VISIBLE);
            holder.playPauseView.setImageResource(playing ? R.mipmap.preview_audio_pause : R.drawable.ic_preview_audio_play);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.preCutView.setImageResource(R.mipmap.music_precut);
            holder.playPauseView.setVisibility(View.GONE);
        }

        // A null name becomes empty text, and the same value is sent with the add tracking event.
        String musicName = info.name;
        if (musicName == null) {
            musicName = "";
        }
        final String durationText = TimeUtils.formatDuration(info.duration);

        holder.nameView.setText(musicName);
        holder.durationView.setText(durationText);
        // The lambdas capture position as it was bound, so clicks report the index from bind time.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener == null) return;
            itemClickListener.onItemClick(position);
        });

        final String trackName = musicName;
        holder.addView.setOnClickListener(view -> {
            if (actionListener == null) return;
            actionListener.onAddClick(position);
            TrackEventUtils.trackEvent("Audio_Data", "audio_recent", trackName);
        });

        // Items with audioType 3 hide the pre-cut button and get no pre-cut listener.
        if (info.audioType == 3) {
            holder.preCutView.setVisibility(View.INVISIBLE);
        } else {
            holder.preCutView.setVisibility(View.VISIBLE);
            holder.preCutView.setOnClickListener(view -> {
                if (actionListener == null) return;
                actionListener.onPreCutClick(position);
            });
        }

    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {

        public ImageView preCutView;
        public ImageView playPauseView;
        public TextView nameView;
        public TextView durationView;
        public ImageView addView;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            playPauseView = itemView.findViewById(R.id.iv_music_play_pause);
            nameView = itemView.findViewById(R.id.tv_local_music_name);
            durationView = itemView.findViewById(R.id.tv_local_music_duration);
            addView = itemView.findViewById(R.id.iv_local_music_add);
            preCutView = itemView.findViewById(R.id.iv_pre_cut);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setActionListener(OnMusicActionListener listener) {
        actionListener = listener;
    }

    /**
     * When a row was playing, clears playingPosition and redraws that row; when none was, only the
     * flag changes.
     */
    public void stopPlaying() {
        playing = false;
        int position = getPlayingPosition();
        if (position >= 0) {
            setPlayingPosition(-1);
            notifyItemChanged(position);
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Acts only while playing. The position is unchanged, so setPlayingPosition flips playing to
     * false before the row is redrawn.
     */
    public void resumePlaying() {
        if (playing) {
            setPlayingPosition(playingPosition);
            notifyItemChanged(playingPosition);
        }
    }

    /**
     * Keeps playingPosition, so the finished row stays highlighted but shows the play icon.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playing = false;
        if (playingPosition >= 0) {
            notifyItemChanged(playingPosition);
        }
    }

    /**
     * Picking the current row toggles play and pause; picking another row switches to it, playing.
     * With row 2 playing, picking 2 pauses it and picking 5 plays row 5. No redraw happens here;
     * callers notify.
     */
    public void setPlayingPosition(int position) {
        if (playingPosition == position) {
            playing = !playing;
        } else {
            // 切换列表项预览
            playing = true;
        }
        playingPosition = position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnMusicActionListener {
        void onPreCutClick(int position);

        void onAddClick(int position);
    }
}
