/*
 * Runs a push-message service. On creation it reads a settings flag and the push server address,
 * builds an MQTT client with a stored client id, and schedules a check task every minute. Received
 * messages can be written newest first to a text file on external storage. The id of the last one
 * is kept in a separate file so repeats are skipped. Its notifications open the welcome screen.
 */
package com.cyrilia.penglishmobile.set;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.welcome.WelcomeActivity0;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MessageService extends Service {
    MqttClient client;
    MqttConnectOptions conOptions;
    Handler handler;
    String clientType = "android";
    /**
     * Read from the shared_login preferences in onCreate; false when the key is absent.
     */
    Boolean messageEnabled = false;
    private String password = "PASSWORD_PLACEHOLDER";
    /**
     * Looked up in onCreate and must be set before connect builds the client.
     */
    private String pushUrl;
    private ScheduledExecutorService scheduler;
    private String username = "test";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Returns true when the message is already stored, and false after writing it or on any error.
     * The id is the third "###"-separated field of the record "1###" + content, so content with no
     * "###" throws there and returns false.
     */
    final Boolean saveMessage(String content) {
        FileInputStream fis;
        String strReads;
        BufferedReader buff;
        InputStreamReader inputread;
        try {
            String strRecord = "1###" + content + "\n";
            String[] itemRecord = strRecord.split("###");

            // Creates the storage directory on first use so the writes below can open their files.
            File file = new File("/mnt/sdcard/Cyrilia/set");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Skip messages that were already stored
            String lastMessageId = readLastMessage();
            // A message counts as a duplicate when its id equals the last id or a stored line's id
            // field.
            if (lastMessageId == null || !lastMessageId.equals(itemRecord[2])) {
                strReads = "";

                if (new File("/mnt/sdcard/Cyrilia/set/message.txt").exists()) {
                    fis = new FileInputStream("/mnt/sdcard/Cyrilia/set/message.txt");
                    inputread = new InputStreamReader(fis);
                    buff = new BufferedReader(inputread);
                    String strRead = "";
                    while (true) {
                        strRead = buff.readLine();
                        if (strRead == null) {
                            break;
                        } else if (hasMessageId(strRead, itemRecord[2])) {
                            buff.close();
                            inputread.close();
                            fis.close();
                            return true;
                        } else {
                            // Earlier lines are collected in order, to be written back after the
                            // new record.
                            strReads = String.valueOf(strReads) + strRead + "\n";
                        }
                    }
                    buff.close();
                    inputread.close();
                    fis.close();
                }

                // Line breaks inside the content become '#', keeping one record per line: content
                // "a\nb" yields "1###a#b".
                String[] cells = strRecord.split("\n");
                String tempSaved = "";
                for (int i = 0; i < cells.length; i++) {
                    tempSaved = String.valueOf(tempSaved) + cells[i];
                    if (i < cells.length - 1) {
                        tempSaved = String.valueOf(tempSaved) + "#";
                    }
                }
                tempSaved = String.valueOf(tempSaved) + "\n";

                // The new message goes first, followed by the earlier ones
                File fileSet = new File("/mnt/sdcard/Cyrilia/set/message.txt");
                if (fileSet.exists()) {
                    // The file is rebuilt instead of appended to, because the new record must come
                    // before the old ones.
                    fileSet.delete();
                }
                FileOutputStream fos = new FileOutputStream(fileSet);
                fos.write(tempSaved.getBytes());
                if (strReads != null && strReads.length() > 0) {
                    fos.write(strReads.getBytes());
                }
                fos.close();
                // Records the id just saved, replacing any earlier one, for readLastMessage.
                File fileLast = new File("/mnt/sdcard/Cyrilia//tmpmsg.txt");
                if (fileLast.exists()) {
                    fileLast.delete();
                }
                FileOutputStream fos2 = new FileOutputStream(fileLast);
                fos2.write(itemRecord[2].getBytes());
                fos2.close();
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasMessageId(String line, String id) {
        String[] items = line.split("###");
        return items.length > 2 && items[2].equals(id);
    }

    private void startScheduler() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first run starts at once, then one runs every 60 seconds on a single background
        // thread.
        scheduler.scheduleAtFixedRate(new MessageCheckTask(this), 0, 60000, TimeUnit.MILLISECONDS);
    }

    final void showNotification(String title, String data) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_ALL;
        // Tapping dismisses the notification while clear-all leaves it. Id 0 replaces any earlier
        // message notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), WelcomeActivity0.class), 0);
        notification.setLatestEventInfo(getApplicationContext(), title, data, intent);
        notificationManager.notify(0, notification);
    }

    private void initHandler() {
        this.handler = new MessageHandler(this);
    }

    /**
     * Builds the client and its options but opens no connection. A failure is printed and leaves
     * client unset.
     */
    private void connect() {
        try {
            // The client id is generated once and stored under "ClinetId", so restarts reuse the
            // same id.
            SharedPreferences sharedPreferences = getSharedPreferences("shared_login", MODE_PRIVATE);
            String cid = sharedPreferences.getString("ClinetId", null);
            if (cid == null || cid.length() <= 0) {
                cid = MqttClient.generateClientId();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ClinetId", cid);
                editor.commit();
            }
            this.client = new MqttClient(this.pushUrl, cid, new MemoryPersistence());
            this.conOptions = new MqttConnectOptions();
            // A clean session starts with no server-side state from earlier sessions, and
            // MemoryPersistence keeps in-flight data only in memory.
            this.conOptions.setCleanSession(true);
            this.conOptions.setUserName(this.username);
            this.conOptions.setPassword(this.password.toCharArray());
            // Both values are in seconds: ten to connect and forty between keep-alive pings.
            this.conOptions.setConnectionTimeout(10);
            this.conOptions.setKeepAliveInterval(40);
            this.client.setCallback(new MqttCallbackHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startFetching() {
        new Thread(new FetchRunnable(this)).start();
    }

    /**
     * Returns the trimmed first line of tmpmsg.txt. A missing or empty file throws into the catch,
     * so the result is null.
     */
    private String readLastMessage() {
        String lastMsgId = null;
        try {
            FileInputStream fis = new FileInputStream("/mnt/sdcard/Cyrilia//tmpmsg.txt");
            InputStreamReader inputread = new InputStreamReader(fis);
            BufferedReader buff = new BufferedReader(inputread);
            lastMsgId = buff.readLine().trim();
            buff.close();
            inputread.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastMsgId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        this.messageEnabled = getSharedPreferences("shared_login", MODE_PRIVATE).getBoolean("MessageService", false);
        ResourceBundle resource = ResourceBundle.getBundle("bitou");
        // The key is the bundle's "type" value plus ".bitou_push_url", so a type of "test" reads
        // "test.bitou_push_url".
        pushUrl = resource.getString(String.valueOf(resource.getString("type")) + ".bitou_push_url");
        connect();
        // The handler is created before the scheduler starts, because the scheduler's first run
        // has no delay.
        initHandler();
        startScheduler();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        try {
            // Stops further scheduled checks before disconnecting; a disconnect error is printed.
            this.scheduler.shutdown();
            this.client.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
