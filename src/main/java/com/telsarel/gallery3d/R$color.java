/*
 * Holds named int constants for colors, all sharing the 0x7f09 prefix, which callers pass around
 * as keys instead of the colors themselves. The fields are listed alphabetically, but their low
 * halves do not follow that order: transparent is 0x7f090000, black 0x7f090001 and white
 * 0x7f090002. Every field is a static final int set from a literal, so its value is copied into
 * each class that reads it at compile time, and changing one here needs every user recompiled.
 */
package com.telsarel.gallery3d;

/**
 * A caller that names a field absent here fails to compile, while two fields holding the same
 * number could not be told apart by whatever receives the id, so each entry keeps its own low
 * half.
 */
public final class R$color {
    /**
     * This entry is 0x7f090046, one above action_bar_title_color_normal at 0x7f090045, so the pair
     * is numbered in the reverse of the order it is listed in.
     */
    public static final int action_bar_title_color_in_selection = 0x7f090046;
    public static final int action_bar_title_color_normal = 0x7f090045;
    public static final int action_btn_no_click = 0x7f090030;
    public static final int actionbar_background_end = 0x7f090010;
    public static final int actionbar_background_item_pressed_end = 0x7f090012;
    public static final int actionbar_background_item_pressed_start = 0x7f090011;
    public static final int actionbar_background_start = 0x7f09000f;
    public static final int actionbar_separator = 0x7f09000a;
    public static final int actionbar_title = 0x7f09000b;
    public static final int album_name = 0x7f090019;
    public static final int album_name_color = 0x7f09001a;
    public static final int album_num = 0x7f09001b;
    public static final int album_page_share_dividingline_color = 0x7f090043;
    public static final int album_page_share_item_frame_pressed = 0x7f090044;
    public static final int albumsetpage_navigation_gray = 0x7f09004c;
    public static final int background_for_all = 0x7f090014;
    public static final int background_light = 0x7f09001d;
    public static final int bg_color = 0x7f09002d;
    public static final int black = 0x7f090001;
    public static final int border_color = 0x7f09000c;
    public static final int bright_foreground_dark = 0x7f09001e;
    /**
     * One of nine entries at the top of the range, 0x7f09006b to 0x7f090073, together with
     * button_text_color, the five password ..._selector names, photoeditor_text and
     * toolsbar_btntext_color.
     */
    public static final int button_back_red_selector = 0x7f09006b;
    public static final int button_text_color = 0x7f09006c;
    public static final int check_content_color = 0x7f09002f;
    /**
     * The 24 preset entries take consecutive low halves from 0x52 to 0x69 in the numeric order of
     * their suffix, so presetN is 0x7f090051 plus N; color10 is 0x7f090051 + 10 = 0x7f09005b even
     * though string ordering lists it second.
     */
    public static final int color_picker_preset_color1 = 0x7f090052;
    public static final int color_picker_preset_color10 = 0x7f09005b;
    public static final int color_picker_preset_color11 = 0x7f09005c;
    public static final int color_picker_preset_color12 = 0x7f09005d;
    public static final int color_picker_preset_color13 = 0x7f09005e;
    public static final int color_picker_preset_color14 = 0x7f09005f;
    public static final int color_picker_preset_color15 = 0x7f090060;
    public static final int color_picker_preset_color16 = 0x7f090061;
    public static final int color_picker_preset_color17 = 0x7f090062;
    public static final int color_picker_preset_color18 = 0x7f090063;
    public static final int color_picker_preset_color19 = 0x7f090064;
    public static final int color_picker_preset_color2 = 0x7f090053;
    public static final int color_picker_preset_color20 = 0x7f090065;
    public static final int color_picker_preset_color21 = 0x7f090066;
    public static final int color_picker_preset_color22 = 0x7f090067;
    public static final int color_picker_preset_color23 = 0x7f090068;
    public static final int color_picker_preset_color24 = 0x7f090069;
    public static final int color_picker_preset_color3 = 0x7f090054;
    public static final int color_picker_preset_color4 = 0x7f090055;
    public static final int color_picker_preset_color5 = 0x7f090056;
    public static final int color_picker_preset_color6 = 0x7f090057;
    public static final int color_picker_preset_color7 = 0x7f090058;
    public static final int color_picker_preset_color8 = 0x7f090059;
    public static final int color_picker_preset_color9 = 0x7f09005a;
    public static final int create_btn_normal_color = 0x7f090047;
    public static final int create_btn_pressed_color = 0x7f090048;
    public static final int create_safebox_state_negative_btn_normal = 0x7f09003e;
    public static final int darker_transparent = 0x7f09006a;
    public static final int dash_color = 0x7f09000d;
    public static final int default_background = 0x7f090034;
    public static final int default_total_tab_bottom_line = 0x7f090006;
    public static final int edit_color = 0x7f090018;
    public static final int friend_delete_button_normal = 0x7f09004b;
    public static final int friend_icon_back = 0x7f090049;
    public static final int friend_list_item_name_color = 0x7f09004a;
    public static final int gallery_white = 0x7f090013;
    public static final int hint_text_color = 0x7f09002b;
    public static final int new_safebox_hint_color = 0x7f09003d;
    public static final int new_safebox_label_color = 0x7f09003c;
    public static final int new_safebox_title_color = 0x7f09003b;
    public static final int opaque_cyan = 0x7f090051;
    public static final int pagebg_color = 0x7f09004d;
    public static final int password_button_highlight = 0x7f090037;
    public static final int password_func_btn_background_pressed = 0x7f09003a;
    public static final int password_func_btn_background_selector = 0x7f09006d;
    public static final int password_func_negative_btn_background_selector = 0x7f09006e;
    public static final int password_hint_background_selector = 0x7f09006f;
    public static final int password_hint_default = 0x7f090036;
    public static final int password_num_btn_background_selector = 0x7f090070;
    public static final int password_num_btn_text = 0x7f090039;
    public static final int password_num_btn_text_selector = 0x7f090071;
    public static final int photoeditor_text = 0x7f090072;
    public static final int possible_result_points = 0x7f090023;
    public static final int qq_white = 0x7f090008;
    public static final int qr_gray = 0x7f09002c;
    public static final int result_button_text = 0x7f090026;
    public static final int result_image_border = 0x7f090025;
    public static final int result_link = 0x7f09002a;
    public static final int result_minor_text = 0x7f090028;
    public static final int result_points = 0x7f090027;
    public static final int result_text = 0x7f090029;
    public static final int result_view = 0x7f090022;
    public static final int safebox_main_description = 0x7f090038;
    public static final int safebox_main_title_color = 0x7f090035;
    public static final int setting_page_btn_normal = 0x7f09003f;
    public static final int setting_page_btn_pressed = 0x7f090040;
    public static final int showTime = 0x7f090015;
    public static final int state_hint = 0x7f09001c;
    public static final int status_text = 0x7f090024;
    public static final int tab_backlistitem_color = 0x7f090003;
    public static final int tab_sub_background_color = 0x7f090005;
    public static final int tab_sub_text_color = 0x7f090004;
    public static final int text_color = 0x7f09000e;
    public static final int text_nomal = 0x7f090016;
    public static final int text_shadow = 0x7f090007;
    public static final int tola_courier_btn_nomal = 0x7f090041;
    public static final int tola_courier_btn_press = 0x7f090042;
    public static final int tola_courier_title_color = 0x7f090033;
    public static final int tolabtn_gray = 0x7f09002e;
    public static final int toolsbar_btntext_color = 0x7f090073;
    public static final int toolsbar_normal = 0x7f090031;
    public static final int toolsbar_select = 0x7f090032;
    public static final int total_tab_unselected_color = 0x7f090009;
    public static final int translucent_black = 0x7f09004e;
    public static final int translucent_cyan = 0x7f090050;
    public static final int translucent_white = 0x7f09004f;
    /**
     * transparent holds the lowest value in the class, 0x7f090000, while transparents at
     * 0x7f090017 is a separate entry with an id of its own.
     */
    public static final int transparent = 0x7f090000;
    public static final int transparents = 0x7f090017;
    /**
     * The viewfinder and result entries form one unbroken run: viewfinder_frame, _laser and _mask
     * at 0x1f to 0x21, then result_view 0x22, possible_result_points 0x23, status_text 0x24,
     * result_image_border 0x25, result_button_text 0x26, result_points 0x27, result_minor_text
     * 0x28, result_text 0x29 and result_link 0x2a.
     */
    public static final int viewfinder_frame = 0x7f09001f;
    public static final int viewfinder_laser = 0x7f090020;
    public static final int viewfinder_mask = 0x7f090021;
    /**
     * white at 0x7f090002, qq_white at 0x7f090008 and gallery_white at 0x7f090013 are three
     * distinct ids, so swapping one name for another in a caller changes which color it looks up.
     */
    public static final int white = 0x7f090002;
}
