/*
 * Shows one day of a city's forecast as rows of time, temperature and condition text. The Intent
 * supplies the WeatherEntry, the page number that picks a daily summary, and the city name. The
 * summary's date then selects the slots whose timestamps fall on that day. Icons come from bundled
 * drawables named "w" plus the icon code, with a background download when none is found.
 */
package com.solrero.jaza.kash.weathr_list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cities.CityNames;
import app.forecast.LayoutDirection;
import app.model.CityForecast;
import app.model.WeatherEntry;
import app.talranor.cities.ConditionStrings;
import app.talranor.cities.IconDownloadTask;

import com.solrero.jaza.kash.R;

import java.util.HashMap;

/**
 * One day's 3-hour forecasts of a city: time, temperature, description and icon.
 */
public class ScrollTabActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LayoutDirection(this).applyRtlLayout();
        setContentView(R.layout.scroll_tab);
        WeatherEntry entry = getIntent().getParcelableExtra("cityWeatherMainPanel");
        // pageNumber indexes the daily summaries: 0 is the first day.
        String day = entry.getDetails().get(getIntent().getIntExtra("pageNumber", 0)).getDate();
        ((TextView) findViewById(R.id.scrollCityName)).setText(getIntent().getStringExtra("cityName") + " : " + CityNames.format(day));
        LinearLayout hourList = (LinearLayout) findViewById(R.id.hourList);
        ConditionStrings conditions = new ConditionStrings();
        HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();
        for (CityForecast forecast : entry.getCity().getForecasts()) {
            // The trailing space ties the match to the whole date part, so "2026-12-16 " matches
            // "2026-12-16 09:00:00".
            if (!forecast.getTimestamp().startsWith(day + " ")) {
                continue;
            }
            String icon = forecast.getCondition().getIcon();
            // Each icon code is decoded once per screen. A null decode is stored too, so
            // containsKey prevents a second decode, and each row with that code then starts its
            // own download.
            if (!icons.containsKey(icon)) {
                icons.put(icon, BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier("w" + icon, "drawable", getPackageName())));
            }
            LinearLayout row = new LinearLayout(this);
            ImageView iconView = new ImageView(this);
            iconView.setImageBitmap(icons.get(icon));
            if (icons.get(icon) == null) {
                // downloaded in the background, so the screen does not wait for the network
                IconDownloadTask download = new IconDownloadTask(this, icon);
                download.iconView = iconView;
                download.execute("");
            }
            row.addView(iconView);
            TextView text = new TextView(this);
            // Characters 11 to 16 of the timestamp are "HH:mm". Both that time and the temperature
            // are shown with Eastern Arabic digits.
            text.setText(CityNames.format(forecast.getTimestamp().substring(11, 16)) + "   °"
                    + CityNames.format(forecast.getMain().getTemp()) + "   "
                    + conditions.describe(forecast.getCondition().getCode()));
            text.setTextSize(18);
            row.addView(text);
            hourList.addView(row);
        }
    }
}
