/*
 * Robolectric tests that drive MainActivity the way a user does and check what it shows, writes
 * and starts. Most tests first put forecast files in place with cache, then call start, which
 * builds the activity into the shared activity field and lets queued work run through drain. The
 * helpers pager, pages, text, pick and tapCity all read that field, so a test must set it first,
 * either through start or by building the activity itself. Network outcomes come from the
 * ForecastServer held in server and from ApiKeyProvider.forecastUrl. Tests stop that server,
 * replace it, redirect the URL or drop the network to reach the failure paths.
 */
package com.solrero.jaza.kash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cities.CityNames;
import app.forecast.ApiKeyProvider;
import app.forecast.ForecastLoader;
import app.model.CityForecast;
import app.model.NamedLink;
import app.model.WeatherEntry;
import app.talranor.cities.ConditionStrings;
import app.talranor.cities.WeatherDetailFragment;
import com.solrero.jaza.kash.weathr_list.ScrollTabActivity;
import com.solrero.jaza.kash.widget.UpdateService;
import forecast.ForecastServer;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the main screen, from MainActivity's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppTestBase {

    /**
     * Set by start or directly by a test; every view helper below reads it.
     */
    MainActivity activity;

    /**
     * setup() takes the activity through create, start and resume; drain(3) from the base class
     * then runs before any assertion reads the views.
     */
    MainActivity start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain(3);
        return activity;
    }

    ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.cityPager);
    }

    int pages() {
        // No adapter yet, as before any city is loaded, counts as zero pages rather than a
        // NullPointerException.
        return pager().getAdapter() == null ? 0 : pager().getAdapter().getCount();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void pick(int menuItem) {
        // Positions used by the tests: 0 lists the Kurdistan cities, 1 lists the world countries
        // and 2 deletes the shown city.
        ListView menu = (ListView) activity.findViewById(R.id.sideMenu);
        menu.performItemClick(null, menuItem, 0);
    }

    /** Taps the row of the shown list whose city has this name. */
    void tapCity(String label) {
        ListView list = (ListView) activity.findViewById(R.id.cityList);
        // The first row whose sort key or title equals the label is tapped. If none matches, the
        // AssertionError fails the test instead of tapping nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NamedLink city = (NamedLink) list.getAdapter().getItem(i);
            if (label.equals(city.getSortKey()) || label.equals(city.getTitle())) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, ConnectivityManager reports no connection, and the activity
        // then shows its no-internet dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void startShowsOnePageForEachCachedCity() throws Exception {
        // Two cached ids give two pages. Titles are compared as a set because the page order is
        // not fixed; 98463 shows its Kurdish name, while 3041563 keeps the server's "City
        // 3041563".
        cache(98463);
        cache(3041563);
        start();
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        // Three side-menu entries, matching the three positions that pick uses.
        assertEquals(3, ((ListView) activity.findViewById(R.id.sideMenu)).getAdapter().getCount());
        assertEquals(2, pages());
        HashSet<String> titles = new HashSet<String>();
        for (int i = 0; i < pages(); i++) {
            titles.add(pager().getAdapter().getPageTitle(i).toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("سلێمانی", "City 3041563")), titles);
        // Starting the activity also starts UpdateService.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void weatherPageShowsTheCurrentSlotInKurdishDigits() throws Exception {
        // a night icon has no drawable, so the page downloads it
        String json = ForecastServer.forecastJson(98463, System.currentTimeMillis()).replaceFirst("\"icon\":\"\\w+\"", "\"icon\":\"01n\"");
        cache(98463, json);
        start();
        // The expected texts come from parsing the same JSON, so the test follows the app's own
        // parsing. Forecast 0 is the current three-hour slot, and details 0 is today.
        WeatherEntry entry = new ForecastLoader(context).parseForecast(json);
        CityForecast slot = entry.getCity().getForecasts().get(0);
        assertEquals("°" + CityNames.format(slot.getMain().getTemp()), text(R.id.tempTextView));
        assertEquals(CityNames.format(slot.getWind().getSpeed()) + "کم", text(R.id.windTextView));
        assertEquals(CityNames.format(slot.getMain().getHumidity()) + "%", text(R.id.humidtyTextView));
        assertEquals(new ConditionStrings().describe(slot.getCondition().getCode()), text(R.id.codeTextView));
        assertEquals(CityNames.format(entry.getDetails().get(0).getDayName() + " : " + entry.getDetails().get(0).getDate()), text(R.id.currentDate));
        assertEquals(entry.getDetails().get(4).getDayName(), text(R.id.fourthDayName));
        assertEquals("°" + CityNames.format(entry.getDetails().get(1).getMaxTemp()), text(R.id.firstDayTempMax));
        // Whatever CityNames.format does to the date, no ASCII digit 0-9 may remain in the shown
        // text.
        assertFalse(text(R.id.currentDate).matches(".*[0-9].*"));
        assertNotNull(((ImageView) activity.findViewById(R.id.weatherIconImageView)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.firstShortCutIcon)).getDrawable());
    }

    /** A background task that holds the ones queued after it until the latch opens, 5 s at most. */
    static Runnable holdUntil(CountDownLatch started, CountDownLatch latch) {
        return () -> {
            started.countDown();
            try {
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        };
    }

    @Test
    public void aMissingIconIsDownloadedWithoutHoldingThePage() throws Exception {
        cache(98463, ForecastServer.forecastJson(98463, System.currentTimeMillis()).replaceFirst("\"icon\":\"\\w+\"", "\"icon\":\"01n\""));
        // opened releases the first holder, read shows that the second holder has started, and
        // drawn releases the second holder.
        CountDownLatch opened = new CountDownLatch(1), read = new CountDownLatch(1), drawn = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so the first holder queued before the activity
        // exists keeps every AsyncTask the activity starts waiting until opened counts down.
        AsyncTask.SERIAL_EXECUTOR.execute(holdUntil(new CountDownLatch(1), opened));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the cities are read, and the page's icon download then waits behind a held task
        AsyncTask.SERIAL_EXECUTOR.execute(holdUntil(read, drawn));
        opened.countDown();
        // Once the second holder has started, the reading task before it has finished. Idling the
        // main looper then delivers its result, and the page appears.
        read.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = (ImageView) activity.findViewById(R.id.weatherIconImageView);
        assertEquals(1, pages());
        // One page is shown while the download is still stuck behind the holder, so reading the
        // cities did not wait for the icon.
        assertNull(icon.getDrawable());
        drawn.countDown();
        // With drawn open the download can run, and drain(2) lets its result reach the ImageView.
        drain(2);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void windArrowFollowsTheDegree() throws Exception {
        cache(98463);
        start();
        // Asks the adapter for page 0's fragment so its wind helpers can be called directly.
        WeatherDetailFragment page = (WeatherDetailFragment) ((app.talranor.cities.CityPagerAdapter) pager().getAdapter()).instantiateItem(pager(), 0);
        // Each pair is a degree string and the drawable it must draw, e.g. 100.04 gives wind90,
        // 337.52 gives wind0 and the non-number "north" falls back to wind0.
        String[][] cases = {{"45", "wind45"}, {"100.04", "wind90"}, {"350", "wind0"}, {"200", "wind180"}, {"337.52", "wind0"}, {"north", "wind0"}};
        for (String[] c : cases) {
            Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), page.getDrawableResId(activity, c[1]));
            // sameAs compares pixels, and the degree string becomes the failure message.
            assertTrue(c[0], page.getWindIcon(c[0]).sameAs(expected));
        }
        // Opposite directions must give different bitmaps, so not every degree maps to one image.
        assertFalse(page.getWindIcon("90").sameAs(page.getWindIcon("270")));
    }

    @Test
    public void tappingADayOpensItsThreeHourForecasts() throws Exception {
        cache(98463);
        start();
        ((LinearLayout) activity.findViewById(R.id.secondDay)).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollTabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("pageNumber", -1));

        ScrollTabActivity day = Robolectric.buildActivity(ScrollTabActivity.class, intent).setup().get();
        WeatherEntry entry = intent.getParcelableExtra("cityWeatherMainPanel");
        int slots = 0;
        // Counts the slots whose timestamp begins with the date of details 2. Forty slots from the
        // current one cover five days, so day 2 is always full: 24 / 3 = 8 slots.
        for (CityForecast slot : entry.getCity().getForecasts()) {
            if (slot.getTimestamp().startsWith(entry.getDetails().get(2).getDate())) {
                slots++;
            }
        }
        assertEquals(8, slots);
        // The hour list holds one child per slot plus one more.
        assertEquals(slots + 1, ((LinearLayout) day.findViewById(R.id.hourList)).getChildCount());
        assertTrue(((TextView) day.findViewById(R.id.scrollCityName)).getText().toString().startsWith("سلێمانی"));
    }

    @Test
    public void addingAKurdistanCityDownloadsItAndRefreshesThePages() throws Exception {
        start();
        pick(0);
        // With nothing cached, the Kurdistan list shows every city of CityRepository.
        assertEquals(new app.talranor.cities.CityRepository().getCities().size(),
                ((ListView) activity.findViewById(R.id.cityList)).getAdapter().getCount());
        tapCity("هەولێر");
        drain(3);
        // Tapping Erbil's name wrote 95446.JSON with a forecast that parses, and it became the
        // only page.
        assertNotNull(new ForecastLoader(context).parseForecast(new ForecastLoader(context).readFile("95446.JSON").toString()));
        assertEquals(1, pages());
        assertEquals("هەولێر", pager().getAdapter().getPageTitle(0));

        // With the server stopped the download fails: a toast names the city, and no 89570.JSON is
        // written.
        server.stop();
        tapCity("زاخۆ");
        drain(3);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("زاخۆ"));
        assertFalse(new File(context.getFilesDir(), "89570.JSON").exists());

        goOffline();
        tapCity("دهۆک");
        // The dialog is checked before any drain, so it appears as soon as the city is tapped. The
        // later drain leaves the pages at 1.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("پەیوەندی ئینتەرنێتت نیە", shadowOf(dialog).getTitle());
        drain(2);
        assertEquals(1, pages());
    }

    @Test
    public void addingAWorldCityKeepsOnlyAForecastThatParses() throws Exception {
        start();
        pick(1);
        ListView list = (ListView) activity.findViewById(R.id.cityList);
        // 239 countries; tapping the first narrows the same list to its 18 cities, with "Andorra"
        // first.
        assertEquals(239, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        drain(2);
        assertEquals(18, list.getAdapter().getCount());
        assertEquals("Andorra", ((NamedLink) list.getAdapter().getItem(0)).getTitle());

        tapCity("Andorra la Vella");
        drain(2);
        assertNotNull(new ForecastLoader(context).parseForecast(new ForecastLoader(context).readFile("3041563.JSON").toString()));
        // A successful world city restarts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a body that is no forecast leaves the earlier file and shows the toast
        ApiKeyProvider.forecastUrl = server.url() + "/img/w/none";
        // Pointing the forecast URL at the icon path makes the server answer with a PNG. The
        // file's unchanged length then shows that the earlier forecast was kept.
        File file = new File(context.getFilesDir(), "3041563.JSON");
        long size = file.length();
        tapCity("Andorra la Vella");
        drain(2);
        assertEquals(size, file.length());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Andorra la Vella"));

        goOffline();
        tapCity("Encamp");
        assertEquals("پەیوەندی ئینتەرنێتت نیە", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void deletingTheShownCityDropsItsFileAndWidgets() throws Exception {
        cache(98463);
        cache(3041563);
        // Widget mappings are stored as "widgetNum" plus the widget id, each pointing to a file
        // name.
        widgetPrefs().edit().putString("widgetNum5", "98463.JSON").putString("widgetNum6", "3041563.JSON").commit();
        start();
        // Which city is shown depends on page order, so the deleted id is read from the current
        // page and the other id is worked out from it.
        String shown = activity.cityWeathers.get(pager().getCurrentItem()).getCity().getId();
        String other = shown.equals("98463") ? "3041563" : "98463";
        pick(2);
        drain(3);
        assertFalse(new File(context.getFilesDir(), shown + ".JSON").exists());
        assertTrue(new File(context.getFilesDir(), other + ".JSON").exists());
        // Only the mapping to the deleted file is removed; the other widget keeps its file.
        assertEquals(1, widgetPrefs().getAll().size());
        assertEquals(other + ".JSON", widgetPrefs().getAll().values().iterator().next());
        assertEquals(1, pages());
    }

    @Test
    public void aDamagedFileIsLeftOutAndFetchedAgain() throws Exception {
        // This JSON stops in the middle of the first slot, so it can't parse. With the server
        // stopped, start can't fetch it again, so the city is left out and a toast names 98463.
        cache(98463, "{\"cod\":\"200\",\"list\":[{\"dt\"");
        cache(3041563);
        server.stop();
        start();
        assertEquals(1, pages());
        assertEquals("City 3041563", pager().getAdapter().getPageTitle(0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("98463"));

        // Port 0 takes any free port, so forecastUrl must be pointed at the new server's url.
        server = new ForecastServer(0);
        ApiKeyProvider.forecastUrl = server.url() + "/data/2.5/forecast";
        // refreshCities fetches the damaged city again, giving two pages and a 98463.JSON that
        // parses.
        activity.refreshCities();
        drain(3);
        assertEquals(2, pages());
        assertNotNull(new ForecastLoader(context).parseForecast(new ForecastLoader(context).readFile("98463.JSON").toString()));
    }
}
