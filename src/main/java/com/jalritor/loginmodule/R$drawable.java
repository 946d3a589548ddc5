/*
 * Holds named int constants, one per drawable-style name, for lookup by other code, with no
 * methods or instance state. Most fields get their value from a literal at declaration. Eight
 * fields (ic_app_logo, ic_apple, ic_arrow_down, ic_arrow_up, ic_email, ic_facebook, ic_google,
 * ic_wechat) are declared blank and set in the static initializer at the bottom. So those eight
 * are read at runtime and start class initialization on first access, while the literal-backed
 * fields are compile-time constants. Fields are grouped by name prefix, not sorted by value.
 */
package com.jalritor.loginmodule;

/**
 * The class is final and declares no constructor, so Java supplies a default public one, but every
 * member is static and nothing here creates an instance.
 */
public final class R$drawable {
    /**
     * A static final int initialized with a literal is a constant variable, so javac copies its
     * value into each class that reads it. Changing a number here only reaches callers after they
     * are recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230789;
    public static final int abc_action_bar_item_background_material = 2131230790;
    public static final int abc_btn_borderless_material = 2131230791;
    public static final int abc_btn_check_material = 2131230792;
    public static final int abc_btn_check_material_anim = 2131230793;
    /**
     * Names that differ only by a numeric suffix still get separate constants: the 000 entry is
     * 2131230794 and the 015 entry is 2131230795, one apart.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230794;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230795;
    public static final int abc_btn_colored_material = 2131230796;
    public static final int abc_btn_default_mtrl_shape = 2131230797;
    public static final int abc_btn_radio_material = 2131230798;
    public static final int abc_btn_radio_material_anim = 2131230799;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230800;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230801;
    /**
     * The switch entries continue the run with no gap: 2131230801 for the radio entry above, then
     * 2131230802 and 2131230803 here.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230802;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230803;
    public static final int abc_cab_background_internal_bg = 2131230804;
    public static final int abc_cab_background_top_material = 2131230805;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230806;
    public static final int abc_control_background_material = 2131230807;
    public static final int abc_dialog_material_background = 2131230808;
    public static final int abc_edit_text_material = 2131230809;
    public static final int abc_ic_ab_back_material = 2131230810;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230811;
    public static final int abc_ic_clear_material = 2131230812;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230813;
    public static final int abc_ic_go_search_api_material = 2131230814;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230815;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230816;
    public static final int abc_ic_menu_overflow_material = 2131230817;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230818;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230819;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230820;
    public static final int abc_ic_search_api_material = 2131230821;
    public static final int abc_ic_voice_search_api_material = 2131230822;
    public static final int abc_item_background_holo_dark = 2131230823;
    public static final int abc_item_background_holo_light = 2131230824;
    public static final int abc_list_divider_material = 2131230825;
    public static final int abc_list_divider_mtrl_alpha = 2131230826;
    public static final int abc_list_focused_holo = 2131230827;
    public static final int abc_list_longpressed_holo = 2131230828;
    public static final int abc_list_pressed_holo_dark = 2131230829;
    public static final int abc_list_pressed_holo_light = 2131230830;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230831;
    public static final int abc_list_selector_background_transition_holo_light = 2131230832;
    public static final int abc_list_selector_disabled_holo_dark = 2131230833;
    public static final int abc_list_selector_disabled_holo_light = 2131230834;
    public static final int abc_list_selector_holo_dark = 2131230835;
    public static final int abc_list_selector_holo_light = 2131230836;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230837;
    public static final int abc_popup_background_mtrl_mult = 2131230838;
    public static final int abc_ratingbar_indicator_material = 2131230839;
    public static final int abc_ratingbar_material = 2131230840;
    public static final int abc_ratingbar_small_material = 2131230841;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230842;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230843;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230844;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230845;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230846;
    public static final int abc_seekbar_thumb_material = 2131230847;
    public static final int abc_seekbar_tick_mark_material = 2131230848;
    public static final int abc_seekbar_track_material = 2131230849;
    public static final int abc_spinner_mtrl_am_alpha = 2131230850;
    public static final int abc_spinner_textfield_background_material = 2131230851;
    public static final int abc_star_black_48dp = 2131230852;
    public static final int abc_star_half_black_48dp = 2131230853;
    public static final int abc_switch_thumb_material = 2131230854;
    public static final int abc_switch_track_mtrl_alpha = 2131230855;
    public static final int abc_tab_indicator_material = 2131230856;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230857;
    public static final int abc_text_cursor_material = 2131230858;
    public static final int abc_text_select_handle_left_mtrl = 2131230859;
    public static final int abc_text_select_handle_middle_mtrl = 2131230860;
    public static final int abc_text_select_handle_right_mtrl = 2131230861;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230862;
    public static final int abc_textfield_default_mtrl_alpha = 2131230863;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230864;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230865;
    public static final int abc_textfield_search_material = 2131230866;
    /**
     * The abc_ block runs without gaps from 2131230789 to 2131230867, which is 79 values for 79
     * fields.
     */
    public static final int abc_vector_test = 2131230867;
    /**
     * Values are not contiguous across groups: abc_vector_test is 2131230867 and this field is
     * 2131230911, a jump of 44. Code must not derive one constant from another by adding an
     * offset.
     */
    public static final int avd_hide_password = 2131230911;
    public static final int avd_show_password = 2131230912;
    public static final int btn_checkbox_checked_mtrl = 2131230927;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230928;
    public static final int btn_checkbox_unchecked_mtrl = 2131230929;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230930;
    /**
     * The btn_radio values start at 2131230932, skipping 2131230931 after the last checkbox entry
     * at 2131230930.
     */
    public static final int btn_radio_off_mtrl = 2131230932;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230933;
    public static final int btn_radio_on_mtrl = 2131230934;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230935;
    /**
     * The common_ group is one unbroken run from 2131230968 to 2131230986, 19 fields in
     * declaration order.
     */
    public static final int common_full_open_on_phone = 2131230968;
    public static final int common_google_signin_btn_icon_dark = 2131230969;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230970;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230971;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230972;
    public static final int common_google_signin_btn_icon_disabled = 2131230973;
    public static final int common_google_signin_btn_icon_light = 2131230974;
    public static final int common_google_signin_btn_icon_light_focused = 2131230975;
    public static final int common_google_signin_btn_icon_light_normal = 2131230976;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230977;
    public static final int common_google_signin_btn_text_dark = 2131230978;
    public static final int common_google_signin_btn_text_dark_focused = 2131230979;
    public static final int common_google_signin_btn_text_dark_normal = 2131230980;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230981;
    public static final int common_google_signin_btn_text_disabled = 2131230982;
    public static final int common_google_signin_btn_text_light = 2131230983;
    public static final int common_google_signin_btn_text_light_focused = 2131230984;
    public static final int common_google_signin_btn_text_light_normal = 2131230985;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230986;
    /**
     * A blank final with no initializer, assigned in the static block below, so it is not a
     * constant expression. It cannot serve as a switch case label, and each read goes through the
     * field at runtime instead of being inlined.
     */
    public static final int ic_app_logo;
    public static final int ic_apple;
    public static final int ic_arrow_down;
    /**
     * Literal fields and blank fields are interleaved here. ic_arrow_down_24dp is 2131231095, just
     * above ic_arrow_down (set to 2131231094 in the static block) and below ic_arrow_up
     * (2131231104).
     */
    public static final int ic_arrow_down_24dp = 2131231095;
    public static final int ic_arrow_up;
    /**
     * The two checkbox values are adjacent, 2131231117 and 2131231118.
     */
    public static final int ic_checkbox_off = 2131231117;
    public static final int ic_checkbox_on = 2131231118;
    public static final int ic_clock_black_24dp = 2131231123;
    public static final int ic_email;
    public static final int ic_facebook;
    public static final int ic_google;
    public static final int ic_keyboard_black_24dp = 2131231147;
    public static final int ic_logo_app_hype_temp = 2131231151;
    public static final int ic_wechat;
    /**
     * Declaration order is not numeric order: this value, 2131230989, is lower than ic_wechat's
     * 2131231199 above it. Any search over these values has to sort them first.
     */
    public static final int design_fab_background = 2131230989;
    public static final int design_ic_visibility = 2131230990;
    public static final int design_ic_visibility_off = 2131230991;
    public static final int design_password_eye = 2131230992;
    public static final int design_snackbar_background = 2131230993;
    /**
     * These two are adjacent, 2131231075 and 2131231076.
     */
    public static final int googleg_disabled_color_18 = 2131231075;
    public static final int googleg_standard_color_18 = 2131231076;
    /**
     * The four mtrl_ entries here run from 2131231160 to 2131231163 with no gaps.
     */
    public static final int ic_mtrl_checked_circle = 2131231160;
    public static final int ic_mtrl_chip_checked_black = 2131231161;
    public static final int ic_mtrl_chip_checked_circle = 2131231162;
    public static final int ic_mtrl_chip_close_circle = 2131231163;
    /**
     * The material_ group is unbroken from 2131231237 to 2131231246, ten fields.
     */
    public static final int material_cursor_drawable = 2131231237;
    public static final int material_ic_calendar_black_24dp = 2131231238;
    public static final int material_ic_clear_black_24dp = 2131231239;
    public static final int material_ic_edit_black_24dp = 2131231240;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231241;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231242;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231243;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231244;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231245;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231246;
    /**
     * mtrl_dialog_background through mtrl_ic_cancel run from 2131231258 to 2131231262.
     */
    public static final int mtrl_dialog_background = 2131231258;
    public static final int mtrl_dropdown_arrow = 2131231259;
    public static final int mtrl_ic_arrow_drop_down = 2131231260;
    public static final int mtrl_ic_arrow_drop_up = 2131231261;
    public static final int mtrl_ic_cancel = 2131231262;
    /**
     * mtrl_ic_error is 2131231266, four above mtrl_ic_cancel's 2131231262, so this part of the
     * range also has gaps.
     */
    public static final int mtrl_ic_error = 2131231266;
    public static final int mtrl_navigation_bar_item_background = 2131231268;
    public static final int mtrl_popupmenu_background = 2131231269;
    public static final int mtrl_tabs_default_indicator = 2131231283;
    public static final int navigation_empty_icon = 2131231284;
    /**
     * The notification_ entries run from 2131231287 to 2131231294, then skip 2131231295 before
     * notification_template_icon_bg at 2131231296.
     */
    public static final int notification_action_background = 2131231287;
    public static final int notification_bg = 2131231288;
    public static final int notification_bg_low = 2131231289;
    public static final int notification_bg_low_normal = 2131231290;
    public static final int notification_bg_low_pressed = 2131231291;
    public static final int notification_bg_normal = 2131231292;
    public static final int notification_bg_normal_pressed = 2131231293;
    public static final int notification_icon_background = 2131231294;
    public static final int notification_template_icon_bg = 2131231296;
    public static final int notification_template_icon_low_bg = 2131231297;
    public static final int notification_tile_bg = 2131231298;
    public static final int notify_panel_notification_icon_bg = 2131231299;
    public static final int preference_list_divider_material = 2131231310;
    public static final int rect_border = 2131231313;
    /**
     * test_level_drawable, at 2131231517, is far from rect_border's 2131231313, a jump of 204.
     */
    public static final int test_level_drawable = 2131231517;
    public static final int tooltip_frame_dark = 2131231519;
    /**
     * This is the highest drawable value in the class. The lowest is abc_ab_share_pack_mtrl_alpha
     * at 2131230789.
     */
    public static final int tooltip_frame_light = 2131231520;

    static {
        // Java requires each of the eight blank finals to be assigned exactly once here: leaving
        // one out, or assigning one twice, fails compilation. The block runs once, during class
        // initialization, before any other class can see these fields.
        ic_app_logo = 2131231091;
        ic_apple = 2131231092;
        ic_arrow_down = 2131231094;
        ic_arrow_up = 2131231104;
        ic_email = 2131231130;
        ic_facebook = 2131231132;
        ic_google = 2131231138;
        // ic_wechat is the last assignment, at 2131231199, the largest of the eight values set in
        // this block.
        ic_wechat = 2131231199;
    }
}
