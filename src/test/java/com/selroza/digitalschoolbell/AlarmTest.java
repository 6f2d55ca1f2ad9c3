/*
 * Checks the path from a stored general bell to a ringing service. The test stores a bell,
 * schedules it through AlarmManagerHelper and reads the one-shot alarm back from the shadow
 * AlarmManager. It then starts AlarmService with the saved intent and checks the foreground
 * notification, playback and rescheduling. Further starts cover a custom tone URI for an emergency
 * bell and a bell switched off before its alarm fires.
 */
package com.selroza.digitalschoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

// A bell rings at its time, through the PendingIntent that AlarmManagerHelper sets
public class AlarmTest extends BellTest {

    @Test
    public void enabledBellRingsInForegroundAndIsSetAgainSwitchedOffDoesNot() {
        // the device plays any tone it is given, for one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only the hour and Wednesday are set, so the bell rings at 08:00 on Wednesdays.
        AlarmModel bell = new AlarmModel();
        bell.alarmName = "Assembly";
        bell.alarmType = "general";
        bell.alarmHour = 8;
        bell.alarmWednesday = true;
        bell.alarmEnabled = true;
        // AlarmService strips one ".mp3", so the asset opened is
        // belltones/generalbell/school_bell.mp3.
        bell.alarmTone = "school_bell.mp3.mp3";
        AlramDatabaseHelper database = new AlramDatabaseHelper(app);
        bell.id = (int) database.setAlarms(bell);
        // With no custom tone stored, both queries return a null Uri, so createPendingIntent adds
        // no custom-tone extra.
        assertNull(database.getAlarms("general").get(0).alarmOuterTone);
        assertNull(database.getAllAlarms().get(0).alarmOuterTone);
        AlarmManagerHelper.setAlarms(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // setAlarms sets at most one alarm per general bell, so the next one is this bell's.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, ring.get(Calendar.DAY_OF_WEEK));
        assertTrue(ring.getTimeInMillis() > System.currentTimeMillis());
        // The alarm lies after now and no more than seven days ahead, as the eight-day search in
        // setAlarms allows.
        assertTrue(ring.getTimeInMillis() <= System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        // This is the Intent inside the PendingIntent, carrying the bell's name, kind, time and
        // tone as extras.
        Intent atTime = shadowOf(alarm.operation).getSavedIntent();

        AlarmService service = Robolectric.buildService(AlarmService.class, atTime).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(service.mediaPlayer.isPlaying());
        // After ringing, a general bell has been put back on the AlarmManager.
        assertNotNull(alarms.getNextScheduledAlarm());

        bell.alarmType = "emergency";
        bell.alarmOuterTone = Uri.parse("file:///sdcard/belltones/emergencybell/siren.mp3");
        database.setAlarms(bell);
        // Name and time stay as in the saved intent, so isEnabled finds the row just stored under
        // "emergency", and the custom tone takes the place of the asset.
        Intent custom = new Intent(atTime).putExtra("alarmType", "emergency").putExtra("alarmOuterTone", bell.alarmOuterTone.toString());
        AlarmService siren = Robolectric.buildService(AlarmService.class, custom).create().startCommand(0, 3).get();
        assertEquals(DataSource.toDataSource(app, bell.alarmOuterTone), shadowOf(siren.mediaPlayer).getDataSource());

        // This disables the first stored row, so the unchanged general intent no longer finds an
        // enabled match.
        database.changeAlarmState(bell.id, false);
        AlarmService off = Robolectric.buildService(AlarmService.class, atTime).create().startCommand(0, 2).get();
        // The player is never created, because the enabled check stops the service first.
        assertNull(off.mediaPlayer);
        assertTrue(shadowOf(off).isStoppedBySelf());
    }
}
