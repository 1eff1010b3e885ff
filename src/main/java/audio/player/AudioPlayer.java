/*
 * Wraps one Android MediaPlayer behind a lazily created shared instance. A source is loaded with
 * prepareAsync and started from onPrepared, after seeking to a stored position when that position
 * is positive. While a progress listener is set, a ProgressTask polls the position every 500 ms on
 * the app executor. play() and onPrepared replace that task with a fresh one, and pause, stop,
 * release, completion and loading a new source set its stop flag. The pendingResume flag links
 * pause, seekTo and onCompletion to play(), which restarts the player only when that flag is set.
 */
package audio.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import app.core.AppContext;
import app.logging2.Logger;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public static final String logTag = AudioPlayer.class.getSimpleName();
    public static AudioPlayer instance;

    /**
     * Guards progressListener. Setters take it, and ProgressTask holds it while reading and
     * calling the listener, so a listener change waits for any callback in progress to return.
     */
    public final Object lock = new Object();
    public PlayProgressListener progressListener;
    public ProgressTask progressTask;

    public MediaPlayer player;
    /**
     * Path last loaded through playSource. Passing the same path again toggles pause/start instead
     * of reloading, and release clears it so the next call reloads.
     */
    public String currentPath;

    public boolean pendingResume = false; //true when playback was paused and play() should resume it.
    public int seekPosition = 0; //the position of time when call playSourceAt
    public AudioPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
    }

    /**
     * Creates the shared player on first use, checking again inside the class lock so two threads
     * racing past the first check don't both construct one.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Callbacks for player progress.
     */
    public interface PlayProgressListener{
        /**
         *
         * @param progressTime the progress time.In milliseconds.
         */
        void onProgress(long progressTime);
    }

    /**
     * Stops progress polling; play() starts a new polling task. pendingResume is set
     * only when playback was actually running.
     */
    public void pause() {
        // Only the stop flag is set here; the task reference stays, and play() flags it again
        // before replacing it.
        if (progressTask != null) {
            progressTask.setStopRequested(true);
        }
        if (player != null && player.isPlaying()) {
            try {
                player.pause();
                // Set only after a successful pause, so play() never starts a player that was not
                // running.
                pendingResume = true;
            } catch (IllegalStateException e) {
                //ignore
            }
        }
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
            pendingResume = false;
            player.release();
            // With the player nulled, later playSource or playSourceAt calls create a fresh
            // MediaPlayer. Clearing currentPath makes the next playSource reload rather than
            // toggle.
            player = null;
            currentPath = null;
        }

        if (progressTask != null) {
            progressTask.setStopRequested(true);
            progressTask = null;
        }
    }

    public void play() {
        // A new polling task starts only when a listener is set, and the previous one is flagged
        // first so two loops don't report at once.
        if (progressListener != null) {
            if (progressTask != null) {
                progressTask.setStopRequested(true);
            }
            progressTask = new ProgressTask();
            AppContext.getInstance().getExecutor().execute(progressTask);
        }


        // Resumes only a player left paused by pause, seekTo or completion. After stop the flag is
        // false, because a stopped MediaPlayer must be prepared again before start.
        if (player != null && !player.isPlaying() && pendingResume) {
            try {
                player.start();
                pendingResume = false;
            } catch (IllegalStateException e) {
                //ignore
            }
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            try {
                player.stop();
                pendingResume = false;
            } catch (IllegalStateException e) {
                // ignore
            }
        }
        if (progressTask != null) {
            progressTask.setStopRequested(true);
            progressTask = null;
        }
    }

    /**
     * Registered as the completion listener only by playSourceAt.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        //set pendingResume true if player has paused.
        if (player != null && !player.isPlaying()) {
            // start() after completion replays from the beginning, so setting the flag lets play()
            // restart the source.
            pendingResume = true;
        }
        if (progressTask != null) {
            progressTask.setStopRequested(true);
        }
        if (progressListener != null) {
            // Reports the full duration as a final value, since the last 500 ms poll may have
            // reported less.
            final int duration = getDuration();
            progressListener.onProgress(duration);
        }
    }

    /**
     * Runs once prepareAsync finishes: seeks to seekPosition when it is positive (playSource sets
     * it to 0), starts playback, then begins polling if a listener is set.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (seekPosition > 0) {
                mediaPlayer.seekTo(seekPosition);
            }
            mediaPlayer.start();
            if (progressListener != null) {
                if (progressTask != null) {
                    progressTask.setStopRequested(true);
                }
                progressTask = new ProgressTask();
                AppContext.getInstance().getExecutor().execute(progressTask);
            }
        } catch (IllegalStateException e) {
            Logger.debug(logTag, "onPrepared  IllegalStateException!!");
        }
    }

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    public int getCurrentPosition() {
        // Returns 0 after release, or when the player rejects the query in its current state.
        if (player == null) {
            return 0;
        }
        int time = 0;
        try {
            time = player.getCurrentPosition();
        } catch (Exception e) {
            // ignore
        }
        return time;
    }

    /**
     * Uses the same 0 fallback as getCurrentPosition.
     */
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        int time = 0;
        try {
            time = player.getDuration();
        } catch (Exception e) {
            // ignore
        }
        return time;
    }

    /**
     * Play a media resource.
     *
     * @param path resource's path
     * @param onCompletionListener callback of completion
     */
    public void playSource(final String path, final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            // For the same path, a playing source is paused without setting pendingResume, so
            // play() won't resume it. A source that is not playing is started directly with the
            // new completion listener.
            if (path.equals(currentPath)) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.setOnCompletionListener(onCompletionListener);
                    player.start();
                }
            } else {
                // For a new path, progress reporting stops and the listener is cleared under the
                // lock, so positions of this source are never reported. Playback then starts in
                // onPrepared from position 0.
                currentPath = path;
                seekPosition = 0;
                if (progressTask != null) {
                    progressTask.setStopRequested(true);
                    progressTask = null;
                }
                synchronized (lock) {
                    progressListener = null;
                }
                player.reset();
                player.setDataSource(path);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(onCompletionListener);
                player.prepareAsync();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Play a media resource at certain time.
     *
     * @param path resource's path
     * @param position the position of time
     * @param listener callbacks of play's progress
     */
    public void playSourceAt(final String path, int position, final PlayProgressListener listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (progressTask != null) {
            //stop old progressTask first
            progressTask.setStopRequested(true);
            progressTask = null;
        }
        //store seek position and progress listener
        seekPosition = position;
        synchronized (lock) {
            progressListener = listener;
        }

        if (player == null) {
            player = new MediaPlayer();
        } else if(player.isPlaying()){
            player.stop();
        }
        try {
            // The new source starts in onPrepared at the stored position, and this object receives
            // completion so it can report the final duration. currentPath is left unchanged.
            player.reset();
            pendingResume = false;
            player.setDataSource(path);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative times are ignored. A playing player is paused before seeking and pendingResume is
     * set, so playback continues only when play() is called.
     */
    public void seekTo(int time) {
        if (time < 0) {
            return;
        }
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                    pendingResume = true;
                }
                player.seekTo(time);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * The listener is called on the executor thread that runs this loop, not on the caller's
     * thread.
     */
    public class ProgressTask implements Runnable {
        // the flag may be changed by another thread.
        public volatile boolean stopRequested = false;

        public void setStopRequested(boolean newValue) {
            stopRequested = newValue;
        }

        @Override
        public void run() {
            final Thread current = Thread.currentThread();

            // The flag is read once per cycle, so one more report can follow a stop request made
            // during the sleep.
            while (!stopRequested) {
                try {
                    Thread.sleep(500);

                    PlayProgressListener listener;
                    int progress = 0;
                    // The callback runs while holding lock, so playSource and playSourceAt block
                    // until it returns.
                    synchronized (lock) {
                        listener = progressListener;
                        if (listener != null) {
                            progress = getCurrentPosition();
                            listener.onProgress(progress);
                        }
                    }
                } catch (Exception e) {
                    // Errors, including an interrupted sleep, are printed and the loop keeps
                    // running until the flag is set.
                    e.printStackTrace();
                }
            }
        }
    }
}
