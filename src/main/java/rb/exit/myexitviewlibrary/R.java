package rb.exit.myexitviewlibrary;

public final class R
{
    public static final class anim
    {
        public static final int exit_slide_in_left = 0x7f010013;
        public static final int exit_slide_in_right = 0x7f010014;
        public static final int exit_slide_out_left = 0x7f010015;
        public static final int exit_slide_out_right = 0x7f010016;
    }

    public static final class layout
    {
        public static final int exit_applink_layout = 0x7f0a003e;
        public static final int exit_dialog_rate = 0x7f0a003f;
        public static final int exit_layout = 0x7f0a0040;
    }

    public static final class dimen
    {
        public static final int exit_home_static_app_icon_height = 0x7f060085;
        public static final int exit_home_static_app_icon_width = 0x7f060086;
        public static final int exit_home_static_item_height = 0x7f060087;
        public static final int exit_static_app_icon_height = 0x7f060088;
        public static final int exit_static_app_icon_width = 0x7f060089;
        public static final int exit_static_item_height = 0x7f06008a;
    }

    public static final class drawable
    {
        public static final int exit_ad_info = 0x7f07009e;
        public static final int exit_ad_info_exit = 0x7f07009f;
        public static final int exit_app_no_text_selector = 0x7f0700a0;
        public static final int exit_app_text_selector = 0x7f0700a1;
        public static final int exit_bg = 0x7f0700a2;
        public static final int exit_border = 0x7f0700a3;
        public static final int exit_border_shadow = 0x7f0700a4;
        public static final int exit_dialog_background = 0x7f0700a5;
        public static final int exit_dialog_button_normal = 0x7f0700a6;
        public static final int exit_dialog_button_press = 0x7f0700a7;
        public static final int exit_dialog_button_selector = 0x7f0700a8;
        public static final int exit_dialog_button_text_selector = 0x7f0700a9;
        public static final int exit_home_static_app_bg_normal = 0x7f0700aa;
        public static final int exit_home_static_app_bg_press = 0x7f0700ab;
        public static final int exit_home_static_app_bg_selector = 0x7f0700ac;
        public static final int exit_text_selector = 0x7f0700ae;
        public static final int exit_sample_loading = 0x7f0700ad;
    }

    public static final class id
    {
        public static final int app_exit_app_layout_1 = 0x7f080027;
        public static final int app_exit_app_layout_2 = 0x7f080028;
        public static final int app_exit_app_layout_3 = 0x7f080029;
        public static final int app_exit_app_layout_4 = 0x7f08002a;
        public static final int app_exit_fixlink_lay = 0x7f08002b;
        public static final int app_exit_img_icon_1 = 0x7f08002c;
        public static final int app_exit_img_icon_2 = 0x7f08002d;
        public static final int app_exit_img_icon_3 = 0x7f08002e;
        public static final int app_exit_img_icon_4 = 0x7f08002f;
        public static final int app_exit_layout = 0x7f080030;
        public static final int app_exit_lbl_No = 0x7f080031;
        public static final int app_exit_lbl_Yes = 0x7f080032;
        public static final int app_exit_lbl_footer = 0x7f080033;
        public static final int app_exit_lbl_header = 0x7f080034;
        public static final int app_exit_lbl_header_exit = 0x7f080035;
        public static final int app_exit_list_layout = 0x7f080036;
        public static final int app_exit_middle_layout = 0x7f080037;
        public static final int app_exit_txt_app_name_1 = 0x7f080038;
        public static final int app_exit_txt_app_name_2 = 0x7f080039;
        public static final int app_exit_txt_app_name_3 = 0x7f08003a;
        public static final int app_exit_txt_app_name_4 = 0x7f08003b;
        public static final int dialog_conform_btn_no = 0x7f08006b;
        public static final int dialog_conform_btn_yes = 0x7f08006c;
        public static final int dialog_conform_button_layout = 0x7f08006d;
        public static final int dialog_conform_header_layout = 0x7f08006e;
        public static final int dialog_conform_main_layout = 0x7f08006f;
        public static final int dialog_conform_message_layout = 0x7f080070;
        public static final int dialog_conform_txt_header = 0x7f080071;
        public static final int dialog_conform_txt_message = 0x7f080072;
        public static final int exit_static_ad_lbl = 0x7f08008c;
        public static final int home_static_layout = 0x7f0800bf;
        public static final int homestatic_app_layout_1 = 0x7f0800c0;
        public static final int homestatic_app_layout_2 = 0x7f0800c1;
        public static final int homestatic_app_layout_3 = 0x7f0800c2;
        public static final int homestatic_app_layout_4 = 0x7f0800c3;
        public static final int homestatic_footer_layout = 0x7f0800c4;
        public static final int homestatic_header_layout = 0x7f0800c5;
        public static final int homestatic_img_footer = 0x7f0800c6;
        public static final int homestatic_img_icon_1 = 0x7f0800c7;
        public static final int homestatic_img_icon_2 = 0x7f0800c8;
        public static final int homestatic_img_icon_3 = 0x7f0800c9;
        public static final int homestatic_img_icon_4 = 0x7f0800ca;
        public static final int homestatic_lbl_footer = 0x7f0800cb;
        public static final int homestatic_lbl_header = 0x7f0800cc;
        public static final int homestatic_main_layout = 0x7f0800cd;
        public static final int homestatic_middle_layout = 0x7f0800ce;
        public static final int homestatic_txt_app_name_1 = 0x7f0800cf;
        public static final int homestatic_txt_app_name_2 = 0x7f0800d0;
        public static final int homestatic_txt_app_name_3 = 0x7f0800d1;
        public static final int homestatic_txt_app_name_4 = 0x7f0800d2;
    }

    public static final class color
    {
        public static final int colorPrimary = 0x7f050031;
        public static final int colorPrimaryDark = 0x7f050032;
        public static final int colorAccent = 0x7f05002e;
        public static final int exit_background_color = 0x7f05007b;
        public static final int exit_black = 0x7f05007c;
        public static final int exit_dialog_bg_color = 0x7f05007d;
        public static final int exit_dialog_button_normal_color = 0x7f05007e;
        public static final int exit_dialog_button_press_color = 0x7f05007f;
        public static final int exit_dialog_button_text_color = 0x7f050080;
        public static final int exit_dialog_button_text_select_color = 0x7f050081;
        public static final int exit_dialog_header_color = 0x7f050082;
        public static final int exit_dialog_message_color = 0x7f050083;
        public static final int exit_gray = 0x7f050084;
        public static final int exit_header_text_color = 0x7f050085;
        public static final int exit_home_static_app_bg_black = 0x7f050086;
        public static final int exit_home_static_app_bg_white = 0x7f050087;
        public static final int exit_home_static_app_select_color = 0x7f050088;
        public static final int exit_no_text_color = 0x7f050089;
        public static final int exit_no_text_select_color = 0x7f05008a;
        public static final int exit_text_color = 0x7f05008b;
        public static final int exit_text_select_color = 0x7f05008c;
        public static final int exit_transparent = 0x7f05008d;
        public static final int exit_white = 0x7f05008e;
        public static final int exit_yes_text_color = 0x7f05008f;
        public static final int exit_yes_text_select_color = 0x7f050090;
    }

    public static final class string
    {
        public static final int app_name = 0x7f0e0020;
        public static final int exit_ads_footer = 0x7f0e0042;
        public static final int exit_ads_heder = 0x7f0e0043;
        public static final int exit_tips_quit = 0x7f0e0044;
    }

    public static final class style
    {
        public static final int TransparentBackground_Exit = 0x7f0f012f;
    }
}
