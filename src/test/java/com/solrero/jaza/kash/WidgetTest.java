/*
 * Robolectric tests of the two-row widget: its configure screen, the UpdateService the alarms
 * start, and the provider's delete handling. placeWidget adds a widget through the shadow
 * AppWidgetManager. configure opens the configure activity for that widget id, and widgetText
 * reads a text from the view Robolectric keeps for the widget. Widgets find their cities through
 * widgetPrefs, which maps "widgetNum" plus the widget id to a file name, and the tests both write
 * and check those entries. cached tells which download a file holds. Because
 * ForecastServer.forecastJson depends only on the id and the three-hour slot, equal text shows the
 * file was made in that slot.
 */
package com.solrero.jaza.kash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.cities.CityNames;
import app.forecast.CacheStore;
import app.forecast.ForecastLoader;
import app.model.DailyForecast;
import com.solrero.jaza.kash.widget.TwoRowWidget;
import com.solrero.jaza.kash.widget.TwoRowWidgetConfigureActivity;
import com.solrero.jaza.kash.widget.UpdateService;
import forecast.ForecastServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The widget's jobs, as the home screen and the alarms run them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestBase {

    // a forecast fetched two days ago, which a new download replaces
    static final long OLD = System.currentTimeMillis() - 2 * 86400000L;

    int placeWidget() {
        // Placing the widget also runs the provider, which is where the alarm checked in
        // placingAWidgetSchedulesTheUpdateEveryMinute gets scheduled.
        return shadowOf(AppWidgetManager.getInstance(context)).createWidget(TwoRowWidget.class, R.layout.two_row_widget);
    }

    TwoRowWidgetConfigureActivity configure(int widgetId) {
        Intent intent = new Intent(context, TwoRowWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(TwoRowWidgetConfigureActivity.class, intent).setup().get();
    }

    String widgetText(int widgetId, int viewId) {
        View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    /** Whether the city's file holds the forecast made at that time. */
    boolean cached(long id, long time) throws Exception {
        // Compares whole texts: a file cached at OLD, two days back, has other dt values than one
        // downloaded now, so only the matching time gives true.
        return ForecastServer.forecastJson(id, time).equals(new ForecastLoader(context).readFile(id + ".JSON").toString());
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void okWithACheckedCityStoresItAndDrawsTheWidget() throws Exception {
        cache(98463);
        int widgetId = placeWidget();
        TwoRowWidgetConfigureActivity activity = configure(widgetId);
        ListView list = (ListView) activity.findViewById(R.id.widgetList);
        // The list shows the display names of the cached cities; the only cached one, 98463,
        // appears as "سلێمانی".
        assertEquals("سلێمانی", list.getAdapter().getItem(0));
        list.setItemChecked(0, true);
        activity.findViewById(R.id.okButton).performClick();

        // OK stores the checked city's file name under this widget's key, sets RESULT_OK and
        // finishes.
        assertEquals("98463.JSON", widgetPrefs().getString("widgetNum" + widgetId, null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The expected widget texts come from the same file loaded through ForecastLoader: details
        // 4 is the fifth day and details 0 is today.
        ArrayList<DailyForecast> days = new ForecastLoader(context).loadForecasts(new String[]{"98463.JSON"}).get(0).getDetails();
        assertEquals("سلێمانی", widgetText(widgetId, R.id.cityWidgettextView));
        assertEquals(days.get(4).getDayName(), widgetText(widgetId, R.id.Day5OfWeek));
        assertEquals(CityNames.format(days.get(0).getDate()), widgetText(widgetId, R.id.currentWidgetDate));
        assertEquals("°" + CityNames.format(days.get(2).getMinTemp()), widgetText(widgetId, R.id.day2MinTemp));
    }

    @Test
    public void aCityWithFewerThanFiveDaysIsPlacedToo() throws Exception {
        JSONObject json = new JSONObject(ForecastServer.forecastJson(98463, System.currentTimeMillis()));
        // Keeps only the first 9 of the 40 slots, i.e. 27 hours. Each remove(9) drops the slot
        // after the ninth, so 31 passes take the list from 40 to 9, leaving fewer than five days
        // of details.
        while (json.getJSONArray("list").length() > 9) {
            json.getJSONArray("list").remove(9);
        }
        cache(98463, json.toString());
        int widgetId = placeWidget();
        TwoRowWidgetConfigureActivity activity = configure(widgetId);
        ((ListView) activity.findViewById(R.id.widgetList)).setItemChecked(0, true);
        activity.findViewById(R.id.okButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("سلێمانی", widgetText(widgetId, R.id.cityWidgettextView));
    }

    @Test
    public void aDamagedCachedCityIsLeftOutOfTheWidgetScreens() throws Exception {
        cache(94787);
        // The list breaks off inside its first slot, so this file can't be parsed.
        cache(98463, "{\"cod\":\"200\",\"list\":[{");
        ListView list = (ListView) configure(placeWidget()).findViewById(R.id.widgetList);
        // Only Kirkuk's file, 94787, parses, so it is the one entry offered.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("کەرکوک", list.getAdapter().getItem(0));

        int widgetId = placeWidget();
        widgetPrefs().edit().putString("widgetNum" + widgetId, "98463.JSON").commit();
        // A last_update from this hour keeps the service from downloading, so it redraws straight
        // from the damaged file. The test passes as long as that start throws nothing.
        new CacheStore(context).setSetting("last_update", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
    }

    @Test
    public void okWithNothingCheckedWaitsAndCancelLeavesTheWidgetUnplaced() throws Exception {
        cache(98463);
        int widgetId = placeWidget();
        TwoRowWidgetConfigureActivity activity = configure(widgetId);
        // With nothing checked, OK neither finishes nor writes a mapping; only cancel ends the
        // screen, with RESULT_CANCELED.
        activity.findViewById(R.id.okButton).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(widgetPrefs().getAll().isEmpty());
        activity.findViewById(R.id.cancleButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withNoCachedCityConfiguringSendsTheUserToTheApp() throws Exception {
        // With no cached file the screen finishes at once, shows a toast and starts MainActivity.
        TwoRowWidgetConfigureActivity activity = configure(placeWidget());
        assertTrue(activity.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placingAWidgetSchedulesTheUpdateEveryMinute() throws Exception {
        placeWidget();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Repeats every 60 000 ms, and its PendingIntent starts UpdateService.
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals(UpdateService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void updateServiceDownloadsOncePerHourAndRedrawsEachWidget() throws Exception {
        // Both files are cached as if downloaded two days ago, so cached(id, OLD) stays true until
        // the service downloads them again.
        cache(98463, ForecastServer.forecastJson(98463, OLD));
        cache(3041563, ForecastServer.forecastJson(3041563, OLD));
        int first = placeWidget();
        int second = placeWidget();
        widgetPrefs().edit().putString("widgetNum" + first, "98463.JSON").putString("widgetNum" + second, "3041563.JSON").commit();
        CacheStore store = new CacheStore(context);

        // updated earlier this hour: nothing is downloaded
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // last_update set to now marks this hour as done. The service only redraws: the first
        // widget shows the Kurdish name of 98463, the second the server name of 3041563, and the
        // old file remains.
        store.setSetting("last_update", now);
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        drain(2);
        assertTrue(cached(98463, OLD));
        assertEquals("سلێمانی", widgetText(first, R.id.cityWidgettextView));
        assertEquals("City 3041563", widgetText(second, R.id.cityWidgettextView));

        // never updated: every cached city is downloaded again
        store.settings().edit().clear().commit();
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 2);
        drain(2);
        assertTrue(cached(98463, System.currentTimeMillis()));
        assertTrue(cached(3041563, System.currentTimeMillis()));
        // The first 13 characters of "yyyy-MM-dd HH:mm:ss" hold the date and hour, so the new
        // last_update falls in the same hour as now.
        assertEquals(now.substring(0, 13), store.getSetting("last_update").substring(0, 13));
    }

    @Test
    public void deletingAWidgetDropsOnlyAMappingWhoseFileIsGone() throws Exception {
        cache(98463);
        widgetPrefs().edit().putString("widgetNum1", "98463.JSON").putString("widgetNum2", "111.JSON").commit();
        // Widget 1 points to a file that exists, widget 2 to 111.JSON, which was never cached, and
        // widget 3 has no mapping at all. Only widget 2's entry goes.
        new TwoRowWidget().onDeleted(context, new int[]{1, 2, 3});
        assertEquals("98463.JSON", widgetPrefs().getString("widgetNum1", null));
        assertNull(widgetPrefs().getString("widgetNum2", null));
    }

    @Test
    public void aDestroyedUpdateServiceIsScheduledAgain() throws Exception {
        // Destroying the service schedules it again, this time every 10 * 60 * 1000 ms.
        Robolectric.buildService(UpdateService.class).create().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
    }
}
