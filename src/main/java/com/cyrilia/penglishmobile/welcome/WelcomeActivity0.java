/*
 * Starts the app on its welcome screen. On creation it reads endpoint URLs from a resource bundle
 * into AppConfig, registers itself with MyApplication, fades in the logo, starts MessageService
 * and LogService, and sets UserPresentReceiver.messageServiceEnabled. The logo animation reports
 * to a LogoAnimationListener built with this activity. cacheMessageSummary, which is
 * package-private, turns a text file of messages into three values in the shared_login
 * preferences. onDestroy releases the logo view's drawing cache and image.
 */
package com.cyrilia.penglishmobile.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.set.MessageService;
import com.cyrilia.penglishmobile.set.UserPresentReceiver;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.cyrilia.penglishmobile.share.LogService;
import com.evneto.util.MyApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

/**
 * @description The welcome activity class
 */
public class WelcomeActivity0 extends BaseActivity {

    private ImageView logoView = null;

    /**
     * Boxed flag that starts true; it is package-private, so other classes in this package can
     * read or change it.
     */
    Boolean launchEnabled = true;

    /**
     * @description Show the logo image view;
     */
    private void showLogo() {

        this.logoView = (ImageView) findViewById(R.id.logo);
        this.logoView.setImageResource(R.drawable.logo);

        // Fades the logo from 10% to full opacity over 3000 ms, and the listener attached below
        // receives the animation's callbacks.
        AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
        animation.setDuration(3000);
        this.logoView.startAnimation(animation);

        animation.setAnimationListener(new LogoAnimationListener(this));

    }

    /**
     * @description Count the cached messages and store the summary in the shared preferences
     */
    final void cacheMessageSummary() {

        int uMessageNum = 0;
        int uMoneycnt = 0;

        String uMoneyStr = "";

        try {

            FileInputStream in = new FileInputStream("/mnt/sdcard/Cyrilia/set/message.txt");
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);

            String line = null;

            // Each line is a record whose fields are separated by "###", and only records whose
            // first field is "1" are counted. Among those, a record with at least five fields and
            // a fifth field of "1" adds to uMoneycnt, and the fourth field of the first such
            // record becomes uMoneyStr. Example: the lines "1###a###b###10###1",
            // "1###c###d###20###1" and "0###x" give MessageNum 2, MessageMoneycnt 2 and
            // MessageMoneyStr "10".
            while ((line = br.readLine()) != null) {

                // String.split drops trailing empty strings, so a record ending in "###" has fewer
                // fields and fails the length check. An empty line yields one empty field and is
                // not counted.
                String[] lineArray = line.split("###");

                if (lineArray[0].contentEquals("1")) {

                    uMessageNum++;

                    if (lineArray.length >= 5) {

                        if (lineArray[4].contentEquals("1")) {

                            if (uMoneycnt == 0) {

                                uMoneyStr = lineArray[3];
                            }

                            uMoneycnt++;
                        }
                    }
                }
            }

            br.close();
            isr.close();
            in.close();

            // Any exception before this point, such as a missing file, leaves the stored summary
            // unchanged.
            SharedPreferences.Editor editor = getSharedPreferences("shared_login", MODE_PRIVATE).edit();

            editor.putInt("MessageNum", uMessageNum);
            editor.putInt("MessageMoneycnt", uMoneycnt);
            editor.putString("MessageMoneyStr", uMoneyStr);

            editor.commit();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * @description The callback method when creating the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome0);

        // The bundle's "type" value chooses the key prefix: if it were "dev", the URLs would come
        // from "dev.bitou_ws_url" and so on. A missing bundle or key throws
        // MissingResourceException, and onCreate stops before the services start.
        ResourceBundle rb = ResourceBundle.getBundle("bitou");

        String env = rb.getString("type");

        AppConfig.wsUrl = rb.getString(env + ".bitou_ws_url");
        AppConfig.updateUrl = rb.getString(env + ".bitou_update_url");
        AppConfig.mediaUrl = rb.getString(env + ".bitou_media_url");

        MyApplication.getInstance().addActivity(this);

        this.showLogo();

        Intent intentService = new Intent(this, MessageService.class);
        startService(intentService);

        Intent logService = new Intent(this, LogService.class);
        startService(logService);

        UserPresentReceiver.messageServiceEnabled = true;
    }

    /**
     * @description The callback method when destroying the activity
     */
    @Override
    protected void onDestroy() {

        if (this.logoView != null) {

            // getDrawingCache can return null when caching was never enabled, so only a live
            // bitmap is recycled. Clearing the drawable and the field afterwards makes a second
            // call do nothing.
            Bitmap bitmap = logoView.getDrawingCache();

            if (bitmap != null && !bitmap.isRecycled()) {

                bitmap.recycle();
            }

            this.logoView.setImageDrawable(null);
            this.logoView = null;
        }

        super.onDestroy();
    }

    /**
     * @description The callback method when pausing the activity
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * @description The callback method when resuming the activity
     */
    @Override
    protected void onResume() {

        super.onResume();
    }
}
