/*
 * Binds a list of AllAppsData entries to rows that show each app's name and icon. The constructor
 * keeps the caller's list, loads a typeface from the asset path in RimanHelper and gets the layout
 * inflater. getView either reuses a recycled row through its ViewHolder tag or inflates a new one,
 * then fills the name and icon for the requested position. Any exception in these steps is printed
 * and swallowed rather than thrown to the list.
 */
package mobi.rennovan.touch.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.classes.AllAppsData;

public class AllAppsAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    AllAppsData all_apps_data;
    ArrayList<AllAppsData> array_all_apps = new ArrayList<AllAppsData>();
    Typeface font_type;

    public AllAppsAdapter(Context mContext,
                          int allapp_row_layout,
                          ArrayList<AllAppsData> productSearchResults) {
        try {
            this.mContext = mContext;
            // The list is kept by reference, not copied, so changes the caller makes to it later
            // show through getCount and getItem.
            this.array_all_apps = productSearchResults;
            font_type = Typeface.createFromAsset(this.mContext.getAssets(), RimanHelper.roboto_font_path);
            mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getCount() {
        return this.array_all_apps.size();
    }

    public AllAppsData getItem(int position) {
        return this.array_all_apps.get(position);
    }

    /**
     * Every row reports the same id of 0.
     */
    public long getItemId(int pos) {
        return 0L;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        try {
            // A recycled row already carries the ViewHolder stored by setTag below, so the
            // findViewById lookups run only once for each inflated row.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.allapp_row_layout, null);
                viewHolder.rel_main_layout = (RelativeLayout) view.findViewById(R.id.customapp_row_rel_main);

                viewHolder.img_app_icon = (ImageView) view.findViewById(R.id.customapp_row_img_icon);
                viewHolder.txt_app_name = (TextView) view.findViewById(R.id.customapp_row_txt_appname);


                view.setTag(viewHolder);
            }
            // This field is overwritten on every call, so it only ever holds the item that was
            // bound last.
            all_apps_data = getItem(position);

            // A null app_name would throw here, and the catch below would return the row without
            // filling it.
            String app_name = all_apps_data.app_name.trim();
            Drawable app_icon = all_apps_data.app_icon;

            viewHolder.txt_app_name.setTypeface(font_type);
            viewHolder.txt_app_name.setText(app_name);
            viewHolder.img_app_icon.setImageDrawable(app_icon);


        } catch (Exception ex) {
            // On failure the returned view may be a recycled row still showing an earlier item, or
            // null if inflation itself failed.
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Caches the row's child views so rebinding skips the view lookups.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_app_icon;
        TextView txt_app_name;

    }

}
