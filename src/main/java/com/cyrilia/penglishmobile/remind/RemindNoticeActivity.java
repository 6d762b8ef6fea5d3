/*
 * Shows the study-reminder screen that the reminder notification opens and sets its title. When
 * the launching intent's OpenVoice extra is true, it plays the default sound once through a
 * MediaPlayer, which it releases when destroyed.
 */
package com.cyrilia.penglishmobile.remind;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.evneto.activity.BaseActivity;

public class RemindNoticeActivity extends BaseActivity {
    private ImageButton backButton = null;
    private TextView titleView = null;
    /**
     * Copied from the OpenVoice extra in onCreate and defaults to false when the extra is absent.
     */
    private Boolean voiceEnabled = false;
    /**
     * Stays null unless a sound was started, so onDestroy checks for null first.
     */
    private MediaPlayer mediaPlayer = null;

    private void initViews() {
        this.backButton = (ImageButton) findViewById(R.id.home_add_back);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.titleView = (TextView) findViewById(R.id.home_add_title);
        this.titleView.setText("学习提醒");
    }

    /**
     * Builds a new player on each call and prepares it synchronously before start. Any setup
     * failure is printed and the screen stays silent.
     */
    private void playNoticeSound() {
        if (this.voiceEnabled.booleanValue()) {
            try {
                Uri notificationUri = RingtoneManager.getDefaultUri(4);
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDataSource(this, notificationUri);
                this.mediaPlayer.setAudioStreamType(2);
                this.mediaPlayer.setLooping(false);
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_notice);
        // Must be read before playNoticeSound, which depends on it.
        this.voiceEnabled = Boolean.valueOf(getIntent().getBooleanExtra("OpenVoice", false));
        initViews();
        playNoticeSound();
    }

    @Override
    protected void onDestroy() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            // Releasing frees the native player, and clearing the reference keeps it from being
            // used again.
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
