/*
 * Feeds a grid of colour swatches from a list of ColorPickerData entries, tinting one circular
 * image for each entry. It follows the same pattern as the app list adapter: it keeps the caller's
 * list, gets an inflater, reuses rows through a ViewHolder tag and swallows any exception.
 */
package mobi.rennovan.touch.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.classes.ColorPickerData;

public class ColorPickerAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    ColorPickerData all_apps_data;
    ArrayList<ColorPickerData> array_all_apps = new ArrayList<ColorPickerData>();
    Typeface font_type;

    public ColorPickerAdapter(Context mContext,
                              int allapp_row_layout,
                              ArrayList<ColorPickerData> productSearchResults) {
        try {
            this.mContext = mContext;
            // The list is stored by reference, so the caller's later edits reach the grid.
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

    public ColorPickerData getItem(int position) {
        return this.array_all_apps.get(position);
    }

    public long getItemId(int pos) {
        // Every swatch reports id 0, so click handlers must rely on the position instead.
        return 0L;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        try {
            // A recycled swatch already holds its ViewHolder, so the lookup is done only when a
            // row is inflated.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.colors_row_layout, null);
                viewHolder.rel_main_layout = (RelativeLayout) view.findViewById(R.id.colorpicker_row_rel_main);

                viewHolder.img_color = (CircleImageView) view.findViewById(R.id.colorpicker_row_img_color);


                view.setTag(viewHolder);
            }
            all_apps_data = getItem(position);

            int color = all_apps_data.color;

            // SRC_ATOP paints the colour only where the image already has pixels, so the circle
            // keeps its shape. With an opaque value such as 0xFFF44336, those pixels are fully
            // covered by the colour.
            viewHolder.img_color.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);


        } catch (Exception ex) {
            // If anything throws, the view is returned untinted or keeps the tint of the swatch it
            // showed before.
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the swatch views that were found when the row was inflated.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout;
        CircleImageView img_color;

    }

}
