/*
 * Lists extracted audio files in a RecyclerView, with one extra empty footer row after the last
 * item, and lets one row at a time be expanded for preview playback and trimming. bindItem copies
 * the expanded row's trim bar, time labels and play icon into adapter fields. The two listeners
 * built in initListeners read and write those fields while driving the shared AudioPlayer
 * singleton. Row clicks move selectedPosition and rebind the old and new rows, and trim changes
 * loop playback inside the chosen range and store that range back into the item. Delete and rename
 * act on the audio file and its matching .png thumbnail, and events are passed on through
 * CallaVioListener.
 */
package app.callavio.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.movieeditor.audio.extract.AudioTrimBar;

import audio.player.AudioPlayer;
import app.util2.FileUtils;
import app.util2.ColorUtils;
import app.toast.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CallaVioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public List<MediaResourceInfo> items = new ArrayList<>();
	public Context context;
	/**
	 * Index of the expanded row, or -1 when none; only that row shows the trim bar and binds its
	 * views into the fields below.
	 */
	public int selectedPosition;
	/**
	 * Set to the previous selectedPosition on each row click, so the click handler can tell a new
	 * row from a repeat tap; it is -1 after initListeners and removeItem.
	 */
	public int playingPosition;
	public TextView selectTimeView;
	public TextView startTimeView;
	public TextView endTimeView;
	public ImageView pauseButton;
	public AudioTrimBar trimBar;
	public AudioTrimBar.TrimChangeListener trimListener;
	/**
	 * Trim range and length of the expanded row, -1 until a row is bound as selected; formatTime
	 * treats these values as milliseconds, since it passes them to Date.
	 */
	public long startUs;
	public long endUs;
	public long duration;
	/**
	 * Source handed to playSourceAt when a trim change finds the player stopped.
	 */
	public String playingPath;
	public AudioPlayer.PlayProgressListener progressListener;
	/**
	 * Created on the first formatTime call and reused; its pattern is switched on every call.
	 */
	public SimpleDateFormat timeFormat;
	public CallaVioListener listener;
	
	
	public CallaVioAdapter(final Context context) {
		this.context = context;
		initListeners();
	}
	
	/**
	 * Inflates a new, parentless view on every call; it is the custom body for the failure toasts
	 * in bindItem.
	 */
	public final View createToastView() {
		LinearLayout toastView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.audio_toast_view_layout, null);
		return toastView;
	}
	
	/**
	 * Resets the selection and range fields to the -1 sentinel and builds the two listeners; the
	 * constructor calls it before any row is bound.
	 */
	public final void initListeners() {
		selectedPosition = -1;
		playingPosition = -1;
		startUs = -1;
		endUs = -1;
		duration = -1;
		progressListener = new AudioPlayer.PlayProgressListener() {
			@Override
			public void onProgress(final long position) {
				if (position < 0 || duration == -1) {
					return;
				}
				
				// Once playback reaches the trim end it jumps back to the trim start, so it
				// repeats inside the range: with start 2000 and end 8000, position 8010 seeks to
				// 2000.
				if (endUs != -1 && position >= endUs) {
					AudioPlayer.getInstance().seekTo((int) startUs);
				}
				
				// View updates are posted to the view's queue so they run on the UI thread; the
				// end check is repeated there because the seek above changes what should be shown.
				selectTimeView.post(new Runnable() {
					@Override
					public void run() {
						if (endUs != -1 && position >= endUs) {
							selectTimeView.setText(formatTime(startUs) + " | " + formatTime(duration));
							pauseButton.setImageResource(R.drawable.ic_preview_audio_play);
						} else {
							selectTimeView.setText(formatTime(position) + " | " + formatTime(duration));
							trimBar.setCurrentProgress(position);
							if (AudioPlayer.getInstance().isPlaying()) {
								pauseButton.setImageResource(R.mipmap.preview_audio_pause);
							} else {
								pauseButton.setImageResource(R.drawable.ic_preview_audio_play);
							}
						}
					}
				});
			}
		};
		
		trimListener = new AudioTrimBar.TrimChangeListener() {
			
			@Override
			public void onTrimChanged(long start, long end, long current, int actionType) {
				// Action 4 is ignored entirely, with no playback, range or listener changes.
				if (actionType == 4) {
					return;
				}
				
				// state 0: start playback of the current file
				if ((!AudioPlayer.getInstance().isPlaying() && !AudioPlayer.getInstance().pendingResume)) {
					AudioPlayer.getInstance().playSourceAt(playingPath, (int) start, progressListener);
				}
				
				// actions 1 and 3 seek to the trim start, action 2 to shortly before the trim end
				if (actionType == 1 || actionType == 3) {
					AudioPlayer.getInstance().seekTo((int) start);
				} else if (actionType == 2) {
					// Seeks to 3000 before the end, but never before the start: start 10000 and
					// end 20000 give 17000, while start 10000 and end 12000 give 10000.
					long seekTime = (end - 3000) > start ? (end - 3000) : start;
					AudioPlayer.getInstance().seekTo((int) seekTime);
				}
				
				
				// The new range is saved into the selected item so a later rebind restores it
				// through setRange; the bounds check covers a stale selectedPosition.
				if (items != null && selectedPosition >= 0 && selectedPosition < items.size() && items.get(selectedPosition) != null) {
					items.get(selectedPosition).startUs = start;
					items.get(selectedPosition).endUs = end;
				}
				// The range fields are updated after the seek above. That seek used the new
				// start and end directly.
				endUs = end;
				startUs = start;
				
				// startTimeView is null until a selected row has been bound.
				if (startTimeView != null) {
					startTimeView.post(new Runnable() {
						@Override
						public void run() {
							startTimeView.setText(formatTime(startUs));
							endTimeView.setText(formatTime(endUs));
							pauseButton.setImageResource(R.drawable.ic_preview_audio_play);
							if (actionType == 1 || actionType == 3) {
								selectTimeView.setText(formatTime(startUs) + " | " + formatTime(duration));
							} else if (actionType == 2) {
								long seekTime = (endUs - 3000) > startUs ? (endUs - 3000) : startUs;
								selectTimeView.setText(formatTime(seekTime) + " | " + formatTime(duration));
							} else if (actionType == 0) {
								AudioPlayer.getInstance().play();
								pauseButton.setImageResource(R.mipmap.preview_audio_pause);
							}
						}
					});
				}
				
				// If the player position lies strictly between start and end, it is left alone;
				// otherwise it jumps to the bar's current value, so with range 5000 to 9000 and
				// the player at 3000 it seeks to current.
				if (AudioPlayer.getInstance().getCurrentPosition() > start && AudioPlayer.getInstance().getCurrentPosition() < end) {
				} else {
					AudioPlayer.getInstance().seekTo((int) current);
				}
				
				// A moved handle (actions 1 to 3) is reported as onTrimMoved, and action 0 is
				// reported as onTrimReset.
				if (actionType == 1 || actionType == 2 || actionType == 3) {
					if (listener != null) {
						listener.onTrimMoved();
					}
				}
				
				if (actionType == 0) {
					if (listener != null) {
						listener.onTrimReset();
					}
				}
			}
		};
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 0 is an audio row; type 1, the footer, gets the empty layout.
		if (viewType == 0) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_extract_show_video, parent, false);
			return new AudioItemHolder(itemView);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.item_empty_extract_show_video, parent, false);
			return new EmptyItemHolder(view);
		}
	}
	
	/**
	 * Binds a row in one of two modes: collapsed, showing only its total length, or expanded,
	 * showing the trim bar and times and taking over the adapter's shared view fields. The click
	 * handlers capture item and position at bind time.
	 */
	public final void bindItem(final AudioItemHolder holder, final int position) {
		if (position < 0 || position > items.size()) {
			return;
		}
		final MediaResourceInfo item = items.get(position);
		if (item == null) {
			return;
		}
		holder.nameView.setText(item.name);
		// The thumbnail is the audio path with .mp3 replaced by .png, loaded at 256 pixels square;
		// it falls back to the generic audio icon when it cannot load.
		Glide.with(context).load(item.path.replace(".mp3", ".png"))
				.override(256, 256).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.drawable.ic_audio_common_thumbnail).into(holder.thumbnailView);
		if (selectedPosition != position) {
			// A recycled holder may still carry trimListener from an earlier selected bind;
			// clearing it stops a collapsed row from steering playback.
			holder.trimBar.clearTrimListener();
			//trim bar
			holder.pauseIcon.setVisibility(View.GONE);
			holder.trimBar.setVisibility(View.GONE);
			holder.trimStartView.setVisibility(View.GONE);
			holder.trimEndView.setVisibility(View.GONE);
			holder.selectTimeView.setVisibility(View.GONE);
			//total time
			holder.totalTimeView.setVisibility(View.VISIBLE);
			holder.totalTimeView.setText(formatTime(item.duration));
			holder.itemView.setBackgroundColor(context.getColor(R.color.public_color_main));
		} else {
			
			holder.totalTimeView.setVisibility(View.GONE);
			
			//time
			holder.selectTimeView.setVisibility(View.VISIBLE);
			holder.pauseIcon.setVisibility(View.VISIBLE);
			holder.trimBar.setVisibility(View.VISIBLE);
			holder.trimStartView.setVisibility(View.VISIBLE);
			holder.trimEndView.setVisibility(View.VISIBLE);
			
			// Restores the item's saved trim range; the labels then read back the bar's start and
			// end rather than the item values.
			holder.trimBar.setRange(item.duration, item.startUs, item.endUs);
			holder.trimStartView.setText(formatTime(holder.trimBar.getStartTime()));
			holder.trimEndView.setText(formatTime(holder.trimBar.getEndTime()));
			holder.selectTimeView.setText("00:00" + " | " + formatTime(item.duration));
			holder.totalTimeView.setText(formatTime(item.duration));
			holder.itemView.setBackgroundColor(context.getColor(R.color.public_color_292929));
			
			// Only one trim bar at a time drives the player: the previously selected bar loses the
			// listener before this one takes it.
			if (trimBar != null) {
				trimBar.clearTrimListener();
			}
			trimBar = holder.trimBar;
			
			startUs = trimBar.getStartTime();
			endUs = trimBar.getEndTime();
			trimBar.setOnTrimBarChangeListener(trimListener);
			
			selectTimeView = holder.selectTimeView;
			startTimeView = holder.trimStartView;
			endTimeView = holder.trimEndView;
			duration = item.duration;
			
			pauseButton = holder.pauseIcon;
		}
		
		//event
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Items with no positive duration cannot be played, so a centered toast is shown
				// instead.
				if (item.duration <= 0) {
					ToastUtils.showViewWithGravity(context, createToastView(), ColorUtils.getString(R.string.show_video_failure), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL, 0, 0);
					return;
				}
				
				// playingPosition keeps the old selection so both rows can be rebound. For
				// example, tapping row 3 while row 1 is open gives 1 and 3, starts row 3 from its
				// saved start and redraws both rows.
				playingPosition = selectedPosition;
				selectedPosition = position;
				
				if (selectedPosition != playingPosition) {
					playingPath = item.path;
					AudioPlayer.getInstance().playSourceAt(item.path, (int) item.startUs, progressListener);
					holder.pauseIcon.setImageResource(R.mipmap.preview_audio_pause);
					notifyItemChanged(selectedPosition);
					notifyItemChanged(playingPosition);
				} else {
					if (AudioPlayer.getInstance().isPlaying()) {
						AudioPlayer.getInstance().pause();
						holder.pauseIcon.setImageResource(R.drawable.ic_preview_audio_play);
					} else {
						if ((!AudioPlayer.getInstance().isPlaying() && !AudioPlayer.getInstance().pendingResume)) {
							playingPath = item.path;
							AudioPlayer.getInstance().playSourceAt(item.path, (int) item.startUs, progressListener);
						} else {
							AudioPlayer.getInstance().play();
						}
						holder.pauseIcon.setImageResource(R.mipmap.preview_audio_pause);
					}
				}
			}
		});
		
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same duration check as the row click, before the item is handed to the listener.
				if (item.duration <= 0) {
					ToastUtils.showViewWithGravity(context, createToastView(), ColorUtils.getString(R.string.show_video_failure), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL, 0, 0);
					return;
				}
				
				if (listener != null) {
					listener.onAddClicked(item);
				}
			}
		});
		
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Playback pauses and the shared play icon resets before the menu opens;
					// nothing happens without a listener.
					AudioPlayer.getInstance().pause();
					if (pauseButton != null) {
						pauseButton.setImageResource(R.drawable.ic_preview_audio_play);
					}
					listener.onMoreClicked(holder.moreButton, item.name, position);
				}
			}
		});
		
	}
	
	@Override
	public int getItemViewType(int position) {
		// The position one past the last item is the footer, matching the extra row counted in
		// getItemCount.
		if (position == items.size()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only audio holders are bound; the footer holder has no data.
		if (items != null && position <= items.size() && position >= 0) {
			if (holder instanceof AudioItemHolder) {
				bindItem((AudioItemHolder) holder, position);
			}
		}
	}
	
	/**
	 * Deletes the item's audio file and its .png thumbnail from storage, then removes the item and
	 * rebinds every row.
	 */
	public void removeItem(int position) {
		if (items == null) {
			return;
		}
		
		if (position >= 0 && position <= items.size()) {
			// Keeps the selection on the same item: with row 5 open, removing row 2 makes it 4,
			// and removing the open row closes it.
			if (position < selectedPosition) {
				selectedPosition--;
			} else if (position == selectedPosition) {
				selectedPosition = -1;
			}
			playingPosition = -1;
			
			MediaResourceInfo mediaResourceInfo = items.get(position);
			if (mediaResourceInfo != null) {
				FileUtils.deleteFile(mediaResourceInfo.path);
				FileUtils.deleteFile(mediaResourceInfo.path.replace("mp3", "png"));
				items.remove(mediaResourceInfo);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Renames the audio file and its thumbnail on disk, updates the item's path and name, rebinds
	 * the row and asks the media scanner to index the new path.
	 */
	public void renameItem(String newName, int position) {
		if (items == null) {
			return;
		}
		if (position >= 0 && position <= items.size()) {
			MediaResourceInfo mediaResourceInfo = items.get(position);
			if (mediaResourceInfo != null) {
				File file = new File(mediaResourceInfo.path);
				if (file.exists()) {
					// The new path replaces the old name only in the file name part, not in the
					// directories.
					file.renameTo(new File(renamedPath(mediaResourceInfo.path, mediaResourceInfo.name, newName)));
				}
				
				File image = new File(mediaResourceInfo.path.replace("mp3", "png"));
				if (image.exists()) {
					image.renameTo(new File((renamedPath(mediaResourceInfo.path, mediaResourceInfo.name, newName)).replace("mp3", "png")));
				}
				
				mediaResourceInfo.path = renamedPath(mediaResourceInfo.path, mediaResourceInfo.name, newName);
				mediaResourceInfo.name = newName;
				notifyItemChanged(position);
				scanMediaFile(context, mediaResourceInfo.path);
			}
		}
	}
	
	/**
	 * Edits only the file name, replacing every match of oldName in it: /music/song/song.mp3
	 * renamed from song to tune gives /music/song/tune.mp3.
	 */
	private String renamedPath(String path, String oldName, String newName) {
		File source = new File(path);
		return new File(source.getParent(), source.getName().replace(oldName, newName)).getPath();
	}
	
	/**
	 * Broadcasts a media-scanner request for the file; nothing is sent if the file is missing or
	 * context is null.
	 */
	public final void scanMediaFile(Context context, String sourcePath) {
		File file = new File(sourcePath);
		if (file.exists() && context != null) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Inserts item at the front while keeping the same list object, so the items field reference
	 * does not change.
	 */
	public void prependItem(MediaResourceInfo item) {
		if (items != null) {
			ArrayList<MediaResourceInfo> newItems = new ArrayList<>();
			newItems.add(item);
			newItems.addAll(items);
			items.clear();
			items.addAll(newItems);
		}
	}
	
	@Override
	public int getItemCount() {
		// Returns one more than the item count, for the empty footer row; a null list shows
		// nothing.
		return items == null ? 0 : items.size() + 1;
	}
	
	public void setItemListener(CallaVioListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Copies the given items into the existing list and rebinds all rows; null is ignored and
	 * leaves the current list in place.
	 */
	public void setItems(ArrayList<MediaResourceInfo> items) {
		if (items == null) {
			return;
		}
		
		this.items.clear();
		this.items.addAll(items);
		
		notifyDataSetChanged();
	}
	
	
	/**
	 * Formats a length in milliseconds, as Date expects. Under one hour it uses mm:ss, so 90500
	 * gives 01:30; from one hour it uses HH:mm:ss, so 3725000 gives 01:02:05.
	 */
	public final String formatTime(long timeUs) {
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
			// durations must not be shifted by the device time zone
			timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		if (timeUs < 60 * 60 * 1000) {
			timeFormat.applyPattern("mm:ss");
			return timeFormat.format(new Date(timeUs));
		}
		
		timeFormat.applyPattern("HH:mm:ss");
		return timeFormat.format(new Date(timeUs));
	}
	
	/**
	 * Callbacks to the hosting screen: trim action 0 gives onTrimReset, actions 1 to 3 give
	 * onTrimMoved, and the add and more buttons give the other two.
	 */
	public interface CallaVioListener {
		void onTrimReset();
		
		void onMoreClicked(View view, String title, int position);
		
		void onAddClicked(MediaResourceInfo mediaResourceInfo);
		
		void onTrimMoved();
	}
	
	/**
	 * Holds the views of one audio row; the trim views stay hidden unless the row is the selected
	 * one.
	 */
	public static class AudioItemHolder extends RecyclerView.ViewHolder {
		public ImageView thumbnailView;
		public ImageView pauseIcon;
		public TextView nameView;
		public TextView selectTimeView;
		public TextView totalTimeView;
		public AppCompatImageButton addButton;
		public AppCompatImageButton moreButton;
		public TextView trimStartView;
		public TextView trimEndView;
		public AudioTrimBar trimBar;
		
		public AudioItemHolder(View itemView) {
			super(itemView);
			thumbnailView = itemView.findViewById(R.id.iv_audio_extract_thumbnail);
			pauseIcon = itemView.findViewById(R.id.iv_audio_extract_pause);
			nameView = itemView.findViewById(R.id.tv_audio_extract_name);
			selectTimeView = itemView.findViewById(R.id.tv_audio_extract_select_time);
			totalTimeView = itemView.findViewById(R.id.tv_audio_extract_total_time);
			addButton = itemView.findViewById(R.id.btn_audio_extract_add);
			moreButton = itemView.findViewById(R.id.btn_audio_extract_more);
			trimStartView = itemView.findViewById(R.id.tv_trim_start_time);
			trimEndView = itemView.findViewById(R.id.tv_trim_end_time);
			trimBar = itemView.findViewById(R.id.audio_trim_bar);
		}
	}
	
	/**
	 * Holder for the empty footer row, which has no views to bind.
	 */
	public static class EmptyItemHolder extends RecyclerView.ViewHolder {
		public EmptyItemHolder(View itemView) {
			super(itemView);
		}
	}
}
