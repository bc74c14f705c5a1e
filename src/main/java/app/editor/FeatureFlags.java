/*
 * Declares 26 public int constants and nothing else; the final class has no methods or state.
 * Their values rise by exactly one per line in declaration order, so every name has a distinct
 * value.
 */
package app.editor;

public final class FeatureFlags {
    /**
     * Each value is one above the one before it, so adding or removing a line changes nothing
     * else, but reordering lines changes which name follows which value.
     */
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int addPromoRecyclerToSaveImage = 2131034115;
    public static final int banner_a_b_test = 2131034116;
    public static final int banner_day_test = 2131034117;
    public static final int collage_exit = 2131034118;
    public static final int inter_a_b_test = 2131034119;
    public static final int inter_day_test = 2131034120;
    public static final int inter_highest_4_plus_test = 2131034121;
    public static final int is_sticker_fragment = 2131034122;
    public static final int mtrl_btn_textappearance_all_caps = 2131034123;
    public static final int native_front_day_test = 2131034124;
    public static final int shouldAddPromoMirror = 2131034125;
    public static final int shouldAddPromoPipCamera = 2131034126;
    public static final int shouldAddPromoPipCollage = 2131034127;
    public static final int showBelbelix = 2131034128;
    public static final int showInterstitialAds = 2131034129;
    public static final int showMirrorCollage = 2131034130;
    public static final int showNativeAds = 2131034131;
    public static final int show_collage_exit_menu = 2131034132;
    public static final int show_exit_menu = 2131034133;
    public static final int show_inter_in_edit = 2131034134;
    public static final int show_native_back_ads = 2131034135;
    public static final int testFANColor = 2131034136;
    /**
     * This last constant holds the largest value in the class.
     */
    public static final int use_cr_gallery = 2131034137;
}
