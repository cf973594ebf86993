/*
 * Loads weather forecasts off the main thread: the strings passed to execute go to a
 * ForecastLoader built with the activity, and the resulting list is handed back to the activity on
 * the main thread.
 */
package app.talranor.cities;

import android.os.AsyncTask;

import com.solrero.jaza.kash.MainActivity;

import java.util.ArrayList;

import app.forecast.ForecastLoader;
import app.model.WeatherEntry;

public class CityLoadTask extends  AsyncTask<String,Integer,ArrayList>{

    public MainActivity activity;

    public CityLoadTask(MainActivity activity) {

        this.activity=activity;

    }


    @Override
    public ArrayList doInBackground(String...params) {



            ForecastLoader forecastLoader=new ForecastLoader(activity);

            ArrayList<WeatherEntry> cityWeathers=forecastLoader.loadForecasts(params);


            return cityWeathers;


    }

    @Override
    public void onPostExecute(ArrayList cityWeathers) {
        super.onPostExecute(cityWeathers);

        // The pager is shown first, and the update check runs after it, both on the main thread.
        activity.showCityPager(cityWeathers);
        activity.checkForUpdate();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }



}
