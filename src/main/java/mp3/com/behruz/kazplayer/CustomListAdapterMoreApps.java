/*
 * Shows one row per string, splitting each on "###" into an id, a title and a subtitle. The id
 * also picks a drawable named "myapp" plus the id and becomes the row view's id.
 */
package mp3.com.behruz.kazplayer;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomListAdapterMoreApps extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] itemname;
    private int prevPosition;
    private int displayWidth;

    public CustomListAdapterMoreApps(Activity context, String[] itemname) {
        super(context, R.layout.list_adapter_more_apps, itemname);
        this.context = context;
        this.itemname = itemname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_adapter_more_apps, null,
                true);
        //this code gets references to objects in the row layout
        TextView txtItem = (TextView) rowView.findViewById(R.id.item);
        TextView txtItem2 = (TextView) rowView.findViewById(R.id.item2);
        ImageView imgicon = (ImageView) rowView.findViewById(R.id.iconimg);

        //this code sets the values of the objects to values from the arrays
        String[] itemsD = itemname[position].split("###");
        txtItem.setText(itemsD[1]);
        txtItem2.setText(itemsD[2]);

        String imgCatIcon = "myapp" + itemsD[0];
        Log.e(getContext().getPackageName(), imgCatIcon);
        // getIdentifier returns 0 when no such drawable exists, and setImageResource(0) leaves the
        // image empty.
        int imgCatId = getContext().getResources().getIdentifier(imgCatIcon, "drawable", getContext().getPackageName());

        imgicon.setImageResource(imgCatId);

        // A non-numeric first part makes parseInt throw NumberFormatException.
        rowView.setId(Integer.parseInt(itemsD[0]));

        return rowView;
    }

}
