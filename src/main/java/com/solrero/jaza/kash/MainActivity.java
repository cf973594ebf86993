/*
 * Drives the start screen. refreshCities hands the cached forecast file names to CityLoadTask.
 * showCityPager builds one page per WeatherEntry and keeps the list in cityWeathers, so that the
 * delete item can find the id of the city on screen. The side menu fills cityList with either
 * Kurdistan cities or countries. A country's cities arrive through setupCityLists, and picking a
 * city starts a fetch task. The tasks are given this activity, and the list, pager and progress
 * methods are public for them.
 */
package com.solrero.jaza.kash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.country.CountryAdapter;
import app.country.CountryRanges;
import app.country.ForecastDownloadTask;
import app.forecast.CacheStore;
import app.forecast.LayoutDirection;
import app.model.NamedLink;
import app.model.WeatherEntry;
import app.talranor.cities.CacheCleaner;
import app.talranor.cities.CityAdapter;
import app.talranor.cities.CityLoadTask;
import app.talranor.cities.CityPagerAdapter;
import app.talranor.cities.CityRepository;
import app.talranor.cities.Country;
import app.talranor.cities.ForecastFetchTask;
import app.talranor.cities.SideMenuAdapter;
import app.talranor.cities.SideMenuItem;

import com.solrero.jaza.kash.widget.UpdateService;

import java.util.ArrayList;

/**
 * The start screen: one page per cached city, and a side menu to add a Kurdistan or world city or
 * to delete the shown one.
 */
public class MainActivity extends FragmentActivity {

    public ProgressDialog progressDialog;
    public ViewPager cityPager;
    public ListView sideMenu;
    public ListView cityList;
    /**
     * Starts empty, so the delete item's guard holds before any load finishes. showCityPager
     * replaces the whole list.
     */
    public ArrayList<WeatherEntry> cityWeathers = new ArrayList<WeatherEntry>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout picks up the right-to-left
        // direction.
        new LayoutDirection(this).applyRtlLayout();
        setContentView(R.layout.activity_main);
        cityPager = (ViewPager) findViewById(R.id.cityPager);
        sideMenu = (ListView) findViewById(R.id.sideMenu);
        cityList = (ListView) findViewById(R.id.cityList);

        ArrayList<SideMenuItem> items = new ArrayList<SideMenuItem>();
        items.add(new SideMenuItem("شارەکانی کوردستان", "menu_kurdistan"));
        items.add(new SideMenuItem("شارەکانی جیهان", "menu_world"));
        items.add(new SideMenuItem("سڕینەوەی شار", "menu_delete"));
        sideMenu.setAdapter(new SideMenuAdapter(this, items));
        sideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of items above: 0 is menu_kurdistan, 1 is menu_world,
                // and the rest is menu_delete.
                if (position == 0) {
                    showList(new CityAdapter(MainActivity.this, new ArrayList<NamedLink>(new CityRepository().getCities())));
                } else if (position == 1) {
                    showList(new CountryAdapter(MainActivity.this, CountryRanges.buildCountryRanges()));
                } else if (!cityWeathers.isEmpty()) {
                    // The isEmpty guard keeps getCurrentItem from indexing an empty list. The
                    // delete targets the city whose page is on screen.
                    new CacheCleaner(MainActivity.this).execute(cityWeathers.get(cityPager.getCurrentItem()).getCity().getId());
                }
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // Country is checked first because the country list holds Country items. Both city
                // lists hold NamedLink, so only the adapter type tells them apart, and that is why
                // two CityAdapter and two CityLoadTask classes are named in full.
                if (item instanceof Country) {
                    Country country = (Country) item;
                    new app.country.CityLoadTask(MainActivity.this).execute(country.getFirst(), country.getLast());
                } else if (parent.getAdapter() instanceof CityAdapter) {
                    NamedLink city = (NamedLink) item;
                    // Kurdistan cities pass sortKey, which CityNames treats as the Kurdish name.
                    new ForecastFetchTask(MainActivity.this, city.getSortKey()).execute(city.getLink());
                } else {
                    NamedLink city = (NamedLink) item;
                    // World cities pass title, which is the city's name in that list.
                    new ForecastDownloadTask(MainActivity.this, city.getTitle()).execute(city.getLink());
                }
            }
        });
        // Shows the cached cities as soon as the screen opens.
        refreshCities();
    }

    public void showList(ListAdapter adapter) {
        cityList.setAdapter(adapter);
        cityList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // An open city list is closed first. The activity is left only when no list is showing.
        if (cityList.getVisibility() == View.VISIBLE) {
            cityList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads every cached forecast file again and shows them.
     */
    public void refreshCities() {
        String[] files = new CacheStore(this).listCachedFiles();
        // A files dir that can't be listed is treated as no cached cities, so the task always gets
        // an array.
        new CityLoadTask(this).execute(files == null ? new String[0] : files);
    }

    public void showCityPager(ArrayList list) {
        // The raw list is taken unchecked, and null gives an empty pager instead of a crash.
        cityWeathers = list == null ? new ArrayList<WeatherEntry>() : list;
        // Hiding the list brings the pager back into view.
        cityList.setVisibility(View.GONE);
        // The title strip asks for page 0's title even when there is no page.
        cityPager.setAdapter(cityWeathers.isEmpty() ? null : new CityPagerAdapter(getSupportFragmentManager(), cityWeathers, this));
    }

    /**
     * UpdateService downloads the forecasts again when due and redraws the widgets.
     */
    public void checkForUpdate() {
        startService(new Intent(this, UpdateService.class));
    }

    /**
     * The world cities of one country, from app.country.CityLoadTask.
     */
    public void setupCityLists(ArrayList list) {
        showList(new app.country.CityAdapter(this, list));
    }

    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is indeterminate. The field is set only when this posted code runs on
                // the UI thread, not when showProgress returns.
                progressDialog = ProgressDialog.show(MainActivity.this, "", message, true);
            }
        });
    }

    /**
     * Called from background threads, so the change is posted to the UI thread.
     */
    public void setProgressMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    public void dismissProgress() {
        // Unlike the two methods above, this does not post to the UI thread. It does nothing when
        // no dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears the callbacks of the drawables in this tree, so they don't hold the screen while
     * another activity shows.
     */
    public void unbindDrawables(View view) {
        // Only backgrounds are cleared. An ImageView's own image drawable keeps its callback.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Recurses depth first through every child of every group.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
