/*
 * Shows a list of Country rows, each with the country code as text and a flag image chosen by that
 * code. getView recycles rows through a CountryViewHolder kept in the row tag. It looks up a
 * drawable named after the lowercased code, decodes it and scales it to 100 dp tall before binding
 * it.
 */
package app.country;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.talranor.cities.Country;

import com.solrero.jaza.kash.R;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter {

    public ArrayList<Country> countries;
    public Context context;
    public CountryAdapter(Context context, ArrayList<Country> countries){
        super(context, R.layout.country_custom_list, countries);
        this.context = context;
        this.countries = countries;
    }
    // Scales to the given height in dp, keeping the aspect ratio.
    static public Bitmap scaleBitmap(Bitmap bitmapToScale, int height, Context context) {
        // Example: height 100 at density 2.0 gives newHeight 200; a 60x40 bitmap then gives w
        // 12000 and newWidth 12000/40 = 300, truncated toward zero.
        int newHeight = (int) (height * context.getResources().getDisplayMetrics().density);
        double w = bitmapToScale.getWidth()*newHeight;
        double h = bitmapToScale.getHeight();
        int newWidth = (int)(w/h);
        return Bitmap.createScaledBitmap(bitmapToScale,
                newWidth,
                newHeight,
                true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.country_custom_list, parent, false);
            viewHolder = new CountryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) convertView.getTag();
        }
        Country country = countries.get(position);
        String countryCode = country.getCode();
        viewHolder.codeView.setText(countryCode);
        // Android resource names are lowercase, so a code such as "IQ" is looked up as the
        // drawable "iq".
        int flagResourceId = getFlagResourceId(context, countryCode.toLowerCase());
        Bitmap flag = loadFlag(flagResourceId);
        viewHolder.flagView.setImageBitmap(flag);
        return convertView;
    }

    public int getFlagResourceId(Context context, String flagCode){
        // getIdentifier returns 0 when no drawable with that name exists in the app package.
        return context.getResources().getIdentifier(flagCode , "drawable", context.getPackageName());
    }

    public final Bitmap loadFlag(int resId){

        // The flag is decoded and scaled again on every getView call, and nothing is cached
        // between rows.
        Bitmap result = BitmapFactory.decodeResource(context.getResources(), resId);
        return scaleBitmap(result,100,context);
    }

    public class CountryViewHolder {

        public ImageView flagView;
        public TextView codeView;
        public CountryViewHolder(View row){
            flagView = (ImageView) row.findViewById(R.id.countryFlag);
            codeView = (TextView) row.findViewById(R.id.countryCode);
        }

    }
}
