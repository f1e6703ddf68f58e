/*
 * Holds named int constants, one per animation, that other code uses in place of the animation
 * itself. Every value begins with 0x7f05, and the low half runs from 0x0000 for dialog_enter to
 * 0x001a for zoom_exit in the alphabetical order of the names. Each field is static final and set
 * from a literal, so Java copies the value into any class that reads it, and a changed value only
 * reaches classes recompiled against it.
 */
package com.telsarel.gallery3d;

public final class R$anim {
    public static final int dialog_enter = 0x7f050000;
    public static final int dialog_exit = 0x7f050001;
    public static final int falling_anim_1 = 0x7f050002;
    public static final int falling_anim_2 = 0x7f050003;
    public static final int icon_fulling_anim = 0x7f050004;
    public static final int menu_rotate = 0x7f050005;
    public static final int on_screen_hint_enter = 0x7f050006;
    public static final int on_screen_hint_exit = 0x7f050007;
    public static final int photoeditor_fade_in = 0x7f050008;
    public static final int photoeditor_fade_out = 0x7f050009;
    public static final int player_out = 0x7f05000a;
    public static final int qqappwall_push_up_in = 0x7f05000b;
    public static final int qqappwall_push_up_out = 0x7f05000c;
    public static final int qr_folding_anim = 0x7f05000d;
    public static final int qr_unfolding_anim = 0x7f05000e;
    public static final int refresh_rotate = 0x7f05000f;
    public static final int slide_in_down = 0x7f050010;
    public static final int slide_in_left = 0x7f050011;
    public static final int slide_in_right = 0x7f050012;
    public static final int slide_out_down = 0x7f050013;
    public static final int slide_out_left = 0x7f050014;
    public static final int slide_out_right = 0x7f050015;
    public static final int toast_enter = 0x7f050016;
    public static final int toast_exit = 0x7f050017;
    public static final int waiting_anim = 0x7f050018;
    public static final int zoom_enter = 0x7f050019;
    public static final int zoom_exit = 0x7f05001a;
}
