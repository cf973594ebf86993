/*
 * Deletes a city's cached forecast file off the UI thread and removes widget preference entries
 * that still point at it, then has the activity reload its city list. The city id arrives as the
 * first argument and becomes the name "<id>.JSON", the name the forecast download writes. The
 * refresh in onPostExecute runs whether or not a file was found.
 */
package app.talranor.cities;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.solrero.jaza.kash.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class CacheCleaner extends AsyncTask<String, Integer, ArrayList> {

    public MainActivity activity;

    public CacheCleaner(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the first file in the app's files directory whose name matches ignoring case, or
     * null, so "12.json" is found when asked for "12.JSON".
     */
    public final File findCacheFile(String fileName) {
        File[] files = activity.getFilesDir().listFiles();
        for (File file : files) {
            if (file.getName().equalsIgnoreCase(fileName)) {
                return file;
            }
        }
        return null;
    }

    @Override
    public ArrayList doInBackground(String... strings) {
        String cityId = strings[0];
        File theFile = findCacheFile(cityId+".JSON");
        if (theFile != null && theFile.exists()) {
            boolean isDeleted = theFile.delete();
            // A failed delete only schedules removal for process exit, yet the widget entries
            // below are still cleared.
            if (!isDeleted) {
                theFile.deleteOnExit();
            }

            // Remove widget preferences that refer to this city
            SharedPreferences pref = activity.getSharedPreferences("kashWidgtPref", 0);
            SharedPreferences.Editor prefEditor = pref.edit();
            Map<String,?> keys = pref.getAll();
            for(String key : keys.keySet()) {
                // Widgets store the file name, "<id>.JSON".
                if ((cityId + ".JSON").equals(pref.getString(key, null))) {
                    prefEditor.remove(key);
                }
            }
            prefEditor.commit();

        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList list) {
        activity.refreshCities();
        super.onPostExecute(list);
    }
}
