/*
 * Int constants for three boolean entries; show_action_bar_title takes 0x7f080000 though it is
 * listed last.
 */
package com.telsarel.gallery3d;

public final class R$bool {
    public static final int button_brightness_override = 0x7f080001;
    public static final int picker_is_dialog = 0x7f080002;
    public static final int show_action_bar_title = 0x7f080000;
}
