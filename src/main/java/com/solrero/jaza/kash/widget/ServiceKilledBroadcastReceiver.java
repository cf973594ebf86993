/*
 * Schedules, on any broadcast it receives, a repeating alarm that starts UpdateService; the
 * PendingIntent field lets each receiver instance schedule at most once.
 */
package com.solrero.jaza.kash.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class ServiceKilledBroadcastReceiver extends BroadcastReceiver {
	public PendingIntent alarmIntent;
	  public void scheduleAlarm(Context context,long intervalMillis) {
		  if(alarmIntent==null)
		  {
		    // Construct an intent that will start the UpdateService
		    Intent intent = new Intent(context, UpdateService.class);
		    AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		    // Create a PendingIntent to be triggered when the alarm goes off
		    alarmIntent = PendingIntent.getService(context, 0,intent, PendingIntent.FLAG_CANCEL_CURRENT);
		    // ELAPSED_REALTIME counts from boot and does not wake the device, and the first start
		    // is due at once. TwoRowWidget builds the same service intent with request code 0, so
		    // whichever class schedules last sets the interval.
		    alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
		            intervalMillis, alarmIntent);
		    }
	  }
	@Override
	public void onReceive(Context context, Intent intent) {
		// 10*60*1000 = 600000 ms, so UpdateService is started every ten minutes.
		scheduleAlarm(context, 10*60*1000);
		Log.e("kash", "Broad cast Received :"+intent.getAction());
		}

}
