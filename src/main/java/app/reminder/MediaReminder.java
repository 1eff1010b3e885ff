/*
 * Posts a local notification when the device's media library has grown, and schedules an exact
 * alarm for 20:00. showReminder checks three things in turn: 48 h since the last posted
 * notification, at least 3 new images and videos since the stored count, and notifications
 * enabled. Only then does it call postNotification, which alternates between two title and text
 * variants and records the show time. scheduleAlarm starts NoticeServicers at the next 20:00, as
 * computed by millisUntilEvening. The static helpers open the system or app notification settings.
 * All state lives in preferences: show time, library count, library-changed time and show type.
 */
package app.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.imovieaction.fainpo.notification.NoticeServicers;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.core.AppContext;
import app.logging2.Logger;
import app.util.StorageUtils;
import app.util.TimeUtils;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;

import java.util.Calendar;
import java.util.Random;

public class MediaReminder {

    public static final String TAG = "a";

    public static MediaReminder instance;

    public static MediaReminder getInstance() {
        if (instance == null) {
            synchronized (MediaReminder.class) {
                if (instance == null) {
                    instance = new MediaReminder();
                }
            }
        }
        return instance;
    }



    /**
     * Order matters. When the interval has not elapsed, the library count is left alone. Once
     * hasMediaLibChanged runs, it overwrites the stored count even if a later check fails.
     * Example: stored 10, now 14 with notifications off gives false, and the next call compares
     * against 14.
     */
    public boolean showReminder(Context context, boolean isCheckTime) {
        if(!isIntervalElapsed()){
            Logger.debug(TAG,"两次显示时间间隔未超过48H");
            return false;
        }
        if(!hasMediaLibChanged(context)){
            Logger.debug(TAG,"媒体库没新增!");
            return false;
        }

        // Only the isCheckTime path stamps time_media_lib_changed; it is written here and not read
        // in this class.
        if(isCheckTime){
            Logger.debug(TAG,"20点检查,保存检查时间!!");
            saveLibChangedTime();
        }else{
            Logger.debug(TAG,"非20点检查....");
        }

        if(!isNotificationEnabled(context)){
            Logger.debug(TAG,"系统权限未开启!");
            return false;
        }
        Logger.debug(TAG,"显示通知!!!!!!");
        postNotification(context);
        return true;
    }

    /**
     * The 20:00 path: the same as showReminder with the library-changed time stamped.
     */
    public boolean showReminderAtNight(Context context) {
        return showReminder(context, true);
    }

    /**
     * Returns the value from before the flip. Stored 0 returns 0 and stores 1; the next call
     * returns 1 and stores 0. Any nonzero stored value is treated like 1.
     */
    public final int toggleShowType() {
        int currentType = PrefsUtils.getInt("media_update_noti_show_type", 0);
        if (currentType == 0) {
            PrefsUtils.putInt("media_update_noti_show_type", 1);
        } else {
            PrefsUtils.putInt("media_update_noti_show_type", 0);
        }
        return currentType;
    }

    public final void saveLibChangedTime(){
        PrefsUtils.putLong("time_media_lib_changed", System.currentTimeMillis());
    }

    public void scheduleAlarm() {
        Intent intentServices = new Intent(AppContext.getInstance().getContext(), NoticeServicers.class);
        // A fixed request code of 1 with FLAG_UPDATE_CURRENT gives the same PendingIntent every
        // time, so scheduling again replaces the pending alarm instead of adding one.
        PendingIntent pendingIntentServices = PendingIntent.getService(AppContext.getInstance().getAppContext(),
                1, intentServices, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) AppContext.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        long executeTime = System.currentTimeMillis() + millisUntilEvening();
        Logger.debug(TAG, "excuteTime = " + TimeUtils.formatDateTime(executeTime));
        // The alarm is one-shot. API 19–22 use setExact; API 23 and above use
        // setExactAndAllowWhileIdle, so it can fire during Doze idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    executeTime, //2 触发服务的起始时间
                    pendingIntentServices);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    executeTime, //2 触发服务的起始时间
                    pendingIntentServices);
        }
    }

    public void saveShowTime(){
        PrefsUtils.putLong("media_update_noti_show_time", System.currentTimeMillis());
    }

    public final boolean isIntervalElapsed() {
        long lastShowMediaUpdateNotiTime = PrefsUtils.getLong("media_update_noti_show_time", 0L);
        // One minute is added before the integer division into hours. Example: 47 h 59 m 30 s
        // elapsed becomes 48 h 0 m 30 s, which truncates to 48 and passes. A never-set time of 0
        // always passes.
        long currentHour = (System.currentTimeMillis() - lastShowMediaUpdateNotiTime + 1000 * 60) / 1000 / 60 / 60;
        Logger.debug(TAG, "checkTimeInterval() currentHour=" + currentHour);
        return (System.currentTimeMillis() - lastShowMediaUpdateNotiTime + 1000 * 60) / 1000 / 60 / 60 >= 48;
    }

    public void postNotification(Context context) {
        // A null context returns before toggleShowType, so the variant does not advance.
        if (context == null) {
            Logger.debug(TAG, "context == null");
            return;
        }
        String title = ColorUtils.getString(R.string.notification_title_type0);
        String content = ColorUtils.getString(R.string.notification_content_type0);
        // Type 0 keeps the type0 strings and type 1 switches to the type1 strings. The type, title
        // and content are also passed as extras to the opened activity.
        int showType = toggleShowType();
        if (showType == 1) {
            title = ColorUtils.getString(R.string.notification_title_type1);
            content = ColorUtils.getString(R.string.notification_content_type1);
        }

        Intent intent = new Intent(context,
                imovieprofreeActivity.class);
        Bundle args = new Bundle();
        args.putInt("type",showType);
        args.putString("title",title);
        args.putString("content",content);
        intent.putExtras (args);
        // The notification id is the request code, so each reminder keeps its own PendingIntent;
        // FLAG_CANCEL_CURRENT replaces only the one of a reminder posted again under that id.
        int notifyId = new Random().nextInt(100000);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // TAG serves as both the channel id and its visible name. Creating a channel that already
        // exists does not duplicate it.
        String channelId = MediaReminder.TAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //channelId为自定义变量
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(context, channelId);
            notification = builder.setChannelId(channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)//设置点击后取消Notification
                    .build();
        } else {
            // The pre-O path. Priority 2 is the maximum priority constant.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setContentTitle(title);// 设置通知栏标题
            builder.setContentText((CharSequence) content);
            builder.setSmallIcon(R.mipmap.ic_launcher);// 设置显示通知图标
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setShowWhen(true);
            builder.setPriority(2);
            notification = builder.build();
        }

        // The show time is saved and the event tracked only when a NotificationManager was
        // obtained. Without one, the 48 h interval is not reset.
        if(notificationManager != null){
            notificationManager.notify(notifyId, notification);
            saveShowTime();
            TrackEventUtils.trackEvent("System_Data", "notification_expose", "notification_test");
        }
    }



    public boolean isNotificationEnabled(Context context) {
      return StorageUtils.areNotificationsEnabled(context);
    }

    public static void openNotificationSettings(Activity activity) {
        // API 22 and below go straight to general settings. Later versions try the app details
        // page and fall back to general settings if starting it throws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            openSystemSettings(activity);
        } else {
            try {
                openAppDetailsSettings(activity);
            } catch (Exception e) {
                e.printStackTrace();
                openSystemSettings(activity);
            }
        }
    }

    public static void openAppDetailsSettings(Activity activity) {
        Intent intent = new Intent();
        // NEW_TASK plus a package: URI with the app's own name, so the details page of this app
        // opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 检查媒体库变化
     */
    public final boolean hasMediaLibChanged(Context context) {
        int currentPicCount = StorageUtils.getImagesCount(context);
        int currentVideoCount = StorageUtils.getVideosCount(context);
        // Images and videos are summed into one count, so additions of either kind count toward
        // the threshold.
        int currentCount = currentVideoCount + currentPicCount;

        // The default of 0 on the first run makes the whole library count as new, so 3 or more
        // existing items trigger.
        int preCount = PrefsUtils.getInt("media_lib_count", 0);
        // The new baseline is stored before the result is known, so the same additions never count
        // twice.
        PrefsUtils.putInt("media_lib_count", currentCount);

        int diffCount = currentCount - preCount;
        Logger.debug(TAG, "checkMediaLibChange preCount=" + preCount + " currentCount=" + currentCount + " diffCount=" + diffCount);
        // Deletions make the difference negative and return false. Example: 20 stored and 22 now
        // gives a difference of 2, so the result is false and 22 becomes the new baseline.
        return diffCount >= 3;
    }


    /**
     * 计算当前到下一个20点总共多少毫秒
     */
    public final long millisUntilEvening() {
        long currentTimeMillis = System.currentTimeMillis();
        Logger.debug(TAG, "currentTimeMillis = " + TimeUtils.formatDateTime(currentTimeMillis));
        // Takes today's 20:00:00.000 in the default time zone and measures from now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long veryTime = calendar.getTimeInMillis();
        Logger.debug(TAG, "veryTime = " + TimeUtils.formatDateTime(veryTime));
        long intervalTime = veryTime - currentTimeMillis;
        // Past 20:00, a fixed 24 h is added. Example: at 21:30 the difference is -1.5 h, giving
        // 22.5 h. At exactly 20:00:00.000 the result is 0.
        if (intervalTime < 0) {
            Logger.debug(TAG, "intervalTime < 0");
            intervalTime = 60 * 60 * 24 * 1000 + intervalTime;
        }

        Logger.debug(TAG, "intervaTime= " + TimeUtils.formatDurationTenths(intervalTime));
        return intervalTime;

    }

    /**
     * 打开app 通知栏设置
     */
    public static void openChannelSettings(Activity activity) {
        // From Android O, opens the app's notification settings page with the package and channel
        // extras; earlier versions use the general notification-settings path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } else {
            openNotificationSettings(activity);
        }
    }

    /**
     * 打开系统设置界面
     */
    public static void openSystemSettings(Activity activity) {
        // Any exception from starting the activity is printed and swallowed, so callers never see
        // a failure.
        try {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
