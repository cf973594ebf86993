/*
 * Downloads the forecast for one city id, stores it in app-private storage when it parses, and
 * then reopens MainActivity. onPreExecute checks connectivity and either cancels with an alert or
 * shows progress. doInBackground fetches the response, validates it with ForecastLoader and sets
 * the downloaded flag on success. onPostExecute reads that flag to choose between launching
 * MainActivity and showing a failure toast.
 */
package app.country;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.forecast.ApiKeyProvider;
import app.forecast.ForecastLoader;
import app.forecast.NetworkChecker;

import com.solrero.jaza.kash.MainActivity;
import com.solrero.jaza.kash.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ForecastDownloadTask extends AsyncTask<String,Integer,ArrayList> {
    public MainActivity activity;
    public String cityName;
    public boolean downloaded = false;
    public ForecastDownloadTask(MainActivity activity, String cityName){
        this.activity = activity;
        this.cityName = cityName;
    }
    @Override
    public void onProgressUpdate(Integer... values){
        super.onProgressUpdate(values);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        NetworkChecker nc = new NetworkChecker();
        if(!nc.isConnected(activity)){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(true);
            builder.setTitle("پەیوەندی ئینتەرنێتت نیە");
            builder.setMessage("ناتوانیت کەشی شاری "+cityName+" دابگریت.");
            builder.setIcon(R.drawable.connection);
            builder.setNegativeButton("باشە", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            // Cancelling here, before the background work starts, means AsyncTask does not call
            // onPostExecute, so neither the progress dialog nor the failure toast appears.
            this.cancel(true);
        } else {
            activity.showProgress("تکایە چاوەروانبە  ...");
        }

    }


    @Override
    public void onPostExecute(ArrayList result) {
        super.onPostExecute(result);
        activity.dismissProgress();
        // downloaded stays false after any caught exception or an unparsable response, so all of
        // those end in the toast; the result is always null and unused.
        if(downloaded) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        }
        else{
            Toast.makeText(activity,"نەتواندرا کەشی شاری " +cityName+ " داببەزێنرێت، لەوە ئەچێت پەیوەندیت نەبێت بە ئینتەرنێتەوە",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public ArrayList doInBackground(String... params) {
        activity.setProgressMessage("دابەزاندنی کەشی شاری "+cityName);
        // params[0] must be a numeric city id; it is sent as the id query parameter along with a
        // randomly chosen API key and metric units.
        int id = Integer.parseInt(params[0]);
        final String url = ApiKeyProvider.forecastUrl + "?id="+id+"&APPID="+ ApiKeyProvider.randomApiKey()+"&units=metric";
        URL request;
        try {
            request = new URL(url);
            URLConnection uConnection = request.openConnection();
            uConnection.connect();
            BufferedReader breader = new BufferedReader(new InputStreamReader(uConnection.getInputStream(), "UTF-8"));

            String data = "";
            String line;
            while ((line = breader.readLine()) != null) {
                // Lines are joined without their line breaks, so the stored text is the response
                // body with its line separators removed.
                data += line;
            }
            breader.close();

            ForecastLoader forecastLoader = new ForecastLoader(activity);
            // Only a response for which parseForecast returns non-null is written, for example as
            // 12345.JSON for id 12345; private mode replaces any earlier file for that city.
            if(forecastLoader.parseForecast(data)!=null) {
                FileOutputStream fos = activity.openFileOutput(id + ".JSON", Context.MODE_PRIVATE);
                fos.write(data.getBytes());
                fos.close();
                downloaded = true;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
