/*
 * Manages the two-row widget's lifecycle: onUpdate starts a repeating alarm that runs
 * UpdateService, and onDeleted cleans up the widget-to-city entries that the configure activity
 * writes into the "kashWidgtPref" preferences under "widgetNum" plus the widget id. UpdateService
 * reads those same keys to choose each widget's city file.
 */
package com.solrero.jaza.kash.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.forecast.CacheStore;

/**
 * Implementation of App Widget functionality.
 */
public class TwoRowWidget extends AppWidgetProvider {
	/**
	 * Trims both sides and compares case-sensitively, so "123.JSON " matches "123.JSON" but
	 * "123.json" does not; an empty array gives false.
	 */
	public final boolean containsEntry(String[] cityFiles,String jsonFileName)
	{
		for (String str : cityFiles) {
	        if (jsonFileName.trim().equals(str.trim()))
	            return true;
	    }
	    return false;
	}
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Mode 0 is private mode; the file name must match the one used by the configure activity
		// and UpdateService.
		SharedPreferences settings = context.getApplicationContext().getSharedPreferences("kashWidgtPref",0);
    	SharedPreferences.Editor editor = settings.edit();
    	CacheStore store  = new CacheStore(context);
    	String [] cachedFiles  =store.listCachedFiles();
    	String cityWidgetId ="";
		for (int widgetId : appWidgetIds) {
			cityWidgetId = settings.getString("widgetNum"+widgetId,null);
			// An entry is removed only when the cached-file list exists and lacks the widget's
			// file; if listCachedFiles returns null, every entry is kept.
			if(cachedFiles!=null && cityWidgetId!=null && !containsEntry(cachedFiles, cityWidgetId) )
			{
				// the widget's city file is no longer cached
				editor.remove("widgetNum"+widgetId);
			}
				
		}
		// commit writes synchronously, so the removals are stored before onDeleted returns.
		editor.commit();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		AlarmManager alarm;
		if (updateIntent == null) {
			 alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			updateIntent = PendingIntent.getService(context,0, new Intent(context, UpdateService.class),PendingIntent.FLAG_CANCEL_CURRENT);
			// 1*60*1000 = 60000 ms, so UpdateService starts every minute, beginning at once;
			// because the intent and request code match ServiceKilledBroadcastReceiver's, the
			// later schedule replaces the earlier one.
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime(), 1 * 60* 1000, updateIntent);
                
		}
		
	}
	public PendingIntent updateIntent;
}
