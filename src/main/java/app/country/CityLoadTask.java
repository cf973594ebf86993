/*
 * Loads a numbered range of lines from a raw city list resource off the UI thread and hands the
 * parsed entries to the activity. The caller passes the first and last line index as strings, and
 * doInBackground parses that range through loadCities, which returns entries sorted by title.
 * onPostExecute dismisses the progress dialog opened in onPreExecute before passing the list to
 * setupCityLists.
 */
package app.country;

import android.os.AsyncTask;

import app.model.NamedLink;

import com.solrero.jaza.kash.MainActivity;
import com.solrero.jaza.kash.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class CityLoadTask extends AsyncTask<String,Integer,ArrayList> {
    public MainActivity activity;
    public CityLoadTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.showProgress("بارکردنی شارەکان... چاوەڕوانبە");
    }

    @Override
    public void onPostExecute(ArrayList result) {
        super.onPostExecute(result);
        activity.dismissProgress();
        activity.setupCityLists(result);
    }

    @Override
    public ArrayList doInBackground(String... params) {
        ArrayList result = new ArrayList();
        // params[0] and params[1] are the inclusive floor and ceiling line indices; copying the
        // sorted set into a list keeps the title order.
        result.addAll(loadCities(params[0],params[1]));
        return result;

    }

    public TreeSet<NamedLink> loadCities(String min, String max){
        // Integer.parseInt throws NumberFormatException when a bound is not a decimal integer.
        int rangeFloor = Integer.parseInt(min);
        int rangeCeiling = Integer.parseInt(max);
        Comparator<NamedLink> cityComparator = new Comparator<NamedLink>() {
            @Override
            public int compare(NamedLink o1, NamedLink o2) {
                return o1.title.compareTo(o2.getTitle());
            }
        };
        // The set is keyed on title alone, so an entry whose title equals one already added is
        // dropped and the first one read is kept.
        TreeSet<NamedLink> cities = new TreeSet<>(cityComparator);
        InputStream inputStream = activity.getResources().openRawResource(R.raw.city_world_list);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String line="";
        StringTokenizer tokenizer;
        int counter = -1;

        try {
            // Only lines whose index lies within [rangeFloor, rangeCeiling] are read; fields are separated by '*'
            while((line = reader.readLine()) != null) {
                counter++;
                if(counter<rangeFloor) {
                    continue;
                }
                if(counter > rangeCeiling){
                    break;
                }
                // StringTokenizer skips empty fields, so in "a**c" the value c becomes the country
                // rather than the name.
                tokenizer = new StringTokenizer(line,"*");
                // A line with fewer fields leaves the missing ones empty.
                String id = "",country="",name="";

                if(tokenizer.hasMoreElements()){
                    id = tokenizer.nextElement().toString();
                }
                if(tokenizer.hasMoreTokens()){
                    country = tokenizer.nextToken();
                }
                if(tokenizer.hasMoreTokens()){
                    name = tokenizer.nextToken();
                }
                cities.add(new NamedLink(id,country,name));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cities;
    }
}
