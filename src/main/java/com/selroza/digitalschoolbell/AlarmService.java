/*
 * Plays a bell's tone when its alarm fires. onStartCommand first enters the foreground with a
 * notification, then looks among the stored bells of the intent's kind for an enabled one with the
 * same name, hour and minute; without one it stops at once. Otherwise it plays the custom tone URI
 * or an asset under belltones/<folder>/, with getFolder mapping the kind to a folder, and stops
 * itself when playback ends or fails. A general bell is then rescheduled through
 * AlarmManagerHelper.setAlarms.
 */
package com.selroza.digitalschoolbell;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.List;

// Rings a bell at its time: started by the PendingIntents of CreateBellType and AlarmManagerHelper
public class AlarmService extends Service {
    /**
     * There is one player per service instance. It is released before a replacement is made and
     * again in onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * The service cannot be bound; it only runs through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent.getStringExtra("alarmName");
        String type = intent.getStringExtra("alarmType");
        // On Android O and later the notification channel must exist before the notification is
        // posted. Creating a channel with the same id again has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("bell", "Bells", NotificationManager.IMPORTANCE_HIGH));
        }
        // This runs before the enabled check, so even a start that rings nothing meets the
        // foreground requirement of getForegroundService.
        startForeground(1, new NotificationCompat.Builder(this, "bell").setSmallIcon(R.drawable.bell_on)
                .setContentTitle(name).setContentText("Bell Ringing").build());
        // a bell switched off, paused or deleted since it was set does not ring
        if (!isEnabled(type, name, intent.getIntExtra("timeHour", -1), intent.getIntExtra("timeMinute", -1))) {
            stopBell();
            return START_NOT_STICKY;
        }
        // A second start on a running service releases the first bell's player, so two tones never
        // play at once.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            String outerTone = intent.getStringExtra("alarmOuterTone");
            if (outerTone != null && !outerTone.equals("")) {
                mediaPlayer.setDataSource(this, Uri.parse(outerTone));
            } else {
                // CreateBellType stores the listed asset name with ".mp3" added
                String tone = intent.getStringExtra("alarmTone").replaceFirst("\\.mp3$", "");
                // For a general bell whose stored tone is "school_bell.mp3.mp3", the name becomes
                // "school_bell.mp3" and the file opened is belltones/generalbell/school_bell.mp3.
                try (AssetFileDescriptor afd = getAssets().openFd("belltones/" + getFolder(type) + "/" + tone)) {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            }
            // When the tone finishes, the service stops; onDestroy then releases the player.
            mediaPlayer.setOnCompletionListener(mp -> stopBell());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure ends the service without sound, including a missing asset, an unreadable
            // URI or a null tone name hitting replaceFirst.
            stopBell();
        }
        // This line is reached whether playback started or failed. The alarm that just fired was a
        // one-shot, so a general bell needs its next occurrence set here.
        if (type.equals("general")) AlarmManagerHelper.setAlarms(this);
        return START_NOT_STICKY;
    }

    /**
     * The intent carries no id, so the bell is matched by name and time within its kind. A null
     * list counts as not enabled.
     */
    private boolean isEnabled(String type, String name, int hour, int minute) {
        List<AlarmModel> alarmModels = new AlramDatabaseHelper(this).getAlarms(type);
        if (alarmModels == null) return false;
        for (AlarmModel alarmModel : alarmModels) {
            if (alarmModel.alarmEnabled && alarmModel.alarmName.equals(name) && alarmModel.alarmHour == hour && alarmModel.alarmMinute == minute)
                return true;
        }
        return false;
    }

    private String getFolder(String type) {
        if (type.equals("exam")) return "exambell";
        else if (type.equals("special_events")) return "specialeventbell";
        else if (type.equals("emergency")) return "emergencybell";
        // "general" and any kind not named above use the generalbell folder.
        return "generalbell";
    }

    private void stopBell() {
        // Passing true also removes the ringing notification.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }
}
