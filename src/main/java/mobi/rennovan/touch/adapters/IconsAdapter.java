/*
 * Shows a grid or list of bitmap icons from a list of IconsData entries. Like the other adapters,
 * it keeps the caller's list, reuses rows through a ViewHolder tag, puts each entry's bitmap into
 * the row's image view and prints any exception instead of throwing it.
 */
package mobi.rennovan.touch.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.classes.IconsData;

public class IconsAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    IconsData all_apps_data;
    ArrayList<IconsData> array_all_apps = new ArrayList<IconsData>();
    Typeface font_type;

    public IconsAdapter(Context mContext,
                        int allapp_row_layout,
                        ArrayList<IconsData> productSearchResults) {
        try {
            this.mContext = mContext;
            // The list is kept by reference, so the caller's changes show through after the next
            // redraw.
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

    public IconsData getItem(int position) {
        return this.array_all_apps.get(position);
    }

    public long getItemId(int pos) {
        // Every row reports id 0, so positions are the only way to tell rows apart.
        return 0L;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        try {
            // Reused rows take their cached views from the tag instead of searching the layout
            // again.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.icons_row_layout, null);
                viewHolder.rel_main_layout = (RelativeLayout) view.findViewById(R.id.icons_row_rel_main);

                viewHolder.img_icon = (ImageView) view.findViewById(R.id.icons_row_img_icon);


                view.setTag(viewHolder);
            }
            all_apps_data = getItem(position);

            Bitmap bmp_icon = all_apps_data.bmp_icon;

            // A null bmp_icon, the default in IconsData, leaves the image view empty instead of
            // failing.
            viewHolder.img_icon.setImageBitmap(bmp_icon);


        } catch (Exception ex) {
            // After an exception, a recycled row can keep showing the icon of its earlier
            // position.
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the row's views, stored as the row's tag.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_icon;

    }

}
