/*
 * Fires study-reminder notifications. On each start it reads reminder rows from remind.txt in the
 * app files directory. On each check it compares the current HH:mm time and weekday with every
 * enabled row. A match posts a notification; tapping it opens RemindNoticeActivity with that row's
 * voice setting. Checks run through a Handler runnable, first posted five seconds after creation
 * and removed in onDestroy.
 */
package com.cyrilia.penglishmobile.remind;

import com.evneto.activity.remind.RemindHomeData;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.cyrilia.penglishmobile.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RemindService extends Service {
    /**
     * Holds the Calendar.DAY_OF_WEEK value, from 1 for Sunday to 7 for Saturday.
     */
    private int currentWeekday = 0;
    /**
     * Holds RemindHomeData rows and stays null until onStart loads them, a case checkReminders
     * tolerates. The same list is cleared and refilled on each load.
     */
    private ArrayList reminders = null;
    Boolean running = true;
    Handler handler = new Handler();
    Runnable checkRunnable = new CheckRunnable(this);

    private void updateWeekday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // The weekday is taken in GMT+8 and is refreshed in onStart and before each check.
        this.currentWeekday = calendar.get(Calendar.DAY_OF_WEEK);
    }

    private void showNotification(String title, String content, Boolean playVoice) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
        // With voice on, the notification uses the default sound, vibration and light; otherwise
        // it only vibrates.
        if (playVoice.booleanValue()) {
            notification.defaults = Notification.DEFAULT_ALL;
        } else {
            notification.defaults = Notification.DEFAULT_VIBRATE;
        }
        // Auto-cancel dismisses the notification when tapped, while no-clear keeps it through a
        // clear-all.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        Intent intent = new Intent(getApplicationContext(), RemindNoticeActivity.class);
        intent.putExtra("OpenVoice", playVoice);
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        notification.setLatestEventInfo(getApplicationContext(), title, content, activity);
        // Using id 0 means a new reminder replaces one still shown instead of stacking.
        notificationManager.notify(0, notification);
    }

    private void loadReminders() {
        try {
            if (this.reminders == null) {
                this.reminders = new ArrayList();
            } else {
                this.reminders.clear();
            }
            // Each line holds eleven '#'-separated fields: seven day flags from Monday to Sunday,
            // then voice, enabled, hour and minute. For example, "1#0#0#0#0#0#1#1#1#7#5" gives
            // weekday [1,1,0,0,0,0,0], voice and reminder on, and time "07:05".
            String path = String.valueOf(getFilesDir()) + "/remind.txt";
            if (new File(path).exists()) {
                FileInputStream fis = new FileInputStream(path);
                DataInputStream dis = new DataInputStream(fis);
                while (true) {
                    String line = dis.readLine();
                    if (line == null) {
                        break;
                    }
                    String[] items = line.split("#");
                    RemindHomeData remind = new RemindHomeData();
                    // The file stores Monday first; move the last day to the front so index 0 is Sunday
                    remind.setWeekday(new int[]{Integer.valueOf(items[6]).intValue(), Integer.valueOf(items[0]).intValue(), Integer.valueOf(items[1]).intValue(), Integer.valueOf(items[2]).intValue(), Integer.valueOf(items[3]).intValue(), Integer.valueOf(items[4]).intValue(), Integer.valueOf(items[5]).intValue()});
                    remind.setIsOpenVoice(Boolean.valueOf(items[7].contentEquals("1")));
                    remind.setIsOpenRemind(Boolean.valueOf(items[8].contentEquals("1")));
                    int hour = Integer.valueOf(items[9]).intValue();
                    int minute = Integer.valueOf(items[10]).intValue();
                    // Zero padding keeps the time in the same HH:mm form that checkReminders uses
                    // for the clock, so the string comparison can match.
                    remind.setTime(String.format("%02d", new Object[]{Integer.valueOf(hour)}).concat(":").concat(String.format("%02d", new Object[]{Integer.valueOf(minute)})));
                    this.reminders.add(remind);
                }
                dis.close();
                fis.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A row fires when it is enabled, its time equals the current minute and its flag for today is
     * 1.
     */
    final void checkReminders() {
        try {
            updateWeekday();
            String currentTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
            if (this.reminders != null && this.reminders.size() > 0) {
                for (int i = 0; i < this.reminders.size(); i++) {
                    RemindHomeData data = (RemindHomeData) this.reminders.get(i);
                    if (data != null && data.getIsOpenRemind().booleanValue() && currentTime.contentEquals(((RemindHomeData) this.reminders.get(i)).getTime())) {
                        int[] weekArray = data.getWeekday();
                        for (int j = 0; j < 7; j++) {
                            // Calendar.DAY_OF_WEEK is 1 for Sunday
                            if (weekArray[j] == 1 && this.currentWeekday - 1 == j) {
                                // On a Monday currentWeekday is 2, so only j equal to 1, the
                                // file's first day field, can post.
                                showNotification("笔头网", "学习提醒", data.getIsOpenVoice());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        this.handler.postDelayed(this.checkRunnable, 5000);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Clears the running flag and removes any pending check before the service goes away.
        this.running = false;
        this.handler.removeCallbacks(this.checkRunnable);
        this.handler = null;
        this.checkRunnable = null;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Reloading on each start picks up changes to remind.txt made since the last start.
        loadReminders();
        updateWeekday();
        super.onStart(intent, startId);
    }
}
