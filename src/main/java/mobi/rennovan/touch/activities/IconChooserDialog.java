/*
 * Dialog that shows every drawable in AppConstant.icons_array in a grid and reports the tapped
 * icon's 1-based number to a listener, then closes. It reuses the colour-picker layouts with its
 * own "Choose Icon" header. All bitmaps are decoded while the dialog is being created, and the
 * close button dismisses it without reporting anything.
 */
package mobi.rennovan.touch.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.adapters.IconsAdapter;
import mobi.rennovan.touch.classes.IconsData;

public class IconChooserDialog extends Dialog {

    private IconsDialogListener myIconListener;
    Context mContext;

    RelativeLayout rel_close;
    TextView txt_header;
    GridView grid_icons;

    Typeface font_type;

    IconsAdapter icons_adapter;
    IconsData icons_data;

    ArrayList<IconsData> array_icons = new ArrayList<IconsData>();
    int total_icons;

    public IconChooserDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker_dialog);

        font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.roboto_font_path);

        txt_header = (TextView) findViewById(R.id.colorpicker_txt_header);
        txt_header.setTypeface(font_type);
        txt_header.setText("Choose Icon");

        grid_icons = (GridView) findViewById(R.id.colorpicker_grid);

        FillIconsData();

        // Close button click event
        rel_close = (RelativeLayout) findViewById(R.id.colorpicker_rel_close);
        rel_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconChooserDialog.this.dismiss();
            }
        });

    }

    private void FillIconsData() {

        // Icons are numbered from one, so the drawable at index 0 gets icon_id 1 and the last gets
        // the array length.
        total_icons = AppConstant.icons_array.length;

        for (int i = 0; i < total_icons; i++) {
            icons_data = new IconsData();
            icons_data.icon_id = i + 1;
            Bitmap bmp_images = BitmapFactory.decodeResource(mContext.getResources(), AppConstant.icons_array[i]);
            icons_data.bmp_icon = bmp_images;
            array_icons.add(icons_data);
        }

        // With an empty icon array no adapter is set and the grid stays empty; the click listener
        // is still attached.
        if (array_icons.size() > 0) {

            icons_adapter = new IconsAdapter(mContext, R.layout.colors_row_layout, array_icons);
            grid_icons.setAdapter(icons_adapter);

        }

        grid_icons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Turns the 0-based grid position into the same 1-based numbering as icon_id;
                // tapping the third cell sends 3.
                int icon_position = position + 1;

                // A tap with no listener set just closes the dialog, and the dialog closes after
                // every tap either way.
                if (myIconListener != null) {
                    myIconListener.OnIconClick(view, icon_position);
                }

                IconChooserDialog.this.dismiss();
            }
        });

    }

    /**
     * The listener is read at tap time, so it may be set before or after the dialog is shown, as
     * long as that happens before the user taps.
     */
    public void setIconListener(IconsDialogListener listener) {
        myIconListener = listener;
    }
}
