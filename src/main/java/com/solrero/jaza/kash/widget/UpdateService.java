/*
 * Refreshes forecast data and redraws every two-row widget each time the repeating alarms start
 * the service. It first runs updateIfDue, which, when a network is available and the stored
 * last-update time lies in a different clock hour, hands all .JSON file names in app storage to
 * ForecastDownloader. It then runs updateWidgets, which for each placed widget reads the city file
 * stored by the configure activity, loads it through ForecastLoader and pushes new RemoteViews. On
 * destruction the service sends a broadcast so a receiver for that action can schedule it again.
 */
package com.solrero.jaza.kash.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import app.cities.CityNames;
import app.download.ForecastDownloader;
import app.forecast.CacheStore;
import app.forecast.ForecastLoader;
import app.forecast.NetworkChecker;
import app.model.DailyForecast;
import app.model.WeatherEntry;

import com.solrero.jaza.kash.MainActivity;
import com.solrero.jaza.kash.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; returning null refuses binding.
		return null;
	}

	/**
	 * Uses the same filter as the configure activity: keeps names whose part from the last dot
	 * equals ".json" ignoring case, e.g. "12.JSON" kept and "notes" skipped; no matches gives an
	 * empty array.
	 */
	public String[] listJsonFiles() {
		File path = this.getFilesDir();
		File[] files = path.listFiles();
		Log.e("files", files.length + " :");
		List<String> jsonFiles = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(".")) {
				String extn = files[i].getName().substring(
						files[i].getName().lastIndexOf("."));
				if (extn.equalsIgnoreCase(".JSON"))
					jsonFiles.add(files[i].getName());
			}
		}
		String[] returnedJsonFiles = new String[jsonFiles.size()];
		for (int i = 0; i < jsonFiles.size(); i++)
			returnedJsonFiles[i] = jsonFiles.get(i);
		return returnedJsonFiles;
	}

	/**
	 * Set by updateIfDue to the file names just handed to the downloader.
	 */
	public String[] cityFiles;

	 public int getDrawableId(Context context,String imageName)
	    {
	    	return  context.getResources().getIdentifier(imageName, "drawable" , context.getPackageName());
	    }
	/**
	 * Does nothing offline; a stored time that fails to parse throws ParseException, which is
	 * caught and printed, so no download starts.
	 */
	public void updateIfDue() {
		NetworkChecker checker = new NetworkChecker();
		CacheStore store = new CacheStore(UpdateService.this);
		if ( checker.isConnected(this) ) {
			String oldUpdate = store.getSetting("last_update");
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar oldUpdateCal = Calendar.getInstance();
			Calendar now = new GregorianCalendar();
			String msg="";
			try {
				// last_update must be in "yyyy-MM-dd HH:mm:ss" form to parse.
				oldUpdateCal.setTime(fmt.parse(oldUpdate));
				// Rebuilds the current time as text without zero padding, e.g. hour 9 and minute 7
				// become "9:7"; parsing it back drops the milliseconds.
				String calendarAsString = now.get(Calendar.YEAR) + "-"
						+ (now.get(Calendar.MONTH) + 1) + "-"
						+ now.get(Calendar.DATE) + " "
						+ now.get(Calendar.HOUR_OF_DAY) + ":"
						+ now.get(Calendar.MINUTE) + ":"
						+ now.get(Calendar.SECOND);
				now.setTime(fmt.parse(calendarAsString));
				// only download again when the last update was in an earlier hour
				if (oldUpdateCal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
						&& oldUpdateCal.get(Calendar.MONTH) == now
								.get(Calendar.MONTH)
						&& oldUpdateCal.get(Calendar.DATE) == now
								.get(Calendar.DATE)
						&& oldUpdateCal.get(Calendar.HOUR_OF_DAY) == now
								.get(Calendar.HOUR_OF_DAY)) {
					msg =" NO time to update";
				} else {
					msg =" time to update";
					cityFiles=listJsonFiles();
					// With no .JSON files nothing is downloaded.
					if (cityFiles.length > 0) 
						new ForecastDownloader(this).execute(cityFiles);
				}
				Log.e("Update", msg);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {


		// Widgets are redrawn on every start, even when no download was due.
		updateIfDue();
		updateWidgets(intent);
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent; updateWidgets does not read its intent argument.
		return START_STICKY;
	}

	public final void updateWidgets(Intent intent) {
		CacheStore cacheStore ;
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		// Only widgets belonging to the TwoRowWidget provider are updated.
		int[] appWidgetIds = manager
				.getAppWidgetIds(new ComponentName(this, TwoRowWidget.class));
		Log.e("updatingServiclength", appWidgetIds.length + "");
		for (int appWId : appWidgetIds) {
			
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("kashWidgtPref",0);
			// Wrapped in a one-element array because loadForecasts takes an array of file names.
			String cityWidgetId[] =new String[] {settings.getString("widgetNum" + appWId, null )};
			Log.e("updatingServic", appWId + "");
			cacheStore = new CacheStore(this);
	    	String [] cachedFiles  = cacheStore.listCachedFiles();
	    	// A widget with no stored city, or whose file is not in the cached list, is skipped
	    	// and its view is not touched.
	    	if(cityWidgetId[0]==null||cachedFiles==null || !containsEntry(cachedFiles, cityWidgetId[0]))
	    		continue;
			ForecastLoader loader = new ForecastLoader(this);
			ArrayList<WeatherEntry> entries = loader
					.loadForecasts(cityWidgetId);
			// Skipping an empty result guarantees that get(0) below has an entry.
			if (entries == null || entries.isEmpty())
				continue;
			HashMap<String, String> cityMap = CityNames.getCityMap();
			Log.e("updatingServicCityId", cityWidgetId[0] + "");
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, MainActivity.class), 0);
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.two_row_widget);

			// Set the text
			views.setOnClickPendingIntent(R.id.mainWidgetLayout, pendingIntent);
			String widgetCityName = cityMap.get(entries.get(0).getCity().getId());
			if (widgetCityName == null)
				widgetCityName = entries.get(0).getCity().getName();
			views.setTextViewText(R.id.cityWidgettextView, widgetCityName);
			// As in the configure activity, index 0 is read outside the try blocks, so at least
			// one daily forecast is required.
			ArrayList<DailyForecast> forecasts = entries.get(0).getDetails();
			views.setTextViewText(R.id.currentDayOfWeek,
					forecasts.get(0).getDayName());
			// The block stops at the first missing index: with three daily forecasts Day2 and Day3
			// are set, while Day4 and Day5 are not.
			try {
				views.setTextViewText(R.id.Day2OfWeek, forecasts.get(1).getDayName());
				views.setTextViewText(R.id.Day3OfWeek, forecasts.get(2).getDayName());
				views.setTextViewText(R.id.Day4OfWeek, forecasts.get(3).getDayName());
				views.setTextViewText(R.id.Day5OfWeek, forecasts.get(4).getDayName());
			} catch (IndexOutOfBoundsException io) {
				io.printStackTrace();
			}
			views.setTextViewText(R.id.currentWidgetDate,
					CityNames.format(forecasts.get(0).getDate()));
			views.setTextViewText(R.id.tempWidget,
					"°" + CityNames.format(forecasts.get(0).getTemp()));
			views.setTextViewText(R.id.maxTempWidget,
					"°" + CityNames.format(forecasts.get(0).getMaxTemp()));
			views.setTextViewText(R.id.minTempWidget,
					"°" + CityNames.format(forecasts.get(0).getMinTemp()));
			try {
				views.setTextViewText(R.id.day1MaxTemp, "°"
						+ CityNames.format(forecasts.get(1).getMaxTemp()));
				views.setTextViewText(R.id.day2MaxTemp, "°"
						+ CityNames.format(forecasts.get(2).getMaxTemp()));
				views.setTextViewText(R.id.day3MaxTemp, "°"
						+ CityNames.format(forecasts.get(3).getMaxTemp()));
				views.setTextViewText(R.id.day4MaxTemp, "°"
						+ CityNames.format(forecasts.get(4).getMaxTemp()));
			} catch (IndexOutOfBoundsException io) {
				io.printStackTrace();
			}
			// Min temperatures have their own block, so a short list still sets those of the days
			// present, e.g. day1 and day2 with three forecasts.
			try {
				views.setTextViewText(R.id.day1MinTemp, "°"
						+ CityNames.format(forecasts.get(1).getMinTemp()));
				views.setTextViewText(R.id.day2MinTemp, "°"
						+ CityNames.format(forecasts.get(2).getMinTemp()));
				views.setTextViewText(R.id.day3MinTemp, "°"
						+ CityNames.format(forecasts.get(3).getMinTemp()));
				views.setTextViewText(R.id.day4MinTemp, "°"
						+ CityNames.format(forecasts.get(4).getMinTemp()));
			} catch (IndexOutOfBoundsException io) {
				io.printStackTrace();
			}
			// Each icon is set right after it is fetched, so with three forecasts icons one to
			// three are shown.
			try {
				String firstDayId = forecasts.get(0).getIconName();
				Bitmap firstDayIcon =	BitmapFactory.decodeResource(
						getResources(),getDrawableId(this,firstDayId));	   
				views.setImageViewBitmap(R.id.firstDayIcone, firstDayIcon);
				String secondDayId = forecasts.get(1).getIconName();
				Bitmap secondDayIcon = BitmapFactory.decodeResource(
						getResources(),getDrawableId(this,secondDayId));	
				views.setImageViewBitmap(R.id.secondDayIcone, secondDayIcon);
				String thirdDayId = forecasts.get(2).getIconName();
				Bitmap thirdDayIcon =	BitmapFactory.decodeResource(
						getResources(),getDrawableId(this,thirdDayId));	   
				views.setImageViewBitmap(R.id.thirdDayIcone, thirdDayIcon);
				String fourthDayId = forecasts.get(3).getIconName();
				Bitmap fourthDayIcon =	BitmapFactory.decodeResource(
						getResources(),getDrawableId(this,fourthDayId));	   
				views.setImageViewBitmap(R.id.fourthDayIcone, fourthDayIcon);
				String fifthDayId = forecasts.get(4).getIconName();
				Bitmap fifthDayIcon =	BitmapFactory.decodeResource(
						getResources(),getDrawableId(this,fifthDayId));	   
				views.setImageViewBitmap(R.id.fifthDayIcone, fifthDayIcon);
			} catch (IndexOutOfBoundsException io) {
				io.printStackTrace();
			}

			// Replaces the widget's whole view with these RemoteViews.
			manager.updateAppWidget(appWId, views);
		}
	}

	/**
	 * Same trimmed, case-sensitive match as in TwoRowWidget; jsonFileName must not be null, which
	 * updateWidgets checks first.
	 */
	public final boolean containsEntry(String[] cityFiles, String jsonFileName) {
		for (String str : cityFiles) {
	        if (jsonFileName.trim().equals(str.trim()))
	            return true;
	    }
	    return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// An implicit broadcast carrying only this action; any receiver registered for it gets it,
		// and ServiceKilledBroadcastReceiver reschedules the alarm on each broadcast it receives.
		Intent intent = new Intent();
		intent.setAction("com.KashServiceIsKilled");
		sendBroadcast(intent);
	}
}
