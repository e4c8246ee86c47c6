/*
 * Posts system notifications for task, pay and chat updates, but only while the app is not in the
 * foreground. Each task, pay or chat id is mapped in static tables to a notification id it keeps,
 * so repeated updates for one id replace a single notification instead of stacking. On API 26 and
 * later the notification channel supplies sound and vibration; on older versions each notify
 * method calls playAlert, which vibrates and plays the default ringtone at most once per second.
 * reset clears the id tables and cancels every posted notification.
 */
package com.mivefen.app.module.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;
import com.mivefen.app.AppApplication;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Task;
import com.mivefen.app.module.NotifyPolicy;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.home.pay.PayDetailActivity;
import com.mivefen.app.module.home.task.TaskDetailActivity;
import com.mivefen.app.util.MessageUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class MessageNotifier {


    protected Context appContext;
    protected String packageName;
    protected String msg;
    protected NotificationManager notificationManager = null;
    /**
     * Vibrator pattern in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120; it is also set
     * on the channel so API 26+ vibrates the same way.
     */
    protected final static long[] vibratePattern = new long[]{0, 180, 80, 120};
    /**
     * Time in ms when playAlert last passed its throttle; any call within 1000 ms of it is
     * dropped.
     */
    protected long lastNotifyTime;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected HashSet<String> pendingSet = new HashSet<>();

    /**
     * Static and shared by all instances, keyed by task, pay and chat ids alike; guarded by the
     * MessageNotifier.class lock and emptied only by clearCounters.
     */
    private static HashMap<String, Integer> taskIdToNotifyId = new HashMap<>();
    /**
     * Notification count per id since the last clear, e.g. the third update for one task stores 3;
     * always written together with the map above.
     */
    private static HashMap<String, Integer> notifyCountById = new HashMap<>();

    /**
     * Pre-incremented before use, so the first id handed out is 2, then 3; clearCounters does not
     * reset it, so ids keep growing across resets.
     */
    protected static int notificationCounter = 1;

    protected int noticeCount = 0;
    protected Ringtone ringtone = null;

    /**
     * Holds the application context rather than the caller's context; on API 26+ it creates the
     * channel "com.mivefen.app" that every builder below posts to, and picks a Chinese or English
     * template for msg by the default locale.
     */
    public MessageNotifier(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating a channel whose id already exists performs no
        // operation, so repeated construction is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel =
                    new NotificationChannel("com.mivefen.app", "com.mivefen.app.channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setVibrationPattern(vibratePattern);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        packageName = context.getPackageName();
        if (Locale.getDefault().getLanguage().equals("zh")) {
            msg = "%s个联系人发来%s条消息";
        } else {
            msg = "%s contacts sent %s messages";
        }
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Clearing the tables first means the next update for any id gets a fresh notification id
     * after all old notifications are cancelled.
     */
    public void reset(){
        clearCounters();
        cancelAllNotifications();
    }

    /**
     * static synchronized locks MessageNotifier.class, the same lock the notify methods take
     * around the tables.
     */
    static synchronized void clearCounters() {
        notifyCountById.clear();
        taskIdToNotifyId.clear();
    }

    void cancelAllNotifications(){
        if(notificationManager != null){
            notificationManager.cancelAll();
        }
    }

    /**
     * Does nothing for a null task or while the app is in the foreground; otherwise reuses or
     * assigns the notification id for task.taskId and posts an auto-cancelling notification that
     * opens TaskDetailActivity.
     */
    public synchronized void notifyTask(EMMessage message, Task task){

        if(task == null){
            return;
        }

        if (!EasyUtils.isAppRunningForeground(appContext)) {
            EMLog.d("EaseNotifier", "app is running in background");
            try {
                int notifyId;
                int notifyCount;
                // The method's own synchronized locks only this instance, so the class lock is
                // what keeps instances from racing on the static tables.
                synchronized (MessageNotifier.class) {
                    if(taskIdToNotifyId.containsKey(task.taskId)){
                        notifyId = taskIdToNotifyId.get(task.taskId);
                        // Relies on notifyCountById having an entry whenever taskIdToNotifyId
                        // does; both are put and cleared together, so unboxing never meets null.
                        notifyCount = notifyCountById.get(task.taskId) + 1;
                    }else{
                        // New id: with the counter at 1 this task gets notification id 2 and count
                        // 1.
                        notificationCounter++;
                        notifyId = notificationCounter;
                        taskIdToNotifyId.put(task.taskId, notifyId);
                        notifyCount = 1;
                    }
                    notifyCountById.put(task.taskId, notifyCount);
                }

                String contentText = "[任务]" + task.title + "的状态更新";

                Intent intent = new Intent();
                intent.setClass(AppApplication.instance, TaskDetailActivity.class);
                intent.putExtra("task_argument", task.getTaskId());
                intent.putExtra("msg_argument", task.getMsgId());

                // Using notifyId as request code keeps one PendingIntent per id;
                // FLAG_UPDATE_CURRENT replaces its extras, so tapping opens the latest msg id for
                // that task.
                PendingIntent pendingIntent = PendingIntent.getActivity(AppApplication.instance, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                String appName = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, "com.mivefen.app");

                Notification notification = mBuilder.setSmallIcon(appContext.getApplicationInfo().icon)
                        .setContentTitle(appName)
                        .setTicker(contentText)
                        .setContentText(contentText)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

                notificationManager.notify(notifyId, notification);

                // On API 26+ the channel already sounds and vibrates, so a manual alert would
                // double it.
                if (Build.VERSION.SDK_INT < 26) {
                    playAlert(message);
                }
            } catch (Exception e) {
                // Any failure while building or posting is printed and swallowed, so the caller
                // carries on.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as notifyTask, keyed by pay.payId; it opens PayDetailActivity and passes the pay
     * id under the "task_argument" key.
     */
    public synchronized void notifyPay(EMMessage message, Pay pay){

        if(pay == null){
            return;
        }

        if(!EasyUtils.isAppRunningForeground(appContext)) {
            EMLog.d("EaseNotifier", "app is running in background");
            try {
                int notifyId;
                int notifyCount;
                synchronized (MessageNotifier.class) {
                    // Pay ids share the tables with task and chat ids, so equal ids from different
                    // kinds share one notification id and count.
                    if(taskIdToNotifyId.containsKey(pay.payId)){
                        notifyId = taskIdToNotifyId.get(pay.payId);
                        notifyCount = notifyCountById.get(pay.payId) + 1;
                    }else{
                        notificationCounter++;
                        notifyId = notificationCounter;
                        taskIdToNotifyId.put(pay.payId, notifyId);
                        notifyCount = 1;
                    }
                    notifyCountById.put(pay.payId, notifyCount);
                }

                String contentText = "[支付]" + pay.title + "的状态更新";

                Intent intent = new Intent();
                intent.setClass(AppApplication.instance, PayDetailActivity.class);
                intent.putExtra("task_argument", pay.getPayId());
                intent.putExtra("msg_argument", pay.getMsgId());

                PendingIntent pendingIntent = PendingIntent.getActivity(AppApplication.instance, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                String appName = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, "com.mivefen.app");

                Notification notification = mBuilder.setSmallIcon(appContext.getApplicationInfo().icon)
                        .setContentTitle(appName)
                        .setTicker(contentText)
                        .setContentText(contentText)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

                notificationManager.notify(notifyId, notification);

                if (Build.VERSION.SDK_INT < 26) {
                    playAlert(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow keyed by chat.chatId, but with no null check on chat; the title is the chat name,
     * the text a preview of rawMessage, and the whole chat is passed as the "arg_chat" extra.
     */
    public synchronized void notifyChat(EMMessage message, Chat chat, Message rawMessage) {

        if (!EasyUtils.isAppRunningForeground(appContext)) {
            EMLog.d("EaseNotifier", "app is running in background");
            try {
                int notifyId;
                int notifyCount;
                synchronized (MessageNotifier.class) {
                    // A null chat throws here, inside the try, so it is printed and the call ends
                    // without posting.
                    if(taskIdToNotifyId.containsKey(chat.chatId)){
                        notifyId = taskIdToNotifyId.get(chat.chatId);
                        notifyCount = notifyCountById.get(chat.chatId) + 1;
                    }else{
                        notificationCounter++;
                        notifyId = notificationCounter;
                        taskIdToNotifyId.put(chat.chatId, notifyId);
                        notifyCount = 1;
                    }
                    notifyCountById.put(chat.chatId, notifyCount);
                }

                String contentText = MessageUtils.getMessagePreview(chat, rawMessage);

                Intent intent = new Intent();
                intent.setClass(AppApplication.instance, ChatDetailActivity.class);
                intent.putExtra("arg_chat", chat);

                PendingIntent pendingIntent = PendingIntent.getActivity(AppApplication.instance, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, "com.mivefen.app");

                Notification notification = mBuilder.setSmallIcon(appContext.getApplicationInfo().icon)
                        .setContentTitle(chat.name)
                        .setTicker(contentText)
                        .setContentText(contentText)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

                notificationManager.notify(notifyId, notification);

                if (Build.VERSION.SDK_INT < 26) {
                    playAlert(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps run in order: ignore flag, 1 s throttle, silent mode, vibration, ringtone.
     * lastNotifyTime is set before the silent check, so a silenced call still opens a 1 s window:
     * calls at 0, 600 and 1200 ms alert only at 0 and 1200.
     */
    public void playAlert(EMMessage message) {

        // A null message skips the ignore check, because shouldIgnore reads an attribute from the
        // message.
        if (message != null && shouldIgnore(message)) {
            return;
        }

        //防止通知太频繁
        if(System.currentTimeMillis() - lastNotifyTime < 1000) {
            return;
        }

        try {
            lastNotifyTime = System.currentTimeMillis();

            // 判断是否处于静音模式
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                EMLog.e("EaseNotifier", "in slient mode now");
                return;
            }

            if(NotifyPolicy.shouldVibrate(message)){
                // Repeat index -1 plays the pattern once.
                vibrator.vibrate(vibratePattern, -1);
            }

            if(NotifyPolicy.shouldPlayRingtone(message)){
                // The ringtone is looked up once and cached on this instance; if lookup fails
                // nothing is cached and the next call retries, though vibration has already
                // happened.
                if (ringtone == null) {
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(appContext, notificationSound);
                    if (ringtone == null) {
                        EMLog.d("EaseNotifier", "cant find ringtone at:" + notificationSound.getPath());
                        return;
                    }
                }

                // A ringtone still playing is left alone rather than restarted.
                if (!ringtone.isPlaying()) {
                    String vendor = Build.MANUFACTURER;

                    ringtone.play();
                    // on Samsung devices, stop the ringtone after 3s if it is still playing
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        // A background thread stops the ringtone after 3 s on Samsung devices; any
                        // exception there, including interruption, is ignored.
                        Thread ctlThread = new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    if (ringtone.isPlaying()) {
                                        ringtone.stop();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        };
                        ctlThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean shouldIgnore(EMMessage emMessage) {
        // Reads the boolean attribute "em_ignore_notification", false when it is absent; the
        // message must not be null.
        return emMessage.getBooleanAttribute("em_ignore_notification", false);
    }
}
