/*
 * Receiver for alarm broadcasts. cancelAllAlarms cancels only the alarm whose PendingIntent
 * matches request code 0 and a plain intent for this class.
 */
package com.wellario.modules.bailbonds.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BBAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static void cancelAllAlarms(Context context) {
        Intent intent = new Intent(context, BBAlarmReceiver.class);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
    }
}
