/*
 * Declares 84 public int constants and nothing else; values rise with the alphabetical order of
 * the names and fall into runs of consecutive numbers separated by gaps. Being compile-time
 * constants, they are copied into each class that reads them, so a changed value only reaches code
 * recompiled against it. No two names share a value, so each can serve as a distinct switch case
 * label.
 */
package dalrelia.filter;

public final class DimenRes {

  /**
   * These three stand apart at 2131165286, 2131165294 and 2131165296, none adjacent to another
   * constant here.
   */
  public static final int anim_cam_gal_menu_button_padding = 2131165286;
  public static final int brush_dialog_width = 2131165294;
  public static final int canvas_text_layout_height = 2131165296;
  /**
   * compat_button_inset_horizontal_material through crop_button_size are nine consecutive values,
   * 2131165314 to 2131165322.
   */
  public static final int compat_button_inset_horizontal_material = 2131165314;
  public static final int compat_button_inset_vertical_material = 2131165315;
  public static final int compat_button_padding_horizontal_material = 2131165316;
  public static final int compat_button_padding_vertical_material = 2131165317;
  public static final int compat_control_corner_material = 2131165318;
  public static final int compat_notification_large_icon_max_height = 2131165319;
  public static final int compat_notification_large_icon_max_width = 2131165320;
  public static final int control_name_text_size = 2131165321;
  public static final int crop_button_size = 2131165322;
  public static final int edittext_margin_bottom = 2131165378;
  public static final int edittext_padding = 2131165379;
  /**
   * The four values from fastscroll_default_thickness to fb_activity_imageview_height run
   * 2131165382 to 2131165385, leaving 2131165380 and 2131165381 between this run and
   * edittext_padding with no name here.
   */
  public static final int fastscroll_default_thickness = 2131165382;
  public static final int fastscroll_margin = 2131165383;
  public static final int fastscroll_minimum_range = 2131165384;
  public static final int fb_activity_imageview_height = 2131165385;
  /**
   * image_height through lib_view_item_padding are 31 consecutive values, 2131165420 to
   * 2131165450; for example lib_effect_thumb_size, the nineteenth of the run, is image_height plus
   * 18, or 2131165438.
   */
  public static final int image_height = 2131165420;
  public static final int image_save_height = 2131165421;
  public static final int image_save_width_land = 2131165422;
  public static final int image_saved_list_item_text_size = 2131165423;
  public static final int image_saved_list_section_header_margin_bottom = 2131165424;
  public static final int image_saved_list_section_header_margin_left = 2131165425;
  public static final int image_saved_list_section_header_margin_top = 2131165426;
  public static final int image_saved_list_section_header_text_size = 2131165427;
  public static final int image_saved_listview_margin_top = 2131165428;
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165429;
  public static final int item_touch_helper_swipe_escape_max_velocity = 2131165430;
  public static final int item_touch_helper_swipe_escape_velocity = 2131165431;
  public static final int lib_adj_label_text_size = 2131165432;
  public static final int lib_adjustment_row_margin_bottom = 2131165433;
  public static final int lib_button_style_min_height = 2131165434;
  public static final int lib_button_style_min_width = 2131165435;
  public static final int lib_effect_adjustment_button_text_size = 2131165436;
  public static final int lib_effect_footer_button_text_size = 2131165437;
  public static final int lib_effect_thumb_size = 2131165438;
  public static final int lib_filter_horizontal_view_image_size = 2131165439;
  public static final int lib_filter_horizontal_view_padding = 2131165440;
  public static final int lib_footer_button_drawable_padding = 2131165441;
  public static final int lib_footer_button_padding = 2131165442;
  public static final int lib_horizontal_view_padding = 2131165443;
  public static final int lib_reset_button_min_height = 2131165444;
  public static final int lib_reset_button_min_width = 2131165445;
  public static final int lib_seek_bar_padding = 2131165446;
  public static final int lib_thumb_save_size = 2131165447;
  public static final int lib_toolbar_height = 2131165448;
  public static final int lib_view_item_image_size = 2131165449;
  public static final int lib_view_item_padding = 2131165450;
  /**
   * The menu_dialog_ values skip 2131165488, so menu_dialog_width is menu_dialog_margin plus two,
   * not plus one.
   */
  public static final int menu_dialog_button_width = 2131165486;
  public static final int menu_dialog_margin = 2131165487;
  public static final int menu_dialog_width = 2131165489;
  /**
   * The fifteen notification_ values form one unbroken run, 2131165600 to 2131165614.
   */
  public static final int notification_action_icon_size = 2131165600;
  public static final int notification_action_text_size = 2131165601;
  public static final int notification_big_circle_margin = 2131165602;
  public static final int notification_content_margin_start = 2131165603;
  public static final int notification_large_icon_height = 2131165604;
  public static final int notification_large_icon_width = 2131165605;
  public static final int notification_main_column_padding_top = 2131165606;
  public static final int notification_media_narrow_margin = 2131165607;
  public static final int notification_right_icon_size = 2131165608;
  public static final int notification_right_side_padding_top = 2131165609;
  public static final int notification_small_icon_background_padding = 2131165610;
  public static final int notification_small_icon_size_as_large = 2131165611;
  public static final int notification_subtext_size = 2131165612;
  public static final int notification_top_pad = 2131165613;
  public static final int notification_top_pad_large_text = 2131165614;
  /**
   * The pattern_recycler_view_ values and photo_collage_image_view_size run 2131165620 to
   * 2131165623; the rate_ and ratio_ values then continue at 2131165630 to 2131165634.
   */
  public static final int pattern_recycler_view_height = 2131165620;
  public static final int pattern_recycler_view_item_image_size = 2131165621;
  public static final int pattern_recycler_view_item_padding = 2131165622;
  public static final int photo_collage_image_view_size = 2131165623;
  public static final int rate_layout_height = 2131165630;
  public static final int rate_text_size = 2131165631;
  public static final int ratio_button_height = 2131165632;
  public static final int ratio_button_width = 2131165633;
  public static final int ratio_text_size = 2131165634;
  /**
   * The four subtitle_ values run 2131165679 to 2131165682, toolbar_height stands alone at
   * 2131165685, and the three twitter_button_ values close the class at 2131165694 to 2131165696.
   */
  public static final int subtitle_corner_radius = 2131165679;
  public static final int subtitle_outline_width = 2131165680;
  public static final int subtitle_shadow_offset = 2131165681;
  public static final int subtitle_shadow_radius = 2131165682;
  public static final int toolbar_height = 2131165685;
  public static final int twitter_button_padding = 2131165694;
  public static final int twitter_button_text_size = 2131165695;
  public static final int twitter_button_width = 2131165696;
}
