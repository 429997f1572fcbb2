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
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, BBAlarmReceiver.class), 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
    }
}
