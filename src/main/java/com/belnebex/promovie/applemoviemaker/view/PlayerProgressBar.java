/*
 * Wraps a SeekBar with current-time and total-time labels inflated from a layout; progress and max
 * are milliseconds shown as mm:ss. The playing flag is set by onPlayStarted and cleared by
 * onPlayStopped, by a user drag or by reaching max. It gates whether progress changes are
 * forwarded to the progress listener. Reaching max also tells the play-state listener to stop.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;

public class PlayerProgressBar extends ConstraintLayout {
    public SeekBar seekBar;
    public TextView totalTimeView;
    public TextView currentTimeView;
    /**
     * Mirrors the SeekBar's max and is the threshold at which playback is reported as stopped.
     */
    public int max;
    /**
     * Progress changes reach progressListener only while this is true.
     */
    public boolean playing = false;

    public OnProgressChangeListener progressListener;
    public OnPlayStateChangeListener playStateListener;

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);

        void onTrackingStopped(SeekBar seekBar);

        void onTrackingStarted(SeekBar seekBar);
    }

    public interface OnPlayStateChangeListener{
        void stop();
    }

    public PlayerProgressBar(Context context) {
        super(context);
    }

    public PlayerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views directly to this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_player_progress_bar, this);
        seekBar = view.findViewById(R.id.seek_bar);
        totalTimeView = view.findViewById(R.id.total_time_second);
        currentTimeView = view.findViewById(R.id.current_time_second);

        initSeekBarListener();
    }

    public final void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Runs again on every change at or past max, so stop() can be reported more than
                // once; with max 0, every change triggers it.
                if (progress >= max) {
                    playing = false;
                    if (playStateListener != null){
                        playStateListener.stop();
                    }
                }
                // playing is cleared above when max is reached, so the final value is not
                // forwarded. Changes made during a drag are not forwarded either; the dragged
                // position reaches the listener through onTrackingStopped.
                if (progressListener != null && playing){
                    progressListener.onProgressChanged(progress);
                }
                // The current-time label updates for every change, whether or not it was
                // forwarded.
                formatTime(progress,false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag pauses forwarding; nothing here resumes it, so the caller must call
                // onPlayStarted again.
                playing = false;
                if (progressListener != null){
                    progressListener.onTrackingStarted(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null){
                    progressListener.onTrackingStopped(seekBar);
                }
            }
        });
    }

    public void onPlayStopped(){
        playing = false;
    }

    public void onPlayStarted(){
        playing = true;
    }

    public int getCurrentProgress() {
        return seekBar.getProgress();
    }


    public int getMax() {
        return max;
    }


    public void setMax(int max) {
        this.max = max;
        // Updates the total-time label before the SeekBar range.
        formatTime(max,true);
        seekBar.setMax(max);
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener){
        this.playStateListener = listener;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public final void formatTime(int milliSecond,boolean totalTime){
        String second;

        // Example: 125,000 ms gives "2:", which is padded to "02:"; 125.0 % 60 = 5 gives "05", so
        // the label reads "02:05". 100 minutes or more give three digits.
        String minute = milliSecond/1000/60+":";
        if (minute.length()<=2){
            minute = "0"+minute;
        }

        second = String.valueOf((int)(milliSecond/1000.0%60));
        if (second.length()<=1){
            second = "0"+second;
        }

        String milli = "";
        if (milliSecond>=10){
            if (milliSecond<100){
                milli = ".0"+milliSecond/10;
            }else {
                milli = String.valueOf(milliSecond);
                milli = "."+milli.substring(milli.length()-3,milli.length()-1);
            }
        }

        // The same formatting serves both labels; the flag only picks the target view.
        if (totalTime){
            totalTimeView.setText(minute+second);
        }else {
            currentTimeView.setText(minute+second);
        }

    }
}
