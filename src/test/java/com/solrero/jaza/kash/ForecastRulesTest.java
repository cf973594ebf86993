/*
 * Checks ForecastLoader's rules on hand-built slots and on JSON from ForecastServer, plus
 * WeatherDetailFragment's choice of the current slot. slot() fills only the fields these rules
 * read, and day() puts several icons on one date. ForecastLoader is built with the Robolectric
 * application as its Context.
 */
package com.solrero.jaza.kash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.forecast.ForecastLoader;
import app.model.Caption;
import app.model.CityForecast;
import app.model.CityWeather;
import app.model.DailyForecast;
import app.model.Label;
import app.model.MainInfo;
import app.model.WeatherCondition;
import app.model.WeatherEntry;
import app.talranor.cities.ConditionStrings;
import app.talranor.cities.WeatherDetailFragment;
import forecast.ForecastServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ForecastLoader's rules (the daily summaries, the day names, the number formats, the parse) and
 * the page's choice of the current slot.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastRulesTest {

    ForecastLoader loader = new ForecastLoader(RuntimeEnvironment.getApplication());

    static CityForecast slot(String time, String icon, String tempMin, String tempMax, String rain, String snow) {
        // Every slot has condition id "800" and empty pressure, humidity and other fields. The
        // arguments fill min, max, icon, rain, snow and time.
        return new CityForecast("0", new MainInfo("0", tempMin, tempMax, "", "", "", "", ""),
                new WeatherCondition("", "800", "", icon), null, null, new Caption(snow), null, new Label(rain), time);
    }

    static ArrayList<CityForecast> day(String... icons) {
        ArrayList<CityForecast> slots = new ArrayList<CityForecast>();
        for (String icon : icons) {
            // Rain "0.3" goes to icons starting with "1" but not "13", such as 10d or 11n. Snow
            // "0.4" goes to "13" icons, and other icons get neither. All slots share noon of
            // 2026-12-16 and temperatures 10 to 20.
            slots.add(slot("2026-12-16 12:00:00", icon, "10", "20", icon.startsWith("1") && !icon.startsWith("13") ? "0.3" : "", icon.startsWith("13") ? "0.4" : ""));
        }
        return slots;
    }

    String icon(ArrayList<CityForecast> slots) {
        // Index 2 of the summary is the day's icon name.
        return loader.summarizeDay("2026-12-16", slots)[2];
    }

    @Test
    public void dayIconRainBeforeSnowBeforeClouds() {
        // Night variants never win: each expected icon ends in "d" and carries the "w" prefix of
        // the drawable names.
        assertEquals("w11d", icon(day("11d", "11n", "10d", "01d")));
        assertEquals("w10d", icon(day("10d", "10n", "11d", "09d")));
        assertEquals("w09d", icon(day("09d", "10d", "11d")));
        assertEquals("w13d", icon(day("13d", "13n", "01d")));
        // a little rain (0.3) counts for nothing
        assertEquals("w01d", icon(day("10d", "01d")));
        assertEquals("w02d", icon(day("02d", "02n", "01d", "04d")));
        assertEquals("w03d", icon(day("03n", "03d", "50d")));
        assertEquals("w04d", icon(day("04d", "01d", "04n")));
    }

    @Test
    public void dayTemperaturesAreTheHighestMinimumAndTheLowestMaximum() {
        ArrayList<CityForecast> slots = new ArrayList<CityForecast>();
        slots.add(slot("2026-12-16 09:00:00", "01d", "3", "12", "", ""));
        slots.add(slot("2026-12-16 12:00:00", "01d", "7", "15", "", ""));
        slots.add(slot("2026-12-17 00:00:00", "01d", "20", "1", "", ""));
        // Only the two slots on the 16th count. Their minimums 3 and 7 give 7, their maximums 12
        // and 15 give 12, and the 17th's values 20 and 1 are left out.
        String[] summary = loader.summarizeDay("2026-12-16", slots);
        assertEquals("7", summary[0]);
        assertEquals("12", summary[1]);
        String[] none = loader.summarizeDay("2026-12-20", slots);
        // With no slot on the date, the summary keeps these starting values.
        assertEquals("-270", none[0]);
        assertEquals("100", none[1]);

        // Builds one summary per distinct date in slot order, passing "200" as the status.
        ArrayList<DailyForecast> days = loader.buildDailyForecasts(new CityWeather("1", "", null, "", "", slots), "200");
        assertEquals(2, days.size());
        // 2026-12-16 is a Wednesday, 2026-12-17 a Thursday
        assertEquals(loader.getDayName(4), days.get(0).getDayName());
        assertEquals("2026-12-17", days.get(1).getDate());
        // The summary's first value lands in the max field. The 17th's single slot has minimum 20
        // and maximum 1, so the day gets max "20" and min "1".
        assertEquals("20", days.get(1).getMaxTemp());
        assertEquals("1", days.get(1).getMinTemp());
    }

    static String at(Calendar time, int hour) {
        Calendar copy = (Calendar) time.clone();
        // A negative hour keeps the current hour.
        if (hour >= 0) {
            copy.set(Calendar.HOUR_OF_DAY, hour);
        }
        // Minutes and seconds are always written as zero, so each slot stands for the start of its
        // hour.
        return new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(copy.getTime());
    }

    @Test
    public void theShownSlotIsTodaysLatestThatHasBegun() {
        Calendar now = Calendar.getInstance(), yesterday = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        tomorrow.add(Calendar.DATE, 1);
        ArrayList<CityForecast> slots = new ArrayList<CityForecast>();
        for (String time : new String[]{at(yesterday, 12), at(now, 0), at(now, 23), at(tomorrow, 0)}) {
            slots.add(slot(time, "01d", "1", "2", "", ""));
        }
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Slots are yesterday 12:00, today 00:00, today 23:00 and tomorrow 00:00. Before 23:00
        // only today's midnight slot has begun, giving index 1. At 23:00 the 23:00 slot has begun
        // too, giving index 2.
        assertEquals(hour == 23 ? 2 : 1, new WeatherDetailFragment().findCurrentHourIndex(slots));
        slots.set(1, slot(at(now, -1), "01d", "1", "2", "", ""));
        // Slot 1 now starts this hour, so it is the latest slot that has begun. At 23:00 it ties
        // with slot 2, and the earlier index is expected.
        assertEquals(1, new WeatherDetailFragment().findCurrentHourIndex(slots));
        // late in the day: today's last slot that has begun, not a slot days ahead
        slots.set(1, slot(at(now, 0), "01d", "1", "2", "", ""));
        slots.set(2, slot(at(tomorrow, 0), "01d", "1", "2", "", ""));
        slots.set(3, slot(at(tomorrow, 3), "01d", "1", "2", "", ""));
        // Slots are now yesterday 12:00, today 00:00, tomorrow 00:00 and tomorrow 03:00.
        assertEquals(1, new WeatherDetailFragment().findCurrentHourIndex(slots));
        // nothing today: the last slot
        slots.remove(2);
        slots.remove(1);
        // After the removals the list is yesterday 12:00 and tomorrow 03:00, and index 1 is
        // expected.
        assertEquals(1, new WeatherDetailFragment().findCurrentHourIndex(slots));
    }

    @Test
    public void dayNamesWrapAfterSaturday() {
        // Index 0 gives an empty name. The indexes follow Calendar.DAY_OF_WEEK, where 1 is Sunday
        // and 4 is Wednesday.
        assertEquals("", loader.getDayName(0));
        assertEquals("\u06cc\u06d5\u06a9 \u0634\u06d5\u0645\u0645\u06d5", loader.getDayName(1));
        // 9 wraps to 2, so the names repeat every seven.
        assertEquals(loader.getDayName(2), loader.getDayName(9));
    }

    @Test
    public void numberFormats() {
        // Rounds to two places, and a whole number gets one decimal place.
        assertEquals("0.46", loader.formatTwoDecimals("0.4567"));
        assertEquals("2.0", loader.formatTwoDecimals("2"));
        // A value with three decimals here comes back unchanged, and text that is not a number
        // comes back as it is.
        assertEquals("1234.567", loader.formatTwoDecimals("1234.567"));
        assertEquals("none", loader.formatTwoDecimals("none"));
        // 10 mph gives 16.1 km/h, with one decimal place.
        assertEquals("16.1", loader.convertMphToKmh("10"));
        assertEquals("3", loader.roundToString("2.5"));
        // Halves round toward positive infinity: 2.5 gives 3 and -2.5 gives -2. Empty text stays
        // empty.
        assertEquals("-2", loader.roundToString("-2.5"));
        assertEquals("", loader.roundToString(""));
        // a device whose numbers have a decimal comma
        Locale locale = Locale.getDefault();
        // Germany writes a decimal comma, yet the outputs must still use a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("16.1", loader.convertMphToKmh("10"));
            assertEquals("0.46", loader.formatTwoDecimals("0.4567"));
        } finally {
            // Restored in finally so a failed assertion does not leak the locale into later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void thunderstormTextsFollowTheirCodes() {
        // Codes 201 and 202 must give different texts.
        ConditionStrings conditions = new ConditionStrings();
        assertEquals("باران و هەورەبروسکە", conditions.describe("201"));
        assertEquals("بارانێکی زۆر و هەورەبروسکە", conditions.describe("202"));
    }

    @Test
    public void parseNamesKurdistanCitiesInKurdishAndRejectsBrokenText() {
        WeatherEntry kurdish = loader.parseForecast(ForecastServer.forecastJson(98463, System.currentTimeMillis()));
        // Id 98463 gets its Kurdish name, while 3041563 below keeps the name the server sends.
        assertEquals("سلێمانی", kurdish.getCity().getName());
        // Each generated forecast has 40 slots.
        assertEquals(40, kurdish.getCity().getForecasts().size());
        WeatherEntry other = loader.parseForecast(ForecastServer.forecastJson(3041563, System.currentTimeMillis()));
        assertEquals("City 3041563", other.getCity().getName());
        // status carries the response code into the daily summaries.
        assertEquals("200", other.getDetails().get(0).status);
        // Truncated JSON, an empty list and a slot with an empty main block all give null.
        // ForecastDownloader treats null as the signal to keep the old file.
        assertNull(loader.parseForecast("{\"cod\":\"200\",\"list\":["));
        assertNull(loader.parseForecast("{\"cod\":\"200\",\"list\":[]}"));
        assertNull(loader.parseForecast("{\"cod\":\"200\",\"list\":[{\"main\":{},\"dt_txt\":\"2026-12-16 12:00:00\"}]}"));
    }
}
