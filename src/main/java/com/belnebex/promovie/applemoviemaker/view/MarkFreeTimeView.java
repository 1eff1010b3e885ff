/*
 * Shows a days, hours, minutes and seconds countdown in four text fields inflated from a layout. A
 * main-looper Handler drives it with one message per second, and each message carries the
 * remaining seconds in arg1. startCountDown seeds the first message and paints at once; each tick
 * repaints, stores its value in remainingTime and reposts one less until the next value would be
 * negative. Any repaint of zero or less notifies the end listener. Detaching drops pending ticks
 * and records the time, and reattaching restarts from the stored value minus the seconds spent
 * detached.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;

import app.logging2.Logger;

//水印限时免费倒计时
public class MarkFreeTimeView extends ConstraintLayout {

    /**
     * Looked up in initViews; startCountDown and updateDisplay return early when dayText is null.
     */
    public TextView dayText,hourText, minText, secText;
    /**
     * Seconds left, as passed to startCountDown or last shown by a tick; onAttachedToWindow
     * resumes from it.
     */
    public long remainingTime;
    /**
     * SystemClock.elapsedRealtime() in milliseconds at the last detach, recorded only while a
     * handler exists.
     */
    public long detachedAt;

    /**
     * Created lazily by initHandler and set to null by stopCountDown; onAttachedToWindow treats a
     * non-null handler as a countdown that was started and not stopped.
     */
    public Handler handler;

    public interface OnFreeTimeEndListener{
        void onFreeTimeEnd();
    }

    /**
     * Cleared by stopCountDown, so a stopped countdown never reports its end.
     */
    public OnFreeTimeEndListener freeTimeEndListener;

    public MarkFreeTimeView(Context context) {
        super(context);
        initViews(context,null,0);
    }


    //开始计时
    public  void startCountDown(long remainingTime){
        // Without the inflated views nothing is scheduled at all.
        if (dayText == null)return;
        this.remainingTime = remainingTime;

        String[] times = formatTimeParts(remainingTime);
        Logger.log("1718test","startCountDown == "+times[0]+":"+times[1]+":"+times[2]+":"+times[3]);

        // Reusing an existing handler first drops its pending tick, so a restart never leaves two
        // tick chains running.
        initHandler();

        Message message = Message.obtain();
        message.what = 1;
        // The count travels in the int arg1, so the long is narrowed here; the first tick arrives
        // one second later.
        message.arg1 = (int) remainingTime;
        handler.sendMessageDelayed(message,1000);

        // Paints immediately; with remainingTime of zero or less this already notifies the end
        // listener.
        updateDisplay(remainingTime);
    }


    //停止计时
    public void stopCountDown(){
        String[] times = formatTimeParts(remainingTime);

        if (handler!=null){
            // Dropping every pending message and the handler itself means onAttachedToWindow will
            // not resume, and the next startCountDown builds a fresh handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        freeTimeEndListener = null;
    }


    //初始化计时器
    public final void initHandler(){
        if (handler != null){
            Logger.log("1718test","initHandler != null");
            // Only what == 1 is ever sent, so this removes the pending tick.
            handler.removeMessages(1);
        }else {
            // The main looper makes handleMessage run on the UI thread, where the text views are
            // updated.
            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    // Each message carries the count itself; the field follows it so a countdown
                    // paused at detach resumes from the value last shown.
                    int remainingTime = msg.arg1;
                    MarkFreeTimeView.this.remainingTime = remainingTime;
                    updateDisplay(remainingTime);

                    Message message = Message.obtain();
                    message.what = msg.what;
                    // Trace from arg1 = 1: it shows 1 and sends 0; 0 is then shown, the listener
                    // fires, and -1 is not sent, so the chain stops.
                    message.arg1 = msg.arg1 - 1;
                    if (message.arg1 >= 0){
                        this.sendMessageDelayed(message,1000);
                    }

                }
            };
        }
    }

    //更新剩余时间显示
    public final void updateDisplay(long remainingTime) {
        if (dayText == null)return;

        String[] times = formatTimeParts(remainingTime);
        dayText.setText(times[0]);
        hourText.setText(times[1]);
        minText.setText(times[2]);
        secText.setText(times[3]);
        Logger.log("1718test","updateTime == "+times[0]+":"+times[1]+":"+times[2]+":"+times[3]);

        // Fires on every repaint of zero or less, not once per countdown.
        if (remainingTime <=0){
            if (freeTimeEndListener != null){
                freeTimeEndListener.onFreeTimeEnd();
            }
        }

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown paused at detach (no tick pending) resumes, less the seconds spent detached.
        if (handler != null && !handler.hasMessages(1) && remainingTime > 0) {
            // Example: remainingTime 100 and 30,500 ms detached gives 100 - 30500 / 1000 = 70;
            // integer division drops the partial second. Math.max clamps a long absence to 0,
            // which paints zeros and notifies the listener.
            startCountDown(Math.max(0, remainingTime - (SystemClock.elapsedRealtime() - detachedAt) / 1000));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped so the detached view is not kept alive; onAttachedToWindow
        // resumes them.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Only a view with a handler records the time, matching the resume condition in
            // onAttachedToWindow.
            detachedAt = SystemClock.elapsedRealtime();
        }
    }


    public MarkFreeTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs,0);
    }

    public MarkFreeTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs,defStyleAttr);
    }

    public  void setOnFreeTimeEndListener(OnFreeTimeEndListener listener){
        this.freeTimeEndListener = listener;
    }

    public final void initViews(Context context,AttributeSet attrs,int deStyle){
        // attachToRoot is true, so the layout's views become children of this view and are looked
        // up from it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_mark_free_time,this,true);
        dayText = view.findViewById(R.id.tv_mark_free_day_num);
        hourText = view.findViewById(R.id.tv_mark_free_hour_num);
        minText = view.findViewById(R.id.tv_mark_free_min_num);
        secText = view.findViewById(R.id.tv_mark_free_sec_num);
    }

    /**
     * Splits a second count into four two-digit strings. Example: 90061 s is 1 day (86400),
     * leaving 3661 = 1 hour, 61 = 1 minute and 1 second, so the result is "01","01","01","01".
     * Values of zero or less return all "00", and 100 days or more give three digits.
     */
    public final String[] formatTimeParts(long seconds){
        String[] times = {"00","00","00","00"};

        if (seconds<=0){
            return times;
        }

        int day = (int)(seconds/60/60/24);
        int hour = (int)((seconds - 24*60*60*day)/60/60);
        int min = (int)((seconds - day*24*60*60 - hour*60*60)/60);
        int sec = (int)(seconds - day*24*60*60 - hour*60*60 - min*60);

        times[0] = day<10?"0"+day:""+day;
        times[1] = hour<10?"0"+hour:""+hour;
        times[2] = min<10?"0"+min:""+min;
        times[3] = sec<10?"0"+sec:""+sec;

        return times;
    }
}
