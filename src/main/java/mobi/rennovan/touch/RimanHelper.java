package mobi.rennovan.touch;

/**
 * App-wide constants and the flags the screens and the service share.
 */
public class RimanHelper {

    // Font asset every screen loads with Typeface.createFromAsset
    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";

    // In-app product that removes the ads
    public static final String remove_ads_sku = "remove_ads";

    // AdMob's public test interstitial unit
    public static final String admob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";

    // HomeActivity asks for the camera permission on resume while this is true, then clears it,
    // so the permission the board's camera button needs is asked for once
    public static boolean is_ad_closed = true;

    // Board slot (0 to 7) the app picker writes into
    public static int addapp_select_position = 0;

    // True when the app picker was opened from the add-app settings screen, false from the board
    public static boolean is_come_from_addapp_screen = false;
}
