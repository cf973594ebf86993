/*
 * Lets the user pick which cached city a newly placed two-row widget shows, then draws that widget
 * once and reports success to the widget host. onCreate lists the .JSON files in app storage,
 * loads them through ForecastLoader and fills a single-choice list with each city's mapped name,
 * falling back to the name in the forecast data. Pressing OK stores the chosen city's file name
 * under "widgetNum" plus the widget id, which UpdateService reads for later redraws, fills
 * RemoteViews from that city's daily forecasts and returns RESULT_OK with the widget id. With no
 * .JSON files, the activity closes and opens MainActivity instead.
 */
package com.solrero.jaza.kash.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.cities.CityNames;
import app.forecast.ForecastLoader;
import app.forecast.LayoutDirection;
import app.model.DailyForecast;
import app.model.WeatherEntry;

import com.solrero.jaza.kash.MainActivity;
import com.solrero.jaza.kash.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The configuration screen for the {@link TwoRowWidget TwoRowWidget} AppWidget.
 */
public class TwoRowWidgetConfigureActivity extends Activity {
 
	/**
	 * The widget being configured; read from the launching intent's extras when OK is pressed, and
	 * left at 0, the int default, if the intent has no extras.
	 */
	public int appWidgetId;
	public ListView cityListView;
    public Button okButton;
    public Button cancelButton;

    /**
     * Looks up a drawable in this package by resource name; getIdentifier returns 0 when no
     * drawable has that name.
     */
    public int getDrawableId(Context context,String imageName)
    {
    	return  context.getResources().getIdentifier(imageName, "drawable" , context.getPackageName());
    }
    /**
     * Returns the names of files in the app's internal files directory whose last extension is
     * .json in any case, e.g. "a.b.Json" is kept and "readme", which has no dot, is skipped.
     */
    public String[] listJsonFiles(){
		File path = this.getFilesDir();
		File[] files = path.listFiles();
		Log.e("files", files.length+" :");
		List<String> jsonFiles = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {  
			if (files[i].getName().contains(".")) {
				// The substring from the last dot keeps the dot, which is why it is compared with
				// ".JSON".
				String extn = files[i].getName().substring(files[i].getName().lastIndexOf("."));
				if (extn.equalsIgnoreCase(".JSON"))
					jsonFiles.add(files[i].getName());
			}
		}
		// Copies the list into an array of exactly its size; no matching files gives an empty
		// array.
		String[] returnedJsonFiles = new String[jsonFiles.size()];
		for (int i = 0; i < jsonFiles.size(); i++)
			returnedJsonFiles[i] = jsonFiles.get(i);
		return returnedJsonFiles;
    }
 	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LayoutDirection dir = new LayoutDirection(this);
   	 	dir.applyRtlLayout();
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setContentView(R.layout.two_row_widget_configure);
        setResult(RESULT_CANCELED);
        cityListView = (ListView) findViewById(R.id.widgetList);
        okButton = (Button) findViewById(R.id.okButton);
        cancelButton= (Button) findViewById(R.id.cancleButton);
        // Maps city ids to display names; used for both the list rows and the widget title.
        HashMap<String,String> cityMap = CityNames.getCityMap();
        String [] cities= listJsonFiles();
        if(cities.length>0)			
        {
         ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
         String cityName;
         ForecastLoader loader = new ForecastLoader(this);
         // Adapter rows are added in the order of these entries, so a list position picked in the
         // OK handler indexes the same entry.
         final ArrayList<WeatherEntry> entries =  loader.loadForecasts(cities);
         for (int i = 0; i < entries.size(); i++) {
        	   // When the map has no name for the id, the name carried in the forecast data is
        	   // shown instead.
        	   cityName =cityMap.get(entries.get(i).getCity().getId());
        	   if(cityName==null)
        		   cityName=entries.get(i).getCity().getName();
        	   adapter.add(cityName);
        	}
     
         cityListView.setAdapter(adapter);
         cancelButton.setOnClickListener(new View.OnClickListener() {
        	
     		@Override
     		public void onClick(View v) {
     			// Leaves the result as RESULT_CANCELED, so the host drops the widget placement.
     			finish();
     		}
     	});
         // Inside the anonymous listener, this refers to the listener, so the activity is captured
         // here to serve as a Context.
         final TwoRowWidgetConfigureActivity c = this;
         okButton.setOnClickListener(new View.OnClickListener() {
			
 			@Override
 			public void onClick(View v) {
 				// When no row is selected, the isItemChecked guard returns and the activity stays
 				// open.
 				int pos = cityListView.getCheckedItemPosition();
 				if(!cityListView.isItemChecked(pos))
 					return; // no city selected
 					
 					String cityId =entries.get(pos).getCity().getId();
 					// The stored value is the city id plus ".JSON"; UpdateService and TwoRowWidget
 					// compare it case-sensitively with CacheStore's cached file names, so the
 					// suffix must match those names exactly.
 					String jsonFileName=cityId+".JSON";
 			 	   // Find the widget id from the intent. 
 		            Intent intent = getIntent();
 		            Bundle extras = intent.getExtras();
 		            // Without extras, appWidgetId keeps its previous value, and both the
 		            // preference key and the widget update below use it.
 		            if (extras != null) {
 		               appWidgetId = extras.getInt(
 		                                         AppWidgetManager.EXTRA_APPWIDGET_ID, 
 		                       AppWidgetManager.INVALID_APPWIDGET_ID);   
 		            }
 		           SharedPreferences settings = getApplicationContext().getSharedPreferences("kashWidgtPref",0);
 		            SharedPreferences.Editor editor = settings.edit();
 		            // One entry per widget, keyed by "widgetNum" plus the widget id; configuring
 		            // the same id again overwrites its city.
 		            editor.putString("widgetNum"+appWidgetId, jsonFileName);
 		            // commit writes synchronously, so the entry is stored before UpdateService
 		            // next reads it.
 		            editor.commit();
 		          	Intent i = new Intent(c,MainActivity.class);
		           // Tapping the widget's main layout opens MainActivity; request code 0 and flags
		           // 0 return an existing matching PendingIntent if there is one.
		           PendingIntent pendingIntent= PendingIntent.getActivity(c, 0, i, 0);
		           AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);
		           RemoteViews views = new RemoteViews(getPackageName(),
		                      R.layout.two_row_widget);

		           // Set the text
		           views.setOnClickPendingIntent(R.id.mainWidgetLayout,pendingIntent);
		           String widgetCityName = cityMap.get(entries.get(pos).getCity().getId());
		           if (widgetCityName == null)
		        	   widgetCityName = entries.get(pos).getCity().getName();
		           views.setTextViewText(R.id.cityWidgettextView,widgetCityName);
		           ArrayList<DailyForecast> forecasts = entries.get(pos)
                           .getDetails();
		           // As in UpdateService, a missing day ends its group of later days, so the widget
		           // is placed with fewer than five daily forecasts too.
		           views.setTextViewText(R.id.currentDayOfWeek, forecasts.get(0).getDayName());
		           // The block stops at the first missing day: with three forecasts Day2 and Day3
		           // are set, get(3) throws, and Day5 is never reached.
		           try {
			           views.setTextViewText(R.id.Day2OfWeek, forecasts.get(1).getDayName());
			           views.setTextViewText(R.id.Day3OfWeek, forecasts.get(2).getDayName());
			           views.setTextViewText(R.id.Day4OfWeek, forecasts.get(3).getDayName());
			           views.setTextViewText(R.id.Day5OfWeek, forecasts.get(4).getDayName());
		           } catch (IndexOutOfBoundsException io) {
		        	   io.printStackTrace();
		           }
		           views.setTextViewText(R.id.currentWidgetDate, CityNames.format(forecasts.get(0).getDate()));
		           // The degree sign is placed before the formatted number.
		           views.setTextViewText(R.id.tempWidget, "°"+CityNames.format(forecasts.get(0).getTemp()));
		           views.setTextViewText(R.id.maxTempWidget, "°"+CityNames.format(forecasts.get(0).getMaxTemp()));
		           views.setTextViewText(R.id.minTempWidget, "°"+CityNames.format(forecasts.get(0).getMinTemp()));
		           // Max and min temperatures share one block, so with three forecasts day1MaxTemp
		           // and day2MaxTemp are set, get(3) throws, and none of the four min temperatures
		           // is set.
		           try {
			           views.setTextViewText(R.id.day1MaxTemp, "°"+CityNames.format(forecasts.get(1).getMaxTemp()));
			           views.setTextViewText(R.id.day2MaxTemp, "°"+CityNames.format(forecasts.get(2).getMaxTemp()));
			           views.setTextViewText(R.id.day3MaxTemp, "°"+CityNames.format(forecasts.get(3).getMaxTemp()));
			           views.setTextViewText(R.id.day4MaxTemp, "°"+CityNames.format(forecasts.get(4).getMaxTemp()));
			           views.setTextViewText(R.id.day1MinTemp, "°"+CityNames.format(forecasts.get(1).getMinTemp()));
			           views.setTextViewText(R.id.day2MinTemp, "°"+CityNames.format(forecasts.get(2).getMinTemp()));
			           views.setTextViewText(R.id.day3MinTemp, "°"+CityNames.format(forecasts.get(3).getMinTemp()));
			           views.setTextViewText(R.id.day4MinTemp, "°"+CityNames.format(forecasts.get(4).getMinTemp()));
		           } catch (IndexOutOfBoundsException io) {
		        	   io.printStackTrace();
		           }
		           // The forecast's icon name is used directly as a drawable resource name.
		           String firstDayId = forecasts.get(0).getIconName();
		           Bitmap firstDayIcon = BitmapFactory.decodeResource(c.getResources(),getDrawableId(c,firstDayId));
		           views.setImageViewBitmap(R.id.firstDayIcone,firstDayIcon);
		           // All four icon names are fetched before any bitmap is set, so one missing day
		           // leaves icons two to five all unset.
		           try {
			           String secondDayId = forecasts.get(1).getIconName();
			           String thirdDayId = forecasts.get(2).getIconName();
			           String fourthDayId = forecasts.get(3).getIconName();
			           String fifthDayId = forecasts.get(4).getIconName();
			           Bitmap secondDayIcon = BitmapFactory.decodeResource(c.getResources(),getDrawableId(c,secondDayId));
			           Bitmap thirdDayIcon = BitmapFactory.decodeResource(c.getResources(),getDrawableId(c,thirdDayId));
			           Bitmap fourthDayIcon = BitmapFactory.decodeResource(c.getResources(),getDrawableId(c,fourthDayId));
			           Bitmap fifthDayIcon = BitmapFactory.decodeResource(c.getResources(),getDrawableId(c,fifthDayId));
			           views.setImageViewBitmap(R.id.secondDayIcone,secondDayIcon);
			           views.setImageViewBitmap(R.id.thirdDayIcone,thirdDayIcon);
			           views.setImageViewBitmap(R.id.fourthDayIcone,fourthDayIcon);
			           views.setImageViewBitmap(R.id.fifthDayIcone,fifthDayIcon);
		           } catch (IndexOutOfBoundsException io) {
		        	   io.printStackTrace();
		           }
		           // Drawing here lets the widget show data right after placement instead of
		           // waiting for UpdateService.
		           appWidgetManager.updateAppWidget(appWidgetId, views);
		         
		   
 		            Intent resultValue = new Intent();
 		            // This path alone replaces the earlier RESULT_CANCELED, handing the host the
 		            // same widget id so it keeps the widget.
 		            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
 		            setResult(RESULT_OK, resultValue);  				
 				finish();
 			}
 		});
       
        }
        else {
        	// finish only marks the activity to close; the toast and the MainActivity start below
        	// still run.
        	finish();

        	Toast exit = Toast.makeText(this, "\u0647\u06cc\u0686 \u0634\u0627\u0631\u06ce\u06a9 \u0646\u06cc\u06d5\u060c \u067e\u06ce\u0648\u06cc\u0633\u062a\u06d5 \u06cc\u06d5\u06a9\u06d5\u0645 \u062c\u0627\u0631 \u0644\u06d5 \u0646\u0627\u0648 \u0626\u06d5\u067e\u06cc \u06a9\u06d5\u0634\u060c \u0634\u0627\u0631\u06cc\u0643 \u0647\u06d5\u0644\u0628\u0698\u06ce\u0631\u06cc\u062a\u060c \u0626\u06cc\u0646\u062c\u0627 \u0626\u06d5\u062a\u0648\u0627\u0646\u06cc\u062a \u0648\u06cc\u06af\u062a \u0628\u06c6 \u062f\u0627\u0628\u0646\u06ce\u062a", Toast.LENGTH_LONG);
        	exit.show();
        	Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        	}

       
    }

}
