/*
 * Turns a list of NamedLink entries into rows built from the talranor_city_list layout, putting
 * each entry's sort key in one text view and its link in the other. getView reuses recycled rows,
 * keeping their looked-up views in a ViewHolder stored as the row's tag.
 */
package app.talranor.cities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrero.jaza.kash.R;

import java.util.ArrayList;

import app.model.NamedLink;

public class CityAdapter extends ArrayAdapter{

    public ArrayList<NamedLink> cities;
    public Context context;

    public CityAdapter(Context context,ArrayList<NamedLink> cities) {
        // The same list backs ArrayAdapter's item count and the positions getView later reads from
        // cities.
        super(context, R.layout.talranor_city_list,cities);

        this.cities = cities;
        this.context=context;
    }

    public class ViewHolder {
        public TextView nameView,idView;

        public ViewHolder(View view) {

            nameView =(TextView)view.findViewById(R.id.nameTextView);
            idView =(TextView)view.findViewById(R.id.idTextView);
        }
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {


        ViewHolder holder;

        if(convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.talranor_city_list, parent, false);

            holder= new ViewHolder(convertView);

            convertView.setTag(holder);
        }

        else {

            // A recycled row carries the ViewHolder set when it was inflated, so the view lookups
            // are not repeated.
            holder=(ViewHolder)convertView.getTag();

        }

         NamedLink link = cities.get(position);

         holder.nameView.setText(link.getSortKey());
         holder.idView.setText(link.getLink());


        return convertView;
    }
}
