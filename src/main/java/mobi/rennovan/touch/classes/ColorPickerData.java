/*
 * Holds one colour swatch: an id, a name and an ARGB int for the picker.
 */
package mobi.rennovan.touch.classes;

public class ColorPickerData {

    public int color_id = 0;
    public String color_name = "";
    public int color = 0;
}
