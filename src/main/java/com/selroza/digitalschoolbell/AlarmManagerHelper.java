/*
 * Schedules the enabled "general" bells with the system AlarmManager, each at the next moment its
 * hour and minute fall on one of its repeating days. setAlarms reads every stored bell, cancels
 * its PendingIntent, and for each qualifying bell steps forward one day at a time until a matching
 * time lies in the future, then hands it to setAlarm. The PendingIntent from createPendingIntent
 * starts AlarmService with the bell's fields as extras. It is keyed by the bell's id, so
 * cancelAlarm can rebuild an equal one to remove a schedule.
 */
package com.selroza.digitalschoolbell;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.List;

// Puts the general bells on the AlarmManager for their next week day; other kinds are set once by CreateBellType
public class AlarmManagerHelper {

    /**
     * Can be run again at any time. Each stored bell's PendingIntent is cancelled before anything
     * is set, so a bell switched off loses its schedule and one still on gets at most one new
     * time.
     */
    public static void setAlarms(Context context) {
        List<AlarmModel> alarmModels = new AlramDatabaseHelper(context).getAllAlarms();
        // A null list from the database means there is nothing to schedule or cancel.
        if (alarmModels == null) return;
        Calendar now = Calendar.getInstance();
        for (AlarmModel alarmModel : alarmModels) {
            cancelAlarm(context, alarmModel);
            if (alarmModel.alarmEnabled && alarmModel.alarmType.equals("general")) {
                // A fresh calendar starts from today at the bell's time, with seconds and
                // milliseconds zeroed so it fires at the start of the minute.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, alarmModel.alarmHour);
                calendar.set(Calendar.MINUTE, alarmModel.alarmMinute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // the next of its days, today only while its time is still to come
                for (int i = 0; i < 8; i++, calendar.add(Calendar.DAY_OF_MONTH, 1)) {
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus 1 gives AlarmModel's 0 to 6
                    // index. Eight passes cover today and the seven days after it, so a bell on
                    // today's weekday whose time has passed lands one week later. At 09:00 on a
                    // Wednesday, a Wednesday 08:00 bell fails at i = 0 and is set at i = 7.
                    if (alarmModel.getRepeatingDay(calendar.get(Calendar.DAY_OF_WEEK) - 1) && calendar.after(now)) {
                        setAlarm(context, calendar.getTimeInMillis(), createPendingIntent(context, alarmModel));
                        break;
                    }
                }
            }
        }
    }

    /**
     * PendingIntent matching compares the request code and the Intent's target, not its extras, so
     * a newly built one with the same id finds the scheduled one. Cancelling the PendingIntent as
     * well drops it from the system.
     */
    public static void cancelAlarm(Context context, AlarmModel alarmModel) {
        PendingIntent pendingIntent = createPendingIntent(context, alarmModel);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static void setAlarm(Context context, long time, PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device; from Android M the idle-allowing
        // call is used so the bell still fires in Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        else am.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * The bell's id is the request code, and FLAG_UPDATE_CURRENT overwrites the extras of an
     * existing matching PendingIntent, so it always carries the latest name and tone.
     */
    private static PendingIntent createPendingIntent(Context context, AlarmModel alarmModel) {
        Intent intent = new Intent(context.getApplicationContext(), AlarmService.class);
        intent.putExtra("alarmName", alarmModel.alarmName);
        intent.putExtra("alarmType", alarmModel.alarmType);
        intent.putExtra("timeHour", alarmModel.alarmHour);
        intent.putExtra("timeMinute", alarmModel.alarmMinute);
        intent.putExtra("alarmDay", alarmModel.alarmDate);
        intent.putExtra("alarmMonth", alarmModel.alarmMonth);
        intent.putExtra("alarmYear", alarmModel.alarmYear);
        intent.putExtra("alarmTone", alarmModel.alarmTone);
        // The extra is added only when a custom tone is set; without it AlarmService plays the
        // asset tone.
        if (alarmModel.alarmOuterTone != null) intent.putExtra("alarmOuterTone", alarmModel.alarmOuterTone.toString());
        // From Android O a foreground-service start obliges AlarmService to call startForeground
        // soon after it starts, which it does before anything else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return PendingIntent.getForegroundService(context.getApplicationContext(), alarmModel.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return PendingIntent.getService(context.getApplicationContext(), alarmModel.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
