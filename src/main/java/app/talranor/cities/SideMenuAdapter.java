/*
 * Binds a list of SideMenuItem objects to rows inflated from side_list_custom. getView inflates a
 * row only when no recycled view is given, and keeps a ViewHolder in the view's tag so reuse skips
 * findViewById. It then sets the title and decodes the icon whose drawable name getDrawableId
 * resolves.
 */
package app.talranor.cities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrero.jaza.kash.R;

import java.util.ArrayList;

public class SideMenuAdapter  extends ArrayAdapter {

    public Context context;
    public ArrayList<SideMenuItem> items;

    public SideMenuAdapter(Context context, ArrayList<SideMenuItem> items) {
        super(context, R.layout.side_list_custom, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Returns 0 when the app's package has no drawable of that name.
     */
    public int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){


        ViewHolder viewHolder;

        // Every row view comes from this branch, so a recycled view's tag is always the ViewHolder
        // set here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list adds the row itself; parent only supplies
            // layout params.
            convertView = inflater.inflate(R.layout.side_list_custom, parent,
                    false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SideMenuItem item = items.get(position);
        viewHolder.title.setText(item.getTitle());
        // The bitmap is decoded again on every bind, recycled rows included.
        Bitmap drawable = BitmapFactory.decodeResource(context.getResources(),
                getDrawableId(context,item.getIconName()));
        viewHolder.iconView.setImageBitmap(drawable);
        return convertView;
    }

    public class ViewHolder {

        public TextView title;
        public ImageView iconView;

        public ViewHolder(View v) {

            title = (TextView) v.findViewById(R.id.SideListTextView);
            iconView = (ImageView) v.findViewById(R.id.sideListicon);

        }
    }


}
