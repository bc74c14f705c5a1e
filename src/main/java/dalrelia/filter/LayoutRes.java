/*
 * Declares 26 public int constants with rising values; ThumbnailAdapter reads only
 * dalrelia_library_viewitem, and because that value is inlined at compile time, the adapter must
 * be recompiled after any change here.
 */
package dalrelia.filter;

/**
 * Layout constants. dalrelia_library_viewitem is passed to LayoutInflater.inflate, which treats
 * the number as a layout resource id, so it must equal the id of the packaged layout.
 */
public final class LayoutRes {

  /**
   * activity_effect and activity_tilt are adjacent, 2131492893 and 2131492894; the gaps that
   * follow mean neighbouring names here cannot be reached by adding one.
   */
  public static final int activity_effect = 2131492893;
  public static final int activity_tilt = 2131492894;
  public static final int crop_activity_main = 2131492910;
  public static final int custom_dialog = 2131492911;
  public static final int fragment_crop = 2131492935;
  public static final int fragment_tilt = 2131492941;
  public static final int full_fragment_effect = 2131492942;
  public static final int full_test_layout = 2131492943;
  public static final int horizontal_fragment_effect = 2131492949;
  public static final int lib_footer_include = 2131492955;
  /**
   * ThumbnailAdapter.onCreateViewHolder reads this constant for every new row, inflating it with
   * no parent view.
   */
  public static final int dalrelia_library_viewitem = 2131492959;
  /**
   * From notification_action to the end of the class are fifteen consecutive values, 2131492982 to
   * 2131492996.
   */
  public static final int notification_action = 2131492982;
  public static final int notification_action_tombstone = 2131492983;
  public static final int notification_media_action = 2131492984;
  public static final int notification_media_cancel_action = 2131492985;
  public static final int notification_template_big_media = 2131492986;
  public static final int notification_template_big_media_custom = 2131492987;
  public static final int notification_template_big_media_narrow = 2131492988;
  public static final int notification_template_big_media_narrow_custom = 2131492989;
  public static final int notification_template_custom_big = 2131492990;
  public static final int notification_template_icon_group = 2131492991;
  public static final int notification_template_lines_media = 2131492992;
  public static final int notification_template_media = 2131492993;
  public static final int notification_template_media_custom = 2131492994;
  public static final int notification_template_part_chronometer = 2131492995;
  public static final int notification_template_part_time = 2131492996;
}
