/*
 * Feeds a pager one WeatherDetailFragment per WeatherEntry, titled by the entry's city name. The
 * list is held by reference, so the page count follows its current size.
 */
package app.talranor.cities;

import android.os.Bundle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solrero.jaza.kash.MainActivity;

import java.util.ArrayList;

import app.model.WeatherEntry;

public class CityPagerAdapter extends FragmentStatePagerAdapter{
	
	public ArrayList<WeatherEntry> cityWeathers;
	
	


	public CityPagerAdapter(FragmentManager fm,ArrayList<WeatherEntry> weathers,MainActivity activity) {
		super(fm);
		this.cityWeathers=weathers;
	}

	// Page count
	@Override
	public int getCount() {
		return cityWeathers.size();
	}

	// Page title, with a fallback when the city has no name
	@Override
	public CharSequence getPageTitle(int position) {
		// A null city name yields a fixed fallback title instead of null.
		if(cityWeathers.get(position).getCity().getName()==null)
			return "نەزانراو";
		else
			return cityWeathers.get(position).getCity().getName();
	}
	
	
	// Page fragment
	@Override
	public Fragment getItem(int position) {
	
		Fragment fragment;
	
		fragment=new WeatherDetailFragment();
		
		Bundle bundle=new Bundle();
		
		// FragmentStatePagerAdapter may call getItem again for a page whose fragment was
		// destroyed, so each call builds a fresh fragment from the entry at that position.
		bundle.putParcelable("cityWeatherMainPanel",cityWeathers.get(position));
		
		fragment.setArguments(bundle);
		
		return fragment;
	
	
	}
	
	
	

}
