/*
 * Wraps the app's private files dir and its "kashSettings" preferences for one Context. Each call
 * looks the dir or the preferences up again, so instances hold nothing but the Context.
 */
package app.forecast;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * The cached forecast files ("<id>.JSON" in the files dir) and the app's own settings.
 */
public class CacheStore {

    public Context context;

    public CacheStore(Context context) {
        this.context = context;
    }

    /**
     * Names of the cached forecast files, or null when the files dir can't be listed.
     */
    public String[] listCachedFiles() {
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (File file : files) {
            // Matching ignores case, so a name ending in ".json" is listed too.
            if (file.getName().toUpperCase().endsWith(".JSON")) {
                names.add(file.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    public SharedPreferences settings() {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("kashSettings", 0);
    }

    /**
     * "last_update" reads as a time long past until a download stores it, so the first check is
     * due.
     */
    public String getSetting(String name) {
        return settings().getString(name, "last_update".equals(name) ? "2000-01-01 00:00:00" : null);
    }

    public void setSetting(String name, String value) {
        // commit() writes synchronously on the calling thread, and its success flag is ignored.
        settings().edit().putString(name, value).commit();
    }
}
