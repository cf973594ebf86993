/*
 * Shows one city's weather from a WeatherEntry passed in the fragment arguments. onCreateView
 * stores it, then onViewCreated uses findCurrentHourIndex to pick the forecast slot for the
 * current hour and findDayIndex to find its day, fills the current conditions, and fills four day
 * panels from details entries 1 to 4. Icons are bundled drawables looked up by name: getWindIcon
 * chooses the wind arrow and scaleBitmapToDensity sizes it, while a missing condition icon is
 * handed to an IconDownloadTask. Tapping the main panel or a day panel shows a loading dialog,
 * kept in progressDialog for onDestroyView to dismiss, and opens ScrollTabActivity on the matching
 * page.
 */
package app.talranor.cities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cities.CityNames;
import app.model.CityForecast;
import app.model.DailyForecast;
import app.model.WeatherEntry;

import com.solrero.jaza.kash.MainActivity;
import com.solrero.jaza.kash.R;
import com.solrero.jaza.kash.weathr_list.ScrollTabActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WeatherDetailFragment extends Fragment {

    /**
     * Holds the most recent dialog from showLoadingDialog so onDestroyView can dismiss it; each
     * tap replaces it, so only the latest one is reachable here.
     */
    public ProgressDialog progressDialog;
    /**
     * Set from the arguments in onCreateView and read by onViewCreated and every click listener,
     * so the arguments must carry a non-null parcel under the key cityWeatherMainPanel.
     */
    public WeatherEntry weatherPanel;

    /**
     * Output height is size dp in pixels and width is origin width times that height over origin
     * height. For example, size 50 at density 2 gives 100 px, so a 40 x 80 bitmap becomes 50 x
     * 100.
     */
    public static Bitmap scaleBitmapToDensity(final Bitmap origin, final int size,final Context context) {
        // scale to the given height in dp, keeping the aspect ratio
        int scaled = (int) (size * context.getResources().getDisplayMetrics().density);
        // Multiplying before dividing, in double, keeps the ratio exact until the final int
        // truncation.
        double width = origin.getWidth() * scaled;
        double height = origin.getHeight();
        return Bitmap.createScaledBitmap(origin, (int) (width / height), scaled, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null until the first tap; a dialog still up when the view goes, as after a tap starts
        // the next screen, is closed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // index of the daily forecast whose date matches the date part of the timestamp
    public final int findDayIndex(String timestamp, ArrayList<DailyForecast> dailyForecasts) {
        // Keeps the text before the first space as the date; a timestamp with no space makes
        // indexOf return -1 and substring throw. Matching is exact apart from letter case.
        timestamp = timestamp.substring(0, timestamp.indexOf(" ")).trim();
        for (int i = 0; i < dailyForecasts.size(); i++) {
            if (timestamp.equalsIgnoreCase(dailyForecasts.get(i).getDate())) {
                return i;
            }

        }
        // No match falls back to entry 0, which the caller cannot tell apart from a real match on
        // the first day.
        return 0;
    }


    // index of the forecast entry that covers the current hour
    public final int findCurrentHourIndex(ArrayList<CityForecast> cityForecasts) {
        // This pattern is also used for the entry timestamps below; it and both calendars use the
        // device default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentTime, specificDate;
        specificDate = Calendar.getInstance();
        currentTime = new GregorianCalendar();
        // MONTH is zero-based, hence +1.
        String currentTimeStr = (currentTime.get(Calendar.YEAR) + "-" + (currentTime.get(Calendar.MONTH) + 1) + "-" +
                currentTime.get(Calendar.DAY_OF_MONTH) + " " + currentTime.get(Calendar.HOUR_OF_DAY) + ":" +
                currentTime.get(Calendar.MINUTE) + ":" + currentTime.get(Calendar.SECOND));

        try {
            // Formatting now into text and parsing it back leaves currentTime with zero
            // milliseconds, so the comparisons below work at whole-second precision.
            currentTime.setTime(dateFormat.parse(currentTimeStr));
            // This assumes the entries are in time order. Today's slots are told by the day of the
            // month and the hour alone, never the month or year.
            for (int i = 0; i < cityForecasts.size(); i++) {
                // A timestamp the pattern cannot parse throws ParseException, which abandons the
                // search.
                specificDate.setTime(dateFormat.parse(cityForecasts.get(i).getTimestamp()));
                // The last entry is returned as soon as it is reached, before its own time is
                // checked, so a list whose slots all lie before now selects the final slot; an
                // empty list skips the loop and gives 0.
                if (i == cityForecasts.size() - 1) {
                    return i;
                }
                // Example with slots today at 09, 12 and 15 and now 13:40: 09 and 12 are not
                // later, 15 is, so the index of 12 is returned; at 12:05 the 12 slot matches the
                // hour and is returned directly.
                if (specificDate.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)) {

                    if (specificDate.get(Calendar.HOUR_OF_DAY) > currentTime.get(Calendar.HOUR_OF_DAY)) {
                        // A first entry already later than now has no earlier slot, so index 0 is
                        // used.
                        if (i != 0) {
                            return i - 1;
                        } else {
                            return 0;
                        }
                    } else if (specificDate.get(Calendar.HOUR_OF_DAY) == currentTime.get(Calendar.HOUR_OF_DAY)) {
                        return i;
                    }
                } else if (specificDate.after(currentTime)) {
                    // Today's slots have all begun, so the last one before this later day's first
                    // slot covers now.
                    return i != 0 ? i - 1 : 0;
                }
            }
        } catch (ParseException e) {
            // The failure is only logged; the caller still receives 0.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // getArguments() must have been set when the fragment was created, or this dereference
        // throws; onCreateView runs before onViewCreated, so weatherPanel is ready there.
        weatherPanel = getArguments().getParcelable("cityWeatherMainPanel");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.weather_panel_custom_list_view, container, false);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        LinearLayout firstDay = (LinearLayout) rootView.findViewById(R.id.firstDay);
        LinearLayout secondDay = (LinearLayout) rootView.findViewById(R.id.secondDay);
        LinearLayout thirdDay = (LinearLayout) rootView.findViewById(R.id.thirdDay);
        LinearLayout fourthDay = (LinearLayout) rootView.findViewById(R.id.fourthDay);


        TextView tempTextView = (TextView) rootView.findViewById(R.id.tempTextView);
        TextView codeTextView = (TextView) rootView.findViewById(R.id.codeTextView);
        ImageView weatherIconImageView = (ImageView) rootView.findViewById(R.id.weatherIconImageView);
        ImageView windDegree = (ImageView) rootView.findViewById(R.id.windDegree);
        TextView windTextView = (TextView) rootView.findViewById(R.id.windTextView);
        TextView humidityTextView = (TextView) rootView.findViewById(R.id.humidtyTextView);
        TextView snowTextView = (TextView) rootView.findViewById(R.id.snowTextView);
        TextView rainTextView = (TextView) rootView.findViewById(R.id.rainTextView);
        TextView maxTemp = (TextView) rootView.findViewById(R.id.maxTemp);
        TextView minTemp = (TextView) rootView.findViewById(R.id.minTemp);
        TextView currentDate = (TextView) rootView.findViewById(R.id.currentDate);
        ImageView firstShortCutIcon = (ImageView) rootView.findViewById(R.id.firstShortCutIcon);
        ImageView secondShortCutIcon = (ImageView) rootView.findViewById(R.id.secondShortCutIcon);
        ImageView thirdShortCutIcon = (ImageView) rootView.findViewById(R.id.thirdShortCutIcon);
        ImageView fourthShortCutIcon = (ImageView) rootView.findViewById(R.id.fourthShortCutIcon);
        TextView firstDayName = (TextView) rootView.findViewById(R.id.firstDayName);
        TextView secondDayName = (TextView) rootView.findViewById(R.id.secondDayName);
        TextView thirdDayName = (TextView) rootView.findViewById(R.id.thirdDayName);
        TextView fourthDayName = (TextView) rootView.findViewById(R.id.fourthDayName);
        TextView firstDayTemp = (TextView) rootView.findViewById(R.id.firstDayTemp);
        TextView secondDayTemp = (TextView) rootView.findViewById(R.id.secondDayTemp);
        TextView thirdDayTemp = (TextView) rootView.findViewById(R.id.thirdDayTemp);
        TextView fourthDayTemp = (TextView) rootView.findViewById(R.id.fourthDayTemp);
        TextView firstDayTempMax = (TextView) rootView.findViewById(R.id.firstDayTempMax);

        TextView firstDayTempMin = (TextView) rootView.findViewById(R.id.firstDayTempMin);
        TextView secondDayTempMax = (TextView) rootView.findViewById(R.id.secondDayTempMax);
        TextView secondDayTempMin = (TextView) rootView.findViewById(R.id.secondDayTempMin);
        TextView thirdDayTempMax = (TextView) rootView.findViewById(R.id.thirdDayTempMax);
        TextView thirdDayTempMin = (TextView) rootView.findViewById(R.id.thirdDayTempMin);
        TextView fourthDayTempMax = (TextView) rootView.findViewById(R.id.fourthDayTempMax);
        TextView fourthDayTempMin = (TextView) rootView.findViewById(R.id.fourthDayTempMin);

        // The chosen slot feeds every current-condition field below; the forecast list must be
        // non-empty because 0 is the fallback index used with get.
        int currentTimeIndex = findCurrentHourIndex(weatherPanel.getCity().getForecasts());
        tempTextView.setText("°" + CityNames.format(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getMain().getTemp()));
        maxTemp.setText("°" + CityNames.format(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getMain().getTempMax()));
        minTemp.setText("°" + CityNames.format(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getMain().getTempMin()));
        // The slot's timestamp picks the details entry for the day-name and date line; an
        // unmatched date labels it with details entry 0.
        int index = findDayIndex(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getTimestamp(), weatherPanel.getDetails());
        currentDate.setText(CityNames.format(weatherPanel.getDetails().get(index).getDayName() + " : " + weatherPanel.getDetails().get(index).getDate()));
        // Wind speed, humidity, snow and rain get fixed unit suffixes appended after formatting.
        windTextView.setText(CityNames.format(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getWind().getSpeed()) + "کم");
        humidityTextView.setText(CityNames.format(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getMain().getHumidity()) + "%");
        codeTextView.setText(describeWeather(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getCondition().getCode()));
        snowTextView.setText(CityNames.format(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getSnow().getValue()) + "سم");
        rainTextView.setText(CityNames.format(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getRain().getValue()) + "ملم");


        // The wind direction selects one of eight arrow drawables, scaled to 50 dp tall.
        windDegree.setImageBitmap(WeatherDetailFragment.scaleBitmapToDensity(getWindIcon(weatherPanel.getCity().getForecasts().get(currentTimeIndex).getWind().getDegree()), 50, getActivity()));
        // Condition icons are drawables named w followed by the icon code; a null bitmap, as when
        // no drawable of that name is bundled, takes the download branch below.
        Bitmap drawable = BitmapFactory.decodeResource(getResources(), getDrawableResId(getActivity(), "w" + weatherPanel.getCity().getForecasts().get(currentTimeIndex).getCondition().getIcon()));

        if (drawable != null) {
            weatherIconImageView.setImageBitmap(drawable);
        } else {
            // The cast requires the host activity to be a MainActivity.
            IconDownloadTask downloadTask = new IconDownloadTask(
                    (MainActivity) getActivity(),
                    weatherPanel.getCity().getForecasts().get(currentTimeIndex).getCondition().getIcon()
            );

            // The task shows the icon when it is done, so the page does not wait for the network.
            downloadTask.iconView = weatherIconImageView;
            downloadTask.execute("");
        }


        // Each of the five panels opens ScrollTabActivity with the same extras and differs only in
        // pageNumber: 0 here for the current panel, and 1 to 4 for the day panels, matching the
        // details entries shown in them.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog appears before the new activity starts and stays until this view is
                // destroyed or the user cancels it.
                showLoadingDialog(rootView);
                String city = weatherPanel.getCity().getName();
                String id = weatherPanel.getCity().getId();
                Intent mainIntent = new Intent(rootView.getContext(), ScrollTabActivity.class);
                mainIntent.putExtra("pageNumber", 0);
                mainIntent.putExtra("cityName", city);
                mainIntent.putExtra("cityId", id);
                // The whole entry travels as a parcel under the same key this fragment reads its
                // own arguments from.
                mainIntent.putExtra("cityWeatherMainPanel", weatherPanel);
                // After the launch request, the host's drawableLayout is passed to
                // unbindDrawables, which again needs the host to be a MainActivity.
                startActivity(mainIntent);
                ((MainActivity) getActivity()).unbindDrawables(
                        getActivity().findViewById(R.id.drawableLayout));

            }
        });

        // pageNumber 1 pairs with details entry 1, the day shown in this panel; the later panels
        // follow the same pairing.
        firstDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(rootView);
                String city = weatherPanel.getCity().getName();
                String id = weatherPanel.getCity().getId();
                Intent mainIntent = new Intent(rootView.getContext(), ScrollTabActivity.class);
                mainIntent.putExtra("pageNumber", 1);
                mainIntent.putExtra("cityName", city);
                mainIntent.putExtra("cityId", id);
                mainIntent.putExtra("cityWeatherMainPanel", weatherPanel);
                startActivity(mainIntent);
                ((MainActivity) getActivity()).unbindDrawables(
                        getActivity().findViewById(R.id.drawableLayout));

            }
        });

        secondDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(rootView);
                String city = weatherPanel.getCity().getName();
                String id = weatherPanel.getCity().getId();
                Intent mainIntent = new Intent(rootView.getContext(), ScrollTabActivity.class);
                mainIntent.putExtra("pageNumber", 2);
                mainIntent.putExtra("cityName", city);
                mainIntent.putExtra("cityId", id);
                mainIntent.putExtra("cityWeatherMainPanel", weatherPanel);
                startActivity(mainIntent);
                ((MainActivity) getActivity()).unbindDrawables(
                        getActivity().findViewById(R.id.drawableLayout));

            }
        });


        thirdDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(rootView);
                String city = weatherPanel.getCity().getName();
                String id = weatherPanel.getCity().getId();
                Intent mainIntent = new Intent(rootView.getContext(), ScrollTabActivity.class);
                mainIntent.putExtra("pageNumber", 3);
                mainIntent.putExtra("cityName", city);
                mainIntent.putExtra("cityId", id);
                mainIntent.putExtra("cityWeatherMainPanel", weatherPanel);
                startActivity(mainIntent);
                ((MainActivity) getActivity()).unbindDrawables(
                        getActivity().findViewById(R.id.drawableLayout));

            }
        });

        fourthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(rootView);
                String city = weatherPanel.getCity().getName();
                String id = weatherPanel.getCity().getId();
                Intent mainIntent = new Intent(rootView.getContext(), ScrollTabActivity.class);
                mainIntent.putExtra("pageNumber", 4);
                mainIntent.putExtra("cityName", city);
                mainIntent.putExtra("cityId", id);
                mainIntent.putExtra("cityWeatherMainPanel", weatherPanel);
                startActivity(mainIntent);
                ((MainActivity) getActivity()).unbindDrawables(
                        getActivity().findViewById(R.id.drawableLayout));

            }
        });

        // Each try block fills one row of the four day panels from details entries 1 to 4; entry 0
        // is not shown here. A list that is too short stops a block at the first missing index:
        // with three entries the first two day names are set, get(3) throws, and the third and
        // fourth keep their layout text.
        try {

            firstDayName.setText(weatherPanel.getDetails().get(1).getDayName());
            secondDayName.setText(weatherPanel.getDetails().get(2).getDayName());
            thirdDayName.setText(weatherPanel.getDetails().get(3).getDayName());
            fourthDayName.setText(weatherPanel.getDetails().get(4).getDayName());

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }


        // Separate blocks let a short list still fill the temperature, min/max and icon rows for
        // the days that exist.
        try {

            firstDayTemp.setText("°" + CityNames.format(weatherPanel.getDetails().get(1).getTemp()));
            secondDayTemp.setText("°" + CityNames.format(weatherPanel.getDetails().get(2).getTemp()));
            thirdDayTemp.setText("°" + CityNames.format(weatherPanel.getDetails().get(3).getTemp()));
            fourthDayTemp.setText("°" + CityNames.format(weatherPanel.getDetails().get(4).getTemp()));


        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Max and min are set in day order, so a missing day leaves that day and every later one
        // unset in both.
        try {

            firstDayTempMax.setText("°" + CityNames.format(weatherPanel.getDetails().get(1).getMaxTemp()));
            firstDayTempMin.setText("°" + CityNames.format(weatherPanel.getDetails().get(1).getMinTemp()));
            secondDayTempMax.setText("°" + CityNames.format(weatherPanel.getDetails().get(2).getMaxTemp()));
            secondDayTempMin.setText("°" + CityNames.format(weatherPanel.getDetails().get(2).getMinTemp()));
            thirdDayTempMax.setText("°" + CityNames.format(weatherPanel.getDetails().get(3).getMaxTemp()));
            thirdDayTempMin.setText("°" + CityNames.format(weatherPanel.getDetails().get(3).getMinTemp()));
            fourthDayTempMax.setText("°" + CityNames.format(weatherPanel.getDetails().get(4).getMaxTemp()));
            fourthDayTempMin.setText("°" + CityNames.format(weatherPanel.getDetails().get(4).getMinTemp()));

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }


        // Day icons are looked up by name only, with no download fallback.
        try {
            firstShortCutIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    getDrawableResId(getActivity(), weatherPanel.getDetails().get(1).getIconName())));
            secondShortCutIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    getDrawableResId(getActivity(), weatherPanel.getDetails().get(2).getIconName())));

            thirdShortCutIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    getDrawableResId(getActivity(), weatherPanel.getDetails().get(3).getIconName())));

            fourthShortCutIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    getDrawableResId(getActivity(), weatherPanel.getDetails().get(4).getIconName())));

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }


    }

    /**
     * getIdentifier returns 0 when the app's package has no drawable of that name.
     */
    public int getDrawableResId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }


    // text to display for a weather condition code
    public final String describeWeather(String code) {

        // A new ConditionStrings is made on each call; nothing is cached here.
        return new ConditionStrings().describe(code);
    }


    public void showLoadingDialog(View rootView) {
        // The dialog is stored in the field so onDestroyView can dismiss it; setCancelable(true)
        // lets the user close it while the next screen loads.
        progressDialog = ProgressDialog.show(rootView.getContext(), "کردنەوە", "چاوەروان بە ...", true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public final Bitmap getWindIcon(String degree) {
        // This default is kept when the degree is negative, since no range below matches it.
        String windIconName = "wind0";

        try {

            // A null degree makes parseDouble throw NullPointerException, which the catch below
            // does not handle.
            double value = Double.parseDouble(degree);
            // Rounding to one decimal happens before the range checks: 22.46 becomes 22.5 and
            // lands in wind45, though the raw value is below 22.5. The grouping pattern turns
            // values of 1000 or more into text like 1,000.0, which the Double constructor rejects,
            // so they go to the catch with wind0.
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###,##0.0", new DecimalFormatSymbols(Locale.US));
            Double current = new Double(decimalFormat.format(value));

            // Eight 45-degree sectors, each centred on the angle in its drawable name, with wind0
            // covering both ends. For example, 100 falls between 67.5 and 112.5 and gives wind90.
            if ((current >= 0 && current < 22.5) || current >= 337.5) {
                windIconName = "wind0";
            } else if (current >= 22.5 && current < 67.5) {
                windIconName = "wind45";
            } else if (current >= 67.5 && current < 112.5) {
                windIconName = "wind90";
            } else if (current >= 112.5 && current < 157.5) {
                windIconName = "wind135";
            } else if (current >= 157.5 && current < 202.5) {
                windIconName = "wind180";
            } else if (current >= 202.5 && current < 247.5) {
                windIconName = "wind225";
            } else if (current >= 247.5 && current < 292.5) {
                windIconName = "wind270";
            } else if (current >= 292.5 && current < 337.5) {
                windIconName = "wind315";
            }

        } catch (NumberFormatException e) {
            // Unparseable input returns the default icon here, through the same name lookup as the
            // normal path.
            int id = getDrawableResId(getActivity(), windIconName);
            return BitmapFactory.decodeResource(getResources(), id);
        }

        int id = getDrawableResId(getActivity(), windIconName);
        // creates a bitmap from the drawable reference
        return BitmapFactory.decodeResource(getResources(), id);
    }

}
