/*
 * Holds helpers shared by the screens, all working through the Context given at construction.
 * Several cast that Context to Activity, so those need an Activity. Dialog helpers either finish
 * the showing screen or open the licence screen from their buttons, and the licence check compares
 * the stored expiry date with today. Time helpers build a Date from an hour and minute and format
 * it for display. The bell helpers open CreateBellType for editing, delete a row with its
 * schedule, and pause or resume a list of bells by changing each row's enabled state and calling
 * AlarmManagerHelper.
 */
package com.selroza.digitalschoolbell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

// Helpers shared by the screens: network, dialogs, licence, time and the bells' common actions
public class General {
    Context context;

    public General(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvaliable() {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the active network is checked; having one that is not connected counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    // A message whose OK closes the screen that showed it
    public void showMessage(String title, String message, boolean flag) {
        // flag decides whether back or an outside tap can dismiss the dialog. OK casts the context
        // to Activity and finishes it.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(flag)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }).show();
    }

    // The licence is valid up to and on its expiry date (yyyy-MM-dd, as the server sends it)
    public boolean checkValidty() {
        try {
            // The parsed expiry is midnight at the start of that day in the default time zone.
            // Today is cut to midnight before the comparison, so the licence passes all through
            // its expiry day and fails from the next day. An unparseable date counts as invalid.
            Date expDate = new SimpleDateFormat("yyyy-MM-dd").parse(new SessionManager(context).getExpDate());
            return !removeTime(new Date()).after(expDate);
        } catch (ParseException e) {
            return false;
        }
    }

    public void showExpireAlert(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    // Yes opens the licence screen and leaves the current screen open.
                    context.startActivity(new Intent(context, GetBellLicense.class));
                })
                .setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }).show();
    }

    public String getAlphaNumericString() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        // Each of the six characters is drawn from the 62 letters and digits, giving 62^6 possible
        // strings.
        for (int i = 0; i < 6; i++) builder.append(chars.charAt(random.nextInt(chars.length())));
        return builder.toString();
    }

    public String getTime(int hour, int minute) {
        // Produces a 12-hour clock time: hour 7, minute 45 gives "07:45 AM", and hour 13, minute 5
        // gives "01:05 PM".
        return new SimpleDateFormat("hh:mm a").format(getTimeFormat(hour, minute));
    }

    public Date getTimeFormat(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the Date carries only the given hour (0 to 23) and
        // minute, not today's date.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    public Date removeTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public String[] getInnerBells(String bellPath) {
        try {
            // Returns the names directly under bellPath in assets. Any failure yields an empty
            // array, so checkBell then finds nothing.
            return context.getAssets().list(bellPath);
        } catch (Exception e) {
            return new String[0];
        }
    }

    public boolean checkBell(String[] bells, String bell) {
        return Arrays.asList(bells).contains(bell);
    }

    public void editBell(String[] values, String type, Activity activity) {
        // CreateBellType reads the array from the "data" extra in the order ExamView builds it.
        activity.startActivity(new Intent(activity, CreateBellType.class).putExtra("type", type).putExtra("data", values));
    }

    public void deleteBell(int id, AlarmModel alarmModel, Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Delete Bell").setMessage("Are You Sure You Want to Delete " + alarmModel.alarmName + "?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The row is deleted first, then its schedule is cancelled through the model's
                    // id. Main is restarted with the bell's kind and the current screen is
                    // finished, so the list is read again.
                    new AlramDatabaseHelper(activity).deleteAlarm(id);
                    AlarmManagerHelper.cancelAlarm(activity, alarmModel);
                    activity.startActivity(new Intent(activity, Main.class).putExtra("bellType", alarmModel.alarmType));
                    activity.finish();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
    }

    public boolean pauseBells(List<AlarmModel> alarmModels, AlramDatabaseHelper alramDatabaseHelper, MenuItem menuItem) {
        // An empty or null list changes nothing and returns false, so callers keep their status.
        if (alarmModels == null || alarmModels.isEmpty()) return false;
        for (AlarmModel alarmModel : alarmModels) {
            alramDatabaseHelper.changeAlarmState(alarmModel.id, false);
            // Each row is disabled as well as cancelled, so AlarmService would not ring an alarm
            // already in flight either.
            AlarmManagerHelper.cancelAlarm(context, alarmModel);
        }
        menuItem.setIcon(R.drawable.bell_off);
        return true;
    }

    public boolean resumeBells(List<AlarmModel> alarmModels, AlramDatabaseHelper alramDatabaseHelper, MenuItem menuItem) {
        if (alarmModels == null || alarmModels.isEmpty()) return false;
        for (AlarmModel alarmModel : alarmModels) {
            alramDatabaseHelper.changeAlarmState(alarmModel.id, true);
        }
        // This runs after all rows are enabled. setAlarms then schedules the enabled general bells
        // among every stored row.
        AlarmManagerHelper.setAlarms(context);
        menuItem.setIcon(R.drawable.bell_on);
        return true;
    }
}
