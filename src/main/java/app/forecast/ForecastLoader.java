package app.forecast;

import android.content.Context;

import com.solrero.jaza.kash.MainActivity;

import app.model.CityForecast;
import app.model.CityWeather;
import app.model.Caption;
import app.model.CloudInfo;
import app.model.Coordinates;
import app.model.DailyForecast;
import app.model.Label;
import app.model.MainInfo;
import app.model.Note;
import app.model.WeatherCondition;
import app.model.WeatherEntry;
import app.talranor.cities.ForecastFetchTask;
import app.cities.CityNames;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads cached forecast JSON files and turns them into WeatherEntry objects with per-day
 * summaries.
 */
public class ForecastLoader {
	public Context context;
	
	public ForecastLoader(Context context)
	{
		this.context = context;
	}
	
	/*
	 * Get week day string name in Kurdish Language
	 */
	public String getDayName(int index)
	{
		// Slot 0 is left empty so that Calendar.DAY_OF_WEEK (1 = Sunday ... 7 = Saturday) indexes
		// the array directly. Index 0 gives "".
		String dayName1 = "";
		String dayName2 = "\u06cc\u06d5\u06a9 \u0634\u06d5\u0645\u0645\u06d5"; // Sunday
		String dayName3 = "\u062f\u0648\u0648\u0634\u06d5\u0645\u0645\u06d5";   // Monday
		String dayName4 = "\u0633\u06ce \u0634\u06d5\u0645\u0645\u06d5";       // Tuesday
		String dayName5  = "\u0686\u0648\u0627\u0631\u0634\u06d5\u0645\u0645\u06d5"; // Wednesday
		String dayName6 = "\u067e\u06ce\u0646\u062c \u0634\u06d5\u0645\u0645\u06d5"; // Thursday
		String dayName7 = "\u0647\u06d5\u06cc\u0646\u06cc"; // Friday
		String dayName8 = "\u0634\u06d5\u0645\u0645\u06d5"; // Saturday
		
		String[] dayNames = new String[]{dayName1, dayName2, dayName3, dayName4, dayName5, dayName6, dayName7, dayName8};
		if(index > 7) {
			return dayNames[index - 7];
		}
		else {
			return dayNames[index];
		}
	}
	
	/*
	 * Limit floating point to 2 decimal places
	 */
	public String formatTwoDecimals(String val)
	{
		// Text that is not a number is returned as given.
		try {
			double value = Double.parseDouble(val.trim());
			// The result is parsed back, so "0.4567" becomes "0.46" and then "0.46",
			// while "2" comes out as "2.0". A value of 1000 or more formats with a comma, fails to
			// re-parse and is returned as given.
			DecimalFormat decimalFormat = new DecimalFormat("#,###,###,##0.00", new DecimalFormatSymbols(Locale.US));
			value = Double.parseDouble(decimalFormat.format(value));
			val = "" + value;
		} catch(NumberFormatException ex) {
			
		}
		return val;
	}
	
	/*
	 * Build array of daily forecast objects
	 */
	public ArrayList<DailyForecast> buildDailyForecasts(CityWeather city, String status)
	{
		// dayNames has six slots, so the entries may span at most six distinct dates. Entries are
		// expected in time order, because a date that comes back after another date is added
		// again.
		ArrayList<DailyForecast> forecastList = new ArrayList<DailyForecast>();
		String[] dayNames = new String[6];
		// Entries must be non-empty. The day of entry 0 is always the first daily forecast, and
		// later days are added each time the date changes from the previous entry.
		String date1 = getDatePart(city.getForecasts().get(0).getTimestamp());
		dayNames[0] = getDayName(getWeekday(date1));
		String[] daySummary = summarizeDay(date1, city.getForecasts());
		forecastList.add(new DailyForecast(dayNames[0], date1, daySummary[2], daySummary[0], daySummary[0], daySummary[1], status));
		int c = 1;
		for(CityForecast current : city.getForecasts()) {
			String date2 = getDatePart(current.getTimestamp());
			if(date2.equalsIgnoreCase(date1) == false) {
				dayNames[c] = getDayName(getWeekday(date2));
				daySummary = summarizeDay(date2, city.getForecasts());
				forecastList.add(new DailyForecast(dayNames[c], date2, daySummary[2], daySummary[0], daySummary[0], daySummary[1], status));
				c++;
				date1 = date2;
			}
		}
		return forecastList;
	}
	
	/*
	 * Load weather data from files 
	 */
	public ArrayList<WeatherEntry> loadForecasts(String[] files)
	{
		ArrayList<WeatherEntry> entries = new ArrayList<WeatherEntry>();
		for(int i = 0; i < files.length; i++) {
			try {
				StringBuffer fileData = readFile(files[i]);
				WeatherEntry entry = parseForecast(fileData.toString());
				if(entry != null) {
					entries.add(entry);
				}
				else if(this.context instanceof MainActivity) {
					// File names are expected as "<number>.<extension>". When parsing fails, this
					// file is left out of the result, and on the main screen that number starts a
					// fetch for fresh data. Elsewhere UpdateService's hourly download replaces it.
					int cityId = Integer.parseInt(files[i].substring(0, files[i].lastIndexOf('.')));
					new ForecastFetchTask((MainActivity) this.context, "" + cityId).execute("" + cityId);
				}
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				// Any read error drops the whole result, not only this file.
				return null;
			}
			catch (IOException e) {
				e.printStackTrace();
				return null;
			}			
		}
		return entries;
	}
	
	/*
	 * Summarize daily weather
	 */
	public final String[] summarizeDay(String date, ArrayList<CityForecast> weatherList)
	{
		// Slot 0 holds the highest temp_min, slot 1 the lowest temp_max and slot 2 the icon. Slots
		// 3 and 4 stay null.
		String[] summary = new String[5];
		double totalRain = 0;
		double totalSnow = 0;
		// The starting values are sentinels. If no entry matches the date, -270 and 100 are
		// returned unchanged.
		double maxMinTemp = -270;
		double minMaxTemp = 100;
		int clearDays = 0;
		int fewCloudsDays = 0;
		int scatteredCloudsDays = 0;
		int brokenCloudsDays = 0;
		int rainDays = 0;
		int showerRainDays = 0;
		int thunderStormDays = 0;
		int snowDays = 0;
		int mistDays = 0;
		for(CityForecast current : weatherList) {
			if(date.equals(getDatePart(current.getTimestamp()))) {
				double value = Double.parseDouble(current.getMain().getTempMin().trim());
				if(value > maxMinTemp) {
					maxMinTemp = value;
				}
				value = Double.parseDouble(current.getMain().getTempMax().trim());
				if(value < minMaxTemp) {
					minMaxTemp = value;
				}
				// Precipitation is summed over all of the day's entries; empty values are skipped.
				if(current.getRain().getValue().equals("") == false) {
					totalRain += Double.parseDouble(current.getRain().getValue());
				}
				if(current.getSnow().getValue().equals("") == false) {
					totalSnow += Double.parseDouble(current.getSnow().getValue());
				}
				String cloudIcon = current.getCondition().getIcon();
				// Day ("d") and night ("n") variants count together, but the chosen icon is always
				// a "w..d" name.
				if(cloudIcon.equalsIgnoreCase("01d") || cloudIcon.equalsIgnoreCase("01n")) {
					// Sky is clear
					clearDays++;
				}
				if(cloudIcon.equalsIgnoreCase("02d") || cloudIcon.equalsIgnoreCase("02n")) {
					// Few clouds
					fewCloudsDays++;
				}
				if(cloudIcon.equalsIgnoreCase("03d") || cloudIcon.equalsIgnoreCase("03n")) {
					// Scattered clouds
					scatteredCloudsDays++;
				}
				if(cloudIcon.equalsIgnoreCase("04d") || cloudIcon.equalsIgnoreCase("04n")) {
					// Broken clouds
					brokenCloudsDays++;
				}
				if(cloudIcon.equalsIgnoreCase("09d") || cloudIcon.equalsIgnoreCase("09n")) {
					// Shower rain
					showerRainDays++;
				}
				if(cloudIcon.equalsIgnoreCase("10d") || cloudIcon.equalsIgnoreCase("10n")) {
					// Rain
					rainDays++;
				}
				if(cloudIcon.equalsIgnoreCase("11d") || cloudIcon.equalsIgnoreCase("11n")) {
					// Thunderstorm
					thunderStormDays++;
				}
				if(cloudIcon.equalsIgnoreCase("13d") || cloudIcon.equalsIgnoreCase("13n")) {
					// Snow
					snowDays++;
				}
				if(cloudIcon.equalsIgnoreCase("50d") || cloudIcon.equalsIgnoreCase("50n")) {
					// Mist
					mistDays++;
				}
			}			
		}
		
		// Set weather icon
		String icon;
		// Rain takes precedence over snow, and either one over clouds, once its day total exceeds
		// 0.5. On equal counts, the earlier branch wins.
		if(totalRain > 0.5) {
			// Show rain or thunder storm
		    icon = "w10d";
		    if(showerRainDays >= rainDays && showerRainDays >= thunderStormDays) {
		    	// Shower rain
		    	icon = "w09d";
			}
		    else if(rainDays >= showerRainDays && rainDays >= thunderStormDays) {
		    	// Rain
		    	icon = "w10d";
			}
		    else if(thunderStormDays >= showerRainDays && thunderStormDays >= rainDays) {
		    	// Thunderstorm
		    	icon = "w11d";
			}
		}
		else if(totalSnow > 0.5) {
			// Snow - Show Snow image
			icon = "w13d";
		}
		else {
			// Show Clear Sky or Clouds
			if(clearDays >= fewCloudsDays && clearDays >= scatteredCloudsDays && clearDays >= brokenCloudsDays) {
				// Sky is clear
				icon = "w01d";
			}
			else if(fewCloudsDays >= clearDays && fewCloudsDays >= scatteredCloudsDays && fewCloudsDays >= brokenCloudsDays) {
				// Few clouds
				icon = "w02d";
			}
			else if(scatteredCloudsDays >= clearDays && scatteredCloudsDays >= fewCloudsDays && scatteredCloudsDays >= brokenCloudsDays) {
				// Scattered clouds
				icon = "w03d";
			}
			else {
				// Broken clouds
				icon = "w04d";
			}
		}
		summary[0] = roundToString("" + maxMinTemp); 
		summary[1] = roundToString("" + minMaxTemp);
		summary[2] = icon;
		return summary;
	}
	
	/*
	 * Parse weather JSON String into a weather entry
	 */
	public WeatherEntry parseForecast(String jsonText)
	{
		WeatherEntry weather  = null;
		ArrayList<CityForecast> weatherList = new ArrayList<CityForecast>();
		ArrayList<DailyForecast> dailyForecastList = new ArrayList<DailyForecast>();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonText);
			
			// Parse the header part
			String cod="", message="", cnt="";
			// getString also accepts numbers and returns their text, e.g. 16 gives "16".
			if(jsonObj.has("cod")) {
				cod = jsonObj.getString("cod");  // eg: "cod": "200"
			}
			if(jsonObj.has("cnt")) {
				cnt = jsonObj.getString("cnt");  // eg: "cnt": 16
			}
			if(jsonObj.has("message")) {
				message = jsonObj.getString("message"); // eg: "message": 0.2668
			}
			
			// Parse the city object
	        JSONObject cityObj;
	        String cityId = "";
	        String cityName = "";
	        String[] cityCoord = new String[2];
	        String cityCountry = "";
	        String cityPopulation = "";
	        
	        // Without a "city" object the id, name, country and population stay "", and both
	        // coordinates stay null.
	        if(jsonObj.isNull("city") == false) {
	        	// JSONObject of main city fields
	        	cityObj = jsonObj.getJSONObject("city");
	        	
	        	// "id": 3,
		        if(cityObj.has("id")) {
		        	cityId = cityObj.getString("id");
		        }
		        
				// "name": "Tokyo"
		        if(cityObj.has("name")) {
		        	cityName = cityObj.getString("name");
		        }
		        
		        // "country": "JP"
		        if(cityObj.has("country")) {
		        	cityCountry = cityObj.getString("country");
		        }
		        
		        // "population": 3035429
		        if(cityObj.has("population")) {
		        	cityPopulation = cityObj.getString("population");
		        }
		        
		        // "coord": JSONObject of coord fields
		        if(cityObj.isNull("coord") == false) {
			        JSONObject coordObj = cityObj.getJSONObject("coord");
			        if(coordObj.has("lon")) {
			        	// "lon": 21,
			        	cityCoord[0] = coordObj.getString("lon");
			        }
			        if(coordObj.has("lat")) {
			        	// "lat": 57.03
			        	cityCoord[1] = coordObj.getString("lat");
			        }
		        }
		        
		        // Use the local city name if one is known for this city id
		        // The local name replaces the JSON name only when CityNames has an entry for this
		        // id string.
		        String localName = CityNames.getCityMap().get(cityId);
		        if(localName != null) {
		        	cityName = localName;
		        }
	        }
	        
	        // Parse the details list
	        JSONArray weatherArray;
	        JSONObject weatherObj;
	        JSONObject mainObj;
	        JSONObject cloudsObj;
	        JSONObject windObj;
	        JSONObject rainObj, snowObj, sysObj;
	        
	        String dt="", dt_txt="";
	        
	        String temp="",tempMin="",tempMax="", pressure="", seaLevel="", grndLevel="",
	        		humidity="", tempKf="";
	        String iconTemp="";
	        String weatherId="", main="", description="", icon="";
	        String cloudsAll = "";
	        String windSpeed="", windDeg="";
	        String rain_3h="", snow_3h="";
	        String pod="";  // "sys" => "pod = d" means a day time, and "pod = n" - night time
	   	        
	        if(jsonObj.isNull("list") == false) {
	        	JSONArray jsonArray = jsonObj.getJSONArray("list");
	        	for(int i = 0; i < jsonArray.length(); i++) {
	        		JSONObject obj = jsonArray.getJSONObject(i);
	        		
	        		// "dt": 1439377200,
			        if(obj.isNull("dt") == false) {
			        	// Timestamp value -> 1439377200
			        	dt = obj.getString("dt");
			        }
			        
			        // "main": JSONObject of main fields
			        temp = "";
			        // Fields are reset before every entry so that values from the previous entry
			        // never carry into one that lacks them.
			        tempMin = "";
			        tempMax = "";
			        pressure = "";
			        seaLevel = "";
			        grndLevel = "";
			        humidity = "";
			        tempKf = "";
			        if(obj.isNull("main") == false) {
			        	mainObj = obj.getJSONObject("main");
			        	
			        	// Only the first entry sets iconTemp, the temperature the WeatherEntry is
			        	// built with.
			        	if(i == 0 && mainObj.isNull("temp") == false) {
			        		iconTemp = roundToString(mainObj.getString("temp"));
			        	}
			        	
				        if(mainObj.has("temp")) {
				        	// Convert value to the closest integer
				        	temp = roundToString(mainObj.getString("temp"));
				        }
				        
				        if(mainObj.has("temp_min")) {
				        	// Convert value to the closest integer
				        	tempMin = roundToString(mainObj.getString("temp_min"));
				        }
				        
				        if(mainObj.has("temp_max")) {
				        	// Convert value to the closest integer
				        	tempMax = roundToString(mainObj.getString("temp_max"));
				        }
				        
				        if(mainObj.has("pressure")) {
				        	// Closest value to integer -> 1009
				        	pressure = roundToString(mainObj.getString("pressure"));
				        }
				        
				        if(mainObj.has("sea_level")) {
				        	seaLevel = roundToString(mainObj.getString("sea_level"));
				        }
				        
				        if(mainObj.has("grnd_level")) {
				        	grndLevel = roundToString(mainObj.getString("grnd_level"));
				        }
				        
				        if(mainObj.has("humidity")) {
				        	humidity = roundToString(mainObj.getString("humidity"));
				        }
				        
				        if(mainObj.has("temp_kf")) {
				        	tempKf = roundToString(mainObj.getString("temp_kf"));
				        }
			        }
			        
                    MainInfo mainInfo = new MainInfo(temp, tempMin, tempMax, pressure, grndLevel, seaLevel, humidity, tempKf);

			        // "weather": Array of weather fields
			        weatherId = "";
			        main = "";
			        description = "";
			        icon = "";
			        if(obj.isNull("weather") == false) {
				        weatherArray = obj.getJSONArray("weather");
                        
				        // Only the first element of "weather" is read. An empty array reads as
				        // null here and is skipped, leaving the fields "".
				        if(weatherArray.isNull(0) == false) {
                            weatherObj = weatherArray.getJSONObject(0);

                            if(weatherObj.has("id")) {
                                weatherId = weatherObj.getString("id");
                            }

                            if(weatherObj.has("main")) {
                                main = weatherObj.getString("main");
                            }

                            if(weatherObj.has("description")) {
                                description = weatherObj.getString("description");
                            }

                            if(weatherObj.has("icon")) {
                                icon = weatherObj.getString("icon");
                            }
                        }
			        }                 
			        WeatherCondition conditionInfo = new WeatherCondition(main, weatherId, description, icon);

			        // "clouds": JSONObject of cloud fields
			        cloudsAll = "0.0";
			        // Clouds, wind, rain and snow default to "0.0" rather than "" when absent.
			        if(obj.isNull("clouds") == false) {
				        cloudsObj = obj.getJSONObject("clouds");
				        if(cloudsObj.has("all")) {
				        	cloudsAll = cloudsObj.getString("all");
				        }
			        }
			        CloudInfo cloudInfo = new CloudInfo(cloudsAll);
			        
			        // "wind": JSONObject of wind fields
			        windSpeed = "0.0";
			        windDeg = "0.0";
			        if(obj.isNull("wind") == false) {
			        	windObj = obj.getJSONObject("wind");
			        	if(windObj.has("speed")) {
			        		windSpeed = convertMphToKmh(windObj.getString("speed"));
			        	}
			        	if(windObj.has("deg")) {
			        		windDeg = roundToString(windObj.getString("deg"));
			        	}
			        }
			        Coordinates coordInfo = new Coordinates(windSpeed, windDeg);
                    
			        // "rain": JSONObject of rain fields
			        rain_3h = "0.0";
			        if(obj.isNull("rain") == false) {
			        	rainObj = obj.getJSONObject("rain");
			        	if(rainObj.has("3h")) {
			        		rain_3h = formatTwoDecimals(rainObj.getString("3h")); // Rain volume for the last 3 hours
			        	}
			        }
			        Label labelInfo = new Label(rain_3h);
			        
			        // "snow": JSONObject of snow fields
			        snow_3h = "0.0";
			        if(obj.isNull("snow") == false) {
			        	snowObj = obj.getJSONObject("snow");
			        	if(snowObj.has("3h")) {
			        		snow_3h = formatTwoDecimals(snowObj.getString("3h")); // Snow volume for the last 3 hours
			        	}
			        }
			        Caption captionInfo = new Caption(snow_3h);
			        
                    // "sys": JSONObject of system fields
			        pod = "0.0";
			        if(obj.isNull("sys") == false) {
			        	sysObj = obj.getJSONObject("sys");
			        	if(sysObj.isNull("pod") == false) {
			        		pod = sysObj.getString("pod");  // "sys => d" is the day time, "sys => n" is the night time
			        	}
			        }
			        
			        Note noteInfo = new Note(pod);            

                    // dt and dt_txt are not reset per entry, so an entry missing either one keeps
                    // the previous entry's value.
                    if(obj.isNull("dt_txt") == false) {
			        	dt_txt = obj.getString("dt_txt");  // "dt_txt": "2015-07-31 18:00:00"
			        } 			        
                    CityForecast forecast = new CityForecast(dt, mainInfo, conditionInfo, cloudInfo, coordInfo, captionInfo, noteInfo, labelInfo, dt_txt);
                    weatherList.add(forecast);
	        	}
	        }
            
            CityWeather city = new CityWeather(cityId, cityName, cityCoord, cityCountry, cityPopulation, weatherList);
            dailyForecastList = buildDailyForecasts(city, cod);
            // iconTemp is filled only from the first list entry's temp. An empty list, an entry
            // without temperatures or a date, or a first entry without temp cannot be summed up,
            // so the text is refused like one that is no JSON.
            weather = new WeatherEntry(city, Double.parseDouble(iconTemp), cod, message, cnt, dailyForecastList);
		}
		catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		return weather;
	}
	
	/*
	 * Get date field alone from datetime field
	 */
	public String getDatePart(String datetime)
	{
		// The text must contain a space, as in "2015-07-31 18:00:00" giving "2015-07-31".
		datetime = datetime.trim();
		int i = datetime.indexOf(" ");
		return datetime.substring(0, i);		
	}
	
	/*
	 * Get the weekday for requested date
	 */
	public int getWeekday(String datetime)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// A date that fails to parse is only logged, and the null date is then passed to
			// setTime.
			date = dateFormat.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The weekday uses the default time zone for both parsing and reading, so it is the
		// calendar weekday of the given date.
		return calendar.get(Calendar.DAY_OF_WEEK); // Sunday=1, Monday = 2, Tuesday = 3 ...
	}
	
	/*
	 * Convert mile per hour speed to kilometer per hour
	 */
	public String convertMphToKmh(String speed)
	{
		try {
			// Dividing by 0.621 converts mph to km/h, e.g. "10" gives 16.103..., which is
			// formatted and returned as "16.1".
			double value = Double.parseDouble(speed.trim()) / 0.621;
			DecimalFormat decimalFormat = new DecimalFormat("#,###,###,##0.0", new DecimalFormatSymbols(Locale.US));
			value = Double.parseDouble(decimalFormat.format(value));
			speed = "" + value;
		} catch(NumberFormatException ex) {
			
		}
		return speed;
	}
	
	/*
	 * Read data from internal storage file
	 */
	public StringBuffer readFile(String file) throws IOException
	{
		FileInputStream fis = context.openFileInput(file);
		StringBuffer fileContents = new StringBuffer();
		int ch;
		// Each byte becomes one char, so only single-byte text is read back unchanged.
		while ((ch = fis.read()) != -1) {
			fileContents.append((char) ch);
		}
		fis.close();
		return fileContents;
	}
	
	/*
	 * Convert floating point value to the closest integer
	 */
	public String roundToString(String value) 
	{
		try {
			// Math.round rounds halves up, so "2.5" gives "3" and "-2.5" gives "-2". Empty or
			// non-numeric text, such as a missing field's "", is returned unchanged.
			double val = Double.parseDouble(value.trim());
			value = "" + (int)Math.round(val);
		}
		catch(NumberFormatException ex) {
			
		}
		return value;
	}
}
