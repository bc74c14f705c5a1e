/*
 * Public int constants, one per named flag, in a final class with no state or methods. They are
 * compile-time constants, so code reading them inlines the values and must be recompiled if a
 * value here changes.
 */
package app.photo;

public final class BoolRes {
  /**
   * The 26 values rise by exactly one in declaration order, from 0x7f050000 to 0x7f050019.
   */
  public static final int abc_action_bar_embed_tabs = 0x7f050000;

  public static final int abc_allow_stacked_button_bar = 0x7f050001;

  public static final int abc_config_actionMenuItemAllCaps = 0x7f050002;

  public static final int addPromoRecyclerToSaveImage = 0x7f050003;

  public static final int banner_a_b_test = 0x7f050004;

  public static final int banner_day_test = 0x7f050005;

  public static final int collage_exit = 0x7f050006;

  public static final int inter_a_b_test = 0x7f050007;

  public static final int inter_day_test = 0x7f050008;

  public static final int inter_highest_4_plus_test = 0x7f050009;

  public static final int is_sticker_fragment = 0x7f05000a;

  public static final int mtrl_btn_textappearance_all_caps = 0x7f05000b;

  public static final int native_front_day_test = 0x7f05000c;

  public static final int shouldAddPromoMirror = 0x7f05000d;

  public static final int shouldAddPromoPipCamera = 0x7f05000e;

  public static final int shouldAddPromoPipCollage = 0x7f05000f;

  public static final int showBelbelix = 0x7f050010;

  public static final int showInterstitialAds = 0x7f050011;

  public static final int showMirrorCollage = 0x7f050012;

  public static final int showNativeAds = 0x7f050013;

  public static final int show_collage_exit_menu = 0x7f050014;

  public static final int show_exit_menu = 0x7f050015;

  public static final int show_inter_in_edit = 0x7f050016;

  public static final int show_native_back_ads = 0x7f050017;

  public static final int testFANColor = 0x7f050018;

  public static final int use_cr_gallery = 0x7f050019;
}
