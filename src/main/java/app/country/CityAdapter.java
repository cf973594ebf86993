/*
 * Shows a list of NamedLink entries, one row per entry, displaying each entry's title in a text
 * view inflated from the city row layout. getView reuses recycled rows and keeps the looked-up
 * text view in a CityViewHolder stored as the row's tag, so the view lookup runs once per inflated
 * row.
 */
package app.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.NamedLink;

import com.solrero.jaza.kash.R;

import java.util.ArrayList;

public class CityAdapter extends ArrayAdapter {
    public Context context;
    public ArrayList<NamedLink> cities;
    public CityAdapter(Context context, ArrayList<NamedLink> cities){
        super(context, R.layout.city_custom_list, cities);
        this.context = context;
        this.cities = cities;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder viewHolder;
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its holder attached; a recycled row carries the holder set on that earlier call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.city_custom_list, parent, false);
            viewHolder = new CityViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CityViewHolder) convertView.getTag();
        }
        NamedLink city = cities.get(position);

        viewHolder.nameView.setText(city.getTitle());

        return convertView;
    }

    public class CityViewHolder {

        public TextView nameView;
        public CityViewHolder(View row){
            nameView = (TextView) row.findViewById(R.id.cityName);
        }

    }
}
