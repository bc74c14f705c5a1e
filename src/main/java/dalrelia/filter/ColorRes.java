/*
 * Declares 33 public int constants and no behaviour; each is a compile-time constant, so readers
 * get the value inlined when they compile, can use it as a switch case label, and reading one does
 * not initialize this class.
 */
package dalrelia.filter;

public final class ColorRes {

  /**
   * The eleven common_google_signin_btn_ constants run without a gap from 2131099722 to
   * 2131099732, but the next value jumps to 2131099790, so adding one to these does not reach
   * footer_button_color_pressed.
   */
  public static final int common_google_signin_btn_text_dark = 2131099722;
  public static final int common_google_signin_btn_text_dark_default = 2131099723;
  public static final int common_google_signin_btn_text_dark_disabled = 2131099724;
  public static final int common_google_signin_btn_text_dark_focused = 2131099725;
  public static final int common_google_signin_btn_text_dark_pressed = 2131099726;
  public static final int common_google_signin_btn_text_light = 2131099727;
  public static final int common_google_signin_btn_text_light_default = 2131099728;
  public static final int common_google_signin_btn_text_light_disabled = 2131099729;
  public static final int common_google_signin_btn_text_light_focused = 2131099730;
  public static final int common_google_signin_btn_text_light_pressed = 2131099731;
  public static final int common_google_signin_btn_tint = 2131099732;
  public static final int footer_button_color_pressed = 2131099790;
  /**
   * The thirteen lib_ constants form one unbroken run, 2131099809 to 2131099821, in the same
   * alphabetical order as their names, so lib_horozontal_listview_color (2131099819) follows
   * lib_horizontal_background_color (2131099818).
   */
  public static final int lib_adjustment_background_color = 2131099809;
  public static final int lib_adjustment_background_pressed_color = 2131099810;
  public static final int lib_adjustment_text_color = 2131099811;
  public static final int lib_color_table = 2131099812;
  public static final int lib_filter_container_bg_color = 2131099813;
  public static final int lib_footer_button_color_normal = 2131099814;
  public static final int lib_footer_button_color_pressed = 2131099815;
  public static final int lib_footer_second_bg = 2131099816;
  public static final int lib_header_bg = 2131099817;
  public static final int lib_horizontal_background_color = 2131099818;
  public static final int lib_horozontal_listview_color = 2131099819;
  public static final int lib_main_activity_color = 2131099820;
  public static final int lib_selected_effect_color = 2131099821;
  public static final int notification_action_color_filter = 2131099902;
  public static final int notification_icon_bg_color = 2131099903;
  public static final int notification_material_background_media_default_color = 2131099904;
  public static final int primary_text_default_material_dark = 2131099912;
  public static final int ripple_material_light = 2131099918;
  public static final int secondary_text_default_material_dark = 2131099933;
  public static final int secondary_text_default_material_light = 2131099934;
  public static final int transparent = 2131099958;
}
