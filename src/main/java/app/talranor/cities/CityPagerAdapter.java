package app.talranor.cities;

import android.os.Bundle;

import b.h.a.d;
import b.h.a.i;
import b.h.a.m;

import com.solrero.jaza.kash.MainActivity;

import java.util.ArrayList;

import app.model.WeatherEntry;

public class CityPagerAdapter extends m{
	
	public ArrayList<WeatherEntry> cityWeathers;
	
	


	/**
	 * The list is stored as given, not copied, so the page count and pages follow its current
	 * contents.
	 */
	public CityPagerAdapter(i fm,ArrayList<WeatherEntry> weathers,MainActivity activity) {
		super(fm);
		this.cityWeathers=weathers;
	}

	// Page count
	@Override
	public int a() {
		return cityWeathers.size();
	}

	// Page title, with a fallback when the city has no name
	@Override
	public CharSequence a(int position) {
		// position must be below the list size.
		if(cityWeathers.get(position).getCity().getLink()==null)
			return "نەزانراو";
		else
			return cityWeathers.get(position).getCity().getLink();
	}
	
	
	// Page fragment
	@Override
	public d c(int position) {
	
		d fragment;
	
		fragment=new WeatherDetailFragment();
		
		Bundle bundle=new Bundle();
		
		// Any reader of this bundle must use this same key, and WeatherEntry must be Parcelable.
		bundle.putParcelable("cityWeatherMainPanel",cityWeathers.get(position));
		
		fragment.m(bundle);
		
		return fragment;
	
	
	}
	
	
	

}
