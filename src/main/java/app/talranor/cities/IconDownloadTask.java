/*
 * Fetches a PNG icon by code from the configured icon URL on a background thread, decodes it to a
 * Bitmap and puts it into iconView on the UI thread. The caller must assign iconView before the
 * task finishes.
 */
package app.talranor.cities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.forecast.ApiKeyProvider;

import com.solrero.jaza.kash.MainActivity;
import com.solrero.jaza.kash.weathr_list.ScrollTabActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a weather icon from OpenWeatherMap.
 */
public class IconDownloadTask extends AsyncTask<String, Integer, Bitmap> {


    public String iconCode;

    public Bitmap icon;

    /**
     * Shows the icon once it is downloaded.
     */
    public ImageView iconView;

    /**
     * Both constructors keep only the icon code; the activity argument is not stored.
     */
    public IconDownloadTask(MainActivity activity, String iconCode) {
        this.iconCode = iconCode;
    }

    public IconDownloadTask(ScrollTabActivity activity, String iconCode) {
        this.iconCode = iconCode;
    }

    @Override
    public Bitmap doInBackground(String... param) {
        // For code "x1" the address is iconUrl followed directly by "x1.png".
        String iconFileAddress = ApiKeyProvider.iconUrl + iconCode + ".png";
        try {
            URL imgURL = new URL(iconFileAddress);
            InputStream stream = (InputStream) imgURL.getContent();
            // decodeStream returns null for data it cannot decode, and any caught exception also
            // leaves icon null, so a failure yields null rather than an error.
            icon = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return icon;
    }

    @Override
    public void onPostExecute(Bitmap icon) {
        super.onPostExecute(icon);
        // A null bitmap clears the view's image; iconView is used here without a null check.
        iconView.setImageBitmap(icon);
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
