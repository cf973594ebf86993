/*
 * Downloads a city's forecast JSON and stores it as a private file named after the city id, with
 * progress and outcome shown through the activity. onPreExecute checks connectivity first and
 * either cancels the task behind a dialog or shows the progress indicator. doInBackground fetches
 * the data, writes the file and sets fetched only once the write has completed. onPostExecute
 * closes the progress and then either refreshes the city list or shows a failure toast.
 */
package app.talranor.cities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import app.forecast.ApiKeyProvider;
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
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ForecastFetchTask extends AsyncTask<String, Integer, ArrayList> {

    public MainActivity activity;
    /**
     * Set on the background thread and read in onPostExecute; stays false after any caught I/O
     * failure.
     */
    public boolean fetched;
    public String cityName;

    public ForecastFetchTask(MainActivity activity, String cityName) {
        this.activity = activity;
        fetched = false;
        this.cityName = cityName;
    }

    @Override
    public ArrayList doInBackground(String... strings) {
        activity.setProgressMessage("پەیوەندی ئەکەین بەئینتەرنێتەوە " + cityName);
        // A non-numeric id throws NumberFormatException here, which none of the catch blocks below
        // handles.
        int cityID = Integer.parseInt(strings[0]);
        // The query carries the city id, a key chosen by ApiKeyProvider.randomApiKey on each run,
        // and metric units; id 123 gives a query beginning "?id=123".
        String address = ApiKeyProvider.forecastUrl + "?id=" + cityID +
                "&APPID="+ApiKeyProvider.randomApiKey()+"&units=metric";
        URLConnection connection = null;
            try {
                URL api = new URL(address);
                connection = api.openConnection();
                connection.connect();
                BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line = null;
                String data = "";

                // Lines are joined with no separator, which keeps JSON intact because line breaks
                // there are only whitespace between tokens.
                while ((line = input.readLine()) != null)
                    data += line;
                input.close();

                // Overwrites any earlier file for the city; "<id>.JSON" is the name CacheCleaner
                // deletes and that widget preferences store.
                FileOutputStream writer = activity.openFileOutput(cityID +".JSON", Context.MODE_PRIVATE);
                writer.write(data.getBytes());
                writer.close();

                fetched = true;

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList arrayList) {
        super.onPostExecute(arrayList);
        activity.dismissProgress();
        if (fetched) {
            activity.refreshCities();
        } else {
            Toast.makeText(activity, "نەتواندرا کەشی شاری " + cityName + " داببەزێنرێت، لەوە ئەچێت پەیوەندیت نەبێت بە ئینتەرنێتەوە", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(!new NetworkChecker().isConnected(activity)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setCancelable(true);
            alertDialog.setTitle("پەیوەندی ئینتەرنێتت نیە");
            alertDialog.setMessage("ناتوانیت کەشی شاری " + cityName + " دابگریت.");
            alertDialog.setIcon(R.drawable.connection);
            alertDialog.setNegativeButton("باشە",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });
            // The task is cancelled below before any work starts, so doInBackground is skipped and
            // onCancelled replaces onPostExecute; no toast or refresh follows, and no progress
            // indicator was opened that would need dismissing.
            alertDialog.create().show();
            // No API call, no progress
            cancel(true);
        } else {
            activity.showProgress("تکایە چاوەروانبە  ...");
        }
    }
}
