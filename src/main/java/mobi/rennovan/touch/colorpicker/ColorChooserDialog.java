/*
 * Shows a dialog with a grid of twenty fixed colours and reports the tapped colour to an optional
 * ColorListener. The constructor only stores the context. When the dialog is created, it sets the
 * layout, styles the header, builds the colour entries, attaches a ColorPickerAdapter to the grid
 * and wires the close button. A tap on a grid cell looks up the entry at that position, passes its
 * colour and name to the listener, then dismisses the dialog. The adapter and the click handler
 * share the same array_colors list, so the grid positions and the list indices always match.
 */
package mobi.rennovan.touch.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.adapters.ColorPickerAdapter;
import mobi.rennovan.touch.classes.ColorPickerData;

public class ColorChooserDialog extends Dialog {

    Context mContext;
    TextView txt_header;
    GridView grid_colors;
    RelativeLayout rel_close;
    /**
     * This field may stay null; the click handler checks for that before calling it.
     */
    private ColorListener myColorListener;
    private List<Integer> colors;
    ColorPickerAdapter color_picker_adapter;
    ColorPickerData colors_data;
    Typeface font_type;
    /**
     * The colours are ARGB ints with an alpha byte of FF, so every swatch is fully opaque. For
     * example, 0xFFF44336 splits into alpha FF, red F4, green 43 and blue 36.
     */
    public final int red = 0xFFF44336;
    public final int pink = 0xFFE91E63;
    public final int purple = 0xFF9C27B0;
    public final int deeppurple = 0xFF673AB7;
    public final int indigo = 0xFF3F51B5;
    public final int blue = 0xFF2196F3;
    public final int lightblue = 0xFF03A9F4;
    public final int cyan = 0xFF00BCD4;
    public final int teal = 0xFF009688;
    public final int green = 0xFF4CAF50;
    public final int lightgreen = 0xFF8BC34A;
    public final int lime = 0xFFCDDC39;
    public final int yellow = 0xFFFFEB3B;
    public final int amber = 0xFFFFC107;
    public final int orange = 0xFFFF9800;
    public final int deeporange = 0xFFFF5722;
    public final int brown = 0xFF795548;
    public final int grey = 0xFF9E9E9E;
    public final int bluegrey = 0xFF607D8B;
    public final int darkgrey = 0xFF333333;



    /**
     * FillColorsData adds to this list instead of replacing it, so it depends on running only once
     * for each dialog instance.
     */
    ArrayList<ColorPickerData> array_colors = new ArrayList<ColorPickerData>();

    /**
     * Views are not built here; they are looked up in onCreate, when the dialog is first shown.
     */
    public ColorChooserDialog(Context context )
    {
        super( context );
        this.mContext = context;
    }

    /**
     * setContentView must come before any findViewById, and grid_colors must be found before
     * FillColorsData, which sets the grid's adapter and click listener.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.color_picker_dialog);
        font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.roboto_font_path);
        txt_header = (TextView) findViewById(R.id.colorpicker_txt_header);
        txt_header.setTypeface(font_type);
        grid_colors = (GridView) findViewById(R.id.colorpicker_grid);
        FillColorsData();

        setListeners();

        rel_close = (RelativeLayout) findViewById(R.id.colorpicker_rel_close);
        // The close button dismisses the dialog without calling the listener, so no colour is
        // reported.
        rel_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Adds the twenty colours in display order, with color_id equal to the grid position plus one.
     * It then hands array_colors to the adapter and installs the click handler that reads from the
     * same list.
     */
    private void FillColorsData() {
        colors = new ArrayList<>();
        colors.add(red);
        colors.add(pink);
        colors.add(purple);
        colors.add(deeppurple);
        colors.add(indigo);
        colors.add(blue);
        colors.add(lightblue);
        colors.add(cyan);
        colors.add(teal);
        colors.add(green);
        colors.add(lightgreen);
        colors.add(lime);
        colors.add(yellow);
        colors.add(amber);
        colors.add(orange);
        colors.add(deeporange);
        colors.add(brown);
        colors.add(grey);
        colors.add(bluegrey);
        colors.add(darkgrey);


        colors_data = new ColorPickerData();
        colors_data.color_id = 1;
        colors_data.color = red;
        colors_data.color_name = "red";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 2;
        colors_data.color = pink;
        colors_data.color_name = "pink";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 3;
        colors_data.color = purple;
        colors_data.color_name = "purple";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 4;
        colors_data.color = deeppurple;
        colors_data.color_name = "deeppurple";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 5;
        colors_data.color = indigo;
        colors_data.color_name = "indigo";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 6;
        colors_data.color = blue;
        colors_data.color_name = "blue";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 7;
        colors_data.color = lightblue;
        colors_data.color_name = "lightblue";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 8;
        colors_data.color = cyan;
        colors_data.color_name = "cyan";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 9;
        colors_data.color = teal;
        colors_data.color_name = "teal";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 10;
        colors_data.color = green;
        colors_data.color_name = "green";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 11;
        colors_data.color = lightgreen;
        colors_data.color_name = "lightgreen";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 12;
        colors_data.color = lime;
        colors_data.color_name = "lime";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 13;
        colors_data.color = yellow;
        colors_data.color_name = "yellow";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 14;
        colors_data.color = amber;
        colors_data.color_name = "amber";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 15;
        colors_data.color = orange;
        colors_data.color_name = "orange";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 16;
        colors_data.color = deeporange;
        colors_data.color_name = "deeporange";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 17;
        colors_data.color = brown;
        colors_data.color_name = "brown";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 18;
        colors_data.color = grey;
        colors_data.color_name = "grey";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 19;
        colors_data.color = bluegrey;
        colors_data.color_name = "bluegrey";
        array_colors.add(colors_data);

        colors_data = new ColorPickerData();
        colors_data.color_id = 20;
        colors_data.color = darkgrey;
        colors_data.color_name = "darkgrey";
        array_colors.add(colors_data);


        // The layout id is passed along, but the adapter always inflates its own swatch row
        // layout.
        color_picker_adapter = new ColorPickerAdapter(mContext, R.layout.colors_row_layout, array_colors);
        grid_colors.setAdapter(color_picker_adapter);

        grid_colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into array_colors. For example, tapping the third
                // cell gives position 2, which returns purple and the name "purple".
                int color = array_colors.get(position).color;
                String color_name = array_colors.get(position).color_name.trim();

                // The listener field is read at tap time, so setColorListener works whether it is
                // called before or after the dialog is shown.
                if (myColorListener != null) {
                    myColorListener.OnColorClick(view, color, color_name);
                }
                // The dialog closes after every pick, whether or not a listener is set.
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns off the callback.
     */
    public void setColorListener(ColorListener listener) {
        myColorListener = listener;
    }

    private void setListeners() {
    }
}
